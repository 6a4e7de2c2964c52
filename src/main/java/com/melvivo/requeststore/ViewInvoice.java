/*
 * Displays one order's invoice picture in a zoomable PhotoView, titled in Arabic or English by the
 * mylanguage preference. The picture link is cached in the invoiceprbx preferences under invc plus
 * the order number: on a cache hit Picasso loads it straight away, otherwise Firestore is asked
 * for the CompanyTrackOrders document whose Order_Number matches, and its Invoice_Picture link is
 * both loaded and cached for the next visit. Screen transition animations are turned off on entry
 * and on back.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class ViewInvoice extends AppCompatActivity {

    TextView phtitle;
    PhotoView pview;

    String ordernmb,topkey;

    FirebaseFirestore vifirestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animation resources turns off the opening transition; onBackPressed
        // does the same for the closing one.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_view_invoice);

        phtitle=(TextView)findViewById(R.id.phtitle);

        vifirestore=FirebaseFirestore.getInstance();

        SharedPreferences sp2=getSharedPreferences("languageprefbox", Context.MODE_PRIVATE);
        String appslanguage=sp2.getString("mylanguage","arabic");

        // Any stored value other than arabic gives the English title; with nothing stored the
        // default is arabic.
        if(appslanguage.equals("arabic")) {

            phtitle.setText("الفاتوره");

        }else
        {
            phtitle.setText("Invoice");
        }

        pview=(PhotoView)findViewById(R.id.photo_view);

        ordernmb=getIntent().getStringExtra("ordernmb");
        topkey=getIntent().getStringExtra("topkey");

        // Cached invoice picture link for this order, if already fetched
        SharedPreferences invocthprbx=getSharedPreferences("invoiceprbx",Context.MODE_PRIVATE);
        // The key combines a fixed prefix with the order number, e.g. order 1042 is cached as
        // invc1042.
        String invcpcrlnk=invocthprbx.getString("invc"+ordernmb,"notfound");

        if(invcpcrlnk.equals("notfound"))
        {
            // limit(1) means the loop below runs at most once; a failed task or empty result loads
            // nothing and caches nothing, so the query runs again on the next visit.
            vifirestore.collection("CompanyTrackOrders")
                    .whereEqualTo("Order_Number", ordernmb)
                    .limit(1)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    if(task.isSuccessful()) {

                        QuerySnapshot snapshot = task.getResult();
                        if (!snapshot.isEmpty()) {
                            for (DocumentSnapshot snp : snapshot.getDocuments()) {

                                String inoicepcmnt=snp.getString("Invoice_Picture");

                                Picasso.get().load(inoicepcmnt)
                                        .placeholder(R.drawable.placeholder).into(pview);

                                // Once stored, the cached link is used on every later visit and is
                                // never re-read from Firestore by this screen.
                                SharedPreferences.Editor brprebx1 = getSharedPreferences("invoiceprbx", Context.MODE_PRIVATE).edit();
                                brprebx1.putString("invc" + ordernmb, inoicepcmnt);
                                brprebx1.apply();

                            }
                        }
                    }
                }
            });

        }else
        {
            Picasso.get().load(invcpcrlnk)
                    .placeholder(R.drawable.placeholder).into(pview);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
