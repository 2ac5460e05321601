/*
 * Tests the student's resume screens end to end. Each test creates a user in the ApiServer, may
 * seed its info map while holding the server lock, and logs in through the Mine tab. It then walks
 * the screens and checks both the views and what the server stored. The helpers mimic Android's
 * activity stack. next opens the intent a screen last started and records the opener and that
 * intent in OPENED. back waits for the child to finish, removes that entry and delivers the
 * child's result code and intent to the opener, so results reach an opener only through back. The
 * wait helpers wrap idleUntil in Callables over list counts and texts. info returns a clone of a
 * user's info, taken under the same lock the seeding uses.
 */
package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/** The student's resume: the summary and the detailed resume, opened from the Mine tab. */
public class ResumeTest extends AppTestBase {

    /**
     * A student whose info is seeded with every field opens the summary and then the detailed
     * resume, and both must render those values.
     */
    @Test
    public void summaryAndDetailedResumeShowWhatTheStudentEntered() {
        ApiServer.User student = newStudent("13110000001");
        // Seeding holds the server lock, the same lock that info() takes for its reads.
        synchronized (server) {
            student.info.put("gender", "2");
            student.info.put("birthday", "2000-05-15");
            student.info.put("education_level", "2");
            student.info.put("declaration", "踏实肯干");
            // The two job type ids must come out as two comma-separated names in the summary's
            // intention text.
            student.info.put("job_type_id", "101,103");
            student.info.put("city_id", "4");
            student.info.put("student_tags", JSONArray.parseArray("[{\"tag_id\":\"1\",\"tag_name\":\"学霸\"}]"));
            student.info.put("edu_experienced", JSONArray.parseArray("[{\"edu_id\":\"900\",\"school_id\":\"3\","
                    + "\"major_id\":\"2\",\"edu\":\"2\",\"entrance\":\"1\",\"start_date\":\"2018-09-01\","
                    + "\"end_date\":\"2022-07-01\",\"gpa\":\"3.6\",\"scholarship\":\"\",\"research\":\"\",\"prize\":\"\"}]"));
            student.info.put("work_experienced", JSONArray.parseArray("[{\"work_id\":\"901\",\"company_name\":\"海信\","
                    + "\"job_name\":\"测试实习生\",\"department\":\"研发部\",\"achievement\":\"写了测试\","
                    + "\"start_date\":\"2021-07-01\",\"end_date\":\"2021-09-01\"}]"));
        }
        Activity index = mineTab("13110000001");
        Activity summary = go(index, R.id.jianli_rl);
        // With basic info present, the resume row opens the summary screen; a student with empty
        // info gets StudentMessageActivity instead (see aNewStudentIsSentToTheBasicInfoFirst).
        assertEquals(StudenrResumeActivity.class, summary.getClass());
        assertTrue(waitText(summary, R.id.fg_hr_name, "用户0001"));
        assertEquals("金牛座   女", text(summary, R.id.fg_hr_constellation));
        assertTrue(text(summary, R.id.fg_hr_age).endsWith("岁"));
        assertEquals("求职意向  : Java,Android", text(summary, R.id.fg_hr_personal_profile));
        assertEquals("青岛     本科", text(summary, R.id.fg_hr_school_name));
        assertEquals("踏实肯干", text(summary, R.id.fg_hr_personal_declare));
        assertEquals("13110000001", text(summary, R.id.fg_hr_personal_contact));
        // nine of the fifteen parts of a resume are filled in
        assertEquals("60", text(summary, R.id.number_viewss));
        // Each tag becomes a child view of the highlights group; the first child holds the single
        // seeded tag.
        assertEquals("学霸", ((TextView) ((android.view.ViewGroup) summary.findViewById(R.id.fg_hr_personal_bright))
                .getChildAt(0)).getText().toString());
        // Education and work rows reuse the same company_name_text id, so rowText picks the school
        // in one list and the company in the other.
        assertEquals("山东大学", rowText(summary, R.id.lv_edu_ex, 0, R.id.company_name_text));
        assertEquals("海信", rowText(summary, R.id.lv_exp, 0, R.id.company_name_text));

        Activity detail = go(summary, R.id.hr_bott_ll2);
        assertEquals(HR_Talent_previewSecondActivity.class, detail.getClass());
        assertTrue(waitText(detail, R.id.fg_hr_detail_name, "用户0001"));
        assertEquals("求职意向:Java,Android", text(detail, R.id.fg_hr_detail_personal_profile));
        assertEquals("本科", text(detail, R.id.fg_hr_detail_edu));
        // the edu row shows the level where the level belongs, the major under it
        assertEquals("本科", rowText(detail, R.id.lv_edu_detail_ex, 0, R.id.fg_hr_detail_schooltwo_edu));
        assertEquals("软件工程", rowText(detail, R.id.lv_edu_detail_ex, 0, R.id.fg_hr_detail_school_professionaltwo));
        // The seeded entrance "1" must be shown as its label in the walks field of the first
        // education row.
        assertEquals("高考统招", rowText(detail, R.id.lv_edu_detail_ex, 0, R.id.fg_hr_detail_walks));
        assertEquals("写了测试", rowText(detail, R.id.lv_detail_exp, 0, R.id.fg_hr_detail_exp_content));
    }


