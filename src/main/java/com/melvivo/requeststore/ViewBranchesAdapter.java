/*
 * Binds one card per branch in a RecyclerView from seven parallel string lists, where index i in
 * every list describes the same branch. onCreateViewHolder inflates the single_branch layout into
 * a ViewBranchesViewHolder, onBindViewHolder fills its six labels and wires three click targets,
 * and getItemCount takes the row count from the name list alone. The report and chat buttons both
 * read the head id stored as headiddefault in the restdefaults preferences; when it has not been
 * stored, the literal notfound is sent on in its place.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewBranchesAdapter extends RecyclerView.Adapter<ViewBranchesViewHolder>{

    Context c;
    /**
     * Parallel lists indexed by the same position: each must hold at least as many entries as
     * arbranchname, because only that list sets the row count while onBindViewHolder reads every
     * list at that position, and a shorter list throws IndexOutOfBoundsException.
     */
    ArrayList<String>arbranchname,arbranchaddress,arbranchid,arbranchmob,arbranchusername,arbranchpassword,arbranchcoords;

    /**
     * Overwritten on every bind with the coordinates of the row just bound, so it reflects only
     * the most recently bound position.
     */
    String strbranchcoords;

    public ViewBranchesAdapter(Context c, ArrayList<String> arbranchname, ArrayList<String> arbranchaddress, ArrayList<String> arbranchid, ArrayList<String> arbranchmob, ArrayList<String> arbranchusername, ArrayList<String> arbranchpassword,
                               ArrayList<String> arbranchcoords) {
        this.c = c;
        this.arbranchname = arbranchname;
        this.arbranchaddress = arbranchaddress;
        this.arbranchid = arbranchid;
        this.arbranchmob = arbranchmob;
        this.arbranchusername = arbranchusername;
        this.arbranchpassword = arbranchpassword;
        this.arbranchcoords=arbranchcoords;
    }

    @NonNull
    @Override
    public ViewBranchesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v= LayoutInflater.from(c).inflate(R.layout.single_branch,viewGroup,false);
        return new ViewBranchesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewBranchesViewHolder viewBranchesViewHolder, final int position) {

        String branchname=arbranchname.get(position);
        String branchaddress=arbranchaddress.get(position);
        String branchid=arbranchid.get(position);
        String branchmob=arbranchmob.get(position);
        String branchusername=arbranchusername.get(position);
        String branchpassword=arbranchpassword.get(position);
         strbranchcoords=arbranchcoords.get(position);

        // Each label prefixes the raw stored value with an Arabic caption; no formatting or
        // validation is applied.
        viewBranchesViewHolder.sbbranchname.setText("اسم الفرع : "+branchname);
        viewBranchesViewHolder.sbbranchaddress.setText("عنوان الفرع : "+branchaddress);
        viewBranchesViewHolder.sbbranchid.setText("معرف الفرع : "+branchid);
        viewBranchesViewHolder.sbbranchmob.setText("رقم جوال المدير : "+branchmob);
        viewBranchesViewHolder.sbbranchusername.setText("اسم المستخدم : "+branchusername);
        viewBranchesViewHolder.sbbranchpassword.setText("رمز السري : "+branchpassword);

        viewBranchesViewHolder.branchreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SharedPreferences is read at click time, so a head id stored after binding is
                // still picked up.
                SharedPreferences sp=c.getSharedPreferences("restdefaults",Context.MODE_PRIVATE);
                Intent i=new Intent(c,SingleBranchReport.class);
                Bundle b=new Bundle();
                // SingleBranchReport receives one joined key: head id, a hyphen, then branch id,
                // e.g. head id H7 and branch id 3 give "H7-3", and a missing head id gives
                // "notfound-3".
                b.putString("branchidvalue",sp.getString("headiddefault","notfound")+"-"+arbranchid.get(position));
                i.putExtras(b);
                c.startActivity(i);
            }
        });

        // Opens AdminManagerChat in the superadmin role, passing branch id and head id as two
        // separate extras rather than the joined form the report uses.
        viewBranchesViewHolder.chatwithbranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String branchidchat=arbranchid.get(position);

                SharedPreferences sp=c.getSharedPreferences("restdefaults",Context.MODE_PRIVATE);
                String rstid=sp.getString("headiddefault","notfound");

                Intent i=new Intent(c,AdminManagerChat.class);
                Bundle b=new Bundle();
                b.putString("whoareyou","superadmin");
                b.putString("chatbranchid",branchidchat);
                b.putString("chatheadid",rstid);
                i.putExtras(b);
                c.startActivity(i);
            }
        });

        // Tapping anywhere on the card's outer layout opens ViewSelectedBranch with this row's
        // coordinates under the singlecoords key.
        viewBranchesViewHolder.snglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(c,ViewSelectedBranch.class);
                Bundle b=new Bundle();
                b.putString("singlecoords",arbranchcoords.get(position));
                i.putExtras(b);
                c.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arbranchname.size();
    }
}
