/*
 * Lists activities filtered by a status from the fragment arguments, loading page 1 when the view
 * is built and appending later pages on each load-more event of the swipe view. initView wires the
 * ListView to activityItems, sets up the SwipeRefreshView, attaches the refresh and load-more
 * listeners and then calls loadData, which needs the swipe view already found. loadData,
 * loadMoreData and refresh all go through ApiTool.getAllActivity with the access token under
 * X-Auth-Token, and their callbacks share activityItems, currentIndex and isLast. Tapping a row
 * opens HuoDongDetailActivity with that row's id.
 */
package com.elvario.taoanservice.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.HomeLinbaoHuodongAdapter;
import com.elvario.taoanservice.entity.ActivityItem;
import com.elvario.taoanservice.entity.ActivityListContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.huodong.HuoDongDetailActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class HuodongAllFragment extends Fragment {
    private HomeLinbaoHuodongAdapter huodongAdapter;
    /**
     * Created in initListView and passed to the adapter; only cleared and added to. openDetail
     * looks up a tapped row's id in it by position.
     */
    private ArrayList<ActivityItem> activityItems;

    /**
     * Sent with every request: the STATUS argument, 2 when the key is missing, or 0 when the
     * fragment has no arguments at all.
     */
    private int status;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Last page merged into activityItems; set back to 1 by a successful refresh and raised by one
     * per successful load-more.
     */
    private int currentIndex = 1;
    /**
     * True when the rows held equal the server total, which stops loadMoreData from sending
     * requests. With a total of 50 and pages of 20, the list holds 20, 40, then 50 rows, and only
     * the third page sets it.
     */
    private boolean isLast = false;

    /**
     * Rows asked for per page, also given to the swipe view through setItemCount.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("STATUS", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root are not applied by this
        // call.
        View view = inflater.inflate(R.layout.huodong_all_fragment, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initListView(view);
        initSwipeRefreshView(view);
        initEvent();
        // Must come last: loadData calls setRefreshing on mSwipeRefreshView, which
        // initSwipeRefreshView has just looked up.
        loadData();
    }

    private void initListView(View view) {
        activityItems = new ArrayList<>();
        huodongAdapter = new HomeLinbaoHuodongAdapter(getContext().getApplicationContext(), activityItems);

        ListView lv = view.findViewById(R.id.lv);
        // An empty ViewStub as footer; footers come after the adapter rows, so the row positions
        // are not shifted.
        View footer = new ViewStub(getContext());
        lv.addFooterView(footer);
        lv.setAdapter(huodongAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
    }

    private void openDetail(int position){
        Intent intent = new Intent(getContext(), HuoDongDetailActivity.class);
        // position is used unchanged as the index because the list has no header, only the footer
        // after the rows.
        intent.putExtra("ID", activityItems.get(position).getId());
        startActivity(intent);
    }

    private void initSwipeRefreshView(View view) {
        mSwipeRefreshView = view.findViewById(R.id.srl);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_3C82FC);
        mSwipeRefreshView.setItemCount(PAGE_SIZE);
        mSwipeRefreshView.measure(0, 0);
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

    /**
     * Callable from outside to reload page 1 on the same path as a pull refresh.
     */
    public void refresh(){
        loadData();
    }

    private void loadData() {
        // A refresh always asks for page 1. The page count changes only once page 1 has replaced
        // the rows, so after a failed refresh load-more goes on from the rows still shown.
        mSwipeRefreshView.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        // The token is read on every request, so a newly stored one is used by the next call.
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getAllActivity(getActivity().getApplicationContext(), params, status, 1, PAGE_SIZE, new RestCallback() {
            @Override
            public void success(Object obj) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }

                ActivityListContent content = (ActivityListContent) obj;
                ArrayList<ActivityItem> linBaoModels = content.getData().getList();
                // Clearing first makes a refresh replace the rows rather than add page 1 again.
                activityItems.clear();
                activityItems.addAll(linBaoModels);
                huodongAdapter.notifyDataSetChanged();
                currentIndex = 1;
                isLast = activityItems.size() == content.getData().getTotal();
            }

            @Override
            public void failed(ErrorModel error) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                // On failure the rows, currentIndex and isLast stay as they were.
                DialogTool.showError(error.getCode(), error.getError(), getActivity());
            }
        });
    }

    private void loadMoreData() {
        // With isLast set no request goes out; the else branch still stops the load-more
        // indicator.
        if (!isLast) {
            HashMap<String, String> params = new HashMap<>();
            params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
            // Sends the same status as the first page with page currentIndex + 1; after pages 1
            // and 2 this is page 3.
            ApiTool.getAllActivity(getActivity().getApplicationContext(), params, status, currentIndex + 1, PAGE_SIZE, new RestCallback() {
                @Override
                public void success(Object obj) {
                    mSwipeRefreshView.setLoading(false);
                    ActivityListContent content = (ActivityListContent) obj;
                    ArrayList<ActivityItem> linBaoModels = content.getData().getList();
                    activityItems.addAll(linBaoModels);
                    huodongAdapter.notifyDataSetChanged();
                    // Raised only on success, so a failed load-more asks for the same page on the
                    // next attempt.
                    currentIndex++;
                    isLast = activityItems.size() == content.getData().getTotal();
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
