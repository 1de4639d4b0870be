/*
 * Turns a list of expire records into rows. The given layout is inflated only when no recycled row
 * is offered, and its seven TextViews are cached in a ViewHolder stored as the row's tag. Shop,
 * address and mobile are shown as they are. Invoice number, amount, date and status get text
 * labels in front.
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

/**
 * Binds expire records (sundry creditors) to rows: shop, address, mobile, invoice no, amount, due
 * date and status.
 */
public class expireAdapter extends ArrayAdapter<expire> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<expire> mGridData = new ArrayList<expire>();
    /**
     * Points at the holder of the row most recently bound; getView resets it on every call, so it
     * carries nothing from one row to the next.
     */
    ViewHolder holder;

    public expireAdapter(Context mContext, int layoutResourceId, ArrayList<expire> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * getView reads this list while the row count comes from the list given to super, so both must
     * hold the same rows.
     */
    public void setGridData(ArrayList<expire> mGridData) {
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
            holder.Shop = convertView.findViewById(R.id.txtShopName);
            holder.address = convertView.findViewById(R.id.txtshopaddress);
            holder.mobile = convertView.findViewById(R.id.txtMobile);
            holder.InvoiceNO = convertView.findViewById(R.id.txtInvoceNo);
            holder.payment = convertView.findViewById(R.id.txtPayment);
            holder.date = convertView.findViewById(R.id.txtDate);
            holder.status = convertView.findViewById(R.id.txtStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Shop.setText(mGridData.get(position).getShop());
        holder.address.setText(mGridData.get(position).getaddress());
        holder.mobile.setText(mGridData.get(position).getmobile());
        holder.InvoiceNO.setText("Invoice No : " + mGridData.get(position).getinvoiceNo());
        // The rupee sign goes straight before the server's amount, e.g. "1200" shows as "Payment :
        // ₹1200".
        holder.payment.setText("Payment : \u20B9" + mGridData.get(position).getpayment());
        holder.date.setText("Date : " + mGridData.get(position).getdate());
        holder.status.setText("Status : " + mGridData.get(position).getstatus());

        return convertView;
    }

    static class ViewHolder {
        TextView Shop, address, mobile, InvoiceNO, payment, date, status;
    }
}
