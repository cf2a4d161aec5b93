/*
 * Lists activities from ApiTool.getWorkerActivity for a status taken from the fragment arguments.
 * Page 1 is reloaded every time the fragment resumes, and later pages are appended on load-more.
 * onCreateView builds the list, swipe view and listeners but fetches nothing; the first request
 * comes from onResume, which the lifecycle runs after the view exists. loadData, loadMoreData and
 * the public refresh send the access token under X-Auth-Token and share linBaoModels, currentIndex
 * and isLast with their callbacks. The list has an empty header and footer, so openDetail turns a
 * tapped position into a row index before opening HuoDongDetailActivity with that row's id.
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
import com.elvario.taoanservice.adapters.HuodongAdapter;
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

public class MineHuoDongFragment extends Fragment {

    /**
     * Sent with every request: the PERSONAL_STATUS argument, or 0 when the key or the whole
     * arguments bundle is missing.
     */
    private int personalStatus;
    private HuodongAdapter huodongAdapter;
    /**
     * Passed to the adapter and only cleared or added to. The callbacks declare a local of the
     * same name, so they reach this field through MineHuoDongFragment.this.
     */
    private ArrayList<ActivityItem> linBaoModels;

    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Last page merged into linBaoModels; set back to 1 by a successful refresh and raised by one
     * per successful load-more.
     */
    private int currentIndex = 1;
    /**
     * True when the rows held equal the server total, which stops loadMoreData from sending
     * requests.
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
            personalStatus = bundle.getInt("PERSONAL_STATUS");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root are not applied by this
        // call.
        View view = inflater.inflate(R.layout.activity_mine_huodong_list, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initListView(view);
        initSwipeRefreshView(view);
        // No request here; onResume starts the first load, after mSwipeRefreshView has been found.
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen reloads page 1 and drops any
        // pages appended before.
        loadData();
    }

    /**
     * Callable from outside to reload page 1 on the same path as a pull refresh.
     */
    public void refresh() {
        loadData();
    }

    private void initListView(View view) {
        linBaoModels = new ArrayList<>();
        huodongAdapter = new HuodongAdapter(getContext().getApplicationContext(), linBaoModels);

        ListView lv = view.findViewById(R.id.lv);
        // Both are empty ViewStubs. The header adds one view before the rows, so a tap on the
        // first row gives position 1, and openDetail reads index 0.
        View header = new ViewStub(getContext());
        View footer = new ViewStub(getContext());
        lv.addHeaderView(header);
        lv.addFooterView(footer);
        lv.setAdapter(huodongAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
    }

    // position counts the header view, hence the offset of one
    private void openDetail(int position) {
        Intent intent = new Intent(getActivity(), HuoDongDetailActivity.class);
        intent.putExtra("ID", linBaoModels.get(position - 1).getId());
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

    private void loadData() {
        // A refresh always asks for page 1. The page count changes only once page 1 has replaced
        // the rows, so after a failed refresh load-more goes on from the rows still shown.
        mSwipeRefreshView.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        // The token is read on every request, so a newly stored one is used by the next call.
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getWorkerActivity(getActivity().getApplicationContext(), params, personalStatus, 1, PAGE_SIZE, new RestCallback() {
            @Override
            public void success(Object obj) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }

                ActivityListContent content = (ActivityListContent) obj;
                ArrayList<ActivityItem> linBaoModels = content.getData().getList();
                // Clearing the field first makes a refresh replace the rows; the local
                // linBaoModels here holds only the new page.
                MineHuoDongFragment.this.linBaoModels.clear();
                MineHuoDongFragment.this.linBaoModels.addAll(linBaoModels);
                huodongAdapter.notifyDataSetChanged();
                currentIndex = 1;
                // With a total of 45 and pages of 20, the list holds 20, 40, then 45 rows, and
                // only the third page sets isLast. An empty first page with total 0 sets it at
                // once.
                isLast = MineHuoDongFragment.this.linBaoModels.size() == content.getData().getTotal();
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
        // With isLast set no request goes out; the else branch still stops the load-more indicator
        // so it does not stay on.
        if (!isLast) {
            HashMap<String, String> params = new HashMap<>();
            params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
            // Sends the same personal status as the first page with page currentIndex + 1; after
            // pages 1 and 2 this is page 3.
            ApiTool.getWorkerActivity(getActivity().getApplicationContext(), params, personalStatus, currentIndex + 1, PAGE_SIZE, new RestCallback() {
                @Override
                public void success(Object obj) {
                    mSwipeRefreshView.setLoading(false);
                    ActivityListContent content = (ActivityListContent) obj;
                    ArrayList<ActivityItem> linBaoModels = content.getData().getList();
                    MineHuoDongFragment.this.linBaoModels.addAll(linBaoModels);
                    huodongAdapter.notifyDataSetChanged();
                    // Raised only on success, so a failed load-more asks for the same page on the
                    // next attempt.
                    currentIndex++;
                    isLast = MineHuoDongFragment.this.linBaoModels.size() == content.getData().getTotal();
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
