/*
 * Dialog-style screen that collects prices for up to three product sizes and reports each chosen
 * size to listeners by broadcast. When the done button is pressed, its click handler reads the
 * three price fields and rejects the form if any checked size has no price. Otherwise it sends one
 * "Product_Sizes" broadcast per checked size, carrying whether sizes are required, the size name
 * and the price text, then closes. A receiver must listen for that action string and read the
 * "necessary", "size" and "price" extras; the cancel button closes without sending anything.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class ProductSizes extends Activity {


    /**
     * Price inputs, one per size; their text is sent as typed in the price extra, with no numeric
     * parsing here.
     */
    EditText bigedt, mededt, smalledt;
    /**
     * A checked box marks that size as offered; an unchecked size produces no broadcast even if
     * its price field has text.
     */
    CheckBox bigcheckbox, medcheckbox, smallcheckbox;
    /**
     * Choose whether picking a size is required; the selected one decides whether the "necessary"
     * extra is "yes" or "no".
     */
    RadioButton necessaryradio, notnecessaryradio;
    Button donesizebtn, cancelsizebtn;
    String large = "no", medium = "no", small = "no";
    String issizemandatory, largeprice, smallprice, mediumprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sizes);

        bigedt = (EditText) findViewById(R.id.bigedtprc);
        mededt = (EditText) findViewById(R.id.mededtprc);
        smalledt = (EditText) findViewById(R.id.smalledtprc);
        bigcheckbox = (CheckBox) findViewById(R.id.bigcheckboxprc);
        medcheckbox = (CheckBox) findViewById(R.id.medcheckboxprc);
        smallcheckbox = (CheckBox) findViewById(R.id.smallcheckboxprc);
        necessaryradio = (RadioButton) findViewById(R.id.necessarycheckbox);
        notnecessaryradio = (RadioButton) findViewById(R.id.notnecessarycheckbox);
        donesizebtn = (Button) findViewById(R.id.donesizebtn);
        cancelsizebtn = (Button) findViewById(R.id.cancelsizebtn);


        // Keeps the dialog open on a tap outside it, so a stray touch does not discard the entered
        // prices.
        setFinishOnTouchOutside(false);

        donesizebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prices are read at click time into locals that shadow the fields of the same
                // names; the broadcasts below use these locals.
                String small = smalledt.getText().toString();
                String medium = mededt.getText().toString();
                String large = bigedt.getText().toString();

                // Validation before anything is sent: one checked size with an empty price stops
                // the whole submission, so no size is broadcast and the screen stays open.
                // Example: large checked with "" and small checked with "5" shows the message and
                // sends nothing for small either.
                if ((bigcheckbox.isChecked() && large.equals(""))
                        || (medcheckbox.isChecked() && medium.equals(""))
                        || (smallcheckbox.isChecked() && small.equals(""))) {
                    Toast.makeText(ProductSizes.this, "Please fill all information", Toast.LENGTH_SHORT).show();
                } else {
                    // The required and not-required branches send the same broadcasts and differ
                    // only in the "necessary" value.
                    if (necessaryradio.isChecked()) {

                        if (bigcheckbox.isChecked()) {

                            if (large.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for large size", Toast.LENGTH_SHORT).show();
                            } else {
                                // Example: large checked with price "20" sends necessary=yes,
                                // size=large, price="20". Receivers get up to three separate
                                // intents, in the order large, medium, small.
                                Intent intent = new Intent("Product_Sizes");
                                intent.putExtra("necessary", "yes");
                                intent.putExtra("size", "large");
                                intent.putExtra("price", large);
                                sendBroadcast(intent);
                            }
                        }

                        if (medcheckbox.isChecked()) {
                            if (medium.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for medium size", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent("Product_Sizes");
                                intent.putExtra("necessary", "yes");
                                intent.putExtra("size", "medium");
                                intent.putExtra("price", medium);
                                sendBroadcast(intent);
                            }
                        }
                        if (smallcheckbox.isChecked()) {
                            if (small.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for small size", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent("Product_Sizes");
                                intent.putExtra("necessary", "yes");
                                intent.putExtra("size", "small");
                                intent.putExtra("price", small);
                                sendBroadcast(intent);
                            }
                        }

                        // Closes after the broadcasts, including when no size box is checked, in
                        // which case nothing was sent.
                        finish();

                    } else if (notnecessaryradio.isChecked()) {
                        if (bigcheckbox.isChecked()) {

                            if (large.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for large size", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent("Product_Sizes");
                                // Same payload as the required branch, but marked "no".
                                intent.putExtra("necessary", "no");
                                intent.putExtra("size", "large");
                                intent.putExtra("price", large);
                                sendBroadcast(intent);
                            }
                        }
                        if (medcheckbox.isChecked()) {
                            if (medium.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for medium size", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent("Product_Sizes");
                                intent.putExtra("necessary", "no");
                                intent.putExtra("size", "medium");
                                intent.putExtra("price", medium);
                                sendBroadcast(intent);
                            }
                        }
                        if (smallcheckbox.isChecked()) {
                            if (small.equals("")) {
                                Toast.makeText(ProductSizes.this, "Please enter price for small size", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent("Product_Sizes");
                                intent.putExtra("necessary", "no");
                                intent.putExtra("size", "small");
                                intent.putExtra("price", small);
                                sendBroadcast(intent);
                            }
                        }

                        finish();
                    } else {
                        // Neither radio button is selected, so nothing is sent and the screen
                        // stays open for correction.
                        Toast.makeText(ProductSizes.this, "Please fill complete information", Toast.LENGTH_SHORT).show();
                    }
                }

                Toast.makeText(ProductSizes.this, "", Toast.LENGTH_SHORT).show();


            }
        });

        // Cancel leaves the form without broadcasting anything.
        cancelsizebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
