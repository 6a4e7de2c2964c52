/*
 * Caches the views of one product row, found once by id when the holder is created, so binding
 * does not search the layout again.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuProductsViewHolder extends RecyclerView.ViewHolder {
    ConstraintLayout cntlyt;
    /**
     * Text views for the name, description and price, plus the details text whose click the
     * adapter uses to open the product info screen.
     */
    TextView productnametxv,productdesctxv,productprctxv,viewdtltxv,changedtltxv;
    ImageView productlogoimgv;

    public MenuProductsViewHolder(@NonNull View itemView) {
        super(itemView);

        cntlyt=itemView.findViewById(R.id.cntlyt);
        productnametxv=itemView.findViewById(R.id.productnametxv);
        productdesctxv=itemView.findViewById(R.id.productdesctxv);
        productprctxv=itemView.findViewById(R.id.productprctxv);
        viewdtltxv=itemView.findViewById(R.id.viewdtltxv);
        changedtltxv=itemView.findViewById(R.id.changedtltxv);
        productlogoimgv=itemView.findViewById(R.id.productlogoimgv);
    }
}
