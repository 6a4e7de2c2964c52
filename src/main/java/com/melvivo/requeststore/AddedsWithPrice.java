/*
 * Collects named extras with prices and sends each one at once as an "Addeds_Price" broadcast for
 * whatever receiver is listening. The screen stays open for more entries until the done button
 * closes it.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddedsWithPrice extends Activity {

    EditText edtextraname, edtextraprice;
    Button btnaddextra,btndoneextra;
    String extraPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addeds_with_price);

        edtextraname =(EditText) findViewById(R.id.edtextraname);
        edtextraprice =(EditText) findViewById(R.id.edtextraprice);
        btnaddextra =(Button) findViewById(R.id.btnaddextra);
        btndoneextra =(Button) findViewById(R.id.btndoneextra);


        btnaddextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    String addedName = edtextraname.getText().toString();
                    extraPrice = edtextraprice.getText().toString();


                    // An empty name shows a prompt and sends nothing.
                    if (addedName.equals("")){

                        Toast.makeText(AddedsWithPrice.this, "اكتب اسم المضافه", Toast.LENGTH_SHORT).show();


                    }else {


                        // An empty price is sent as the text "0". The price is never parsed, so
                        // any text typed is passed on as is.
                        if (extraPrice.equals("")) {
                            extraPrice = "0";
                        }


                        Intent intent = new Intent("Addeds_Price");
                        intent.putExtra("addedname", addedName);
                        intent.putExtra("addedprice", extraPrice);
                        sendBroadcast(intent);

                        // The fields are cleared so the next extra can be typed straight away.
                        edtextraname.setText("");
                        edtextraprice.setText("");

                    }
            }
        });

        btndoneextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only closes the screen. No result is returned, because each extra has already
                // been broadcast.
                finish();
            }
        });

    }
}
