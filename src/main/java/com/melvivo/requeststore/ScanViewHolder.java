/*
 * Caches the text and image views of one scan_layout row so ScanAdapter can fill them on each bind
 * without looking them up again.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ScanViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each view is found once in the constructor and reused on every rebind of this holder. An id
     * missing from scan_layout leaves its field null.
     */
    TextView dtxtxv, scshpnmbtxv, lclintltxv, pprlgltxv, cshcrdtxv, shpprctxv, shahntxv,weighttxv;
    ImageView shpinvimgv;

    public ScanViewHolder(@NonNull View itemView) {
        super(itemView);

        dtxtxv = (TextView) itemView.findViewById(R.id.dtxtxv);
        scshpnmbtxv = (TextView) itemView.findViewById(R.id.scshpnmbtxv);
        lclintltxv = (TextView) itemView.findViewById(R.id.lclintltxv);
        pprlgltxv = (TextView) itemView.findViewById(R.id.pprlgltxv);
        cshcrdtxv = (TextView) itemView.findViewById(R.id.cshcrdtxv);
        shpprctxv = (TextView) itemView.findViewById(R.id.shpprctxv);
        shpinvimgv = (ImageView) itemView.findViewById(R.id.shpinvimgv);
        weighttxv = (TextView)itemView.findViewById(R.id.weighttxv);
        shahntxv = (TextView) itemView.findViewById(R.id.shahntxv);
    }
}
