/*
 * Lists orders that match a keyword search, in pages of 20, fetched through ApiTool.getOrderList
 * with the stored access token as an X-Auth-Token header. loadData runs once the view exists, with
 * no keywords set, and again on each search call, replacing the rows with page 1. loadMoreData
 * appends the following page until isLast is set. mList is the same list instance handed to the
 * adapter, so it is changed in place and followed by notifyDataSetChanged. Tapping a row opens
 * OrderDetailActivity with that row's id.
 */
package com.elvario.taoanservice.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvario.taoanservice.adapters.OrderSearchListViewAdapter;
import com.elvario.taoanservice.base.BaseListFragment;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.OrderListContent;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.entity.OrderSearchConditionModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSearchListFragment extends BaseListFragment {

    private String TAG = "OrderSearchListFragment";
    private OrderSearchListViewAdapter mOrderSearchListViewAdapter;
    private int status = 2;
    /**
     * Shared with the adapter; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<OrderListData.ListBean> mList;
    /**
     * Number of the last page loaded, counted from 1.
     */
    private int currentIndex = 1;
    /**
     * True once the number of rows shown equals the server's total. With a total of 45, pages
     * bring the rows to 20, 40 and then 45, and only the third page sets it.
     */
    private boolean isLast = false;
    /**
     * Holds the keywords across page requests, so loadMoreData pages through the same search that
     * loadData started.
     */
    private OrderSearchConditionModel orderSearchConditionModel = new OrderSearchConditionModel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // position is used as an index into mList, the list the adapter was built on.
        intent.putExtra("order_id", mList.get(position).getId());
        getActivity().startActivity(intent);
    }

    @Override
    protected void setAdapter(ListView listView) {
        mList = new ArrayList<>();
        mOrderSearchListViewAdapter = new OrderSearchListViewAdapter(getActivity(), mList);
        listView.setAdapter(mOrderSearchListViewAdapter);
    }

    public void search(String keywords) {
        // The keywords stay on the shared model, so later loadMoreData calls keep paging through
        // this search.
        orderSearchConditionModel.setKeywords(keywords);
        loadData();
    }

    @Override
    public void loadData() {
        // Pages are 20 items each. A fresh load always asks for page 1; currentIndex follows the
        // rows shown, so it is reset only when page 1 has replaced them.
        mSwipeRefreshView.setRefreshing(true);
        final HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getOrderList(getActivity().getApplicationContext(), params, orderSearchConditionModel, 1, 20, new RestCallback() {
            @Override
            public void success(Object object) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                OrderListContent data = (OrderListContent) object;
                ArrayList<OrderListData.ListBean> list = (ArrayList<OrderListData.ListBean>) data.getData().getList();
                // clear then addAll swaps the rows while keeping the list instance the adapter
                // holds.
                mList.clear();
                mList.addAll(list);
                mOrderSearchListViewAdapter.notifyDataSetChanged();
                currentIndex = 1;
                // With a total of 12, a single page of 12 rows makes this true at once, so
                // loadMoreData sends no request.
                isLast = mList.size() == data.getData().getTotal() ? true : false;
            }

            @Override
            public void failed(ErrorModel errorModel) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                // A failed load only stops the indicator and shows the error dialog, so the rows
                // already shown stay in place.
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), getActivity());
            }
        });
    }

    @Override
    public void loadMoreData() {
        Log.e(TAG, "loadMoreData: ");
        if (!isLast) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
            // Asks for the next page but advances currentIndex only on success, so a failed page
            // is requested again next time. A page that comes back after a new search has started
            // belongs to the old keywords and is dropped.
            final String keywords = orderSearchConditionModel.getKeywords();
            ApiTool.getOrderList(getActivity().getApplicationContext(), params, orderSearchConditionModel, currentIndex + 1, 20, new RestCallback() {
                @Override
                public void success(Object object) {
                    // Loading is turned off before the keywords check, so the loading state ends
                    // even when the page is dropped.
                    mSwipeRefreshView.setLoading(false);
                    if (!TextUtils.equals(keywords, orderSearchConditionModel.getKeywords())) {
                        return;
                    }
                    OrderListContent data = (OrderListContent) object;
                    ArrayList<OrderListData.ListBean> list = (ArrayList<OrderListData.ListBean>) data.getData().getList();
                    mList.addAll(list);
                    mOrderSearchListViewAdapter.notifyDataSetChanged();
                    currentIndex++;
                    isLast = mList.size() == data.getData().getTotal();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    mSwipeRefreshView.setLoading(false);
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), getActivity());
                }
            });
        } else {
            // With nothing left to load, the loading state is just turned off and no request is
            // made.
            mSwipeRefreshView.setLoading(false);
        }
    }


}
