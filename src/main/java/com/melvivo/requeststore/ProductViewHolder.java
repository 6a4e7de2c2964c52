/*
 * Holds the views of one list row, looking up the name text view and its enclosing layout once per
 * inflated row so they can be filled and given click handling without repeated lookups.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    TextView prodctgnametxv;
    LinearLayout lytprodid;

    public ProductViewHolder(@NonNull View itemView) {
        super(itemView);
        prodctgnametxv = itemView.findViewById(R.id.prodctgnametxv);
        lytprodid = itemView.findViewById(R.id.lytprodid);

    }

}
