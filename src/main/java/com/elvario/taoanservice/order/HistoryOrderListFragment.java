/*
 * Lists the signed-in user's history orders for one category, fetching them from the order history
 * API in pages of 20 and opening the order detail screen when a row is tapped. The category comes
 * from the fragment arguments, and every request carries the stored access token as an
 * X-Auth-Token header. loadData fetches page 1 and replaces the rows, while loadMoreData fetches
 * the next page and appends it. Both share mList, currentIndex and isLast, and setAdapter must
 * create mList before either callback runs.
 */
package com.elvario.taoanservice.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvario.taoanservice.adapters.HistoryOrderListViewAdapter;
import com.elvario.taoanservice.base.BaseListFragment;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.OrderListContent;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  历史订单列表
 */
public class HistoryOrderListFragment extends BaseListFragment {

    private Context mContext;
    private String TAG="HistoryOrderListFragment";
    private HistoryOrderListViewAdapter mHistoryOrderListViewAdapter;

    private ArrayList<OrderListData.ListBean> mList;
    private int status=0;
    /**
     * Number of the last page shown; pages are numbered from 1.
     */
    private int currentIndex=1;
    /**
     * True once the number of rows held equals the server's total. After that, loadMoreData makes
     * no request.
     */
    private boolean isLast=false;
    private String executantType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null){
            // Without arguments, executantType stays null and is passed to the request as it is.
            executantType = arguments.getString("category");
        }
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到订单详情
        Intent orderDetailInent=new Intent(getActivity(), OrderDetailActivity.class);
        // position indexes mList directly, because mList holds the same rows the adapter shows.
        orderDetailInent.putExtra("order_id",mList.get(position).getId());
        getActivity().startActivity(orderDetailInent);
    }

    @Override
    protected void setAdapter(ListView listView) {
        // The adapter keeps this list, so later loads change it in place and call
        // notifyDataSetChanged instead of replacing it.
        mList = new ArrayList<>();
        mHistoryOrderListViewAdapter =new HistoryOrderListViewAdapter(getActivity(),mList);
        listView.setAdapter(mHistoryOrderListViewAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(){
        // A refresh always asks for page 1. currentIndex follows the rows shown, so it is reset
        // only when page 1 has replaced them.
        mSwipeRefreshView.setRefreshing(true);
        HashMap<String,String> headers=new HashMap<>();
        String token = SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext());
        headers.put("X-Auth-Token", token);

        ApiTool.getOrderHistory(this.getActivity().getApplicationContext(),headers, executantType, 1, 20, new RestCallback() {
            @Override
            public void success(Object response) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                OrderListContent orderListContent= (OrderListContent) response;
                ArrayList<OrderListData.ListBean> list = (ArrayList<OrderListData.ListBean>) orderListContent.getData().getList();
                mList.clear();
                mList.addAll(list);
                mHistoryOrderListViewAdapter.notifyDataSetChanged();

                currentIndex=1;
                // Example: with a server total of 45, page 1 gives 20 rows, so isLast is false.
                isLast=mList.size()==orderListContent.getData().getTotal();

            }

            @Override
            public void failed(ErrorModel errorModel) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),getActivity());
            }
        });

    }

    @Override
    protected void loadMoreData() {
        Log.e(TAG, "loadMoreData: ");
        if (!isLast){
            HashMap<String,String> headers=new HashMap<>();
            String token = SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext());
            headers.put("X-Auth-Token",token);
            ApiTool.getOrderHistory(getActivity().getApplicationContext(),headers,executantType, currentIndex+1,20,new RestCallback() {
                @Override
                public void success(Object response) {
                    // The loading indicator is cleared on both success and failure.
                    mSwipeRefreshView.setLoading(false);
                    OrderListContent orderListContent= (OrderListContent) response;
                    ArrayList<OrderListData.ListBean> list= (ArrayList<OrderListData.ListBean>) orderListContent.getData().getList();
                    // Continuing the example with a total of 45: page 2 brings the rows to 40 and
                    // currentIndex to 2. Page 3 brings them to 45, so isLast becomes true.
                    mList.addAll(list);
                    mHistoryOrderListViewAdapter.notifyDataSetChanged();
                    currentIndex++;
                    isLast=mList.size()==orderListContent.getData().getTotal();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    mSwipeRefreshView.setLoading(false);
                    DialogTool.showError(errorModel.getCode(),errorModel.getError(),getActivity());
                }
            });
        }else {
            // Nothing is left to fetch, so only the loading indicator is stopped.
            mSwipeRefreshView.setLoading(false);
        }
    }
}
