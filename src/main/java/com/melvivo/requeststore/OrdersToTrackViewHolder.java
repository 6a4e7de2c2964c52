/*
 * Looks up each row view once, when the row is inflated, so the adapter can set texts and the
 * click listener without calling findViewById again.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.romainpiel.shimmer.ShimmerTextView;

public class OrdersToTrackViewHolder extends RecyclerView.ViewHolder {
    TextView otkdatetime;
    TextView otktimeago;
    TextView otkordernumber;
    TextView otkhotelname;
    TextView fromaddress;
    TextView toaddress;
    /**
     * ShimmerTextView so the adapter's Shimmer can animate these two labels.
     */
    ShimmerTextView otktrackorder;
    ShimmerTextView otkistocst;
    /**
     * Public root layout of the row; the adapter attaches the tap handler to it.
     */
    public LinearLayout mylayout;
    public OrdersToTrackViewHolder(@NonNull View itemView) {
        super(itemView);
        otkdatetime = itemView.findViewById(R.id.otkdatetime);
         otktimeago = itemView.findViewById(R.id.otktimeago);
         otkordernumber = itemView.findViewById(R.id.otkordernumber);
         otkhotelname = itemView.findViewById(R.id.otkhotelname);
         fromaddress = itemView.findViewById(R.id.fromaddress);
         toaddress = itemView.findViewById(R.id.toaddress);
         otktrackorder = itemView.findViewById(R.id.otktrackorder);
         otkistocst = itemView.findViewById(R.id.otkistocst);
        mylayout = itemView.findViewById(R.id.mylinlayout);
    }
}
