package com.elvario.taoanservice.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page i is fragments.get(i). Pages that leave the
 * pager are detached and kept, as with FragmentPagerAdapter. A fragment left under the same tag
 * by an earlier pager (a tab page built again while the manager still holds the old one) is
 * removed, so the pager always shows the fragments of its own list.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments;
    private FragmentTransaction mCurTransaction;

    public MyPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        mFragmentManager = fragmentManager;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments.get(position);
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment old = mFragmentManager.findFragmentByTag(tag);
        if (old != null && old != fragment) {
            mCurTransaction.remove(old);
        }
        if (old == fragment) {
            mCurTransaction.attach(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
