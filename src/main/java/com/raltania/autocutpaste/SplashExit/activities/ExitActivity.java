/*
 * Shows the exit app tiles in a three-column grid with yes and no buttons, and reports the choice
 * only through the activity result.
 */
package com.raltania.autocutpaste.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltania.autocutpaste.R;
import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.adapter.SecondApplistAdapter;

/**
 * Asks whether to leave, over the exit app list. Yes returns RESULT_OK, so the start screen
 * closes too; no only closes this screen.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        RecyclerView rv_exit_apps = findViewById(R.id.rv_exit_apps);
        // Three tiles per row; the adapter picks each tile's background from the shared list by
        // its position.
        rv_exit_apps.setLayoutManager(new GridLayoutManager(this, 3));
        rv_exit_apps.setAdapter(new SecondApplistAdapter(this, Globals.exitAppList));
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK must be set before finish so that the caller receives it.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without setResult returns RESULT_CANCELED, the same as pressing back, so
                // the start screen stays open.
                finish();
            }
        });
    }
}
