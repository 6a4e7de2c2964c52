/*
 * Lists the branches of one head. The head id is read from "restdefaults", and
 * BranchesWithHead/<head id> is read once from the database. Each child node's seven fields are
 * appended to seven parallel lists at the same index. After the last child, one
 * ViewBranchesAdapter is built over all seven lists. The layout manager is reversed, so the first
 * list item sits at the bottom and the last branch read appears nearest the top.
 */
package com.melvivo.requeststore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewBranches extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Seven parallel lists: index i in each list belongs to the same branch, so all seven must be
     * appended together or the rows mix fields from different branches.
     */
    ArrayList<String> arbranchname = new ArrayList<>();
    ArrayList<String> arbranchaddress = new ArrayList<>();
    ArrayList<String> arbranchid = new ArrayList<>();
    ArrayList<String> arbranchmob = new ArrayList<>();
    ArrayList<String> arbranchusername = new ArrayList<>();
    ArrayList<String> arbranchpassword = new ArrayList<>();
    ArrayList<String> arbranchcoords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_branches);
        recyclerView = (RecyclerView)findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        SharedPreferences lgns = getSharedPreferences("restdefaults",MODE_PRIVATE);
        // When no head id has been saved, "notfound" is used as the path segment.
        String restheadid = lgns.getString("headiddefault","notfound");

        FirebaseDatabase db = FirebaseDatabase.getInstance("https://database.example");
        db.getReference().child("BranchesWithHead").child(restheadid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                {
                    int counter = 0;
                    for (DataSnapshot dsp : dataSnapshot.getChildren())
                    {
                        counter++;
                        // Each toString call needs its child to exist. Branch_Mobile alone goes
                        // through String.valueOf, so a missing mobile number becomes the text
                        // "null" instead of throwing.
                        String brname = dsp.child("Branch_Name").getValue().toString();
                        String branchddress = dsp.child("Branch_Address").getValue().toString();
                        String branchid = dsp.child("Branch_Id").getValue().toString();
                        String branchmob = String.valueOf(dsp.child("Branch_Mobile").getValue());
                        String branchusername = dsp.child("Branch_Username").getValue().toString();
                        String branchpassword = dsp.child("Branch_Password").getValue().toString();
                        String branchcoords = dsp.child("Branch_Coords").getValue().toString();

                        arbranchname.add(brname);
                        arbranchaddress.add(branchddress);
                        arbranchid.add(branchid);
                        arbranchmob.add(branchmob);
                        arbranchusername.add(branchusername);
                        arbranchpassword.add(branchpassword);
                        arbranchcoords.add(branchcoords);

                        // The counter reaching getChildrenCount marks the last child, so the
                        // adapter is created once, over complete lists. With 3 branches, for
                        // example, it is built on the third pass.
                        if (counter == dataSnapshot.getChildrenCount())
                        {

                            ViewBranchesAdapter viewBranchesAdapter = new ViewBranchesAdapter(ViewBranches.this, arbranchname,arbranchaddress,arbranchid,arbranchmob,arbranchusername,arbranchpassword,arbranchcoords);
                            recyclerView.setAdapter(viewBranchesAdapter);
                        }
                    }
                }
                else
                {
                    // Shown when the head id has no node under BranchesWithHead.
                    Toast.makeText(ViewBranches.this,"DataSnapshot not exists!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
