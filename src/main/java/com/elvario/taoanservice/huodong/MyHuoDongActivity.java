/*
 * Shows five tabs, each backed by a MineHuoDongFragment created with one PERSONAL_STATUS value, in
 * a ViewPager whose page index matches the tab position (0 apply, 1 unStarted, 2 work, 3 done, 4
 * cancel). Tapping a tab calls setBarAndContent with isClick true, which restyles the tabs and
 * moves the pager. Swiping fires onPageSelected, which restyles the tabs with isClick false and
 * calls refresh on the newly selected fragment. initView must find every tab view before the first
 * styling call. viewPager stays null until initPages, which is why that first call passes false.
 */
package com.elvario.taoanservice.huodong;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyPagerAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.fragments.MineHuoDongFragment;

import java.util.ArrayList;

public class MyHuoDongActivity extends BaseTitleActivity {
    /**
     * Values handed to the fragments in order; the array index is also the page and the tab
     * position, so reordering it changes which tab shows which status.
     */
    private static final int[] PERSONAL_STATUS = {1, 2, 3, 4, 5};
    private ViewPager viewPager;
    private MyPagerAdapter viewPagerAdapter;
    private View unStartedBar, unStartedSelectedTv, unStartedUnselectedTv;
    private View workBar, workSelectedTv, workUnselectedTv;
    private View cancelBar, cancelSelectedTv, cancelUnselectedTv;
    private View doneBar, doneSelectedTv, doneUnselectedTv;
    private View applyBar, applySelectedTv, applyUnselectedTv;
    /**
     * The same fragments the pager adapter holds, kept here so onPageSelected can reach the
     * selected one by index.
     */
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        applySelectedTv = findViewById(R.id.applyTv1);
        applyUnselectedTv = findViewById(R.id.applyTv2);
        applyBar = findViewById(R.id.applyBar);
        unStartedSelectedTv = findViewById(R.id.unStartedTv1);
        unStartedUnselectedTv = findViewById(R.id.unStartedTv2);
        unStartedBar = findViewById(R.id.unStartedBar);
        workSelectedTv =  findViewById(R.id.workTv1);
        workUnselectedTv =  findViewById(R.id.workTv2);
        workBar = findViewById(R.id.workBar);
        doneSelectedTv =  findViewById(R.id.doneTv1);
        doneUnselectedTv =  findViewById(R.id.doneTv2);
        doneBar = findViewById(R.id.doneBar);
        cancelSelectedTv =  findViewById(R.id.cancelTv1);
        cancelUnselectedTv =  findViewById(R.id.cancelTv2);
        cancelBar = findViewById(R.id.cancelBar);

