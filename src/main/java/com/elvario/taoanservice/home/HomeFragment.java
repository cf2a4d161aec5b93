/*
 * onCreateView wires the clicks and starts three separate requests (banners, notices, latest
 * activities), and each callback fills only its own views when it arrives. The unread count is
 * fetched in onResume instead. A main-looper Handler turns the banners: onResume posts bannerTurn,
 * which reposts itself, and onPause removes it, so the turning runs only while the fragment is
 * resumed. Every request sends the access token from headers(), and every failure goes to
 * DialogTool.showError.
 */
package com.elvario.taoanservice.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.BannerAdapter;
import com.elvario.taoanservice.adapters.HomeHuodongAdapter;
import com.elvario.taoanservice.base.BannerDetailActivity;
import com.elvario.taoanservice.base.BaseFragment;
import com.elvario.taoanservice.entity.ActivityItem;
import com.elvario.taoanservice.entity.ActivityListContent;
import com.elvario.taoanservice.entity.ActivityNotice;
import com.elvario.taoanservice.entity.ActivityNoticeListContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.MessageCountContent;
import com.elvario.taoanservice.huodong.HuoDongDetailActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.messages.MessagesActivity;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页 tab of HomeActivity: the banners (turning every BANNER_INTERVAL ms), the notices, the
 * message entry with the unread count, and the latest activities with a "more" entry that
 * switches to the 临保 tab. Banners and notices open their content in BannerDetailActivity.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Milliseconds between banner turns, and also the wait before the first turn after onResume.
     */
    private static final long BANNER_INTERVAL = 3000;
    /**
     * Page size for the activity request, so the home list shows at most five activities.
     */
    private static final int HUODONG_SIZE = 5;

    private ViewPager bannerVp;
    /**
     * Stays null until the banner request succeeds; bannerTurn checks for null, so it can start
     * before the banners arrive.
     */
    private BannerAdapter bannerAdapter;
    private LinearLayout noticeLl;
    private TextView msgCountTv;
    /**
     * Created once and handed to the adapter. loadHuodong refills this same object, so the adapter
     * and the item click listener both see the current contents.
     */
    private ArrayList<ActivityItem> huodongList = new ArrayList<>();
    private HomeHuodongAdapter huodongAdapter;

    /**
     * Bound to the main looper, so bannerTurn changes the pager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable bannerTurn = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter != null) {
                bannerAdapter.nextPage();
            }
            // Reposts itself whether or not banners have arrived, so the loop keeps going until
            // onPause removes it.
            handler.postDelayed(this, BANNER_INTERVAL);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bannerVp = view.findViewById(R.id.bannerVp);
        noticeLl = view.findViewById(R.id.noticeLl);
        msgCountTv = view.findViewById(R.id.msgCountTv);
        view.findViewById(R.id.msgLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MessagesActivity.class));
            }
        });
        // Precondition: the host activity must be a HomeActivity, because of the cast below.
        view.findViewById(R.id.moreTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mActivity).changeToLinBao();
            }
        });
        ListView huodongLv = view.findViewById(R.id.huodongLv);
        huodongAdapter = new HomeHuodongAdapter(mActivity, huodongList);
        huodongLv.setAdapter(huodongAdapter);
        huodongLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mActivity, HuoDongDetailActivity.class);
                // The list position indexes huodongList directly, and the activity id goes to the
                // detail screen as the extra "ID".
                intent.putExtra("ID", huodongList.get(position).getId());
                startActivity(intent);
            }
        });
        // The three loads run in no fixed order and do not depend on each other.
        loadBanners();
        loadNotices();
        loadHuodong();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every return, so messages read meanwhile lower the count.
        loadMsgCount();
        // Pairs with the removal in onPause, so each resume starts one pending chain of turns.
        handler.postDelayed(bannerTurn, BANNER_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this, the runnable would keep turning pages while the fragment is off screen.
        handler.removeCallbacks(bannerTurn);
    }

    /**
     * Built fresh for each request, so the next call picks up a token that was replaced in
     * preferences.
     */
    private HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(mActivity));
        return headers;
    }

    private void openDetail(ActivityNotice notice) {
        Intent intent = new Intent(mActivity, BannerDetailActivity.class);
        intent.putExtra("TITLE", notice.getTitle());
        intent.putExtra("CONTENT", notice.getContent());
        startActivity(intent);
    }

    private void loadBanners() {
        ApiTool.getBanners(mActivity, headers(), new RestCallback() {
            @Override
            public void success(Object data) {
                final ArrayList<ActivityNotice> banners = ((ActivityNoticeListContent) data).getData().getList();
                // A new adapter is made on each success; this runs once per onCreateView.
                bannerAdapter = new BannerAdapter(mActivity, bannerVp, banners);
                bannerAdapter.setItemClickListener(new BannerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int currentIndex, boolean clickCallback) {
                        // Calls that report clickCallback as false are ignored.
                        if (clickCallback) {
                            openDetail(banners.get(currentIndex));
                        }
                    }
                });
                bannerVp.setAdapter(bannerAdapter);
                // Binds the first banner to the middle page and moves the pager there.
                bannerAdapter.showIndex(0);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                // After a failure the pager keeps no adapter, and bannerTurn keeps skipping the
                // turn.
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), mActivity);
            }
        });
    }

    private void loadNotices() {
        ApiTool.getNotices(mActivity, headers(), new RestCallback() {
            @Override
            public void success(Object data) {
                // Removes the previous notice views first, so loading again does not add
                // duplicates.
                noticeLl.removeAllViews();
                for (final ActivityNotice notice : ((ActivityNoticeListContent) data).getData().getList()) {
                    TextView noticeTv = new TextView(mActivity);
                    noticeTv.setText(notice.getTitle());
                    noticeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(notice);
                        }
                    });
                    noticeLl.addView(noticeTv);
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), mActivity);
            }
        });
    }

    private void loadHuodong() {
        // Asks for page 1 with HUODONG_SIZE items.
        ApiTool.getAllActivity(mActivity, headers(), -1, 1, HUODONG_SIZE, new RestCallback() {
            @Override
            public void success(Object data) {
                // The list is refilled in place rather than replaced, because the adapter holds
                // this list object.
                huodongList.clear();
                huodongList.addAll(((ActivityListContent) data).getData().getList());
                huodongAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), mActivity);
            }
        });
    }

    private void loadMsgCount() {
        ApiTool.getUnreadMsgCount(mActivity, headers(), new RestCallback() {
            @Override
            public void success(Object data) {
                // Shows the raw count, including 0.
                msgCountTv.setText(String.valueOf(((MessageCountContent) data).getData().getCount()));
            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), mActivity);
            }
        });
    }
}
