/*
 * Feeds a grid from two parallel arrays. web gives each cell's label and its item, and imageId
 * gives the drawable at the same index. Cells reuse recycled views through a ViewHolder kept in
 * the view's tag.
 */
package com.zaltador.petvetsales.ProductNew;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltador.petvetsales.R;

/**
 * One grid cell per label of web, with the drawable of the same position in imageId above it.
 * getItem(position) is web[position], so a click position lines up with web.
 */
public class CustomGrid extends ArrayAdapter<String> {

    private Context mContext;
    private String[] web;
    private int[] imageId;
    ViewHolder holder;

    public CustomGrid(Context mContext, String[] web, int[] imageId) {
        // The cell count comes from web, so imageId needs at least as many entries or
        // imageId[position] fails for the extra cells.
        super(mContext, R.layout.custom_grid, web);
        this.mContext = mContext;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_grid, parent, false);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.grid_text);
            holder.image = convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(web[position]);
        // Position i pairs web[i] with imageId[i], e.g. position 2 shows "Bird" over ic_banner_3.
        holder.image.setImageResource(imageId[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView image;
    }
}
