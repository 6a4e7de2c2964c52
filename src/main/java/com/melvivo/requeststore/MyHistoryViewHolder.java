/*
 * Looks up the five text views and the row container of one lythistory row once. MyHistoryAdaptor
 * can then fill them on every bind without searching again. myhist is the view that gets the row's
 * click listener.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyHistoryViewHolder extends RecyclerView.ViewHolder {

    TextView orderstatus, datetime, ordernumber, placename, amount;
    LinearLayout myhist;

    public MyHistoryViewHolder(@NonNull View itemView) {
        super(itemView);

        orderstatus = itemView.findViewById(R.id.orderstatus);
        datetime = itemView.findViewById(R.id.datetime);
        ordernumber = itemView.findViewById(R.id.ordernumber);
        placename = itemView.findViewById(R.id.placename);
        amount = itemView.findViewById(R.id.amount);
        myhist = itemView.findViewById(R.id.myhist);

    }
}
