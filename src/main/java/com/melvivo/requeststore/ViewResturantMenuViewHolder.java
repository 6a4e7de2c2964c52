/*
 * Holds the category label and clickable row layout of one lytmenu row, looked up once per
 * inflated view so ViewResturantMenuAdapter can rebind them.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewResturantMenuViewHolder extends RecyclerView.ViewHolder{

    TextView ctgidname;
    LinearLayout ctglyt;


    public ViewResturantMenuViewHolder(@NonNull View itemView) {
        super(itemView);

        ctgidname=(TextView)itemView.findViewById(R.id.ctgidname);
        ctglyt=(LinearLayout)itemView.findViewById(R.id.ctglyt);


    }
}
