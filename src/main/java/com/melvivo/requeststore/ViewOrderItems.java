/*
 * Shows the order-items text passed in the myitems extra in one TextView and closes when the OK
 * button is tapped.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewOrderItems extends Activity {

    TextView showitems;
    Button okitems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_items);

        // The extras bundle must exist, or getString throws; a missing myitems key only yields
        // null text.
        Bundle ord=getIntent().getExtras();
        String orditems=ord.getString("myitems");

        showitems=(TextView)findViewById(R.id.showitems);
        okitems=(Button)findViewById(R.id.okitems);

        showitems.setText(orditems);

        okitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to the calling screen without setting a result.
                finish();
            }
        });
    }
}
