/*
 * Holds tucao posts and their replies in memory and answers the tucao pages by name, with
 * tucao_index and tucao_detail registered in the constructor as guest pages so they can run with
 * no user. Posts and replies take their ids from one counter, so no reply shares an id with a
 * post, and each keeps its praisers and opposers as sets of phone numbers that votes turns into
 * counts and the viewer's own flags. Publishing stores a small HTML page for the post in
 * api.files, and deleting the post removes it. A background is either a path that
 * upload_tucao_image kept or a preset, drawn once as a 48×48 PNG of its colour and cached in
 * api.files.
 */
package apistub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in pages for tucao (complaint) posts, their replies and images. A post's background is a
 * preset (reference.json "tucao_backgrounds", served as a plain image of its colour) or a photo
 * its author uploaded; praise and oppose are toggled per user, and taking one side drops the
 * other. A guest (empty token) may read the list and a post.
 */
class TucaoPages extends Area {

    private static final int RECOMMENDED = 3;

    /** A post or a reply. */
    private static class Post {
        String id;
        String author;
        String content;
        String fontColor;
        String imagePath;
        final Set<String> praisers = new LinkedHashSet<String>();
        final Set<String> opposers = new LinkedHashSet<String>();
        final List<Post> replies = new ArrayList<Post>();
    }

    /** Posts, oldest first. */
    private final List<Post> posts = new ArrayList<Post>();
    /** Uploaded backgrounds: the background_image publish_tucao takes back, which is the file's path. */
    private final Set<String> uploads = new LinkedHashSet<String>();
    private int lastId;

    TucaoPages(ApiServer api) {
        super(api);
        api.guestPages.add("tucao_index");
        api.guestPages.add("tucao_detail");
    }

    @Override
    JSONObject answer(String page, JSONObject req, ApiServer.User user) {
        switch (page) {
            case "tucao_index":
                return tucaoIndex(req, user);
            case "tucao_detail":
                return tucaoDetail(req, user);
            case "tucao_praise":
                return tucaoPraise(req, user);
            case "tucao_reply":
                return tucaoReply(req, user);
            case "publish_tucao":
                return publishTucao(req, user);
            case "upload_tucao_image":
                return uploadTucaoImage();
            case "my_tucao_list":
                return myTucaoList(user);
            case "delete_tucao":
                return deleteTucao(req, user);
            default:
                return null;
        }
    }

