/*
 * Lists the products of one menu category: the category comes from the catagory extra and the
 * restaurant id from headiddefault in restdefaults, and together they address
 * ResturantsMenu/<id>/<category> in the separate menu database. Every product child supplies seven
 * fields, appended to seven parallel lists so that index i in each list is the same product. After
 * the last child has been read, all seven lists go to a MenuProductsAdapter.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewResturantProducts extends AppCompatActivity {

    String myviewprodmenuid;
    RecyclerView viewpdrecycle;
    /**
     * Parallel lists kept aligned by adding to all seven for every child read; they start empty
     * for each activity instance.
     */
    ArrayList<String>pnamearralist=new ArrayList<>();
    ArrayList<String>ppricearraylist=new ArrayList<>();
    ArrayList<String>pdescarraylist=new ArrayList<>();
    ArrayList<String>pdimgarraylist=new ArrayList<>();
    ArrayList<String>sizearraylist=new ArrayList<>();
    ArrayList<String>dependarraylist=new ArrayList<>();
    ArrayList<String>addedsarralist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_resturant_products);

        Bundle ctg=getIntent().getExtras();
        // Category name chosen in ViewResturantMenuAdapter; a missing extras bundle throws
        // NullPointerException here.
        String selectedcatagory=ctg.getString("catagory");

        SharedPreferences sp=getSharedPreferences("restdefaults",Context.MODE_PRIVATE);
        myviewprodmenuid=sp.getString("headiddefault","notfound");

        viewpdrecycle=(RecyclerView)findViewById(R.id.viewpdrecycle);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ViewResturantProducts.this);
        viewpdrecycle.setLayoutManager(linearLayoutManager);
        // Same ordering as the category screen: reversed, with the last product read shown at the
        // top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        FirebaseDatabase firebwp=FirebaseDatabase.getInstance("https://app-menudb.firebaseio.example");
        DatabaseReference dbw=firebwp.getReference();

        dbw.child("ResturantsMenu").child(myviewprodmenuid).child(selectedcatagory).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists())
                {
                    int istlk=0;

                    for(DataSnapshot snap:dataSnapshot.getChildren())
                    {
                        istlk=istlk+1;

                        // Every product must have all seven children: a missing one gives a null
                        // value and toString() throws, ending the loop before any adapter is set.
                        // Sizes, Dependants and Addeds are kept as raw strings, not split here.
                        String pname=snap.child("Name").getValue().toString();
                        String pimg=snap.child("Photo").getValue().toString();
                        String pprice=snap.child("Price").getValue().toString();
                        String pdesc=snap.child("Desc").getValue().toString();
                        String psize=snap.child("Sizes").getValue().toString();
                        String pdependant=snap.child("Dependants").getValue().toString();
                        String paddeds=snap.child("Addeds").getValue().toString();

                        Log.d("childis",""+snap);
                        Log.d("childiss",""+pname);

                        // Appending to all seven lists in the same step keeps their indexes in
                        // step.
                        sizearraylist.add(psize);
                        dependarraylist.add(pdependant);
                        addedsarralist.add(paddeds);
                        pnamearralist.add(pname);
                        ppricearraylist.add(pprice);
                        pdescarraylist.add(pdesc);
                        pdimgarraylist.add(pimg);

                        // Example: with three products the adapter is built on the third pass,
                        // when istlk reaches 3; an empty or missing category builds none.
                        if(istlk==dataSnapshot.getChildrenCount())
                        {
                            MenuProductsAdapter mpdadr=new MenuProductsAdapter(ViewResturantProducts.this,pnamearralist,ppricearraylist,pdescarraylist,pdimgarraylist,sizearraylist,dependarraylist,addedsarralist);
                            viewpdrecycle.setAdapter(mpdadr);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
}
