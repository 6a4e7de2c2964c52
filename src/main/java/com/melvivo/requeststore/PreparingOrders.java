/*
 * Loads, once, the orders of one branch whose "process" child is "prepare" from the
 * "ResturantOrders" tree in Firebase, and lists them with PreparingOrderAdapter. The branch comes
 * from the "branchkey" extra or from saved preferences, as "head-branch". Results are appended to
 * six parallel lists that the adapter holds by reference, and the adapter is attached once the
 * last child has been visited. A "Timer_Updated" broadcast, registered in onCreate and
 * unregistered in onDestroy, shifts every stored date back a minute and rebinds, so the "since"
 * labels keep growing.
 */
package com.melvivo.requeststore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PreparingOrders extends AppCompatActivity {

    RecyclerView preparereview;
    PreparingOrderAdapter prepareadapter;
    ArrayList<String> preparedatearray = new ArrayList<>();
    ArrayList<String> prepareonumberarray = new ArrayList<>();
    ArrayList<String> prepareopricearray = new ArrayList<>();
    ArrayList<String> preparedetailsarray = new ArrayList<>();
    ArrayList<String> newdrvidarray = new ArrayList<>();
    ArrayList<String> newnotearray = new ArrayList<>();
    SharedPreferences spbranch;
    String mybranchfullid,mybranchheadpart,mybranchidpart;
    SharedPreferences langprefs;
    String mylanguage;
    TextView titleprepare;
    ImageView prepface;
    TextView prepfacetxv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation, in the same way onBackPressed turns off the exit
        // animation.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_preparing_orders);

        preparereview = findViewById(R.id.preparereview);

        //for title preparing order and face
        langprefs = getSharedPreferences("languageprefbox",MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage","arabic");
        titleprepare = findViewById(R.id.titleprepare);
        prepface = findViewById(R.id.prepface);
        prepfacetxv = findViewById(R.id.prepfacetxv);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        preparereview.setLayoutManager(llm);
        // With a reversed layout the last element of the lists is drawn at the top, so the order
        // added last by the query shows first.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        //for fetching branch id
        spbranch = getSharedPreferences("branchdefaults",MODE_PRIVATE);
        // The extra takes priority over the saved id. The value must contain a '-', otherwise
        // splitid has one element and reading index 1 throws. The default "notfound-notfound"
        // still splits into two parts.
        mybranchfullid = getIntent().hasExtra("branchkey") ? getIntent().getStringExtra("branchkey") : spbranch.getString("branchid","notfound-notfound");
        String[] splitid = mybranchfullid.split("-");
        mybranchheadpart = splitid[0];
        mybranchidpart = splitid[1];

        //for getting updated time to populate into custom recycler view
        registerReceiver(myupdation,new IntentFilter("Timer_Updated"));

        if (mylanguage.equals("arabic")){

            titleprepare.setText("طلبات قيد التجهيز");
            prepfacetxv.setText("لا يوجد طلبات قيد التجهيز");

        }else {

            titleprepare.setText("Orders Under Preparation");
            prepfacetxv.setText("Not found orders under Preparation");

        }


        // Built before any data arrives. The lists it shares are filled later by the query
        // callback.
        prepareadapter = new PreparingOrderAdapter(this,preparedatearray,prepareonumberarray,prepareopricearray,preparedetailsarray,newnotearray,newdrvidarray);

        // Both placeholders stay hidden until the query answers, and are shown only when nothing
        // matches.
        prepface.setVisibility(View.INVISIBLE);
        prepfacetxv.setVisibility(View.INVISIBLE);


        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance("https://YOUR_DATABASE_NAME.firebaseio.com");
        DatabaseReference databaseReference = firebaseDatabase.getReference("ResturantOrders");

        // A single read: orders that change status afterwards are not reflected until the activity
        // is created again.
        databaseReference.child(mybranchheadpart).child(mybranchidpart).orderByChild("process").equalTo("prepare").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    prepface.setVisibility(View.INVISIBLE);
                    prepfacetxv.setVisibility(View.INVISIBLE);

                    // Counts every child, including ones skipped below, so the adapter is attached
                    // on the last child, whether or not it has both price and onmb.
                    int myvalue=0;
                    for(DataSnapshot dataSnapshot1: dataSnapshot.getChildren()){

                        myvalue = myvalue+1;

                        // Entries lacking price or onmb are skipped. Entries that are kept must
                        // also have date, items and id, since toString on a missing value throws.
                        if (dataSnapshot1.child("price").getValue()!=null){
                            if (dataSnapshot1.child("onmb").getValue()!=null){

                                String price = dataSnapshot1.child("price").getValue().toString();
                                String date = dataSnapshot1.child("date").getValue().toString();
                                String items = dataSnapshot1.child("items").getValue().toString();
                                String onmb = dataSnapshot1.child("onmb").getValue().toString();
                                String myid = dataSnapshot1.child("id").getValue().toString();
                                if (dataSnapshot1.child("note").getValue()==null){
                                    // An empty string stands in for a missing note so the note
                                    // list keeps the same index as the others.
                                    newnotearray.add("");
                                }else {
                                    String note = dataSnapshot1.child("note").getValue().toString();
                                    newnotearray.add(note);
                                }
                                prepareonumberarray.add(onmb);
                                prepareopricearray.add(price);
                                preparedatearray.add(date);
                                preparedetailsarray.add(items);
                                newdrvidarray.add(myid);

                            }

                        }

                        if (myvalue == dataSnapshot.getChildrenCount()) {

                            preparereview.setAdapter(prepareadapter);

                        }


                    }

                }else {

                    // Reached only when no child under this branch has process "prepare".
                    prepface.setVisibility(View.VISIBLE);
                    prepfacetxv.setVisibility(View.VISIBLE);

                    // not found
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    //for updating timers just like a watch
    private BroadcastReceiver myupdation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With no orders there is nothing to shift, but the adapter is still notified below.
            if (preparedatearray.isEmpty()){

            }else {
                Log.d("tmr","not empty");
                for (int rei=0;rei<preparedatearray.size();rei++){

                    long tre = Long.parseLong(preparedatearray.get(rei));
                    Log.d("tre","tre before "+tre);

                    // For example, a stored date of 1700000000000 becomes 1699999940000. The
                    // adapter's fixed timenow minus this date then grows by 60000 ms, one more
                    // minute.
                    long tznw = tre - (60*1000);
                    Log.d("tre","tre after "+tznw);

                    preparedatearray.set(rei,""+tznw);
                }
            }
            // Rebinds every row, which recomputes the date text and the "since" label from the
            // shifted values.
            prepareadapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(myupdation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(0,0);

    }
}
