/*
 * Lets the user enter products one after another, each with an optional price. Every product is
 * announced as a broadcast with action Dependant_Products, carrying dependantname and
 * dependantprice extras. Both fields are cleared after each send so the next product can be typed.
 * The done button only closes the screen; products already sent are not sent again.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DependantRequiredProducts extends Activity
{
    EditText dependprodname,dependprodprice;
    Button dependaddprod,dependdoneprod;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dependant_required_products);

        dependprodname=(EditText)findViewById(R.id.dependprodname);
        dependprodprice=(EditText)findViewById(R.id.dependprodprice);
        dependaddprod=(Button)findViewById(R.id.dependaddprod);
        dependdoneprod=(Button)findViewById(R.id.dependdoneprod);


        dependaddprod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String dependname = dependprodname.getText().toString();
                String dependprice = dependprodprice.getText().toString();
                // An empty name shows a toast and sends nothing, leaving both fields as typed.
                if(dependname.equals(""))
                {
                    Toast.makeText(DependantRequiredProducts.this, "اكتب اسم المنتج المطلوبه", Toast.LENGTH_SHORT).show();
                }else
                {
                    // An empty price is sent as "0", so receivers always get a text value for it.
                    if (dependprice.equals(""))
                    {
                        dependprice="0";
                    }
                    Intent depentantreq = new Intent("Dependant_Products");
                    depentantreq.putExtra("dependantname",dependname);
                    depentantreq.putExtra("dependantprice",dependprice);
                    // Only receivers registered for this action string get the product; the screen
                    // stays open for more entries.
                    DependantRequiredProducts.this.sendBroadcast(depentantreq);

                    dependprodname.setText("");
                    dependprodprice.setText("");
                }
            }
        });

        dependdoneprod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }
}
