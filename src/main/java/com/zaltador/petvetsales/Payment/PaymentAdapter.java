/*
 * Turns a list of Payment records into row views, one labelled row per record, reusing row views
 * through the view-holder pattern. The caller supplies the row layout, and that layout must
 * contain the six text views looked up in getView. setGridData swaps in another list and asks the
 * view to redraw.
 */
package com.zaltador.petvetsales.Payment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetsales.R;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<Payment> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Row text is read from this field, while the row count comes from the list handed to the
     * ArrayAdapter constructor. Both start as the same list object.
     */
    private ArrayList<Payment> mGridData = new ArrayList<Payment>();
    /**
     * Shared across getView calls. During each call it points at the holder of the row being
     * bound.
     */
    ViewHolder holder;
    int progressStatusCounter = 0;
    public PaymentAdapter(Context mContext, int layoutResourceId, ArrayList<Payment> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }
    public void setGridData(ArrayList<Payment> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /*
         * convertView is non-null when the list recycles a row layout;
         * in that case its contents are updated instead of inflating a new row.
         */
        if (convertView == null) {
            // The cast requires mContext to be an Activity; any other Context type throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            // The views are looked up once per inflated row and kept in the row's tag, so a
            // recycled row skips findViewById.
            holder = new ViewHolder();
            holder.id =  convertView.findViewById(R.id.txtid);
            holder.InvoiceNO=convertView.findViewById(R.id.txtInvoceNo);
            holder.paid=convertView.findViewById(R.id.txtPaids);
            holder.payment=convertView.findViewById(R.id.txtPayment);
            holder.date=convertView.findViewById(R.id.txtpaidDate);
            holder.type=convertView.findViewById(R.id.txttype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.id.setText(mGridData.get(position).getid());
        // An invoice number of 1024 shows as "Invoice No : 1024", and a null one as "Invoice No :
        // null".
        holder.InvoiceNO.setText("Invoice No : "+mGridData.get(position).getinvoiceNo());
        holder.paid.setText("Paid : "+mGridData.get(position).getpaid());
        holder.payment.setText("Payment : \u20B9"+mGridData.get(position).getpayment());
        holder.date.setText("Date : "+mGridData.get(position).getdate());
        holder.type.setText("Payment Type : "+mGridData.get(position).gettype());

        return convertView;

    }

    /**
     * Static, so it holds no reference to the adapter; each inflated row view carries one
     * instance.
     */
    static class ViewHolder {
        TextView id,InvoiceNO,paid,payment,date,type;
    }
}
