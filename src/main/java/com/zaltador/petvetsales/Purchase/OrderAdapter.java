/*
 * Fills rows from Order lines. The caller's row layout is inflated, or a recycled row is reused
 * through its ViewHolder tag. Each row is then set from the Order at that position, with the rupee
 * sign added before price and total, and Glide is asked to load the line's image as a bitmap.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltador.petvetsales.R;

import java.util.ArrayList;

/**
 * Binds Order lines to rows showing name, price, quantity, line total and the item's image.
 */
public class OrderAdapter extends ArrayAdapter<Order> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Order> mGridData = new ArrayList<>();
    /**
     * Points at the holder of the row most recently bound; getView resets it on every call, so it
     * carries nothing between rows.
     */
    ViewHolder holder;

    public OrderAdapter(Context mContext, int layoutResourceId, ArrayList<Order> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * getView reads this list while the row count comes from the list given to super, so both must
     * hold the same rows.
     */
    public void setGridData(ArrayList<Order> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast needs mContext to be an Activity; the inflater then uses that activity's
            // theme.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.Name = convertView.findViewById(R.id.txtItemName);
            holder.Price = convertView.findViewById(R.id.txtItemPrice);
            holder.Qty = convertView.findViewById(R.id.txtItemQty);
            holder.Total = convertView.findViewById(R.id.txtItemTotal);
            holder.imageView = convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Order item = mGridData.get(position);
        holder.Name.setText(item.getname());
        // Values are shown as sent and nothing is computed here, e.g. price "50", qty "3" and
        // total "150" show as "Price : ₹50", "Qty : 3" and "Total : ₹150".
        holder.Price.setText("Price : ₹" + item.getprice());
        holder.Qty.setText("Qty : " + item.getqity());
        holder.Total.setText("Total : ₹" + item.getTotal());
        // Glide replaces any earlier request on the same view, so a reused row does not keep the
        // old image.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getImages())
                .into(holder.imageView);

        return convertView;
    }

    static class ViewHolder {
        TextView Name, Price, Qty, Total;
        ImageView imageView;
    }
}
