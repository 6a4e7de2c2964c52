/*
 * Shows the signed-in store's recent order history. It reads the login type from preferences to
 * build a key, then reads up to 20 entries under CustomerOrderHistory for that key once from
 * Firebase Realtime Database. Six fields of each entry are copied into parallel lists, which go to
 * MyHistoryAdaptor after the last child is read.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class MyHistory extends AppCompatActivity {
        /**
         * Login type from typeasdefaults; only "manager" and "onlysendorders" lead to a value for
         * myhistoryuid.
         */
        String myhistorylogintype;
        /**
         * Child key under CustomerOrderHistory; it is assigned only in the two login-type branches
         * of onCreate.
         */
        String myhistoryuid;
        RecyclerView myhistrview;
        /**
         * Six parallel lists: index i in each list belongs to the same order, and the adapter
         * reads all six at the same position.
         */
        ArrayList<String> mhordernumberarray = new ArrayList<>();
        ArrayList<String> mhstorenamearray = new ArrayList<>();
        ArrayList<String> mhstatusarray = new ArrayList<>();
        ArrayList<String> mhdatearray = new ArrayList<>();
        ArrayList<String> mhitemsarray = new ArrayList<>();
        ArrayList<String> mhamountarray = new ArrayList<>();

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        myhistrview = (RecyclerView)findViewById(R.id.myhistrview);
        SharedPreferences tsp = getSharedPreferences("typeasdefaults",Context.MODE_PRIVATE);
        myhistorylogintype = tsp.getString("loginas","notfound");


        // A manager's key joins the head id and the branch id with an underscore, so head "h1" and
        // branch "b2" give "h1_b2".
        if (myhistorylogintype.equals("manager")){

            SharedPreferences sp = getSharedPreferences("branchdefaults",Context.MODE_PRIVATE);

            String getstore_id = sp.getString("branchiddefault","notfound");
            String storeuserid2 = sp.getString("managerheadid","notfound");

            myhistoryuid =  storeuserid2+"_"+getstore_id;

        }else if(myhistorylogintype.equals("onlysendorders")){
            // A send-only login uses the stored Shop_Id directly as the key.
            SharedPreferences onlysp = getSharedPreferences("onlysendordersprefbox",Context.MODE_PRIVATE);
            myhistoryuid = onlysp.getString("Shop_Id","notfound");


        }


        myhistrview.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            myhistrview.setLayoutManager(layoutManager);
            // With reverseLayout and stackFromEnd together, the last list entry (the highest key
            // read) is drawn at the top, and the list opens scrolled there.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);


            final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference dbd = firebaseDatabase.getReference();

            final Query sdbd = dbd.child("CustomerOrderHistory").child(myhistoryuid);
            // orderByKey().limitToLast(20) keeps the 20 children with the highest keys, delivered
            // in ascending key order.
            final Query sdbdl = sdbd.orderByKey().limitToLast(20);

        // A single-value listener reads once and does not update the list when the database
        // changes later.
        sdbdl.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // When the node has no children, no adapter is set and the list stays empty.
                    if (dataSnapshot.exists()){
                        int counter = 0;
                        for (DataSnapshot ds:dataSnapshot.getChildren()){

                            counter++;
                            String mhdatetime = ds.child("Date_Time").getValue().toString();
                            String mhordstatus = ds.child("Order_Status").getValue().toString();
                            String mhitemdescription = ds.child("Item_Description").getValue().toString();
                            String mhorderamount = ds.child("Amount").getValue().toString();
                            String mhordernumber = ds.child("Order_Number").getValue().toString();
                            String hotelname = ds.child("Hotel_Name").getValue().toString();
                            mhordernumberarray.add(mhordernumber);
                            mhstorenamearray.add(hotelname);
                            mhstatusarray.add(mhordstatus);
                            mhdatearray.add(mhdatetime);
                            mhitemsarray.add(mhitemdescription);
                            mhamountarray.add(mhorderamount);



                            // The counter reaches the child count only on the last iteration, so
                            // the adapter is built once with all lists filled; with 3 children it
                            // is set when counter is 3.
                            if (counter == dataSnapshot.getChildrenCount()){
                                MyHistoryAdaptor mhadp = new MyHistoryAdaptor(MyHistory.this,
                                        mhordernumberarray, mhstorenamearray, mhstatusarray, mhdatearray, mhitemsarray, mhamountarray);
                                myhistrview.setAdapter(mhadp);
                            }



                        }

                    }


                    }

                // When the read is cancelled, nothing is shown.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }






    }
