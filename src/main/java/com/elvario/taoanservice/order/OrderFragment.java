/*
 * Drives the order home screen: it shows overview counts fetched on each resume, pages between a
 * company and a person order list kept in step with a two-tab bar, and lets the worker switch
 * order taking on or off. The take-orders state is stored through SharedPreferenceTool and
 * mirrored in a status text and a switch. Three places set that text and switch: the LOC_ACTION
 * broadcast, setTakeOrderBtn when the view is built, and a successful offline request.
 * currentIndex is the page shared by the tab bar and the pager.
 */
package com.elvario.taoanservice.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyPagerAdapter;
import com.elvario.taoanservice.base.BaseFragment;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.OrderDataOverviewData;
import com.elvario.taoanservice.entity.OrderSearchConditionModel;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TakeOrdersTool;
import com.elvario.taoanservice.views.BadgeView;
import com.elvario.taoanservice.views.MyTabLayoutView;
import com.elvario.taoanservice.views.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the click listener for the two entry rows and as the item listener of its own tab bar.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, MyTabLayoutView.ItemClick {

    private String TAG = "OrderFragment";
    private TextView lingbaoNumber, mTakeOrderStatus;
    private LinearLayout personBadgeLayout, companyBadgeLayout, mCompanyLinear, mPersonLinear;
    private MyTabLayoutView mTableLayout;
    private ViewPager viewPager;
    private MyPagerAdapter viewPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    private List<String> mTabList;
    /**
     * Page index, 0 for company and 1 for person, matching the order of mTabList and fragmentList.
     * Swipes and tab clicks write it, and the tab bar and pager both start on it when built.
     */
    private int currentIndex = 0;

    private SwitchButton mSwitchButton;
    /**
     * Worker profile read once in onCreate. When it is null, initOrderDataView leaves the company
     * entry at its layout visibility.
     */
    private UploadApplyModel uploadApplyModel;


    /**
     * Takes the boolean LOC_FLAG from a LOC_ACTION broadcast, defaulting to false when the extra
     * is missing. It makes the status text, the switch and the stored flag agree with that value.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver locReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOC_ACTION")) {
                boolean isLoc = intent.getBooleanExtra("LOC_FLAG", false);
                Log.e(TAG, "loc is ok?" + intent.getBooleanExtra("LOC_FLAG", false));
                if (isLoc) {
                    mTakeOrderStatus.setText("在线接单中");
                } else {
                    mTakeOrderStatus.setText("已暂停接单");
                }
                mSwitchButton.setSwitched(isLoc);
                mSwitchButton.setVisibility(View.VISIBLE);
                // Stored so that initTakeOrder shows the same state the next time the view is
                // built.
                SharedPreferenceTool.setTakeOrders(mActivity, isLoc);
            }
        }
    };

    public OrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLocReceiver();
        // Runs before the view exists, so by the time initTakeOrder reads the stored flag this
        // call has already been made.
        TakeOrdersTool.autoStartOrStopTakeOrders(Objects.requireNonNull(mActivity).getApplicationContext());
        // Loaded here because initOrderDataView, called from onViewCreated, reads it.
        uploadApplyModel = SharedPreferenceTool.getWorkerInfo(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lingbaoNumber = view.findViewById(R.id.lingbaoNumber);
        personBadgeLayout = view.findViewById(R.id.personBadgeLayout);
        companyBadgeLayout = view.findViewById(R.id.companyBadgeLayout);
        mTableLayout = view.findViewById(R.id.my_table_layout_view);
        mCompanyLinear = view.findViewById(R.id.companyLinear);
        mPersonLinear = view.findViewById(R.id.personLinear);
        mSwitchButton = view.findViewById(R.id.switch_button);
        mTakeOrderStatus = view.findViewById(R.id.takeOrderStatus);
        viewPager = view.findViewById(R.id.viewPager);
        // All views are looked up above because the init steps below use them. The tab bar gets
        // its data before the pager is built, and both start on currentIndex.
        initOrderDataView();
        initTabData();
        initViewPager();
        initListener();
        initTakeOrder();
    }

    /**
     * 根据工作类型决定是否显示公司订单入口
     */
    private void initOrderDataView() {
        if (uploadApplyModel != null) {
            // A work type id of 1 shows the company entry and any other id hides it.
            if (uploadApplyModel.getWorkType().getId() == 1) {
                mCompanyLinear.setVisibility(View.VISIBLE);
            } else {
                mCompanyLinear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume rather than once, so the counts are requested again each time
        // the screen comes back.
        getOrderDataOverViewData();
    }

    private void initViewPager() {
        // A new list on each call. initData fills it company first, then person, which must match
        // the tab order set in initTabData.
        fragmentList = new ArrayList<>();
        initData();
        viewPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Swiping updates the tab and the remembered page. onItemClickListener handles the reverse
        // direction, tab to page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                mTableLayout.setViewChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabData() {
        mTabList = new ArrayList<>();
        // Index 0 is the company tab and index 1 the person tab, the same order as the pages.
        mTabList.add("公司订单");
        mTabList.add("个人订单");
        mTableLayout.setOnItemClickListener(this);
        mTableLayout.setData(mActivity, mTabList, currentIndex);
    }

    private void getOrderDataOverViewData() {
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(mActivity));
        ApiTool.getOrderDataOverview(mActivity.getApplicationContext(), header, new RestCallback() {
            @Override
            public void success(Object t) {
                // The cast relies on getOrderDataOverview passing an OrderDataOverviewData to
                // success. A null data body is dropped in initOrderData.
                OrderDataOverviewData.DataBean dataBean = ((OrderDataOverviewData) t).getData();
                initOrderData(dataBean);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showToast(mActivity, errorModel.getError());
            }
        });
    }

    private void initOrderData(OrderDataOverviewData.DataBean data) {
        if (data == null)
            return;
        // Old badges are removed first, because this runs on every resume and would otherwise add
        // one more badge to each layout per fetch.
        personBadgeLayout.removeAllViews();
        companyBadgeLayout.removeAllViews();
        lingbaoNumber.setText(data.getActivityOrderTotal() + "");
        BadgeView personBadgeView = new BadgeView(mActivity);
        personBadgeView.setShowNum(true);
        // The badge number is the count of orders in progress and the text is the total. For
        // example, 3 working of 10 person orders shows a badge of 3 over the text "10".
        personBadgeView.setBadgeNum(data.getPersonOrderWorkingTotal());
        personBadgeView.setText(data.getPersonOrderTotal() + "");
        personBadgeLayout.addView(personBadgeView);

        BadgeView companyBadgeView = new BadgeView(mActivity);
        companyBadgeView.setShowNum(true);
        companyBadgeView.setBadgeNum(data.getCompanyOrderWorkingTotal());
        companyBadgeView.setText(data.getCompanyOrderTotal() + "");
        companyBadgeLayout.addView(companyBadgeView);
    }

    private void initData() {

        OrderTemplateFragment orderCompanyFragment = new OrderTemplateFragment();

        Bundle companyArgs = new Bundle();
        // Both lists start with the "fresh" condition and differ only in category. The model goes
        // under the key order_list_request_model, which OrderTemplateFragment reads from its
        // arguments.
        OrderSearchConditionModel companyCondition = new OrderSearchConditionModel("fresh", "company");
        companyArgs.putSerializable("order_list_request_model", companyCondition);
        orderCompanyFragment.setArguments(companyArgs);

        OrderTemplateFragment orderPeopleFragment = new OrderTemplateFragment();

        Bundle personArgs = new Bundle();
        OrderSearchConditionModel personCondition = new OrderSearchConditionModel("fresh", "person");
        personArgs.putSerializable("order_list_request_model", personCondition);
        orderPeopleFragment.setArguments(personArgs);

        // The add order fixes the page indices: 0 is company and 1 is person.
        fragmentList.add(orderCompanyFragment);
        fragmentList.add(orderPeopleFragment);
    }

    private void initListener() {
        mCompanyLinear.setOnClickListener(this);
        mPersonLinear.setOnClickListener(this);
        mSwitchButton.isFiltrateClick(true);
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isSwitch) {
                Log.d(TAG, isSwitch ? "开" : "关");
                if (isSwitch) {
                    takeOrder(true, "上线提示", "确认上线接单？");

                } else {
                    takeOrder(false, "下线提示", "确认不再接收新的订单？");
                }
            }
        });
    }

    private void initTakeOrder() {
        // Reads the flag that the LOC_ACTION receiver and a successful offline request write.
        boolean isTakeOrder = SharedPreferenceTool.isTakeOrders(mActivity.getApplicationContext());
        Log.e(TAG, "initTakeOrder: " + isTakeOrder);
        setTakeOrderBtn(isTakeOrder);
    }

    private void setTakeOrderBtn(boolean isTakeOrder) {
        if (isTakeOrder) {
            mTakeOrderStatus.setText("在线接单中");
        } else {
            mTakeOrderStatus.setText("已暂停接单");
        }

        // The status text changes at once, while the switch update is queued on the view's message
        // queue. It therefore runs after onViewCreated has returned.
        mSwitchButton.post(() -> {
            mSwitchButton.setSwitched(isTakeOrder);
            mSwitchButton.setVisibility(View.VISIBLE);
        });
    }

    private void takeOrder(boolean action, String title, String content) {
         // Confirm runs the chosen action. Cancel is given no listener.
         DialogTool.getAlertDialog(mActivity, title, content, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action) {
                    // Going online is handed to TakeOrdersTool. This fragment sets its text and
                    // switch to online only in the LOC_ACTION receiver and in setTakeOrderBtn.
                    TakeOrdersTool.startTakeOrders(mActivity);
                } else {
                    offLineOrder();
                }
            }
        }, "取消", null).show();
    }

    private void offLineOrder() {
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(mActivity));
        // The shared request from InfoTool is reused with its action overwritten to offline.
        TakeWorkStatuRequest takeWorkStatuRequest = InfoTool.getTakeWorkStatuRequest();
        takeWorkStatuRequest.setAction("offline");
        try {
            ApiTool.takeWorker(mActivity.getApplicationContext(), header, takeWorkStatuRequest, new RestCallback() {
                @Override
                public void success(Object t) {
                    Log.e("bkOnline", "OK");
                    // Local state changes only after the server accepts the offline request. On
                    // failure the error is only logged, so the status text, the switch and the
                    // stored flag keep their previous values.
                    TakeOrdersTool.stopTakeOrders(mActivity);
                    mTakeOrderStatus.setText("已暂停接单");
                    mSwitchButton.setSwitched(false);
                    mSwitchButton.setVisibility(View.VISIBLE);
                    SharedPreferenceTool.setTakeOrders(mActivity, false);
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    Log.e("bkOnline", errorModel.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both rows open OrderListActivity and differ only in the "category" extra. It uses the
        // same company and person values as the pager's search conditions.
        switch (view.getId()) {
            case R.id.companyLinear:
                Intent companyIntent = new Intent(mActivity, OrderListActivity.class);
                companyIntent.putExtra("category", "company");
                mActivity.startActivity(companyIntent);
                break;
            case R.id.personLinear:
                Intent intent = new Intent(mActivity, OrderListActivity.class);
                intent.putExtra("category", "person");
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void registerLocReceiver() {
        // Matches only the LOC_ACTION action that the receiver checks for.
        IntentFilter intentFilter = new IntentFilter("LOC_ACTION");
        mActivity.registerReceiver(locReceiver, intentFilter);
    }

    private void unRegisterLocReceiver() {
        mActivity.unregisterReceiver(locReceiver);
    }

    @Override
    public void onItemClickListener(int position, View view) {
        // Remembered, as a swipe's page is, so the tab and the pager start on this page if they
        // are rebuilt.
        currentIndex = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the activity would keep delivering
        // broadcasts to the receiver of a destroyed fragment.
        unRegisterLocReceiver();
    }
}
