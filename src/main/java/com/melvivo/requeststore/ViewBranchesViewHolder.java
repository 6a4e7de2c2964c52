/*
 * Caches the views of one single_branch row so ViewBranchesAdapter can refill the six text labels
 * and reattach listeners to the two buttons and the outer layout on each bind without repeating
 * the lookups.
 */
package com.melvivo.requeststore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewBranchesViewHolder extends RecyclerView.ViewHolder{

    TextView sbbranchname,sbbranchaddress,sbbranchid,sbbranchmob,sbbranchusername,sbbranchpassword;
    Button chatwithbranch,branchreport;
    LinearLayout snglayout;

    public ViewBranchesViewHolder(@NonNull View itemView) {
        super(itemView);

        // Each cast assumes the layout declares that view type; a mismatched type throws
        // ClassCastException, and an id absent from the layout leaves the field null.
        sbbranchname=(TextView)itemView.findViewById(R.id.sbbranchname);
        sbbranchaddress=(TextView)itemView.findViewById(R.id.sbbranchaddress);
        sbbranchid=(TextView)itemView.findViewById(R.id.sbbranchid);
        sbbranchmob=(TextView)itemView.findViewById(R.id.sbbranchmob);
        sbbranchusername=(TextView)itemView.findViewById(R.id.sbbranchusername);
        sbbranchpassword=(TextView)itemView.findViewById(R.id.sbbranchpassword);
        chatwithbranch=(Button)itemView.findViewById(R.id.chatwithbranch);
        branchreport=(Button)itemView.findViewById(R.id.branchreport);
        snglayout=(LinearLayout)itemView.findViewById(R.id.snglayout);
    }
}
