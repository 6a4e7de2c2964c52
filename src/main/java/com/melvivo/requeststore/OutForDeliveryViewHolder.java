/*
 * Holds one order row's views, looked up once when the row is inflated so binding does not search
 * the view tree again. The adapter inflates either an Arabic or an English layout, and both are
 * searched with the same ids.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OutForDeliveryViewHolder extends RecyclerView.ViewHolder {
    TextView lytofddate,lytofdonmb;
    Button lytofddetails;
    TextView lytofdoprc,lytofdtake, lytofdmanzu,drvtxvcallid;
    ImageView bvreqimg, drvimgcallid,greenupwrdimgv;
    ConstraintLayout lytofdid;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public OutForDeliveryViewHolder(@NonNull View itemView) {
        super(itemView);

        lytofddate = itemView.findViewById(R.id.lytofddate);
        lytofdonmb = itemView.findViewById(R.id.lytofdonmb);
        lytofddetails = itemView.findViewById(R.id.lytofddetails);
        lytofdoprc = itemView.findViewById(R.id.lytofdoprc);
        lytofdmanzu = itemView.findViewById(R.id.lytofdmanzu);
        lytofdtake = itemView.findViewById(R.id.lytofdtake);
        bvreqimg = itemView.findViewById(R.id.bvreqimg);
        drvtxvcallid = itemView.findViewById(R.id.drvtxvcallid);
        drvimgcallid = itemView.findViewById(R.id.drvimgcallid);
        greenupwrdimgv = itemView.findViewById(R.id.greenupwrdimgv);
        lytofdid = itemView.findViewById(R.id.lytofdid);

    }
}
