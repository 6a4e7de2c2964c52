/*
 * Looks up the name, address and distance text views and the clickable row layout of one lytarea
 * row once. NearByAdapter then fills them and attaches the row's click listener on each bind.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NearByViewHolder extends RecyclerView.ViewHolder {

        TextView areaname,areaaddress,areadistance;
    LinearLayout arealyt;


    public NearByViewHolder(@NonNull View itemView) {
        super(itemView);


        areaname =(TextView)itemView.findViewById(R.id.areanametxv);
        areaaddress =(TextView)itemView.findViewById(R.id.areaaddresstxv);
        areadistance =(TextView)itemView.findViewById(R.id.areadistancetxv);
        arealyt = (LinearLayout)itemView.findViewById(R.id.arealyt);









    }
}