        findViewById(R.id.applyLi).setOnClickListener(barListener);
        findViewById(R.id.unStartedLi).setOnClickListener(barListener);
        findViewById(R.id.workLi).setOnClickListener(barListener);
        findViewById(R.id.doneLi).setOnClickListener(barListener);
        findViewById(R.id.cancelLi).setOnClickListener(barListener);
        // Runs before initPages, while viewPager is still null; passing false skips
        // setCurrentItem, which would otherwise throw a NullPointerException.
        setBarAndContent(0, false);
        initPages();
    }

    /**
     * Each tab has a bar and two labels, one with the selected look and one with the unselected.
     * Everything is hidden first, then the chosen tab's bar and selected label are shown along
     * with every other tab's unselected label. A position outside 0 to 4 leaves all of them hidden.
     */
    private void setBarAndContent(int position, boolean isClick){
        applySelectedTv.setVisibility(View.GONE);
        applyUnselectedTv.setVisibility(View.GONE);
        applyBar.setVisibility(View.GONE);
        unStartedSelectedTv.setVisibility(View.GONE);
        unStartedUnselectedTv.setVisibility(View.GONE);
        unStartedBar.setVisibility(View.GONE);
        workSelectedTv.setVisibility(View.GONE);
        workUnselectedTv.setVisibility(View.GONE);
        workBar.setVisibility(View.GONE);
        doneSelectedTv.setVisibility(View.GONE);
        doneUnselectedTv.setVisibility(View.GONE);
        doneBar.setVisibility(View.GONE);
        cancelSelectedTv.setVisibility(View.GONE);
        cancelUnselectedTv.setVisibility(View.GONE);
        cancelBar.setVisibility(View.GONE);

        switch (position) {
            case 0:
                applyBar.setVisibility(View.VISIBLE);
                applySelectedTv.setVisibility(View.VISIBLE);
                unStartedUnselectedTv.setVisibility(View.VISIBLE);
                workUnselectedTv.setVisibility(View.VISIBLE);
                doneUnselectedTv.setVisibility(View.VISIBLE);
                cancelUnselectedTv.setVisibility(View.VISIBLE);
                break;

            case 1:
                unStartedBar.setVisibility(View.VISIBLE);
                unStartedSelectedTv.setVisibility(View.VISIBLE);
                applyUnselectedTv.setVisibility(View.VISIBLE);
                workUnselectedTv.setVisibility(View.VISIBLE);
                doneUnselectedTv.setVisibility(View.VISIBLE);
                cancelUnselectedTv.setVisibility(View.VISIBLE);
                break;

            case 2:
                workBar.setVisibility(View.VISIBLE);
                workSelectedTv.setVisibility(View.VISIBLE);
                applyUnselectedTv.setVisibility(View.VISIBLE);
                unStartedUnselectedTv.setVisibility(View.VISIBLE);
                doneUnselectedTv.setVisibility(View.VISIBLE);
                cancelUnselectedTv.setVisibility(View.VISIBLE);
                break;

            case 3:
                doneBar.setVisibility(View.VISIBLE);
                doneSelectedTv.setVisibility(View.VISIBLE);
                applyUnselectedTv.setVisibility(View.VISIBLE);
                unStartedUnselectedTv.setVisibility(View.VISIBLE);
                workUnselectedTv.setVisibility(View.VISIBLE);
                cancelUnselectedTv.setVisibility(View.VISIBLE);
                break;
            case 4:
                cancelBar.setVisibility(View.VISIBLE);
                cancelSelectedTv.setVisibility(View.VISIBLE);
                applyUnselectedTv.setVisibility(View.VISIBLE);
                unStartedUnselectedTv.setVisibility(View.VISIBLE);
                workUnselectedTv.setVisibility(View.VISIBLE);
                doneUnselectedTv.setVisibility(View.VISIBLE);
                break;
        }
        // Only a tab click moves the pager; when called from onPageSelected the pager is already
        // on that page. When a click changes the page, the pager's listener then runs this method
        // again with isClick false and refreshes that page's fragment.
        if (isClick) viewPager.setCurrentItem(position);
    }

    private void initPages(){
        fragmentList = new ArrayList<>();
        // Builds one fragment per status, each getting its value through the PERSONAL_STATUS
        // argument; for example, page 2 gets status 3.
        for (int i = 0; i < PERSONAL_STATUS.length; i++) {
            MineHuoDongFragment mineHuoDongFragment = new MineHuoDongFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("PERSONAL_STATUS", PERSONAL_STATUS[i]);
            mineHuoDongFragment.setArguments(bundle);
            fragmentList.add(mineHuoDongFragment);
        }

        viewPager = findViewById(R.id.viewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPagerAdapter = new MyPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // With five pages the farthest page is four away, so a limit of 5 keeps every page's
        // fragment alive instead of rebuilding it while swiping.
        viewPager.setOffscreenPageLimit(5);
        // This is set before the listener is attached, so no onPageSelected fires for the first
        // page and its fragment gets no refresh call here. The tab look for page 0 was already set
        // in initView.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setBarAndContent(position, false);
                // The cast holds because initPages puts only MineHuoDongFragment instances in the
                // list.
                MineHuoDongFragment linBaoFragment = (MineHuoDongFragment) fragmentList.get(position);
                linBaoFragment.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected String getMyTitle() {
        return "我的临保活动";
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_huodong_mine;
    }

    /**
     * This is a field initializer, which runs when the activity object is constructed and before
     * any lifecycle callback, so it is already set when initView attaches it.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each tab container to its page position; any other view id matches no case and
            // does nothing.
            switch (v.getId()) {
                case R.id.applyLi:
                    setBarAndContent(0, true);
                    break;
                case R.id.unStartedLi:
                    setBarAndContent(1, true);
                    break;
                case R.id.workLi:
                    setBarAndContent(2, true);
                    break;
                case R.id.doneLi:
                    setBarAndContent(3, true);
                    break;
                case R.id.cancelLi:
                    setBarAndContent(4, true);
                    break;
            }
        }
    };
}
