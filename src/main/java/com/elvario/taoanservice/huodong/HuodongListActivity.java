/*
 * Shows a paged list of items fetched with ApiTool.getWorkerActivity for the status passed in the
 * PERSONAL_STATUS extra, and opens HuoDongDetailActivity with the tapped item's ID. The list, its
 * adapter, the last page number and the end-of-list flag are shared by the two loaders. loadData
 * reloads page 1 on every resume and on pull-to-refresh, while loadMoreData appends the next page
 * when the swipe view asks for more. Each response resets or advances the page number and compares
 * the item count with the server's total to decide whether more pages exist.
 */
package com.elvario.taoanservice.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.HuodongAdapter;
import com.elvario.taoanservice.entity.ActivityItem;
import com.elvario.taoanservice.entity.ActivityListContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class HuodongListActivity extends AppCompatActivity {
    /**
     * Status sent with every request; it comes from the PERSONAL_STATUS extra and is 1 when the
     * extra is absent.
     */
    private int personalStatus;
    private HuodongAdapter huodongAdapter;
    /**
     * Backing list held by the adapter; the loaders change it in place and then notify the
     * adapter, so it must not be swapped for a new list.
     */
    private ArrayList<ActivityItem> linBaoModels;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Number of the last page merged into the list; the next load-more asks for this plus one.
     */
    private int currentIndex = 1;
    /**
     * Set once the list holds as many items as the server's total; while it is true, load-more
     * makes no request.
     */
    private boolean isLast = false;
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_list);
        personalStatus = getIntent().getIntExtra("PERSONAL_STATUS", 1);
        initView();
    }

    private void initTitleView() {
        TextView titleTv= findViewById(R.id.titleTv);
        titleTv.setText(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initTitleView();
        initListView();
        initSwipeRefreshView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start as well as on every return to this screen, so the list is
        // reloaded from page 1 each time.
        loadData();
    }

    private void initListView() {
        linBaoModels = new ArrayList();
        huodongAdapter  = new HuodongAdapter(getApplicationContext(), linBaoModels);
        ListView listView = findViewById(R.id.lv);
        // The header takes list position 0, so positions passed to the click listener are one more
        // than their index in the backing list.
        listView.addHeaderView(new ViewStub(this));
        listView.addFooterView(new ViewStub(this));
        listView.setAdapter(huodongAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
    }

    private void openDetail(int position) {
        Intent intent = new Intent(this, HuoDongDetailActivity.class);
        // Subtracts one for the header view: tapping the third row arrives as position 3 and opens
        // index 2.
        intent.putExtra("ID", linBaoModels.get(position - 1).getId());
        startActivity(intent);
    }

    private void initSwipeRefreshView() {
        mSwipeRefreshView = findViewById(R.id.srl);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_3C82FC);
        mSwipeRefreshView.setItemCount(PAGE_SIZE);
        // Passing 0 for both dimensions is a MeasureSpec of UNSPECIFIED mode with size 0, so the
        // view measures itself with no size limit.
        mSwipeRefreshView.measure(0,0);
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
        // Asks for page 1. The page count changes only once page 1 has replaced the items, so a
        // load-more that fires in the meantime goes on from the items still shown.
        mSwipeRefreshView.setRefreshing(true);
        HashMap<String, String> headers = new HashMap<>();
        // The token is read from preferences on each call, so a token saved after this screen
        // opened is still used.
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerActivity(getApplicationContext(), headers, personalStatus, 1, PAGE_SIZE, new RestCallback() {
            @Override
            public void success(Object response) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                ActivityListContent linBaoListContent = (ActivityListContent) response;
                ArrayList<ActivityItem> items = linBaoListContent.getData().getList();
                linBaoModels.clear();
                linBaoModels.addAll(items);
                huodongAdapter.notifyDataSetChanged();
                currentIndex = 1;
                // Example: with a total of 45, page 1 gives 20 items and isLast false; two
                // load-mores bring 40 and then 45, setting it true with currentIndex at 3. An
                // empty first page against a total of 0 also counts as last.
                isLast = linBaoModels.size() == linBaoListContent.getData().getTotal() ? true : false;
            }
            @Override
            public void failed(ErrorModel errorModel) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                }
                // Leaves the items already shown in place, and the next load-more asks for the page
                // after them.
                DialogTool.showError(errorModel.getCode(), errorModel .getError(), HuodongListActivity.this);
            }
        });
    }
    private void loadMoreData() {
        // When the last page is already in, no request is made and the else branch only ends the
        // loading state.
        if (!isLast) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
            ApiTool.getWorkerActivity(getApplicationContext(), headers, personalStatus, currentIndex + 1, PAGE_SIZE, new RestCallback() {
                @Override
                public void success(Object response) {
                    // Ends the loading state on success, as the failure path and the else branch
                    // also do.
                    mSwipeRefreshView.setLoading(false);
                    final ActivityListContent linBaoListContent = (ActivityListContent) response;
                    ArrayList<ActivityItem> items = linBaoListContent.getData().getList();
                    linBaoModels.addAll(items);
                    huodongAdapter.notifyDataSetChanged();
                    // The page number moves on only after the items are added; a failure leaves it
                    // unchanged, so the next attempt asks for the same page again.
                    currentIndex++;
                    isLast = linBaoModels.size() == linBaoListContent.getData().getTotal() ? true : false;
                }
                @Override
                public void failed(ErrorModel errorModel) {
                    mSwipeRefreshView.setLoading(false);
                    DialogTool.showError(errorModel.getCode(), errorModel .getError(), HuodongListActivity.this);
                }
            });
        } else {
            mSwipeRefreshView.setLoading(false);
        }
    }
}
