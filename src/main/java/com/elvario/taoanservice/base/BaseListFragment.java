/*
 * Base fragment for paged lists: it inflates a ListView inside a SwipeRefreshView and routes
 * pull-to-refresh to loadData, load-more to loadMoreData and row taps to onListViewItemClick.
 * Subclasses supply the adapter and the loading logic. Because setAdapter is called from
 * onCreateView, the subclass must be able to build its adapter at that point. PAGE_SIZE is the
 * page length shared by subclasses, and it is also handed to the refresh view.
 */
package com.elvario.taoanservice.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.views.SwipeRefreshView;

public abstract class BaseListFragment extends Fragment {
    private String TAG = BaseListFragment.class.getSimpleName();

    protected ListView mListView;
    protected SwipeRefreshView mSwipeRefreshView;
    /**
     * Twenty items per page; the same value is passed to SwipeRefreshView.setItemCount.
     */
    protected static final int PAGE_SIZE = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, null, false);
        initView(view);
        return view;
    }

    /**
     * The order matters: initEvent sets listeners on mSwipeRefreshView, which initSwipeRefreshView
     * must have looked up first.
     */
    private void initView(View view) {
        initListView(view);
        initSwipeRefreshView(view);
        initEvent();
    }

    private void initListView(View view) {
        mListView = view.findViewById(R.id.lv);
        // The footer is added before setAdapter because older ListView versions throw if a footer
        // is added after an adapter has been set.
        mListView.addFooterView(new ViewStub(getContext()));
        setAdapter(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick(parent, view, position, id);
            }
        });
    }

    private void initSwipeRefreshView(View view) {
        mSwipeRefreshView = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_3C82FC);
        mSwipeRefreshView.setItemCount(PAGE_SIZE);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    protected abstract void loadData();

    protected abstract void loadMoreData();

    protected abstract void setAdapter(ListView listView);

    protected abstract void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);

}
