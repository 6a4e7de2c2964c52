/*
 * Holds the four text views of one order-item row, found once by id at construction so
 * AcceptOrderAdapter can fill them on every bind; both row layouts must define these ids.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class AcceptOrderViewHolder extends RecyclerView.ViewHolder {
        TextView itemnameid;
        TextView itemqtyid;
        TextView itemprcid;
        TextView itemnameidextra;


        public AcceptOrderViewHolder(@NonNull View itemView) {
                super(itemView);
                itemnameid=itemView.findViewById(R.id.itemnameid);
                itemqtyid=itemView.findViewById(R.id.itemqtyid);
                itemprcid=itemView.findViewById(R.id.itemprcid);
                itemnameidextra=itemView.findViewById(R.id.itemnameidextra);
        }
}
