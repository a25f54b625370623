/*
 * Shows the lib_more_app layout with two vertical lists, each filled by its own adapter that is
 * built with this activity as its context.
 */
package com.ralvalio.mylibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralvalio.adapter.More_Tab1_RecycleviewAdapter;
import com.ralvalio.adapter.More_Tab2_RecycleviewAdapter;

public class MoreAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_more_app);

        // the list Utils.pos names (home_tab1..3)
        RecyclerView recycle_tab1 = (RecyclerView) findViewById(R.id.recycle_tab1);
        // A RecyclerView draws nothing without a layout manager, so each list gets a vertical
        // LinearLayoutManager before its adapter.
        recycle_tab1.setLayoutManager(new LinearLayoutManager(this));
        recycle_tab1.setAdapter(new More_Tab1_RecycleviewAdapter(this));

        // all apps
        RecyclerView recycle_tab2 = (RecyclerView) findViewById(R.id.recycle_tab2);
        recycle_tab2.setLayoutManager(new LinearLayoutManager(this));
        recycle_tab2.setAdapter(new More_Tab2_RecycleviewAdapter(this));
    }
}
