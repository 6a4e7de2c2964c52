/*
 * Loads one order from the Realtime Database once and fills eight labels with its fields,
 * captioned in Arabic or English by the mylanguage preference. The order key comes from the
 * myongoinginvorderid extra, and a single-value listener reads the matching OrderDetails node.
 * Nothing is filled in if that node does not exist or the read is cancelled.
 */
package com.melvivo.requeststore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The order being tracked, as SendOrdersHome wrote it under OrderDetails/<myongoinginvorderid>:
 * number, date, store, both addresses, item description, item price and delivery amount.
 */
public class ViewOngoingOrder extends AppCompatActivity {
    TextView ongoingordnmbr, ongoingdate, ongoinghotel, ongoingpickup, ongoingdelivery, ongoingitemdesc, ongoingitemprice, ongoingamount;
    String mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ongoing_order);
        ongoingordnmbr = (TextView) findViewById(R.id.ongoingordnmbr);
        ongoingdate = (TextView) findViewById(R.id.ongoingdate);
        ongoinghotel = (TextView) findViewById(R.id.ongoinghotel);
        ongoingpickup = (TextView) findViewById(R.id.ongoingpickup);
        ongoingdelivery = (TextView) findViewById(R.id.ongoingdelivery);
        ongoingitemdesc = (TextView) findViewById(R.id.ongoingitemdesc);
        ongoingitemprice = (TextView) findViewById(R.id.ongoingitemprice);
        ongoingamount = (TextView) findViewById(R.id.ongoingamount);
        // The language is read before the request starts so onDataChange can choose captions;
        // anything other than arabic gives English, and arabic is assumed when nothing is stored.
        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");

        // The activity must be started with extras; a null bundle from getExtras() throws
        // NullPointerException here.
        String myongoinginvorderid = getIntent().getExtras().getString("myongoinginvorderid");
        // A single-value listener fetches the node once, so changes to the order made while this
        // screen is open do not appear.
        FirebaseDatabase.getInstance().getReference().child("OrderDetails").child(myongoinginvorderid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // String.valueOf turns a missing child's null value into the text "null"
                    // instead of throwing, so an incomplete order still renders.
                    String ordernumber = String.valueOf(dataSnapshot.child("Order_Number").getValue());
                    String hotelname = String.valueOf(dataSnapshot.child("Hotel_Name").getValue());
                    String pickup = String.valueOf(dataSnapshot.child("Pickup_Address").getValue());
                    String delivery = String.valueOf(dataSnapshot.child("Delivery_Address").getValue());
                    String itemdesc = String.valueOf(dataSnapshot.child("Item_Description").getValue());
                    String itemprice = String.valueOf(dataSnapshot.child("Item_Price").getValue());
                    String amount = String.valueOf(dataSnapshot.child("Amount").getValue());
                    // The date is shown as stored, with no caption in either language.
                    ongoingdate.setText(String.valueOf(dataSnapshot.child("Date").getValue()));
                    if (mylanguage.equals("arabic")) {
                        ongoingordnmbr.setText("رقم الطلب " + ordernumber);
                        ongoinghotel.setText("المتجر : " + hotelname);
                        ongoingpickup.setText("من : " + pickup);
                        ongoingdelivery.setText("الى : " + delivery);
                        ongoingitemdesc.setText("تفاصيل الطلب : " + itemdesc);
                        // No arithmetic is done on the amounts; e.g. Item_Price 25 and Amount 10
                        // appear in English as "Items price 25 SAR" and "Delivery price 10 SAR".
                        ongoingitemprice.setText("قيمة المشتريات " + itemprice + " ريال ");
                        ongoingamount.setText("قيمة التوصيل " + amount + " ريال ");
                    } else {
                        ongoingordnmbr.setText("Order No. " + ordernumber);
                        ongoinghotel.setText("Store : " + hotelname);
                        ongoingpickup.setText("From : " + pickup);
                        ongoingdelivery.setText("To : " + delivery);
                        ongoingitemdesc.setText("Order details : " + itemdesc);
                        ongoingitemprice.setText("Items price " + itemprice + " SAR");
                        ongoingamount.setText("Delivery price " + amount + " SAR");
                    }
                }
            }

            // A cancelled read leaves every label showing its layout text.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
