/*
 * Binds a list of item objects to rows inflated from the layout given to the constructor, reusing
 * recycled rows through a ViewHolder stored as the row's tag. Each getView call copies the item's
 * text into the row's TextViews, and Glide loads the first image. It then styles the action label
 * by its text, by stock and by whether an offer exists. setGridData swaps the list and asks the
 * view to redraw, and getCount and getItem read the same list.
 */
package com.zaltador.petvetsales.Purchase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaltador.petvetsales.R;

import java.util.ArrayList;

public class itemAdapter extends ArrayAdapter<item> {


    private int layoutResourceId;
    private Context mContext;
    private ArrayList<item> mGridData = new ArrayList<>();
    /**
     * One holder field is shared by all getView calls and is reassigned on each call, so it is
     * only valid for the row being bound at that moment.
     */
    ViewHolder holder;


    public itemAdapter(Context mContext, int layoutResourceId, ArrayList<item> mGridData) {
        // The list also goes to ArrayAdapter, but getCount and getItem are overridden to read
        // mGridData, so rows follow whichever list setGridData last set.
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<item> mGridData) {
        // Only the reference is swapped; notifyDataSetChanged then makes the attached view call
        // getCount and getView again against the new list.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public item getItem(int position) {
        return mGridData.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // The context must be an Activity; any other Context fails this cast with a
            // ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = row.findViewById(R.id.txtid);
            holder.Name = row.findViewById(R.id.grid_text);
            holder.Price = row.findViewById(R.id.txtPrice);
            holder.Discount = row.findViewById(R.id.txtdiscount);
            holder.discription = row.findViewById(R.id.txtdiscription);
            holder.spicition = row.findViewById(R.id.txtspecifition);
            holder.offer = row.findViewById(R.id.txtoffers);
            holder.offer_detail = row.findViewById(R.id.txtOffer_details);
            holder.title = row.findViewById(R.id.txttitle);
            holder.MRP = row.findViewById(R.id.txtMrp);
            holder.gst = row.findViewById(R.id.txtgst);
            holder.stockList = row.findViewById(R.id.txtStockList);

            holder.imageView = row.findViewById(R.id.LayoutImages);
            // Keeping the holder on the row lets a recycled row skip the findViewById lookups on
            // later calls.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final item item = mGridData.get(position);

        holder.id.setText(mGridData.get(position).getid());
        holder.Name.setText(mGridData.get(position).getname());
        holder.Price.setText("Supply Price ₹" + mGridData.get(position).getprice());
        holder.Discount.setText("Discount : " + mGridData.get(position).getDiscount());
        holder.discription.setText("Description : " + mGridData.get(position).getdiscription());
        holder.spicition.setText("Specifications : " + mGridData.get(position).getspeification());

        // Loads the first image path as a bitmap into the row; image2 and image3 are not used
        // here.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getimage())
                .into(holder.imageView);

        holder.title.setText(mGridData.get(position).getbutton());
        holder.MRP.setText("MRP ₹" + mGridData.get(position).getmrp());
        holder.gst.setText("GST " + mGridData.get(position).getgst());
        holder.stockList.setText(mGridData.get(position).getstock_detail());
        holder.offer_detail.setText(mGridData.get(position).getOffer_detail());
        // String.matches tests the whole string as a regex, so only the exact label "Remove" gets
        // the orange-red background, and every other label gets green.
        if (holder.title.getText().toString().matches("Remove")) {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#ff4107"));

        } else {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#19a404"));
        }

        // Placed after the colour choice so it wins: an item with stock 0 and label "Remove" ends
        // up grey and reading "Out of Stock".
        if (mGridData.get(position).getstock() < 1) {
            holder.title.setText("Out of Stock");
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.title.setBackgroundColor(Color.parseColor("#7A7973"));

        }
        // Both branches set visibility because a recycled row may still be GONE from an earlier
        // item that had no offer.
        if (mGridData.get(position).getOffer_detail().matches("")) {
            holder.offer.setVisibility(View.GONE);
            holder.offer_detail.setVisibility(View.GONE);
        } else {
            holder.offer.setVisibility(View.VISIBLE);
            holder.offer_detail.setVisibility(View.VISIBLE);
        }

        return row;
    }

    static class ViewHolder {

        TextView id, Name, Price, Discount, discription, spicition, title, offer, MRP, offer_detail, gst, stockList;
        ImageView imageView;

    }
}
