/*
 * Holds the four views of one store row, looked up once when the row is created. StoreAdapter uses
 * them to set the name, address and distance, and attaches its click listener to arealyt.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StoreViewHolder extends RecyclerView.ViewHolder {

    TextView areaname;
    TextView areaaddress;
    TextView areadistance;
    LinearLayout arealyt;

    public StoreViewHolder(@NonNull View itemView) {
        super(itemView);

        areaname = itemView.findViewById(R.id.areanametxv);
        areaaddress = itemView.findViewById(R.id.areaaddresstxv);
        areadistance = itemView.findViewById(R.id.areadistancetxv);
        arealyt = itemView.findViewById(R.id.arealyt);
    }
}
