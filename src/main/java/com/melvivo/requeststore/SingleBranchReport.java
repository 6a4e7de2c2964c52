/*
 * Report screen for one branch, with four buttons that each open an order list. onCreate reads the
 * branch id once from the "branchidvalue" extra. Every button forwards that id unchanged under
 * "branchkey", to NewOrders, PreparingOrders, CancelledOrders or OutForDelivery. The four
 * listeners differ only in the target activity, so a receiving screen must read the id from
 * "branchkey".
 */
package com.melvivo.requeststore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class SingleBranchReport extends AppCompatActivity {

    Button sngrptordernewid,sngrptpreparingorder,sngrptcancelledorder,sngrptoutfordeliveryorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_branch_report);

        sngrptordernewid = (Button) findViewById(R.id.sngrptordernewid);
        sngrptpreparingorder = (Button) findViewById(R.id.sngrptpreparingorder);
        sngrptcancelledorder = (Button) findViewById(R.id.sngrptcancelledorder);
        sngrptoutfordeliveryorder = (Button) findViewById(R.id.sngrptoutfordeliveryorder);

        // getExtras returns null when the launching intent carried no extras, so this screen must
        // be started with a bundle. brvalue is final so the anonymous click listeners below can
        // capture it.
        Bundle extras = getIntent().getExtras();
        final String brvalue = extras.getString("branchidvalue");

        sngrptordernewid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener builds a new one-entry bundle and starts the target on top of this
                // screen. This screen is not finished, so Back returns here.
                Intent intent = new Intent(SingleBranchReport.this,NewOrders.class);

                Bundle bundle = new Bundle();
                bundle.putString("branchkey", brvalue);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sngrptpreparingorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleBranchReport.this,PreparingOrders.class);

                Bundle bundle = new Bundle();
                bundle.putString("branchkey", brvalue);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sngrptcancelledorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleBranchReport.this,CancelledOrders.class);

                Bundle bundle = new Bundle();
                bundle.putString("branchkey", brvalue);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sngrptoutfordeliveryorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleBranchReport.this,OutForDelivery.class);

                Bundle bundle = new Bundle();
                bundle.putString("branchkey", brvalue);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
