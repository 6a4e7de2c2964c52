/*
 * Sets the activity_view_selected_branch layout as its content and does nothing else on creation.
 */
package com.melvivo.requeststore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ViewSelectedBranch extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_selected_branch);
    }
}