    /** The most praised posts (newest first among equals), then the page's posts, newest first. */
    private JSONObject tucaoIndex(JSONObject req, ApiServer.User user) {
        int pageNum = req.getIntValue("page_num");
        if (pageNum < 1) {
            return result("PAGE_NOTE_FOUND");
        }
        List<Post> newest = new ArrayList<Post>(posts);
        java.util.Collections.reverse(newest);
        List<Post> liked = new ArrayList<Post>(newest);
        java.util.Collections.sort(liked, new java.util.Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return b.praisers.size() - a.praisers.size();
            }
        });
        JSONArray recomm = new JSONArray();
        for (Post post : liked.subList(0, Math.min(RECOMMENDED, liked.size()))) {
            JSONObject row = new JSONObject();
            row.put("tucao_id", post.id);
            row.put("content", post.content);
            row.put("font_color", post.fontColor);
            row.put("image_url", api.fileUrl(post.imagePath));
            recomm.add(row);
        }
        JSONArray list = new JSONArray();
        int from = (pageNum - 1) * PAGE_SIZE;
        for (int i = from; i < newest.size() && i < from + PAGE_SIZE; i++) {
            Post post = newest.get(i);
            JSONObject row = votes(post, user);
            row.put("content", post.content);
            row.put("font_color", post.fontColor);
            row.put("image_url", api.fileUrl(post.imagePath));
            row.put("reply_num", String.valueOf(post.replies.size()));
            list.add(row);
        }
        JSONObject answer = new JSONObject();
        answer.put("recomm_list", recomm);
        answer.put("tucao_list", list);
        return result(answer);
    }

    /** The post with its replies (oldest first) and the address of its page, which shares link to. */
    private JSONObject tucaoDetail(JSONObject req, ApiServer.User user) {
        Post post = find(req.getString("tucao_id"));
        if (post == null) {
            return result("TUCAO_IS_NOT_FOUND");
        }
        JSONObject answer = votes(post, user);
        answer.put("user_id", String.valueOf(api.users.get(post.author).id));
        answer.put("content", post.content);
        answer.put("font_color", post.fontColor);
        answer.put("image_url", api.fileUrl(post.imagePath));
        answer.put("url", api.fileUrl("tucao/" + post.id + ".html"));
        answer.put("reply_num", String.valueOf(post.replies.size()));
        JSONArray replies = new JSONArray();
        for (Post reply : post.replies) {
            JSONObject row = votes(reply, user);
            row.remove("tucao_id");
            row.put("reply_id", reply.id);
            row.put("reply", reply.content);
            replies.add(row);
        }
        answer.put("reply_list", replies);
        return result(answer);
    }

    /** Toggles the user's praise or oppose of a post (obj "tucao") or a reply (obj "reply"). */
    private JSONObject tucaoPraise(JSONObject req, ApiServer.User user) {
        String id = req.getString("id");
        Post target = null;
        if ("tucao".equals(req.getString("obj"))) {
            target = find(id);
        } else if ("reply".equals(req.getString("obj"))) {
            for (Post post : posts) {
                for (Post reply : post.replies) {
                    if (reply.id.equals(id)) {
                        target = reply;
                    }
                }
            }
        } else {
            return result("ACTION_FAILED");
        }
        if (target == null) {
            return result("TUCAO_IS_NOT_FOUND");
        }
        Set<String> side;
        Set<String> other;
        if ("praise".equals(req.getString("type"))) {
            side = target.praisers;
            other = target.opposers;
        } else if ("oppose".equals(req.getString("type"))) {
            side = target.opposers;
            other = target.praisers;
        } else {
            return result("ACTION_FAILED");
        }
        if (!side.remove(user.tel)) {
            side.add(user.tel);
            other.remove(user.tel);
        }
        return result("ACTION_OK");
    }

    private JSONObject tucaoReply(JSONObject req, ApiServer.User user) {
        Post post = find(req.getString("tucao_id"));
        if (post == null) {
            return result("TUCAO_IS_NOT_FOUND");
        }
        String text = req.getString("reply");
        if (isEmpty(text) || text.trim().isEmpty()) {
            return result("INCOMPLETE_DATA");
        }
        Post reply = new Post();
        reply.id = String.valueOf(++lastId);
        reply.author = user.tel;
        reply.content = text;
        post.replies.add(reply);
        return result("REPLY_TUCAO_OK");
    }

    /** background_image: a preset's number, or what upload_tucao_image answered. */
    private JSONObject publishTucao(JSONObject req, ApiServer.User user) {
        String content = req.getString("content");
        String fontColor = req.getString("font_color");
        String background = req.getString("background_image");
        if (isEmpty(content) || content.trim().isEmpty() || isEmpty(fontColor) || isEmpty(background)) {
            return result("INCOMPLETE_INFORMATION");
        }
        String imagePath = uploads.contains(background) ? background : presetImage(background);
        if (imagePath == null) {
            return result("INCOMPLETE_INFORMATION");
        }
        Post post = new Post();
        post.id = String.valueOf(++lastId);
        post.author = user.tel;
        post.content = content;
        post.fontColor = fontColor;
        post.imagePath = imagePath;
        posts.add(post);
        api.files.put("tucao/" + post.id + ".html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>知友吐槽</title></head>"
                + "<body><p>" + escape(content) + "</p><img src=\"" + api.fileUrl(imagePath) + "\"></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return result("PUBLISH_SUCCESS");
    }

    /** Keeps an uploaded JPEG, PNG or GIF and answers its background_image and image_url. */
    private JSONObject uploadTucaoImage() {
        byte[] image = api.upload;
        String type = imageType(image);
        if (type == null) {
            return result("ERROR_IMAGE_TYPE");
        }
        String path = "tucao/upload" + (uploads.size() + 1) + "." + type;
        api.files.put(path, image);
        uploads.add(path);
        JSONObject answer = new JSONObject();
        answer.put("background_image", path);
        answer.put("image_url", api.fileUrl(path));
        return result(answer);
    }

    /** The user's own posts, newest first. */
    private JSONObject myTucaoList(ApiServer.User user) {
        JSONArray list = new JSONArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post post = posts.get(i);
            if (post.author.equals(user.tel)) {
                JSONObject row = new JSONObject();
                row.put("tucao_id", post.id);
                row.put("content", post.content);
                list.add(row);
            }
        }
        return result(list);
    }

    /** Only the author deletes a post; another's, like a missing one, is TUCAO_IS_NOT_FOUND. */
    private JSONObject deleteTucao(JSONObject req, ApiServer.User user) {
        Post post = find(req.getString("tucao_id"));
        if (post == null || !post.author.equals(user.tel)) {
            return result("TUCAO_IS_NOT_FOUND");
        }
        posts.remove(post);
        api.files.remove("tucao/" + post.id + ".html");
        return result("DELETE_SUCCESS");
    }

    // ---- helpers ----

    private Post find(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** The counts and, for a signed-in viewer, the viewer's own flags (0 for a guest). */
    private static JSONObject votes(Post post, ApiServer.User viewer) {
        JSONObject row = new JSONObject();
        row.put("tucao_id", post.id);
        row.put("praise_num", post.praisers.size());
        row.put("oppose_num", post.opposers.size());
        row.put("praise", viewer != null && post.praisers.contains(viewer.tel) ? 1 : 0);
        row.put("oppose", viewer != null && post.opposers.contains(viewer.tel) ? 1 : 0);
        return row;
    }

    /** The served image of a preset background (a plain picture of its colour), or null for no preset. */
    private String presetImage(String background) {
        JSONArray presets = api.reference().getJSONArray("tucao_backgrounds");
        for (int i = 0; i < presets.size(); i++) {
            JSONObject preset = presets.getJSONObject(i);
            if (preset.getString("background_image").equals(background)) {
                String path = "tucao/bg/" + background + ".png";
                if (!api.files.containsKey(path)) {
                    api.files.put(path, plainPng(Integer.parseInt(preset.getString("color"), 16)));
                }
                return path;
            }
        }
        return null;
    }

    private static byte[] plainPng(int rgb) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** "jpg", "png" or "gif" as the bytes begin, else null. */
    private static String imageType(byte[] b) {
        if (b == null || b.length < 4) {
            return null;
        }
        if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
