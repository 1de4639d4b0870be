/*
 * Binds a list of shop objects to rows showing id, shop name, address and mobile number, reusing
 * recycled rows through a ViewHolder kept in the row tag. setGridData swaps the list and asks the
 * view to redraw, and getCount and getItem read that same list.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltador.petvetsales.R;

import java.util.ArrayList;

public class shopAdapter extends ArrayAdapter<shop> {


    private int layoutResourceId;
    private Context mContext;
    private ArrayList<shop> mGridData = new ArrayList<>();
    /**
     * Shared by all getView calls and reassigned on each one, so it only refers to the row being
     * bound right now.
     */
    ViewHolder holder;



    public shopAdapter(Context mContext, int layoutResourceId, ArrayList<shop> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<shop> mGridData) {
        // Only this class's reference changes; rows follow it because getCount and getItem read
        // mGridData.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public shop getItem(int position) {
        return mGridData.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // Requires an Activity context; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id= row.findViewById(R.id.txtId);
            holder.name = row.findViewById(R.id.txtShopName);
            holder.address=row.findViewById(R.id.txtshopaddress);
            holder.mobile=row.findViewById(R.id.txtMobile);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        // All four fields are rewritten on every call because a recycled row still shows the
        // previous shop's text.
        holder.id.setText(mGridData.get(position).getid());
        holder.name.setText(mGridData.get(position).getshopname());
        holder.address.setText(mGridData.get(position).getaddress());
        holder.mobile.setText(mGridData.get(position).getmobile());

        return row;
    }
    static class ViewHolder {

        TextView id, name, address, mobile;

    }
}
