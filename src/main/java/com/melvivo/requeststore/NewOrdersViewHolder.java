/*
 * Holds the views of one order row. They are looked up once when the row is inflated, so the
 * adapter can refill them on each bind without searching again. The adapter inflates either the
 * Arabic or the English row layout and sets text or listeners on every field here. Both layouts
 * therefore need views with all of these IDs.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NewOrdersViewHolder extends RecyclerView.ViewHolder {
    ImageView bvreqimg,drvimgcallid;
    TextView lytnewdate,lytnewonmb,lytnewoprc,lytnewtake,lytnewmanzu;
    TextView drvtxvcallid;
    Button lytnewdetails;
    ConstraintLayout lytnewordid;
    public NewOrdersViewHolder(@NonNull View itemView) {
        super(itemView);
        lytnewdate= itemView.findViewById(R.id.lytnewdate);
        lytnewonmb= itemView.findViewById(R.id.lytnewonmb);
        lytnewoprc= itemView.findViewById(R.id.lytnewoprc);
        lytnewdetails= itemView.findViewById(R.id.lytnewdetails);
        lytnewtake= itemView.findViewById(R.id.lytnewtake);
        lytnewmanzu= itemView.findViewById(R.id.lytnewmanzu);
        bvreqimg= itemView.findViewById(R.id.bvreqimg);
        drvtxvcallid = itemView.findViewById(R.id.drvtxvcallid);
        drvimgcallid = itemView.findViewById(R.id.drvimgcallid);
        lytnewordid = itemView.findViewById(R.id.lytnewordid);
    }
}
