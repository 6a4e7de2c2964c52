/*
 * Lists the menu categories of the restaurant whose id is stored as headiddefault in the
 * restdefaults preferences. It reads ResturantsCatagories under that id once from a separate
 * Realtime Database instance, collects each child's Catagory_Id into a list, and only after the
 * last child hands the whole list to a ViewResturantMenuAdapter. Tapping a category there opens
 * its product list.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ViewResturantMenu extends AppCompatActivity {

    String myviewctgmenuid;
    RecyclerView viewctgrecycle;
    ArrayList<String>catagoryarralist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_resturant_menu);

        SharedPreferences sp=getSharedPreferences("restdefaults",Context.MODE_PRIVATE);
        myviewctgmenuid=sp.getString("headiddefault","notfound");

        viewctgrecycle=(RecyclerView)findViewById(R.id.viewctgrecycle);

        // Reverse layout combined with stack-from-end shows the categories in reverse of read
        // order, with the last one read at the top.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ViewResturantMenu.this);
        viewctgrecycle.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        FirebaseDatabase firebwp=FirebaseDatabase.getInstance("https://app-menudb.firebaseio.example");
        DatabaseReference dbw=firebwp.getReference();

        dbw.child("ResturantsCatagories").child(myviewctgmenuid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists())
                {
                    // istlk counts children so the adapter is created only once, when the count
                    // equals getChildrenCount(); a missing node or one with no children sets no
                    // adapter and the list stays empty.
                    int istlk=0;

                    for(DataSnapshot snap:dataSnapshot.getChildren())
                    {
                        istlk=istlk+1;

                        // A child without Catagory_Id gives a null value, and toString() then
                        // throws NullPointerException.
                        String catagoryname=snap.child("Catagory_Id").getValue().toString();
                        catagoryarralist.add(catagoryname);

                        if(istlk==dataSnapshot.getChildrenCount())
                        {
                            ViewResturantMenuAdapter vrma=new ViewResturantMenuAdapter(ViewResturantMenu.this,catagoryarralist);
                            viewctgrecycle.setAdapter(vrma);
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
