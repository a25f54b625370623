/*
 * Builds the home screen from a native ad fragment, three "more" header rows, four lists and an
 * auto-advancing image slider. The headers set the static Utils.pos to 1, 2 or 3 before opening
 * MoreAppActivity. Slider pages come from Home_SliderCustomAdapter, and tapping page n opens entry
 * n of AppDataLoaded.all_launchurl. A Timer started with the view moves the slider every three
 * seconds, looping by the size of AppDataLoaded.all_appname, and onDestroyView cancels it.
 */
package com.ralvalio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvalio.AppDataLoaded;
import com.ralvalio.Utils;
import com.ralvalio.adapter.Home_SliderCustomAdapter;
import com.ralvalio.adapter.Home_Tab1_RecycleviewAdapter;
import com.ralvalio.adapter.Home_Tab2_RecycleviewAdapter;
import com.ralvalio.adapter.Home_Tab3_RecycleviewAdapter;
import com.ralvalio.adapter.Home_Tab4_RecycleviewAdapter;
import com.ralvalio.adsFragments.NativeAdSampleFragment;
import com.ralvalio.mylibrary.MoreAppActivity;
import com.ralvalio.mylibrary.R;
import com.ralvalio.slider.ClickableViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class HomeTab extends Fragment {


    private RecyclerView recycle_tab1;
    private RecyclerView recycle_tab2;
    private RecyclerView recycle_tab3;
    private RecyclerView recycle_tab4;

    private Home_Tab1_RecycleviewAdapter home_tab1_recycleviewAdapter;
    private Home_Tab2_RecycleviewAdapter home_tab2_recycleviewAdapter;
    private Home_Tab3_RecycleviewAdapter home_tab3_recycleviewAdapter;
    private Home_Tab4_RecycleviewAdapter home_tab4_recycleviewAdapter;


    private RelativeLayout home_more1, home_more2,home_more3;

    // for slider
    private ClickableViewPager viewPager;
    private TabLayout indicator;
    /**
     * Created in each onCreateView and cancelled in onDestroyView, so each view has its own timer.
     */
    private Timer timer;

    //for Fragment fb Banner
    private void showFragmentFBBanner(Fragment fragment) {
        // replace is used rather than add, so recreating the view swaps the ad fragment instead of
        // stacking another one. commit schedules the transaction rather than running it
        // immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.myContainer_fbBanner , fragment).commit();
    }


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        showFragmentFBBanner(new NativeAdSampleFragment());

        home_more1 = (RelativeLayout) rootView.findViewById(R.id.home_more1);

        home_more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.pos is shared static state, so it is written before startActivity, and the
                // last header tapped wins.
                Utils.pos=1;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });

        home_more2 = (RelativeLayout) rootView.findViewById(R.id.home_more2);

        home_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.pos=2;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });

        home_more3 = (RelativeLayout) rootView.findViewById(R.id.home_more3);

        home_more3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.pos=3;
                Intent intent = new Intent(getActivity(), MoreAppActivity.class);
                startActivity(intent);
            }
        });


         recycle_tab1 = (RecyclerView) rootView.findViewById(R.id.recycle_tab1);

        // Only this adapter receives the activity in addition to the context.
        home_tab1_recycleviewAdapter = new Home_Tab1_RecycleviewAdapter(getContext(),getActivity());

        recycle_tab1.setAdapter(home_tab1_recycleviewAdapter);
        recycle_tab1.setItemAnimator(new DefaultItemAnimator());


        recycle_tab2 = (RecyclerView) rootView.findViewById(R.id.recycle_tab2);
        home_tab2_recycleviewAdapter = new Home_Tab2_RecycleviewAdapter(getContext());
        recycle_tab2.setAdapter(home_tab2_recycleviewAdapter);
        recycle_tab2.setItemAnimator(new DefaultItemAnimator());

        // A layout manager serves only one RecyclerView, so this three-column grid belongs to
        // recycle_tab3 alone. For example, eight items form rows of 3, 3 and 2.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);

        recycle_tab3 = (RecyclerView) rootView.findViewById(R.id.recycle_tab3);
        home_tab3_recycleviewAdapter = new Home_Tab3_RecycleviewAdapter(getContext());
        recycle_tab3.setLayoutManager(mLayoutManager);
        recycle_tab3.setAdapter(home_tab3_recycleviewAdapter);
        recycle_tab3.setItemAnimator(new DefaultItemAnimator());



        recycle_tab4 = (RecyclerView) rootView.findViewById(R.id.recycle_tab4);
        // The vertical default of LinearLayoutManager stacks tab4 items one per row.
        recycle_tab4.setLayoutManager(new LinearLayoutManager(getActivity()));
        home_tab4_recycleviewAdapter = new Home_Tab4_RecycleviewAdapter(getContext());
        recycle_tab4.setAdapter(home_tab4_recycleviewAdapter);
        recycle_tab4.setItemAnimator(new DefaultItemAnimator());

        viewPager = (ClickableViewPager) rootView.findViewById(R.id.pager);
        indicator = (TabLayout) rootView.findViewById(R.id.indicator);

        Home_SliderCustomAdapter adapter=new Home_SliderCustomAdapter(getActivity());
        viewPager.setAdapter(adapter);


        viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The page position indexes all_launchurl directly, so that list needs an entry
                // for every slider page. The URL opens in whichever app handles ACTION_VIEW for
                // it.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppDataLoaded.all_launchurl.get(position)));
                startActivity(viewIntent);
            }
        });



        timer = new Timer();
        // The first move comes after 3000 ms and then one every 3000 ms at a fixed rate, all on
        // the timer's own background thread.
        timer.scheduleAtFixedRate(new SliderTimer(), 3000, 3000);




        return rootView;
    }

    @Override
    public void onDestroyView() {
        timer.cancel();  // the slider it moves is gone
        super.onDestroyView();
    }

    /**
     * Runs on the timer thread, so the page change is posted to the UI thread. If the fragment is
     * detached, getActivity() returns null and the resulting exception is swallowed by the empty
     * catch.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advances one page until the last index of all_appname, then wraps to the
                        // start. For example, with 4 names, pages 0, 1 and 2 move forward and page
                        // 3 jumps to 0. With an empty list the test is 0 < -1, so the slider stays
                        // on 0.
                        if ((viewPager.getCurrentItem()) < AppDataLoaded.all_appname.size() - 1) {
                            viewPager.setCurrentItem
                                    (viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