    /**
     * Each personal field is edited on its own screen and saved with titleright; back then hands
     * the result to the info screen, which must show the new value.
     */
    @Test
    public void personalInfoChangesFieldByFieldAndRefusesAnEmptyNameOrABadEmail() {
        ApiServer.User student = newStudent("13110000002");
        Activity index = mineTab("13110000002");
        Activity info = go(index, R.id.geren_rl);
        assertEquals(StudentMessageActivity.class, info.getClass());
        // waitText fails with an expected/actual diff if the default name never appears.
        assertTrue(waitText(info, R.id.user_nameview, "用户0002"));

        Activity name = go(info, R.id.layout_onse);
        // a name longer than the four characters the field takes can still be edited at its start
        android.widget.EditText field = (android.widget.EditText) name.findViewById(R.id.inputname);
        // Deleting the first character must leave the other four, so editing at the start of an
        // overlong name still works.
        field.setSelection(1);
        field.getText().delete(0, 1);
        assertEquals("户0002", field.getText().toString());
        // An empty name must be refused with a toast and the screen must stay open; the second
        // save then closes it.
        type(name, R.id.inputname, "");
        click(name, R.id.titleright);
        assertTrue(toastShown("您输入的姓名不能为空"));
        type(name, R.id.inputname, "李雷");
        click(name, R.id.titleright);
        assertTrue(waitText(back(name), R.id.user_nameview, "李雷"));

        Activity gender = go(info, R.id.layout_twso);
        // The boy option is stored as gender "1", as the final assertions check.
        click(gender, R.id.ageboylayout);
        click(gender, R.id.titleright);
        assertTrue(waitText(back(gender), R.id.user_ageview, "男"));

        Activity level = go(info, R.id.majorview_layout);
        // The education list has four rows; saving before picking one is refused, and row 1 is
        // stored as education_level "2".
        assertTrue(waitCount(level, R.id.major_listview, 4));
        click(level, R.id.titleright);
        assertTrue(toastShown("您还没选择学历"));
        clickRow(level, R.id.major_listview, 1);
        click(level, R.id.titleright);
        assertTrue(waitText(back(level), R.id.user_majorview, "本科"));

        Activity number = go(info, R.id.majornumber_layout);
        type(number, R.id.inputname, "2018010203");
        click(number, R.id.titleright);
        assertTrue(waitText(back(number), R.id.user_stno_majorview, "2018010203"));

        Activity email = go(info, R.id.email_layout);
        // An address without "@" is refused before anything is saved.
        type(email, R.id.inputname, "lilei.example.com");
        click(email, R.id.titleright);
        assertTrue(toastShown("邮箱格式不正确"));
        type(email, R.id.inputname, "lilei@example.com");
        click(email, R.id.titleright);
        assertTrue(waitText(back(email), R.id.user_email, "lilei@example.com"));

        Activity birthday = go(info, R.id.layout_three);
        ((android.widget.DatePicker) birthday.findViewById(R.id.timepicker)).updateDate(2000, 4, 15);
        // DatePicker months are zero-based, so updateDate(2000, 4, 15) is 15 May 2000 and is shown
        // as "2000-05-15".
        assertEquals("2000-05-15", text(birthday, R.id.showdate_tv));
        click(birthday, R.id.titleright);
        assertTrue(waitText(back(birthday), R.id.user_brithdayview, "2000-05-15"));

        JSONObject saved = info(student);
        // The name is kept on the user object itself; every other field lives in the info map.
        assertEquals("李雷", student.fullName);
        assertEquals("1", saved.getString("gender"));
        assertEquals("2", saved.getString("education_level"));
        assertEquals("2018010203", saved.getString("student_no"));
        assertEquals("lilei@example.com", saved.getString("email"));
        assertEquals("2000-05-15", saved.getString("birthday"));
        // the name screen gets the birthday under the key it reads
        Activity again = go(info, R.id.layout_onse);
        // The extra holds seconds since the epoch as a string, so it is multiplied by 1000 for
        // Date and formatted in the default time zone.
        assertEquals("2000-05-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(Long.parseLong(again.getIntent().getStringExtra("birthday")) * 1000L)));
        assertTrue(sentOverHttps("student_modify_info"));
    }

    /**
     * The avatar flow: pick from the gallery, crop, upload, and then show the uploaded image in
     * place of the default one.
     */
    @Test
    public void newAvatarIsUploadedAndShown() {
        ApiServer.User student = newStudent("13110000003");
        Activity info = go(mineTab("13110000003"), R.id.geren_rl);
        assertTrue(waitText(info, R.id.user_nameview, "用户0003"));
        click(info, R.id.student_headimge);
        // Item 1 of the photo-source dialog is the gallery, which must start an ACTION_GET_CONTENT
        // intent.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册中获取
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        // The crop result carries a 300×300 bitmap under "data", and saving it must show the
        // success toast.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(toastShown("保存成功"));

        // The stored avatar id ends in ".jpg", and the uploaded bytes are kept under "header/"
        // plus that id.
        String id = info(student).getString("avatar_image_id");
        assertTrue(id, id.endsWith(".jpg"));
        synchronized (server) {
            assertTrue(server.files.get("header/" + id).length > 0);
        }
        final android.widget.ImageView head = (android.widget.ImageView) info.findViewById(R.id.student_headimge);
        assertTrue("the uploaded image shows", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the image loader hands its answers over after a short delay
                shadowOf(Looper()).idleFor(java.time.Duration.ofMillis(100));
                return head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                        && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.touxiang;
            }
        }));
    }

    /**
     * Intention choices with their limits: at most three job types, one city, at most eight tags
     * including custom ones, then the declaration and the job-seeking status.
     */
    @Test
    public void intentionsTagsDeclarationAndJobSeekingStatusAreChosen() {
        ApiServer.User student = newStudent("13110000004");
        Activity index = mineTab("13110000004");
        Activity info = go(index, R.id.geren_rl);
        assertTrue(waitText(info, R.id.user_nameview, "用户0004"));

        // intended job types: three at most
        Activity types = go(info, R.id.resume_layout_one);
        // The job-type screen opens on the first category; picking row 1 and then row 0 in the
        // kinds dialog switches to the second category and back again.
        assertTrue(waitText(types, R.id.insert_job_type_tv, "技术(多选)"));
        Activity kinds = go(types, R.id.inser_title_rl);
        clickRow(kinds, R.id.dialog_lv, 1);
        assertEquals("市场", text(back(kinds), R.id.insert_job_type_tv));
        kinds = go(types, R.id.inser_title_rl);
        clickRow(kinds, R.id.dialog_lv, 0);
        assertEquals("技术", text(back(kinds), R.id.insert_job_type_tv));
        final Activity typeList = types;
        // Both groups of classify_morelist must be present before their chips are tapped.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(typeList, R.id.classify_morelist) >= 2;
            }
        }));
        android.view.ViewGroup backEnd = (android.view.ViewGroup) row(types, R.id.classify_morelist, 0).findViewById(R.id.job_listtwo_mul);
        android.view.ViewGroup data = (android.view.ViewGroup) row(types, R.id.classify_morelist, 1).findViewById(R.id.job_listtwo_mul);
        // Four taps against a limit of three: the fourth, the second chip of the second group, is
        // refused, leaving ids 101, 102 and 105 selected.
        backEnd.getChildAt(0).performClick();
        backEnd.getChildAt(1).performClick();
        data.getChildAt(0).performClick();
        data.getChildAt(1).performClick();
        assertTrue(toastShown("同学，标签只能选3个。"));
        click(types, R.id.share_tv);
        assertTrue(waitText(back(types), R.id.resume_text_one, "Java,PHP,大数据"));
        assertEquals("101,102,105", info(student).getString("job_type_id"));

        // intended city
        Activity city = go(info, R.id.resume_layout_two);
        // The city adapter is filled asynchronously, so the poll waits for it before any group is
        // expanded.
        final android.widget.ExpandableListView cities = (android.widget.ExpandableListView) city.findViewById(R.id.st_indusy_ev5);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getExpandableListAdapter() != null;
            }
        }));
        cities.expandGroup(0);
        shadowOf(Looper()).idle();
        // With group 0 expanded, flat position 0 is its header and position 1 its first child,
        // which is stored as city_id "1".
        cities.performItemClick(null, 1, 0);
        assertTrue(waitText(back(city), R.id.resume_text_two, "北京"));
        assertEquals("1", info(student).getString("city_id"));

        // highlight tags: eight at most, custom ones allowed
        Activity tags = go(info, R.id.resume_layout_four);
        // Ten children are expected: the tag choices, with the last child, index 9, opening the
        // custom-tag dialog.
        final android.view.ViewGroup choices = (android.view.ViewGroup) tags.findViewById(R.id.companyadvantage);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return choices.getChildCount() == 10;
            }
        }));
        // Children 0–7 make the maximum of eight; tapping child 8 is then refused, and tapping
        // child 7 again deselects it, leaving seven.
        for (int i = 0; i < 8; i++) {
            choices.getChildAt(i).performClick();
        }
        choices.getChildAt(8).performClick();
        assertTrue(toastShown("同学，标签只能有8个。"));
        choices.getChildAt(7).performClick();
        // a back tap now returns the tags with this last tap in them
        assertTrue(((java.util.List<?>) shadowOf(tags).getResultIntent().getSerializableExtra("data")).get(7).toString().contains("\"state\":0"));
        choices.getChildAt(9).performClick();
        android.app.AlertDialog custom = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(custom).getView()).setText("爱摄影");
        // The positive button adds the custom tag as the eighth, which the server stores at index
        // 7.
        custom.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper()).idle();
        click(tags, R.id.share_tv);
        assertTrue(waitText(back(tags), R.id.resume_text_four, "8个标签"));
        JSONArray chosen = info(student).getJSONArray("student_tags");
        assertEquals(8, chosen.size());
        assertEquals("爱摄影", chosen.getJSONObject(7).getString("tag_name"));

        // declaration
        Activity declaration = go(info, R.id.resume_layout_five);
        // The declaration is saved with share_tv and must appear on the info screen after back.
        type(declaration, R.id.declaration_edit, "脚踏实地，认真学习");
        click(declaration, R.id.share_tv);
        assertTrue(waitText(back(declaration), R.id.to_work_tv, "脚踏实地，认真学习"));

        // job-seeking status, from the Mine tab
        info.finish();
        // The status screen is opened from the Mine tab; its second option is stored as job_status
        // "2".
        Activity status = go(index, R.id.quizhi_rl);
        click(status, R.id.editresum_two);
        assertTrue(waitText(back(status), R.id.zaizhi_tv, "实习中，打算找新的机会"));
        assertEquals("2", info(student).getString("job_status"));
        assertTrue(sentOverHttps("student_modify_info"));
        assertTrue(sentOverHttps("get_system_tag"));
        assertTrue(sentOverHttps("get_job_type"));
    }

    /**
     * Both pickers must finish on a row tap with result code 123 and the row's title; pickers[i]
     * and lists[i] are paired by index.
     */
    @Test
    public void theJobNameAndSalaryPickersReturnTheTappedRow() {
        Class<?>[] pickers = {StudentIndusySelectJobNameActivity.class, StudentIndusySelectSalaryNameActivity.class};
        int[] lists = {R.id.st_indusy_lv5, R.id.st_indusy_lv};
        for (int i = 0; i < pickers.length; i++) {
            Activity picker = open(pickers[i].asSubclass(Activity.class));
            final ListView rows = (ListView) picker.findViewById(lists[i]);
            assertTrue(idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return rows.getAdapter() != null;
                }
            }));
            clickRow(picker, lists[i], 2);
            assertTrue(picker.isFinishing());
            assertEquals(123, shadowOf(picker).getResultCode());
            assertEquals("金融", shadowOf(picker).getResultIntent().getStringExtra("title"));
        }
    }


    /**
     * Two education entries are added, edited and one is deleted; the summary and the detailed
     * resume must then reflect what remains.
     */
    @Test
    public void educationEntriesAreAddedEditedAndDeleted() {
        ApiServer.User student = newStudent("13110000005");
        Activity summary = go(mineTabWithBasics(student), R.id.jianli_rl);
        Activity overview = overview(summary);

        // Level row 1 with entrance row 0 gives the bachelor entry; level row 2 with entrance row
        // 1 gives the second entry.
        addEducation(overview, "山东", "软件", 1, 0);
        assertTrue(waitCount(overview, R.id.edu_lvs, 1));
        addEducation(overview, "清华", "计算机", 2, 1);
        assertTrue(waitCount(overview, R.id.edu_lvs, 2));
        assertEquals("清华大学", rowText(overview, R.id.edu_lvs, 1, R.id.company_name_text));
        assertEquals("计算机科学与技术", rowText(overview, R.id.edu_lvs, 1, R.id.company_job_text));

        // edit the bachelor entry: its entrance list opens for the level it already has
        Activity edit = rowScreen(overview, R.id.edu_lvs, 0);
        assertEquals("本科", text(edit, R.id.education_text));
        Activity entrance = go(edit, R.id.baosong_layout);
        // For the bachelor level the entrance list has three rows; row 1 is stored as entrance
        // "2".
        assertTrue(waitCount(entrance, R.id.major_listview, 3));
        clickRow(entrance, R.id.major_listview, 1);
        assertEquals("保送", text(back(entrance), R.id.baosong_edit));
        type(edit, R.id.gpa_view, "3.8");
        click(edit, R.id.share_tv);
        back(edit);
        assertTrue(idleUntil(rowTextIs(overview, R.id.edu_lvs, 0, R.id.company_name_text, "山东大学")));
        JSONObject first = info(student).getJSONArray("edu_experienced").getJSONObject(0);
        assertEquals("2", first.getString("entrance"));
        assertEquals("3.8", first.getString("gpa"));
        // addEducation picked (2018, 8, 1) with a zero-based month, so the start date stored is 1
        // September 2018.
        assertEquals("2018-09-01", first.getString("start_date"));

        // as a college entry, which has no entrance, the second one can still be edited
        Activity college = rowScreen(overview, R.id.edu_lvs, 1);
        // Level row 0 has no entrance, so the entry then shows the no-entrance label, and a GPA
        // edit must still be saved.
        Activity levels = go(college, R.id.education_layout);
        assertTrue(waitCount(levels, R.id.major_listview, 4));
        clickRow(levels, R.id.major_listview, 0);
        back(levels);
        click(college, R.id.share_tv);
        back(college);
        assertTrue(idleUntil(rowTextIs(overview, R.id.edu_lvs, 1, R.id.company_name_text, "清华大学")));
        Activity again = rowScreen(overview, R.id.edu_lvs, 1);
        assertEquals("无报送", text(again, R.id.baosong_edit));
        type(again, R.id.gpa_view, "3.9");
        click(again, R.id.share_tv);
        back(again);
        assertTrue(idleUntil(rowTextIs(overview, R.id.edu_lvs, 1, R.id.company_name_text, "清华大学")));
        assertEquals("3.9", info(student).getJSONArray("edu_experienced").getJSONObject(1).getString("gpa"));

        Activity second = rowScreen(overview, R.id.edu_lvs, 1);
        // The delete button removes the entry on the server and shows a toast; the overview's list
        // must shrink to one row.
        click(second, R.id.delete_layout);
        assertTrue(toastShown("删除成功！"));
        back(second);
        assertTrue(waitCount(overview, R.id.edu_lvs, 1));

        // onBackPressed finishes the overview, and back then delivers its result so that the
        // summary reloads.
        overview.onBackPressed();
        back(overview);
        assertTrue(waitCount(summary, R.id.lv_edu_ex, 1));
        assertEquals("山东大学", rowText(summary, R.id.lv_edu_ex, 0, R.id.company_name_text));
        Activity detail = go(summary, R.id.hr_bott_ll2);
        assertTrue(waitCount(detail, R.id.lv_edu_detail_ex, 1));
        assertEquals("保送", rowText(detail, R.id.lv_edu_detail_ex, 0, R.id.fg_hr_detail_walks));
        assertEquals("GPA:3.8", rowText(detail, R.id.lv_edu_detail_ex, 0, R.id.fg_hr_detail_gpa));
        assertTrue(sentOverHttps("update_edu_experienced"));
    }

    /**
     * Internships and social practice entries are added, edited and deleted in the same way as
     * education entries.
     */
    @Test
    public void internshipsAndSocialPracticeAreAddedEditedAndDeleted() {
        ApiServer.User student = newStudent("13110000006");
        Activity summary = go(mineTabWithBasics(student), R.id.jianli_rl);
        Activity overview = overview(summary);

        addInternship(overview, "海信", "测试实习生");
        addInternship(overview, "海尔", "销售实习生");
        assertTrue(waitCount(overview, R.id.company_lvss, 2));
        Activity edit = rowScreen(overview, R.id.company_lvss, 0);
        assertEquals("测试实习生", text(edit, R.id.person_company));
        // The job title is changed through its own text sub-screen, as addInternship does for each
        // field.
        setText(edit, R.id.person_company_layout, "开发实习生");
        click(edit, R.id.share_tv);
        back(edit);
        assertTrue(idleUntil(rowTextIs(overview, R.id.company_lvss, 0, R.id.company_job_text, "开发实习生")));
        Activity second = rowScreen(overview, R.id.company_lvss, 1);
        click(second, R.id.delete_layouts);
        back(second);
        assertTrue(waitCount(overview, R.id.company_lvss, 1));

        addPractice(overview, "学生会", "干事");
        addPractice(overview, "志愿者协会", "会长");
        assertTrue(waitCount(overview, R.id.practice_lvs, 2));
        Activity practice = rowScreen(overview, R.id.practice_lvs, 1);
        assertEquals("志愿者协会", text(practice, R.id.organization_view));
        type(practice, R.id.role_view, "副会长");
        click(practice, R.id.share);
        back(practice);
        assertTrue(idleUntil(rowTextIs(overview, R.id.practice_lvs, 1, R.id.company_job_text, "副会长")));
        Activity gone = rowScreen(overview, R.id.practice_lvs, 0);
        click(gone, R.id.deletesss_layout);
        back(gone);
        assertTrue(waitCount(overview, R.id.practice_lvs, 1));
        assertEquals("志愿者协会", rowText(overview, R.id.practice_lvs, 0, R.id.company_name_text));

        overview.onBackPressed();
        back(overview);
        assertTrue(waitCount(summary, R.id.lv_exp, 1));
        assertEquals("开发实习生", rowText(summary, R.id.lv_exp, 0, R.id.company_job_text));
        // Only one practice entry remains on the server after the first one was deleted.
        assertEquals(1, info(student).getJSONArray("activity_experienced").size());
        assertTrue(sentOverHttps("update_work_experienced"));
        assertTrue(sentOverHttps("delete_work_cv"));
    }

    /**
     * Abilities and hobbies are saved, reopened for editing, and must raise the summary's
     * completeness percentage.
     */
    @Test
    public void abilitiesAndHobbiesAreSetAndEditedAgain() {
        ApiServer.User student = newStudent("13110000007");
        Activity summary = go(mineTabWithBasics(student), R.id.jianli_rl);
        Activity overview = overview(summary);
        // The completeness is read before any edit, to be compared after the overview closes.
        String before = text(summary, R.id.number_viewss);

        Activity hobby = go(overview, R.id.add_interest_layou);
        type(hobby, R.id.english_editview, "英语六级");
        type(hobby, R.id.compter_editview, "计算机二级");
        type(hobby, R.id.major_editviews, "教师资格证");
        type(hobby, R.id.insert_editview, "篮球");
        click(hobby, R.id.share);
        back(hobby);
        assertTrue(waitText(overview, R.id.english_view, "英语六级"));
        assertEquals("篮球", text(overview, R.id.interest_view));
        // Once abilities are saved, the add label changes to the edit label.
        assertEquals("编辑能力与爱好", text(overview, R.id.modify_interest));

        // the editor starts from what the overview shows
        hobby = go(overview, R.id.add_interest_layou);
        assertEquals("英语六级", text(hobby, R.id.english_editview));
        assertEquals("教师资格证", text(hobby, R.id.major_editviews));
        type(hobby, R.id.insert_editview, "篮球，摄影");
        click(hobby, R.id.share);
        back(hobby);
        assertTrue(waitText(overview, R.id.interest_view, "篮球，摄影"));

        overview.onBackPressed();
        back(overview);
        final Activity shown = summary;
        final String was = before;
        assertTrue("the summary's integrity grows", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the values as integers, so a rise such as 40 to 53 is seen correctly.
                return Integer.parseInt(text(shown, R.id.number_viewss)) > Integer.parseInt(was);
            }
        }));
    }


    @Test
    public void aNewStudentIsSentToTheBasicInfoFirst() {
        ApiServer.User student = newStudent("13110000008");
        Activity index = mineTab("13110000008");
        Activity info = go(index, R.id.jianli_rl);
        assertEquals(StudentMessageActivity.class, info.getClass());
        assertEquals(View.VISIBLE, info.findViewById(R.id.titleLayout_prompt2).getVisibility());
        // nothing filled in: the resume is 0% complete
        synchronized (server) {
            assertTrue(student.info.isEmpty());
        }
    }

    /**
     * An HR account opens a student's detailed resume by user_id; an id with no user gives a
     * toast.
     */
    @Test
    public void hrSeesAStudentsDetailedResumeAndAnUnknownOneIsRefused() {
        ApiServer.User student = newStudent("13110000009");
        synchronized (server) {
            student.info.put("email", "han@example.com");
            student.info.put("ability_experienced", JSONObject.parseObject("{\"language_ability\":\"日语N2\"}"));
        }
        // Signs in as type 2 (HR) with a password of its own, not the "pw"+tel form that
        // newStudent uses.
        signIn("13110000010", "pw-hr", 2);
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), HR_Talent_previewSecondActivity.class)
                .putExtra("user_id", String.valueOf(student.id)));
        assertTrue(waitText(detail, R.id.fg_hr_detail_name, "用户0009"));
        assertEquals("han@example.com", text(detail, R.id.fg_hr_detail_personal_email));
        assertEquals("13110000009", text(detail, R.id.fg_hr_detail_personal_contact));
        assertEquals("日语N2", text(detail, R.id.fg_hr_detail_english_ability));

        open(new Intent(RuntimeEnvironment.getApplication(), HR_Talent_previewSecondActivity.class)
                .putExtra("user_id", "987654"));
        assertTrue(toastShown("用户不存在"));
    }

    @Test
    public void screensNothingStartsOpenWithoutError() {
        ApiServer.User student = newStudent("13110000011");
        synchronized (server) {
            student.info.put("gender", "2");
        }
        signIn("13110000011", "pw13110000011", 1);
        Activity own = open(StudentdDetailedMessage.class);
        assertTrue(waitText(own, R.id.fg_hr_detail_name, "用户0011"));
        // its back button is bound by the layout it shares
        android.view.ViewGroup bar = (android.view.ViewGroup) own.findViewById(R.id.toutou_title).getParent();
        // The back button is the first child of the title's parent view; tapping it must finish
        // the screen.
        bar.getChildAt(0).performClick();
        assertTrue(own.isFinishing());

        Activity orientation = open(StudentSelectJobOrientionActivity.class);
        assertEquals("就职意向", text(orientation, R.id.toutou_title));
        final Activity ways = open(StudentIndusySelectActivity.class);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.widget.ExpandableListView) ways.findViewById(R.id.st_indusy_lv10)).getExpandableListAdapter() != null;
            }
        }));
        final Activity industries = open(StudentIndusySelectJobNameActivity.class);
        // Each of these pickers loads its rows asynchronously, so each is polled until it has at
        // least two rows.
        assertTrue(idleUntil(countAtLeast(industries, R.id.st_indusy_lv5, 2)));
        final Activity salaries = open(StudentIndusySelectSalaryNameActivity.class);
        assertTrue(idleUntil(countAtLeast(salaries, R.id.st_indusy_lv, 2)));
        java.util.ArrayList<Map<String, String>> majors = new java.util.ArrayList<Map<String, String>>();
        Map<String, String> major = new HashMap<String, String>();
        major.put("school_name", "软件工程");
        major.put("major_id", "2");
        majors.add(major);
        android.os.Bundle data = new android.os.Bundle();
        data.putSerializable("sublist", majors);
        // The professional picker takes its rows from a Bundle under "data" holding "sublist";
        // tapping the one row returns its major_id under "data2".
        Activity professional = open(new Intent(RuntimeEnvironment.getApplication(), MatchingProfessionalActivity.class)
                .putExtra("data", data));
        assertEquals(1, count(professional, R.id.professional_lv));
        clickRow(professional, R.id.professional_lv, 0);
        assertEquals("2", shadowOf(professional).getResultIntent().getStringExtra("data2"));
    }

    // ---- helpers ----

    /** The Mine tab of a student who gave the basic info, so that it opens the resume. */
    static Activity mineTabWithBasics(ApiServer.User student) {
        // Gender, education level and birthday are the three fields seeded here; with them the
        // resume row opens the summary, not the basic-info screen.
        synchronized (server) {
            student.info.put("gender", "1");
            student.info.put("education_level", "2");
            student.info.put("birthday", "2000-01-01");
        }
        return mineTab(student.tel);
    }

    /** The resume editor's overview, opened from the summary once it shows. */
    static Activity overview(Activity summary) {
        // The summary must show a name before share is tapped, and the overview must show its own
        // before it is returned.
        assertTrue(idleUntil(textNotEmpty(summary, R.id.fg_hr_name)));
        Activity overview = go(summary, R.id.share);
        assertEquals(EditResumetTwoActivity.class, overview.getClass());
        assertTrue(idleUntil(textNotEmpty(overview, R.id.fg_hr_names)));
        return overview;
    }

    /** Adds an education entry: school and major by keyword, the level's row and the entrance's row. */
    static void addEducation(Activity overview, String school, String major, int level, int entranceRow) {
        // Each search picker must return exactly one row for its keyword, or waitCount fails; row
        // 0 is then tapped.
        Activity edu = go(overview, R.id.add_edu_layouttwo);
        Activity schools = go(edu, R.id.school_layout);
        type(schools, R.id.searedit, school);
        click(schools, R.id.search_school_btn);
        assertTrue(waitCount(schools, R.id.listView1, 1));
        clickRow(schools, R.id.listView1, 0);
        back(schools);
        Activity majors = go(edu, R.id.major_layout);
        type(majors, R.id.searedit, major);
        click(majors, R.id.search_school_btn);
        assertTrue(waitCount(majors, R.id.listView1, 1));
        clickRow(majors, R.id.listView1, 0);
        back(majors);
        Activity levels = go(edu, R.id.education_layout);
        assertTrue(waitCount(levels, R.id.major_listview, 4));
        clickRow(levels, R.id.major_listview, level);
        back(levels);
        Activity entrances = go(edu, R.id.baosong_layout);
        // The entrance list must have at least entranceRow + 1 rows, so the requested row exists
        // before it is tapped.
        assertTrue(idleUntil(countAtLeast(entrances, R.id.major_listview, entranceRow + 1)));
        clickRow(entrances, R.id.major_listview, entranceRow);
        back(entrances);
        // Months are zero-based: (2018, 8, 1) is 1 September 2018 and (2022, 5, 30) is 30 June
        // 2022.
        pickDate(edu, R.id.starttime_editex, 2018, 8, 1);
        pickDate(edu, R.id.endtime_editex, 2022, 5, 30);
        type(edu, R.id.gpa_view, "3.5");
        click(edu, R.id.share_tv);
        back(edu);
    }

    /**
     * Company, job and department are each set through their own sub-screen; the achievement is
     * typed on the entry screen itself.
     */
    static void addInternship(Activity overview, String company, String job) {
        Activity work = go(overview, R.id.add_company_layouttwo);
        setText(work, R.id.internship_company_layout, company);
        setText(work, R.id.person_company_layout, job);
        setText(work, R.id.person_bumencompany_layout, "研发部");
        pickDate(work, R.id.start_edittime, 2021, 6, 1);
        pickDate(work, R.id.end_edittime, 2021, 8, 31);
        type(work, R.id.yeji_edit_company, "完成了测试用例");
        click(work, R.id.share_tv);
        back(work);
    }

    static void addPractice(Activity overview, String organization, String role) {
        // Organization and role are typed directly on the practice screen, which saves with share
        // rather than share_tv.
        Activity practice = go(overview, R.id.add_practice_layou);
        type(practice, R.id.organization_view, organization);
        type(practice, R.id.role_view, role);
        pickDate(practice, R.id.starttime_editexs, 2019, 2, 1);
        pickDate(practice, R.id.endtime_editexs, 2020, 5, 1);
        click(practice, R.id.share);
        back(practice);
    }

    /** Fills in one text of an internship through the screen that row opens. */
    static void setText(Activity work, int rowId, String value) {
        Activity field = go(work, rowId);
        // The sub-screen's edit field is edit_studentmodify, and share_tv saves it and closes the
        // screen.
        type(field, R.id.edit_studentmodify, value);
        click(field, R.id.share_tv);
        back(field);
    }

    /** Taps the date and picks this day in the date dialog it shows. */
    static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        // Idling after the click lets the dialog show before getLatestDialog reads it; the month
        // passed in is zero-based.
        shadowOf(Looper()).idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper()).idle();
    }

    /** Taps the list's row and opens the screen that it started. */
    static Activity rowScreen(Activity activity, int listId, int position) {
        // The tapped row must start a screen, or next fails.
        clickRow(activity, listId, position);
        return next(activity);
    }

    static Callable<Boolean> rowTextIs(final Activity activity, final int listId, final int position, final int id,
            final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is checked first, so a list still shorter than position gives false
                // and the poll continues.
                return count(activity, listId) > position && expected.equals(rowText(activity, listId, position, id));
            }
        };
    }

    static Callable<Boolean> countAtLeast(final Activity activity, final int listId, final int least) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(activity, listId) >= least;
            }
        };
    }

    static Callable<Boolean> textNotEmpty(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).length() > 0;
            }
        };
    }

    /**
     * Idling the main looper runs the tasks the app posted to it.
     */
    static android.os.Looper Looper() {
        return android.os.Looper.getMainLooper();
    }

    /**
     * Requires exactly the expected count, so extra rows fail the wait as well.
     */
    static boolean waitCount(final Activity activity, final int listId, final int expected) {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(activity, listId) == expected;
            }
        });
    }

    /** Taps the row of the list at this position. */
    static void clickRow(Activity activity, int listId, int position) {
        // The row view comes from row() and the id from the adapter, matching what a real tap
        // passes.
        ListView list = (ListView) activity.findViewById(listId);
        list.performItemClick(row(activity, listId, position), position, list.getAdapter().getItemId(position));
    }

    /** Which activity started each opened screen, with the intent it used. */
    private static final Map<Activity, Object[]> OPENED = new HashMap<Activity, Object[]>();

    static ApiServer.User newStudent(String tel) {
        // The password is "pw" followed by the phone, which mineTab relies on to log in; type 1
        // marks a student.
        addUser(tel, "pw" + tel, 1);
        return user(tel);
    }

    /** Logs the student in (as newStudent left it) and opens the Mine tab of the home screen. */
    static Activity mineTab(String tel) {
        // Waits until login starts StudentIndexActivity, opens it, and taps the rb_3 tab;
        // username_text is checked for null first because the tab's views may not exist yet.
        Activity login = LoginTest.loginScreen();
        LoginTest.logIn(login, tel, "pw" + tel);
        final Activity start = login;
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StudentIndexActivity.class.getName().equals(started(start));
            }
        }));
        final Activity index = follow(login);
        index.findViewById(R.id.rb_3).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.findViewById(R.id.username_text) != null
                        && text(index, R.id.username_text).length() > 0;
            }
        }));
        return index;
    }

    /** Clicks the view and opens, as Android would, the screen that the click started. */
    static Activity go(final Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** Opens the screen that this one started last. */
    static Activity next(final Activity from) {
        // Fails with the class name if nothing was started; getNextStartedActivity consumes the
        // intent, so a later call sees the one after it.
        assertTrue(from.getClass().getSimpleName() + " started nothing", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started(from) != null;
            }
        }));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity opened = open(intent);
        // Recording the opener and intent here is what lets back deliver the result; screens
        // opened with open() directly get no entry.
        OPENED.put(opened, new Object[] {from, intent});
        return opened;
    }

    /** Waits for the screen to close and hands its result back to the screen that opened it. */
    static Activity back(final Activity screen) {
        // The screen must have been opened through next, since its opener is looked up in OPENED
        // and removed there.
        assertTrue(screen.getClass().getSimpleName() + " stays open", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }));
        Object[] opener = OPENED.remove(screen);
        Activity from = (Activity) opener[0];
        shadowOf(from).receiveResult((Intent) opener[1], shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return from;
    }

    static boolean waitText(final Activity activity, final int id, final String expected) {
        boolean shown = idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
        // On timeout assertEquals reports the expected and actual text, so a mismatch fails here
        // instead of returning false.
        if (!shown) {
            assertEquals(expected, text(activity, id));
        }
        return shown;
    }

    /** The row of the list at this position, laid out as the list shows it. */
    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Passing a null convertView builds a new row view each time, detached from the list.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(Activity activity, int listId, int position, int id) {
        return ((TextView) row(activity, listId, position).findViewById(id)).getText().toString();
    }

    static int count(final Activity activity, final int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Gives 0 while the adapter is unset, so count waits can poll before the data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static JSONObject info(ApiServer.User user) {
        synchronized (server) {
            // The clone is taken under the server lock, so later server writes do not change what
            // the test asserts on.
            return (JSONObject) user.info.clone();
        }
    }
}
