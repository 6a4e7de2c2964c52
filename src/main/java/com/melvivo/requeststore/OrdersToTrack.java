/*
 * Shows the current customer's orders that have a driver and a status in a RecyclerView. onCreate
 * reads the customer id stored under Shop_Id. getmyorderstotrack then runs one read of
 * OrderDetails filtered on Customer_Id. Each qualifying order is spread across eleven parallel
 * lists, one per field, appended in the same order, so index i in every list belongs to the same
 * order. Those lists are handed to OrdersToTrackAdapter, which reads them by position.
 */
package com.melvivo.requeststore;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class OrdersToTrack extends AppCompatActivity {
    RecyclerView rvorderstotrack;
    /**
     * Static handle to the most recently created activity, set in onCreate.
     */
    public static OrdersToTrack ottinstance;
    String mycustomeruid;
    /**
     * Parallel lists filled together in onDataChange. Every add must stay in step, or a row would
     * mix fields from different orders.
     */
    ArrayList<String> ary0custid = new ArrayList<>();
    ArrayList<String> ary1ordid = new ArrayList<>();
    ArrayList<String> ary2ordnumb  = new ArrayList<>();
    ArrayList<Long> ary3currentmillis  = new ArrayList<>();
    ArrayList<String> ary4hotelname  = new ArrayList<>();
    ArrayList<String> ary5pickup  = new ArrayList<>();
    ArrayList<String> ary6delivery  = new ArrayList<>();
    ArrayList<String> ary7date  = new ArrayList<>();
    ArrayList<String> ary8tocustomer  = new ArrayList<>();
    ArrayList<String> ary9isgiftorder  = new ArrayList<>();
    ArrayList<String> ary10drvid  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_to_track);
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
        ottinstance = this;
        rvorderstotrack = findViewById(R.id.rvorderstotrack);
        rvorderstotrack.setLayoutManager(new LinearLayoutManager(this));
        // Falls back to "notfound" when nothing is stored, and the query then matches that text
        // against Customer_Id.
        mycustomeruid = getSharedPreferences("onlysendordersprefbox",MODE_PRIVATE).getString("Shop_Id","notfound");
        getmyorderstotrack();
    }

    private void getmyorderstotrack() {
        FirebaseDatabase thisrtdb = FirebaseDatabase.getInstance();
        // The listener is a single-value one, so the data is read once; later changes to
        // OrderDetails do not refresh the list.
        thisrtdb.getReference().child("OrderDetails")
                .orderByChild("Customer_Id").equalTo(mycustomeruid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // With no matching order nothing is added and no adapter is set, so the
                        // list stays empty.
                        if (dataSnapshot.exists()){
                            int ordersncounter = 0;
                            for (DataSnapshot dsorders :
                                    dataSnapshot.getChildren()
                            ) {
                                ordersncounter++;
                                String customerid  = dsorders.child("Customer_Id").getValue().toString();
                                String customerorderid = dsorders.child("Customer_Orderid").getValue().toString();
                                // Only the two address fields tolerate a missing value, which is
                                // replaced by a fixed Arabic placeholder. Every other field is
                                // converted with toString() directly, so it must be present on
                                // each matching order.
                                String pickupaddress = dsorders.child("Pickup_Address").getValue() == null ? "لا توجد" : dsorders.child("Pickup_Address").getValue().toString();
                                String deliveryaddress =  dsorders.child("Delivery_Address").getValue() == null ? "لا توجد" : dsorders.child("Delivery_Address").getValue().toString();
                                String ordernumber  = dsorders.child("Order_Number").getValue().toString();
                                String tocustomer  = dsorders.child("To_Customer").getValue().toString();
                                String hotelname  = dsorders.child("Hotel_Name").getValue().toString();
                                String date  = dsorders.child("Date").getValue().toString();
                                // Epoch milliseconds kept as a Long; the adapter turns this value
                                // into minutes elapsed.
                                long currentmillis = Long.parseLong(dsorders.child("Current_Millis").getValue().toString());
                                String isgiftorder  = dsorders.child("Is_Giftorder").getValue().toString();
                                String driverid  = dsorders.child("Driver_Id").getValue().toString();
                                String orderstatus  = dsorders.child("Status").getValue().toString();
                                // Compares against the literal text "null", so orders whose
                                // Driver_Id or Status holds that string are skipped but still
                                // counted.
                                if (!driverid.equals("null") && !orderstatus.equals("null")){
                                    ary0custid.add(customerid);
                                    ary1ordid.add(customerorderid);
                                    ary2ordnumb.add(ordernumber);
                                    ary3currentmillis.add(currentmillis);
                                    ary4hotelname.add(hotelname);
                                    ary5pickup.add(pickupaddress);
                                    ary6delivery.add(deliveryaddress);
                                    ary7date.add(date);
                                    ary8tocustomer.add(tocustomer);
                                    ary9isgiftorder.add(isgiftorder);
                                    ary10drvid.add(driverid);
                                }
                                // The counter reaches the child count only on the last iteration,
                                // so the adapter is built once, after all orders are read. For
                                // example, 3 orders with 2 passing the filter give a 2-row list.
                                if (ordersncounter == dataSnapshot.getChildrenCount()){
                                    OrdersToTrackAdapter myadapter = new OrdersToTrackAdapter(OrdersToTrack.this , ary0custid
                                            , ary1ordid, ary2ordnumb, ary3currentmillis, ary4hotelname, ary5pickup, ary6delivery, ary7date, ary8tocustomer, ary9isgiftorder,  ary10drvid);
                                    rvorderstotrack.setAdapter(myadapter);
                                }
                            }

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


    }
}
