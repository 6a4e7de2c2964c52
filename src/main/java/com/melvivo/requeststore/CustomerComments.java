/*
 * Lets the signed-in user rate a driver with stars and an optional comment, in Arabic or English
 * depending on the stored language. On creation it reads the user's own CustomerFeedback entries
 * once and remembers the first one that names a driver. Send rejects a zero rating with a red
 * toast. Otherwise it pushes the rating for that driver, deletes the answered entry and closes, or
 * just closes when no entry was found. The read is asynchronous, so the remembered key and driver
 * stay null until it answers.
 */
package com.melvivo.requeststore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Rating of a delivered order's driver. ShopOrderAccepted opens it while CustomerFeedback/<own id>
 * holds an entry, which the drivers' program writes with its Driver_Id on delivery. Send writes
 * the stars and the comment under CustomerSubmittedFeedback/<Driver_Id>, where ShopOrderAccepted
 * averages the Rating values, removes that entry and closes.
 */
public class CustomerComments extends AppCompatActivity {
    TextView commenttitle;
    RatingBar commentrating;
    EditText commentwrite;
    Button commentsend;
    /**
     * feedbackkey and feedbackdriver are set together by the read below and both stay null until
     * it finds an entry.
     */
    String mylanguage, feedbackkey, feedbackdriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_comments);
        commenttitle = (TextView) findViewById(R.id.commenttitle);
        commentrating = (RatingBar) findViewById(R.id.commentrating);
        commentwrite = (EditText) findViewById(R.id.commentwrite);
        commentsend = (Button) findViewById(R.id.commentsend);

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            commenttitle.setText("قيم اخصائي التوصيل");
            commentwrite.setHint("اكتب تعليقك");
            commentsend.setText("ارسال");
        } else {
            commenttitle.setText("Rate the delivery specialist");
            commentwrite.setHint("Write your comment");
            commentsend.setText("Send");
        }

        SharedPreferences typeasdefaults = getSharedPreferences("typeasdefaults", MODE_PRIVATE);
        // The own id comes from AdminManagerChat.ownid for the stored login type, passing notfound
        // when none is stored.
        String myauthid = AdminManagerChat.ownid(this, typeasdefaults.getString("loginas", "notfound"));
        final DatabaseReference feedbackref = FirebaseDatabase.getInstance().getReference().child("CustomerFeedback").child(myauthid);
        feedbackref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The first waiting entry is the one rated.
                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    // Children without Driver_Id are skipped; without an explicit ordering the
                    // children arrive in key order, and the loop stops at the first match.
                    if (datas.child("Driver_Id").getValue() != null) {
                        feedbackkey = datas.getKey();
                        feedbackdriver = datas.child("Driver_Id").getValue().toString();
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        commentsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast truncates, so 3.5 stars is stored as 3, and half a star counts as 0 and
                // is rejected.
                int stars = (int) commentrating.getRating();
                if (stars == 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("الرجاء اختيار التقييم");
                    } else {
                        text.setText("Please choose a rating");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // Null when the read has not answered yet or found no entry; then nothing is
                    // written, but the screen still closes.
                    if (feedbackdriver != null) {
                        Map<String, Object> ratemap = new HashMap<>();
                        ratemap.put("Rating", stars);
                        ratemap.put("Comment", commentwrite.getText().toString().trim());
                        // push() adds a child under a new unique key, so several ratings of one
                        // driver never overwrite each other; updateChildren writes Rating and
                        // Comment together, and an empty comment is stored as an empty string.
                        FirebaseDatabase.getInstance().getReference().child("CustomerSubmittedFeedback").child(feedbackdriver).push().updateChildren(ratemap);
                        // feedbackkey is non-null here because it is set in the same step as
                        // feedbackdriver; neither write is awaited, so finish() runs right after
                        // they are queued.
                        feedbackref.child(feedbackkey).removeValue();
                    }
                    finish();
                }
            }
        });
    }
}
