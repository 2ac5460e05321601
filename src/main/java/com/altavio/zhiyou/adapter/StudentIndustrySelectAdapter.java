/*
 * Lists industry names as rows, each with a text and a check image, and marks the one row whose
 * index equals the position given at construction. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.altavio.zhiyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.zhiyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生行业选择适配器
 *
 */
public class StudentIndustrySelectAdapter extends BaseAdapter {
  private  Context context ;
  private List<String> allList ;
  /**
   * Fixed at construction; a value such as -1 or one past the end matches no row, so every row
   * then shows the unchecked image.
   */
  private int selectPosition;
    public StudentIndustrySelectAdapter(Context context,ArrayList<String> allList,int selectPosition){
        this.context=context;
        this.allList=allList;
        this.selectPosition=selectPosition;
    }
    @Override
    public int getCount() {
        return allList.size();
    }

    @Override
    public Object getItem(int position) {
        return allList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.st_indusy_select,null);
            viewHolder.st_dusty_item= (TextView) convertView.findViewById(R.id.st_dusty_item);
            viewHolder.st_dusty_img= (ImageView) convertView.findViewById(R.id.st_dusty_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        String tv= allList.get(position);
        viewHolder.st_dusty_item.setText(tv);
        // Both branches set a background, so a recycled row that was checked before is cleared
        // when it shows another position.
        if (position==selectPosition){
            viewHolder.st_dusty_img.setBackgroundResource(R.drawable.yesid);
        }else{
            viewHolder.st_dusty_img.setBackgroundResource(R.drawable.no_i_don);
        }
        return convertView;
    }
    static class ViewHolder {
        TextView st_dusty_item;
        ImageView st_dusty_img;

    }
}
