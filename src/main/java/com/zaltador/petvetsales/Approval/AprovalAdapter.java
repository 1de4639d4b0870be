/*
 * Binds a list of Aproval rows to a list-style view, inflating one row layout per entry. getView
 * inflates the layout only when Android hands it no recycled view. It caches the seven TextViews
 * in a ViewHolder stored as the view's tag, and on every call it writes the entry at that position
 * into them. setGridData swaps the backing list and asks the view to redraw.
 */
package com.zaltador.petvetsales.Approval;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetsales.R;

import java.util.ArrayList;

public class AprovalAdapter extends ArrayAdapter<Aproval> {

         private Context mContext;
         private int layoutResourceId;
         private ArrayList<Aproval> mGridData = new ArrayList<Aproval>();
         ViewHolder holder;

        /**
         * The same list goes to ArrayAdapter, which takes the row count from it, and into
         * mGridData, which getView reads. NewApproval keeps these as one list object so the count
         * and the data stay in step.
         */
        public AprovalAdapter(Context mContext, int layoutResourceId, ArrayList<Aproval> mGridData) {
            super(mContext, layoutResourceId, mGridData);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.mGridData = mGridData;
        }


        public void setGridData(ArrayList<Aproval> mGridData) {

            this.mGridData = mGridData;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view already carries its ViewHolder, so the id lookups run once per row
            // view rather than on every scroll.
            if (convertView == null) {
                // Inflate the row layout
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);


                holder = new ViewHolder();

                holder.id= convertView.findViewById(R.id.txtTrackId);
                holder.OrderDate= convertView.findViewById(R.id.txtOrderDate);
                holder.InvoiceNO= convertView.findViewById(R.id.txtInvoiceNo);
                holder.Total= convertView.findViewById(R.id.txtOrderTotal);
                holder.InvoiceDate = convertView.findViewById(R.id.txtInvoiceDate);
                holder.Shopname=convertView.findViewById(R.id.txtshopname);
                holder.ShopAddress = convertView.findViewById(R.id.txtshopaddress);

                convertView.setTag(holder);

            }else {
                holder = (ViewHolder) convertView.getTag();
            }



            holder.id.setText( mGridData.get(position).getid());
            holder.OrderDate.setText( mGridData.get(position).getOrderdate());
            holder.InvoiceNO.setText( mGridData.get(position).getinvoiceNo());
            // Only the total gets a prefix: the rupee sign is joined to the raw string, so a total
            // of "250" shows as ₹250.
            holder.Total.setText("₹" + mGridData.get(position).getTotal());
            holder.InvoiceDate.setText( mGridData.get(position).getinvoiceDate());
            holder.Shopname.setText(mGridData.get(position).getshopname());
            holder.ShopAddress.setText(mGridData.get(position).getshopaddress());

            return convertView;
        }

        static class ViewHolder {

            TextView id,InvoiceDate,InvoiceNO,Total,OrderDate,Shopname,ShopAddress;

        }






    }
