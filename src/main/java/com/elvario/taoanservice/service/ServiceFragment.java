/*
 * Shows a three-tab header over a ViewPager of three HuodongAllFragment pages, plus a row of five
 * status buttons. Each page gets a STATUS argument taken by index from the STATUS array.
 * setBarAndContent keeps the header in step with the pager: a tap on a tab moves the pager, and a
 * swipe, reported through onPageSelected, redraws the header and refreshes the page now shown. The
 * status buttons instead open HuodongListActivity with a title and a status number. The CHOOSE
 * argument picks the starting tab.
 */
package com.elvario.taoanservice.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyPagerAdapter;
import com.elvario.taoanservice.fragments.HuodongAllFragment;
import com.elvario.taoanservice.huodong.HuodongListActivity;

import java.util.ArrayList;

public class ServiceFragment extends Fragment {
    /**
     * Read from the CHOOSE argument. True opens on tab 1; false, or no arguments, opens on tab 0.
     */
    private boolean chooseBaoMing;
    private View infoBar;
    private View orderBar;
    private View linbaoBar;
    private View infoTv1;
    private View orderTv1;
    private View linbaoTv1;
    private View infoTv2;
    private View orderTv2;
    private View linbaoTv2;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private MyPagerAdapter viewPagerAdapter;

    /**
     * Each tab moves the pager. The header is redrawn here and again by onPageSelected once the
     * page changes.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.infoLi:
                    setBarAndContent(0, true);
                    break;

                case R.id.orderLi:
                    setBarAndContent(1, true);
                    break;

                case R.id.linbaoLi:
                    setBarAndContent(2, true);
                    break;
            }
        }
    };

    /**
     * Page i of the pager gets STATUS[i] as its STATUS argument: page 0 gets 2, page 1 gets 3 and
     * page 2 gets 4.
     */
    private static final int[] STATUS = new int[]{2, 3, 4};
    private View.OnClickListener huodongStatusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status 1 and a null title are only defaults, since each of the five buttons wired to
            // this listener sets both. For example, a tap on doneLl sends PERSONAL_STATUS 4 with
            // its title.
            int status = 1;
            String title = null;
            switch (v.getId()) {
                case R.id.appliedLl:
                    status = 1;
                    title = "已报名活动";
                    break;

                case R.id.unstartedLl:
                    status = 2;
                    title = "未开始活动";
                    break;

                case R.id.workingLl:
                    status = 3;
                    title = "进行中活动";
                    break;

                case R.id.doneLl:
                    status = 4;
                    title = "已完成活动";
                    break;

                case R.id.cancelLl:
                    status = 5;
                    title = "已取消活动";
                    break;
            }

            Intent intent = new Intent(getContext(), HuodongListActivity.class);
            intent.putExtra("TITLE", title);
            intent.putExtra("PERSONAL_STATUS", status);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chooseBaoMing = bundle.getBoolean("CHOOSE", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        infoTv1 = view.findViewById(R.id.infoTv1);
        infoTv2 = view.findViewById(R.id.infoTv2);
        infoBar = view.findViewById(R.id.infoBar);

        orderTv1 = view.findViewById(R.id.orderTv1);
        orderTv2 = view.findViewById(R.id.orderTv2);
        orderBar = view.findViewById(R.id.orderBar);

        linbaoTv1 = view.findViewById(R.id.linbaoTv1);
        linbaoTv2 = view.findViewById(R.id.linbaoTv2);
        linbaoBar = view.findViewById(R.id.linbaoBar);

        view.findViewById(R.id.infoLi).setOnClickListener(barListener);
        view.findViewById(R.id.orderLi).setOnClickListener(barListener);
        view.findViewById(R.id.linbaoLi).setOnClickListener(barListener);

        view.findViewById(R.id.appliedLl).setOnClickListener(huodongStatusListener);
        view.findViewById(R.id.unstartedLl).setOnClickListener(huodongStatusListener);
        view.findViewById(R.id.workingLl).setOnClickListener(huodongStatusListener);
        view.findViewById(R.id.doneLl).setOnClickListener(huodongStatusListener);
        view.findViewById(R.id.cancelLl).setOnClickListener(huodongStatusListener);

        // The header is drawn with init false because viewPager is still null at this point.
        // initPages creates the pager next and sets the same starting item itself.
        int position = chooseBaoMing ? 1 : 0;
        setBarAndContent(position, false);
        initPages(position, view);
    }

    /**
     * Hides all nine views, then shows the bar and first text of the chosen tab and the second
     * text of the other two. For position 1 that leaves orderBar, orderTv1, infoTv2 and linbaoTv2
     * visible. A position outside 0 to 2 leaves everything hidden. Passing init true also moves
     * the pager, which needs initPages to have run.
     */
    public void setBarAndContent(int position, boolean init) {
        infoTv1.setVisibility(View.GONE);
        infoTv2.setVisibility(View.GONE);
        infoBar.setVisibility(View.GONE);

        orderTv1.setVisibility(View.GONE);
        orderTv2.setVisibility(View.GONE);
        orderBar.setVisibility(View.GONE);

        linbaoTv1.setVisibility(View.GONE);
        linbaoTv2.setVisibility(View.GONE);
        linbaoBar.setVisibility(View.GONE);

        switch (position) {
            case 0:
                infoBar.setVisibility(View.VISIBLE);
                infoTv1.setVisibility(View.VISIBLE);

                orderTv2.setVisibility(View.VISIBLE);
                linbaoTv2.setVisibility(View.VISIBLE);
                break;

            case 1:
                orderBar.setVisibility(View.VISIBLE);
                orderTv1.setVisibility(View.VISIBLE);

                infoTv2.setVisibility(View.VISIBLE);
                linbaoTv2.setVisibility(View.VISIBLE);
                break;

            case 2:
                linbaoBar.setVisibility(View.VISIBLE);
                linbaoTv1.setVisibility(View.VISIBLE);

                infoTv2.setVisibility(View.VISIBLE);
                orderTv2.setVisibility(View.VISIBLE);
                break;
        }

        if (init) {
            viewPager.setCurrentItem(position);
        }
    }

    private void initPages(int position, View view) {
        fragmentList = new ArrayList<>();
        // Creates one page per STATUS entry, so the array length has to stay at three to match the
        // three tabs that setBarAndContent draws.
        for (int i = 0; i < STATUS.length; i++) {
            HuodongAllFragment fragment = new HuodongAllFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("STATUS", STATUS[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        viewPager = view.findViewById(R.id.viewPager);

        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);

        // A limit of 3 covers more than the two other pages, so all three stay created and keep
        // their state while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(position);

        // The listener is attached after setCurrentItem, so the starting page gets no refresh call
        // from here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // NOP
            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds because initPages adds only HuodongAllFragment instances. refresh
                // runs on every selection, including the ones started by a tab tap.
                setBarAndContent(position, false);
                HuodongAllFragment fragment = (HuodongAllFragment) fragmentList.get(position);
                fragment.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // NOP
            }
        });
    }
}
