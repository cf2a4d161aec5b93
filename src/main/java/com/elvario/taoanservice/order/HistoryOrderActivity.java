/*
 * Shows history orders in two tabs backed by a ViewPager, with one HistoryOrderListFragment for
 * each tab: the first for the "company" category and the second for "person". initView finds both
 * views, fills the tab strip, and then builds the fragments and the adapter, in that order,
 * because the later steps use the views found first. A tab click moves the pager to the same
 * index, and swiping moves the tab highlight, so tab position and page index must stay aligned.
 */
package com.elvario.taoanservice.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyPagerAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.views.MyTabLayoutView;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseTitleActivity implements MyTabLayoutView.ItemClick{
    private MyTabLayoutView mTableLayout;
    private List<String> mTabList;
    /**
     * Starting tab and page index. Both the tab strip and the pager open at it, and a tab click
     * updates it.
     */
    private int currentIndex = 0;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private MyPagerAdapter viewPagerAdapter;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_history_order;
    }

    @Override
    protected String getMyTitle() {
        return "历史订单";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        initContentView();
        initTabData();
        initViewPager();
    }

    private void initContentView() {
        mTableLayout = findViewById(R.id.my_table_layout_view);
        viewPager = findViewById(R.id.viewPager);
    }


    private void initTabData() {
        mTabList = new ArrayList<>();
        // Label order must match the fragment order in initData, since a tab's position is used
        // directly as the page index.
        mTabList.add("公司订单");
        mTabList.add("个人订单");
        mTableLayout.setOnItemClickListener(this);
        mTableLayout.setData(HistoryOrderActivity.this, mTabList, currentIndex);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        // The fragments are added to the list before the adapter is built from it.
        initData();
        viewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
                mTableLayout.setViewChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onItemClickListener(int position, View view) {
        currentIndex = position;
        viewPager.setCurrentItem(currentIndex);
    }

    private void initData(){
        HistoryOrderListFragment companyFragment = new HistoryOrderListFragment();
        Bundle companyArgs = new Bundle();
        // The fragment reads this "category" value back in onCreate and sends it as the order type
        // of each history request.
        companyArgs.putString("category", "company");
        companyFragment.setArguments(companyArgs);

        HistoryOrderListFragment personFragment = new HistoryOrderListFragment();
        Bundle personArgs = new Bundle();
        personArgs.putString("category", "person");
        personFragment.setArguments(personArgs);

        fragmentList.add(companyFragment);
        fragmentList.add(personFragment);
    }

}
