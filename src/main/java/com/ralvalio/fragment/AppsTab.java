/*
 * Builds the apps tab from three clickable header rows and three lists. Each header stores 1, 2 or
 * 3 in the static Utils.pos and then opens MoreAppActivity. The assignment comes first, so the
 * value is in place before that activity starts. Each list gets a new adapter built from the
 * fragment context; the second list lays out as a three-column grid and the third as a vertical
 * list.
 */
package com.ralvalio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvalio.Utils;
import com.ralvalio.adapter.App_Tab1_RecycleviewAdapter;
import com.ralvalio.adapter.App_Tab2_RecycleviewAdapter;
import com.ralvalio.adapter.App_Tab3_RecycleviewAdapter;
import com.ralvalio.mylibrary.MoreAppActivity;
import com.ralvalio.mylibrary.R;

public class AppsTab extends Fragment {

    private RecyclerView recycle_tab1,recycle_tab2,recycle_tab3;
    private App_Tab1_RecycleviewAdapter app_tab1_recycleviewAdapter;
    private App_Tab2_RecycleviewAdapter app_tab2_recycleviewAdapter;
    private App_Tab3_RecycleviewAdapter app_tab3_recycleviewAdapter;
    private RelativeLayout app_name_app,app_name_app1,app_name_app2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_apps, container, false);

        app_name_app = (RelativeLayout) rootView.findViewById(R.id.app_name_app);

        app_name_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.pos is shared static state, so whichever header was tapped last decides
                // its value when MoreAppActivity opens.
                Utils.pos=1;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });

        app_name_app1 = (RelativeLayout) rootView.findViewById(R.id.app_name_app1);

        app_name_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.pos=2;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });

        app_name_app2 = (RelativeLayout) rootView.findViewById(R.id.app_name_app2);

        app_name_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.pos=3;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });



        recycle_tab1 = (RecyclerView) rootView.findViewById(R.id.recycle_tab1);
        // The adapter is recreated together with the view, so nothing from an earlier view of this
        // fragment is carried over.
        app_tab1_recycleviewAdapter = new App_Tab1_RecycleviewAdapter(getContext());
        recycle_tab1.setAdapter(app_tab1_recycleviewAdapter);
        recycle_tab1.setItemAnimator(new DefaultItemAnimator());

        // A layout manager can belong to only one RecyclerView, so a fresh three-column grid is
        // built on each view creation and used only by recycle_tab2. For example, seven items fill
        // rows of 3, 3 and 1.
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(getContext(), 3);

        recycle_tab2 = (RecyclerView) rootView.findViewById(R.id.recycle_tab2);
        app_tab2_recycleviewAdapter = new App_Tab2_RecycleviewAdapter(getContext());
        recycle_tab2.setLayoutManager(mLayoutManager2);
        recycle_tab2.setAdapter(app_tab2_recycleviewAdapter);
        recycle_tab2.setItemAnimator(new DefaultItemAnimator());



        recycle_tab3 = (RecyclerView) rootView.findViewById(R.id.recycle_tab3);
        // LinearLayoutManager defaults to vertical orientation, so tab3 items stack one per row.
        recycle_tab3.setLayoutManager(new LinearLayoutManager(getActivity()));
        app_tab3_recycleviewAdapter = new App_Tab3_RecycleviewAdapter(getContext());
        recycle_tab3.setAdapter(app_tab3_recycleviewAdapter);
        recycle_tab3.setItemAnimator(new DefaultItemAnimator());

        return  rootView;
    }
}
