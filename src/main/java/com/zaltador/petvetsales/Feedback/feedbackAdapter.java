/*
 * Binds a list of feedbackClass entries to rows of a list view. The caller's list is kept in
 * mGridData, and getCount, getItem and getView all read that field, so setGridData can swap in a
 * new list and refresh the view. getView inflates a row only when no recycled row is given, and it
 * caches the row's text views in a ViewHolder stored as the row tag.
 */
package com.zaltador.petvetsales.Feedback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetsales.R;

import java.util.ArrayList;

public class feedbackAdapter extends ArrayAdapter<feedbackClass> {

        /**
         * Shared by all calls to getView and reassigned on each one, so it only points at the
         * holder of the row currently being filled.
         */
        ViewHolder holder;
        private Context mContext;
        private int layoutResourceId;
        private ArrayList<feedbackClass> mGridData = new ArrayList<feedbackClass>();

        /**
         * mContext must be an Activity, because getView casts it to get a layout inflater.
         */
        public feedbackAdapter(Context mContext, int layoutResourceId, ArrayList<feedbackClass> mGridData) {
            super(mContext, layoutResourceId, mGridData);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.mGridData = mGridData;
        }

        /**
         * Replaces the list reference rather than copying its items. The ArrayAdapter superclass
         * still holds the list from the constructor, which is why getCount and getItem are
         * overridden to use mGridData.
         */
        public void setGridData(ArrayList<feedbackClass> mGridData) {
            this.mGridData = mGridData;
            notifyDataSetChanged();
        }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public feedbackClass getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id =row.findViewById(R.id.txtid);
            holder.Shopname = row.findViewById(R.id.txtfdShop);
            holder.itemname=row.findViewById(R.id.txtItemName);
            holder.type = row.findViewById(R.id.txtTypeFd);
            holder.message = row.findViewById(R.id.txtMessageFd);
            holder.salesrep=row.findViewById(R.id.txtsalesid);
            holder.salesname=row.findViewById(R.id.txtSalesName);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // A recycled row still shows the previous entry's text, so every field is set again on
        // each call.
        holder.id.setText(mGridData.get(position).getid());
        holder.Shopname.setText(mGridData.get(position).getShopname());
        holder.itemname.setText(mGridData.get(position).getitemname());
        holder.type.setText("Type : " + mGridData.get(position).gettype());
        holder.message.setText("Message : "+mGridData.get(position).getmessage());
        holder.salesrep.setText("Salesrep : "+mGridData.get(position).getsalesid());
        holder.salesname.setText("Salesrep Name : "+mGridData.get(position).getsalesname());
        return row;
    }


    static class ViewHolder {
        TextView id,Shopname, itemname,type,message,salesrep,salesname;
    }
}
