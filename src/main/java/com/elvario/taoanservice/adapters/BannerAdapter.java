/*
 * Runs an endlessly looping image banner on a ViewPager with at most three page views. With one
 * notice, a single static view is used. With two or more, view 0 shows the previous notice, view 1
 * the current one and view 2 the next. When a swipe settles on view 0 or 2, onPageScrolled steps
 * currentPage with wrap-around, and indexChange rebinds all three images and jumps back to view 1
 * without animation, so the pager never reaches an end. Both clicks and page switches are reported
 * to ItemClickListener with the current notice index.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ActivityNotice;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * banner适配器
 */

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * PAGE is the number of views in the looping case. INDEX is the middle view, the only one the
     * pager rests on after a switch.
     */
    private static final int PAGE = 3;
    private static final int START_INDEX = 0;
    private static final int INDEX = 1;

    private ArrayList<View> views;
    private List<ActivityNotice> dataSource;
    private ViewPager viewPager;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Index into dataSource of the notice in the middle view. The wrap in onPageScrolled and the
     * size-to-0 case in showIndex keep it within 0..size-1.
     */
    private int currentPage;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int currentIndex, boolean clickCallback);//clickCallback true:点击  false:切换
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BannerAdapter(Context context, ViewPager viewPager, List<ActivityNotice> dataSource) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataSource = dataSource;
        this.viewPager = viewPager;
        // Removes every page-change listener already on the pager before adding this adapter, so
        // this adapter is the only one that receives scroll events from it.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);

        // Views exist only when there is data; otherwise views stays null and getCount reports 0.
        if (null != dataSource && !dataSource.isEmpty()) {
            initView();
            setDataToView();
        }
    }

    public void nextPage(){
        //3个ViewPager循环
        if (null != dataSource && !dataSource.isEmpty()) {
            // Smooth-scrolls to view 2. When the scroll settles, onPageScrolled advances
            // currentPage and recentres the pager. With no data this does nothing.
            viewPager.setCurrentItem(START_INDEX + INDEX + 1, true);
        }
    }

    /*
     * 初始化UI
     */
    private void initView() {
        views = new ArrayList<>();
        if (dataSource.size() == 1) {//如果是1个就只用1个ViewPager
            views.add(getBannerView());
        } else {//如果是多个ViewPager，就需要3个ViewPager循环
            for (int i = 0; i < PAGE; i++) {
                views.add(getBannerView());
            }
        }
    }

    /*
     * 修改View的asset
     */
    private void setDataToView() {
        int ds_size = dataSource.size();
        if (ds_size == 1) {
            View currentView = views.get(0);
            SimpleDraweeView image = currentView.findViewById(R.id.bannerIv);
            image.setImageURI(dataSource.get(0).getImageUrl());
        } else {
            for (int i = 0; i < PAGE; i++) {
                View currentView = views.get(i);
                SimpleDraweeView image = currentView.findViewById(R.id.bannerIv);
                int front;
                switch (i) {
                    case 0://第一个上一假设为最后一个
                        // Initial binding for current index 0: view 0 gets the last notice, view 1
                        // notice 0 and view 2 notice 1. For example, with 4 notices the views show
                        // notices 3, 0 and 1.
                        front = ds_size - 1;
                        break;
                    default:
                        front = i - 1;
                        break;
                }

                image.setImageURI(dataSource.get(front).getImageUrl());
            }
        }
    }

    public void showIndex(int index) {
        if (null != dataSource && !dataSource.isEmpty()) {
            // An index equal to the size wraps to 0; any other value is used as given.
            if (index == dataSource.size()) {
                currentPage = 0;
            } else {
                currentPage = index;
            }

            if (dataSource.size() == 1) {
                View currentView = views.get(0);
                SimpleDraweeView image = currentView.findViewById(R.id.bannerIv);
                image.setImageURI(dataSource.get(0).getImageUrl());
            } else {
                indexChange();
            }
        }
    }

    private View getBannerView() {
        View layout = layoutInflater.inflate(R.layout.banner_layout, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setClickable(true);
        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    public int getCount() {
        return null == views ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View objects are reused for every position, so a view still attached elsewhere
        // is detached first, because Android refuses to add a view that already has a parent.
        View view = views.get(position);
        if (null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in views so it can be reused.
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (dataSource.size() == 1) {
            return;
        }

        // Acts only when scrolling rests exactly on a page (offset 0). Resting on the middle view
        // means no switch happened. For example, with 3 notices and currentPage 2, settling on
        // view 2 makes currentPage 3, which wraps to 0.
        if (0f == positionOffset ) {
            if (position == INDEX) {
                return;
            }
            if (position > INDEX) {//向右滑动
                currentPage++;
            } else {//向左滑动
                currentPage--;
            }

            if (currentPage == -1) {
                currentPage = dataSource.size() - 1;
            } else if (currentPage == dataSource.size()) {
                currentPage = 0;
            }

            /*
             * 修改View的asset
            */
            indexChange();
        }
    }

    /*
     * 当前页发生切换
     */
    private void indexChange() {
        // Switches are reported with clickCallback false, before the images are rebound.
        if (null != itemClickListener) {
            itemClickListener.onItemClick(currentPage, false);
        }

        //修改第一个view的image的asset为上一个asset
        if (currentPage == 0) {
            SimpleDraweeView image = views.get(0).findViewById(R.id.bannerIv);
            image.setImageURI(dataSource.get(dataSource.size() - 1).getImageUrl());
        } else {
            SimpleDraweeView image = views.get(0).findViewById(R.id.bannerIv);
            image.setImageURI(dataSource.get(currentPage - 1).getImageUrl());
        }

        //修改第二个view的image的asset为当前asset
        SimpleDraweeView image = views.get(INDEX).findViewById(R.id.bannerIv);
        image.setImageURI(dataSource.get(currentPage).getImageUrl());

        //修改第三个view的image的asset为下一个asset
        if (currentPage == dataSource.size() - 1) {
            SimpleDraweeView image2 = views.get(2).findViewById(R.id.bannerIv);
            image2.setImageURI(dataSource.get(0).getImageUrl());
        }else if(currentPage == 0 && dataSource.size() == 2) {
            SimpleDraweeView image2 = views.get(2).findViewById(R.id.bannerIv);
            image2.setImageURI(dataSource.get(dataSource.size() - 1).getImageUrl());
        } else {
            SimpleDraweeView image2 = views.get(2).findViewById(R.id.bannerIv);
            image2.setImageURI(dataSource.get(currentPage + 1).getImageUrl());
        }
        // Snaps back to the middle view without animation so the next swipe can again go either
        // way. If this triggers onPageScrolled at position INDEX, that call returns early.
        viewPager.setCurrentItem(INDEX, false);
    }

    @Override
    public void onPageSelected(int position) {

    }

    /*
     * 处理Banner图片的点击事件
     */
    @Override
    public void onClick(View view) {
        // Every banner view shares this listener, so a click reports currentPage with
        // clickCallback true, whichever view was tapped.
        if (null != itemClickListener) {
            itemClickListener.onItemClick(currentPage, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPage() {
        return currentPage;
    }
}
