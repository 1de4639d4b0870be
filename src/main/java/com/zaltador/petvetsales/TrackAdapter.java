/*
 * Binds a list of Track orders to a grid. It inflates the row layout only when no recycled view is
 * offered, then fills six text views from the order at each position. The views are looked up once
 * per row and kept in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 * setGridData replaces the list that getView reads and asks the grid to redraw.
 */
package com.zaltador.petvetsales;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Feeds Track rows into the order grids: order id, order date, shop name, invoice no, total and
 * status.
 */
public class TrackAdapter extends ArrayAdapter<Track> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Track> mGridData = new ArrayList<Track>();
    /**
     * A single holder field is shared by every call; getView reassigns it first, so it always
     * refers to the row being bound.
     */
    ViewHolder holder;

    public TrackAdapter(Context mContext, int layoutResourceId, ArrayList<Track> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<Track> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast needs the adapter to be built with an Activity context; any other context
            // throws ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            // attachToRoot is false because the grid adds the returned row itself.
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = convertView.findViewById(R.id.txtTrackId);
            holder.OrderDate = convertView.findViewById(R.id.txtOrderDate);
            holder.Shopname = convertView.findViewById(R.id.txtshopname);
            holder.InvoiceNO = convertView.findViewById(R.id.txtInvoiceNo);
            holder.Total = convertView.findViewById(R.id.txtOrderTotal);
            holder.Status = convertView.findViewById(R.id.txtOrderStatus);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder that was tagged on it when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // All six values are set again on every call, because a recycled row still shows the
        // previous order's text.
        holder.id.setText(mGridData.get(position).getid());
        holder.OrderDate.setText(mGridData.get(position).getOrderdate());
        holder.Shopname.setText(mGridData.get(position).getShopName());
        holder.InvoiceNO.setText(mGridData.get(position).getinvoiceNo());
        // Total is shown with a rupee sign in front, as AprovalAdapter does.
        holder.Total.setText("₹" + mGridData.get(position).getTotal());
        holder.Status.setText(mGridData.get(position).getStatus());

        return convertView;
    }

    static class ViewHolder {
        TextView id, OrderDate, Shopname, InvoiceNO, Total, Status;
    }
}
