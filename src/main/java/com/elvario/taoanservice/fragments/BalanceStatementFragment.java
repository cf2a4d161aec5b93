/*
 * Shows the balance statement as a paged list on the list screen provided by BaseListFragment.
 * Page 1 is requested through loadData as soon as the view exists, and loadMoreData appends the
 * following pages. Both call ApiTool.getBalanceStatementList with the stored access token under
 * X-Auth-Token, and their callbacks share mList, currentIndex and isLast. A page-1 success
 * replaces the rows and resets the page count to 1, a load-more success appends rows and steps the
 * count, and every success recomputes isLast from the row count and the server total.
 */
package com.elvario.taoanservice.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvario.taoanservice.adapters.BalanceStatementAdapter;
import com.elvario.taoanservice.base.BaseListFragment;
import com.elvario.taoanservice.entity.BalanceStatementListContent;
import com.elvario.taoanservice.entity.BalanceStatementListData;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BalanceStatementFragment extends BaseListFragment {
    /**
     * Last page fetched and merged into mList; load-more asks for the page after it. It only
     * changes inside a success callback.
     */
    private int currentIndex = 1;
    /**
     * True once the rows held equal the server total, after which loadMoreData sends no request.
     * With a total of 45 and pages of 20, the list holds 20, then 40, then 45 rows, and only the
     * third page sets it. An empty first page with total 0 sets it at once.
     */
    private boolean isLast = false;
    /**
     * Created in setAdapter and passed to the adapter; the callbacks only clear and add to it, so
     * that object is never replaced.
     */
    private List<BalanceStatementListData.ListBean> mList;
    private BalanceStatementAdapter balanceStatementAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callbacks write into mList and balanceStatementAdapter, so both must exist before a
        // response arrives.
        loadData();
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void setAdapter(ListView lv) {
        mList = new ArrayList<>();
        balanceStatementAdapter = new BalanceStatementAdapter(getActivity(), mList);

        lv.setAdapter(balanceStatementAdapter);
    }

    @Override
    protected void loadData() {
        // A refresh always asks for page 1. The page count changes only once page 1 has replaced
        // the rows, so after a failed refresh load-more goes on from the rows still shown.
        mSwipeRefreshView.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        // The token is read from shared preferences on every request, so a newly stored token is
        // used by the next call.
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getBalanceStatementList(getActivity().getApplicationContext(), params, 1, PAGE_SIZE, new RestCallback() {
            @Override
            public void success(Object obj) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }

                BalanceStatementListContent content = (BalanceStatementListContent) obj;
                ArrayList<BalanceStatementListData.ListBean> items
                        = content.getData().getList();
                // Clearing before adding makes a refresh replace every row rather than add page 1
                // a second time.
                mList.clear();
                mList.addAll(items);
                balanceStatementAdapter.notifyDataSetChanged();
                currentIndex = 1;
                isLast = mList.size() == content.getData().getTotal();
            }

            @Override
            public void failed(ErrorModel error) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                // Rows, currentIndex and isLast are left untouched, so the list stays as last
                // loaded.
                DialogTool.showError(error.getCode(), error.getError(), getActivity());
            }
        });
    }

    @Override
    protected void loadMoreData() {
        // Once isLast is set no request goes out, and the else branch still stops the loading
        // indicator so it does not stay on.
        if (!isLast) {
            HashMap<String, String> params = new HashMap<>();
            params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
            // Asks for the page after currentIndex; with pages 1 and 2 loaded this sends page 3.
            ApiTool.getBalanceStatementList(getActivity().getApplicationContext(), params, currentIndex + 1, PAGE_SIZE, new RestCallback() {
                @Override
                public void success(Object obj) {
                    mSwipeRefreshView.setLoading(false);
                    BalanceStatementListContent content = (BalanceStatementListContent) obj;
                    ArrayList<BalanceStatementListData.ListBean> items
                            = content.getData().getList();
                    mList.addAll(items);
                    balanceStatementAdapter.notifyDataSetChanged();
                    // Raised only after the rows are added, so a failed load-more asks for the
                    // same page again next time.
                    currentIndex++;
                    isLast = mList.size() == content.getData().getTotal();
                }

                @Override
                public void failed(ErrorModel error) {
                    mSwipeRefreshView.setLoading(false);
                    DialogTool.showError(error.getCode(), error.getError(), getActivity());
                }
            });
        } else {
            mSwipeRefreshView.setLoading(false);
        }
    }
}
