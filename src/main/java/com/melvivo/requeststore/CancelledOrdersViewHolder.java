/*
 * Holds the views of one cancelled-order row, looked up once when the row is created so each bind
 * by CancelledOrdersAdapter reuses them.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CancelledOrdersViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both the Arabic and the English row layouts must contain every id looked up below, or that
     * field is null and binding the row fails.
     */
    TextView lytcanceldate, lytcancelonmb, lytcanceloprc, lytcancelmanzu, lytcanceltake;
    Button lytcanceldetails;
    ConstraintLayout lytcancid;

    ImageView bvreqimg;


    public CancelledOrdersViewHolder(@NonNull View itemView) {
        super(itemView);
        lytcanceldate = itemView.findViewById(R.id.lytcanceldate);
        lytcancelonmb = itemView.findViewById(R.id.lytcancelonmb);
        lytcanceloprc = itemView.findViewById(R.id.lytcanceloprc);
        lytcanceldetails = itemView.findViewById(R.id.lytcanceldetails);
        lytcancelmanzu = itemView.findViewById(R.id.lytcancelmanzu);
        bvreqimg = itemView.findViewById(R.id.bvreqimg);
        lytcanceltake = itemView.findViewById(R.id.lytcanceltake);
        lytcancid = itemView.findViewById(R.id.lytcancid);
    }
}
