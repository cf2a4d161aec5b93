package com.elvario.taoanservice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 上拉加载更多: a SwipeRefreshLayout whose ListView child asks for the next page when
 * the user reaches the end of the list. While a page loads, a "正在加载..." footer shows and no
 * further load starts; the owner ends it with setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private ListView mListView;
    private View mFooterView;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean isLoading;
    /** A list with fewer data rows than this (one page) has nothing more to load. */
    private int mItemCount;
    /** Whether the list's end was visible at the last scroll event. */
    private boolean wasAtEnd;
    private float mDownY;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Minimum number of data rows (a full page) before load-more can start. */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            findListView();
        }
    }

    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                        // Only the move onto the end of a scrolled list starts a load; staying
                        // there (relayouts, the footer coming and going) does not.
                        if (atEnd && !wasAtEnd && firstVisibleItem > 0 && canLoadMore()) {
                            loadMore();
                        }
                        wasAtEnd = atEnd;
                    }
                });
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull upwards at the end also loads: it covers a list whose rows all fit on
                // screen, which never scrolls.
                if (mDownY - event.getY() >= mTouchSlop && isListAtEnd() && canLoadMore()) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isListAtEnd() {
        return mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }

    private boolean canLoadMore() {
        if (mListView == null || mLoadMoreListener == null || isLoading || isRefreshing()) {
            return false;
        }
        int dataRows = mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        return dataRows >= mItemCount;
    }

    private void loadMore() {
        setLoading(true);
        mLoadMoreListener.onLoadMore();
    }

    /** Shows or hides the loading footer; the owner calls setLoading(false) when the page is in. */
    public void setLoading(boolean loading) {
        if (isLoading == loading) {
            return;
        }
        isLoading = loading;
        if (mListView == null) {
            return;
        }
        if (loading) {
            mListView.addFooterView(getFooterView(), null, false);
        } else {
            mListView.removeFooterView(mFooterView);
        }
    }

    private View getFooterView() {
        if (mFooterView == null) {
            LinearLayout footer = new LinearLayout(getContext());
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            footer.addView(progressBar);
            TextView textView = new TextView(getContext());
            textView.setText("正在加载...");
            textView.setPadding(padding, 0, 0, 0);
            footer.addView(textView);
            mFooterView = footer;
        }
        return mFooterView;
    }

    /** Called when the list reaches its end and the next page should be loaded. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
