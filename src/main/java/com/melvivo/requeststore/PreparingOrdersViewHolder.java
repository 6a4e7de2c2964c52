/*
 * Holds the views of one preparing-order row, looked up once in the constructor so
 * PreparingOrderAdapter can bind them without searching again. Both the Arabic and the English row
 * layouts are passed in, so each must contain every id read here.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class PreparingOrdersViewHolder extends RecyclerView.ViewHolder {

    TextView lytprepareonmb,lytpreparedate,lytprepareoprc,lytpreparemanzu,lytpreparetake;
    Button lytpreparedetails;
    TextView drvtxvcallid;
    ImageView drvimgcallid;
    ImageView bvreqimg;
    ConstraintLayout lytpid;

    /**
     * An id that the inflated layout lacks leaves its field null, and the adapter would fail when
     * it sets text or a listener on it.
     */
    public PreparingOrdersViewHolder(@NonNull View itemView) {
        super(itemView);

        lytpreparedate = itemView.findViewById(R.id.lytpreparedate);
        lytprepareonmb = itemView.findViewById(R.id.lytprepareonmb);
        lytprepareoprc = itemView.findViewById(R.id.lytprepareoprc);
        lytpreparedetails = itemView.findViewById(R.id.lytpreparedetails);
        lytpreparetake = itemView.findViewById(R.id.lytpreparetake);
        lytpreparemanzu = itemView.findViewById(R.id.lytpreparemanzu);
        drvtxvcallid = itemView.findViewById(R.id.drvtxvcallid);
        drvimgcallid = itemView.findViewById(R.id.drvimgcallid);
        bvreqimg = itemView.findViewById(R.id.bvreqimg);
        lytpid = itemView.findViewById(R.id.lytpid);


    }
}
