/*
 * Lets the user type a category name and store it as a new child under ResturantsCatagories for
 * the head id saved in preferences, and offers a button that opens AddProducts. The only check on
 * the name is that it is not blank after trimming. A red toast reports a blank name and a green
 * toast reports a completed write. Hints and labels follow the stored language, which defaults to
 * Arabic.
 */
package com.melvivo.requeststore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a category of the head's menu (read by AddProducts and ViewResturantMenu as Catagory_Id)
 * and opens AddProducts.
 */
public class AddProductOrCatagory extends AppCompatActivity {

    EditText catagorynameedt;
    Button addcatagorybtn, gotoaddproductbtn;
    String myheadid, mylanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_or_catagory);

        catagorynameedt = findViewById(R.id.catagorynameedt);
        addcatagorybtn = findViewById(R.id.addcatagorybtn);
        gotoaddproductbtn = findViewById(R.id.gotoaddproductbtn);

        SharedPreferences sp = getSharedPreferences("restdefaults", MODE_PRIVATE);
        // The head id comes from the "restdefaults" file; if it was never saved the value is
        // "notfound", and categories are written under that literal key.
        myheadid = sp.getString("headiddefault", "notfound");

        SharedPreferences langprefs = getSharedPreferences("languageprefbox", MODE_PRIVATE);
        mylanguage = langprefs.getString("mylanguage", "arabic");
        if (mylanguage.equals("arabic")) {
            catagorynameedt.setHint("اسم القسم");
            addcatagorybtn.setText("اضافة قسم");
            gotoaddproductbtn.setText("اضافة منتج");
        } else {
            catagorynameedt.setHint("Category Name");
            addcatagorybtn.setText("Add Category");
            gotoaddproductbtn.setText("Add Product");
        }

        addcatagorybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a name of only spaces counts as empty and is refused below.
                String catagoryname = catagorynameedt.getText().toString().trim();
                if (catagoryname.equals("")) {
                    LayoutInflater inflater = getLayoutInflater();
                    // The red layout is inflated into a custom Toast so the message is centred
                    // vertically and shown for the long duration.
                    View layout = inflater.inflate(R.layout.correct_toast_red, (ViewGroup) findViewById(R.id.toast_layout_root_red));
                    TextView text = layout.findViewById(R.id.text);
                    if (mylanguage.equals("arabic")) {
                        text.setText("الرجاء ادخال اسم القسم");
                    } else {
                        text.setText("Please enter category name");
                    }
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                } else {
                    // The category name is stored as the value of Catagory_Id, and no lookup for
                    // an existing name is made, so adding "Drinks" twice creates two separate
                    // entries.
                    Map<String, Object> ctgmap = new HashMap<>();
                    ctgmap.put("Catagory_Id", catagoryname);
                    // push() generates a fresh key, so each add becomes a separate child of the
                    // head's node and earlier categories are kept; updateChildren writes only the
                    // Catagory_Id field into that new child.
                    FirebaseDatabase.getInstance("https://catalog-store.example").getReference().child("ResturantsCatagories")
                            .child(myheadid).push().updateChildren(ctgmap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The field is cleared only after a successful write, so on failure
                            // the typed name stays for another try and no toast appears.
                            if (task.isSuccessful()) {
                                catagorynameedt.setText("");
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.correct_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = layout.findViewById(R.id.text);
                                if (mylanguage.equals("arabic")) {
                                    text.setText("تم بنجاح");
                                } else {
                                    text.setText("Category has been added");
                                }
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                            }
                        }
                    });
                }
            }
        });

        gotoaddproductbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddProducts without passing any extras, and this screen stays on the back
                // stack beneath it.
                Intent intent = new Intent(AddProductOrCatagory.this, AddProducts.class);
                startActivity(intent);
            }
        });
    }
}
