/*
 * Opens one conversation path in the chat database, listens for every message added under it, and
 * appends each one to a list that AdminManagerChatAdapter shows, scrolling to the newest. Sending
 * pushes a map with the message, the sender role and a server timestamp to the same path. The
 * sender's own message therefore comes back through the listener rather than being added locally.
 * The path is chosen once in onCreate from the extras, and the listener is detached in onDestroy.
 */
package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat of a head with one of its branches (extras chatheadid, chatbranchid, whoareyou), or of a
 * branch or shop with the driver of its order (extra driverchatid). Both sides of a conversation
 * read and write the same path.
 */
public class AdminManagerChat extends AppCompatActivity {

    RecyclerView adminchatrecycler;
    EditText adminchatwrite;
    ImageButton adminchatsend;
    DatabaseReference mychatref;
    ChildEventListener chatlistener;
    List<AdminManagerChatMessages> mymsglist = new ArrayList<>();
    AdminManagerChatAdapter chatadapter;
    String mylanguage, whoareyou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manager_chat);

        adminchatrecycler = findViewById(R.id.adminchatrecycler);
        adminchatwrite = findViewById(R.id.adminchatwrite);
        adminchatsend = findViewById(R.id.adminchatsend);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            adminchatwrite.setHint("ابداء المحادثه");
        } else {
            adminchatwrite.setHint("Start Chat...");
        }

        SharedPreferences lgns = getSharedPreferences("typeasdefaults", MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        // The sender role comes from the whoareyou extra when present, otherwise from the saved
        // "loginas" value, and is "notfound" if neither exists. It is stored as "from" on each
        // sent message and is passed to ownid.
        whoareyou = bundle.getString("whoareyou", lgns.getString("loginas", "notfound"));

        mychatref = FirebaseDatabase.getInstance("https://store-chat.example").getReference();
        String driverchatid = bundle.getString("driverchatid");
        // A driverchatid extra selects the driver chat, keyed by own id and then by driver id.
        // Without it, the chatheadid and chatbranchid extras form the head-branch path.
        if (driverchatid != null) {
            mychatref = mychatref.child("DriverChatting").child(ownid(this, whoareyou)).child(driverchatid);
        } else {
            mychatref = mychatref.child("ManagerChatting").child(bundle.getString("chatheadid")).child(bundle.getString("chatbranchid"));
        }

        LinearLayoutManager lmanager = new LinearLayoutManager(AdminManagerChat.this);
        // Stacking from the end keeps the latest messages at the bottom and in view, even when the
        // list is shorter than the screen.
        lmanager.setStackFromEnd(true);
        adminchatrecycler.setLayoutManager(lmanager);
        chatadapter = new AdminManagerChatAdapter(mymsglist, AdminManagerChat.this);
        adminchatrecycler.setAdapter(chatadapter);

        // onChildAdded fires once for each existing message when the listener is attached, in key
        // order, and then once for each new message. The history and live messages therefore load
        // through the same code.
        chatlistener = mychatref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                AdminManagerChatMessages my_msg = dataSnapshot.getValue(AdminManagerChatMessages.class);
                // Entries missing from or message are skipped, so only complete messages reach the
                // adapter's list.
                if (my_msg != null && my_msg.getFrom() != null && my_msg.getMessage() != null) {
                    mymsglist.add(my_msg);
                    chatadapter.notifyDataSetChanged();
                    adminchatrecycler.smoothScrollToPosition(mymsglist.size() - 1);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        adminchatsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mytxt = adminchatwrite.getText().toString().trim();
                // A blank or spaces-only entry only shows a toast; nothing is written.
                if (mytxt.equals("")) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("الرجاء اكتب رساله");
                    } else {
                        text.setText("Plese write message");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // Padded with one space on each side, as CustomerService stores its messages.
                    Map<String, Object> qmap = new HashMap<>();
                    qmap.put("message", " " + mytxt + " ");
                    qmap.put("from", whoareyou);
                    qmap.put("time", ServerValue.TIMESTAMP);
                    // push() gives each message a time-ordered key generated on the device, so
                    // messages from both sides are read back in the order they were sent.
                    mychatref.push().updateChildren(qmap);
                    // The input is cleared as soon as the write is started, without waiting for it
                    // to complete.
                    adminchatwrite.setText("");
                }
            }
        });
    }

    /**
     * Own id as ShopOrderAccepted builds it: head_branch for a manager, Shop_Id for a shop. The
     * driver chat and CustomerComments key their paths by it.
     */
    static String ownid(Context context, String role) {
        // Any role other than "manager" is treated as a shop. For example, head id "h1" and branch
        // id "b2" give "h1_b2", and a missing key contributes "notfound", as in "notfound_b2".
        if (role.equals("manager")) {
            SharedPreferences branchdefaults = context.getSharedPreferences("branchdefaults", MODE_PRIVATE);
            return branchdefaults.getString("managerheadid", "notfound") + "_" + branchdefaults.getString("branchiddefault", "notfound");
        }
        SharedPreferences onlysendordersprefbox = context.getSharedPreferences("onlysendordersprefbox", MODE_PRIVATE);
        return onlysendordersprefbox.getString("Shop_Id", "notfound");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops further callbacks into this activity's list and views once
        // it is destroyed.
        mychatref.removeEventListener(chatlistener);
    }
}
