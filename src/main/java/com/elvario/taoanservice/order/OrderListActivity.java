/*
 * Shows orders in four swipeable tabs, each an OrderTemplateFragment given its own search
 * condition, plus an end-side drawer of filters. mCategory, taken from the launching intent, picks
 * the title and whether the conditions use the company or person executant type. The tab strip and
 * the ViewPager stay in step through currentIndex, which each updates when the other changes.
 * Filter choices live in filtrateType and the two date text views until filtrate hands them to the
 * current tab's fragment. reset clears them and calls resetData on that fragment, and it also runs
 * on every page change.
 */
package com.elvario.taoanservice.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyPagerAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.OrderSearchConditionModel;
import com.elvario.taoanservice.tools.DatePickerUtil;
import com.elvario.taoanservice.views.MyTabLayoutView;
import com.elvario.taoanservice.views.datepicker.CustomDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单列表界面
 */
public class OrderListActivity extends BaseTitleActivity implements MyTabLayoutView.ItemClick {

    /**
     * Tab strip whose item clicks move the pager, and whose highlight is moved by setViewChange
     * when the pager moves.
     */
    private MyTabLayoutView mTableLayout;
    private DrawerLayout mDrawerLayout;

    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private MyPagerAdapter viewPagerAdapter;

    private String TAG = "OrderListActivity";
    /**
     * Only "company" selects the company lists and title. Any other value, including a missing
     * extra, falls through to the person branch. getMyTitle and initViewPagerData read it after
     * it is set.
     */
    private String mCategory;//"company"和"person"
    /**
     * Index of the visible tab, shared by the tab strip, the pager and the fragmentList lookups in
     * reset and filtrate; it starts at 0, so the first tab opens first.
     */
    private int currentIndex = 0;

    @Override
    protected String getMyTitle() {
        if ("company".equals(mCategory)) {
            return "公司订单";
        } else {
            return "个人订单";
        }
    }

    @Override
    protected void goBack() {
        finish();
    }

    private ImageView mFiltrateBtn;
    private ImageView mFiltrateHinddenBtn;
    private RadioGroup mFiltrateGroup;
    private RadioButton mAllBtn;

    private LinearLayout mStartTimeLinear;
    private TextView mStartTimeTv;
    private CustomDatePicker mStartCustomDatePicker;
    private LinearLayout mEndTimeLinear;
    private TextView mEndTimeTv;
    private CustomDatePicker mEndCustomDatePicker;

    private TextView mSearchTv;
    private TextView mResetTv;
    private TextView mFiltrateTv;
    /**
     * Order type sent by filtrate: empty for all, "instant" or "booking". The radio group listener
     * sets it and reset clears it.
     */
    private String filtrateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The category is read before super.onCreate, so it is already set if the base class
        // builds the title or views during that call; with no category extra it stays null.
        if (getIntent() != null) {
            mCategory = getIntent().getStringExtra("category");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // initContentView has to come first because every later step uses the views it looks up.
        initContentView();
        initTabData();
        initViewPager();
        initTimeData();
        initClickLister();
    }

    private void initContentView() {
        mTableLayout = findViewById(R.id.my_table_layout_view);
        mViewPager = findViewById(R.id.viewPager);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mFiltrateBtn = findViewById(R.id.filtrateBtn);
        mFiltrateHinddenBtn = findViewById(R.id.filtrateHinddenBtn);
        mFiltrateGroup = findViewById(R.id.filtrateGroup);
        mAllBtn = findViewById(R.id.allBtn);
        mStartTimeLinear = findViewById(R.id.startTimeLinear);
        mEndTimeLinear = findViewById(R.id.endTimeLinear);
        mStartTimeTv = findViewById(R.id.startTimeTv);
        mEndTimeTv = findViewById(R.id.endTimeTv);
        mSearchTv = findViewById(R.id.searchTv);
        mResetTv = findViewById(R.id.resetTv);
        mFiltrateTv = findViewById(R.id.filtrateTv);
    }


    private void initTimeData() {
        // Each picker is tied to its own TextView, and filtrate later reads the chosen date back
        // from that view's text; both start blank, so an untouched date goes to the search as an
        // empty string.
        mStartCustomDatePicker = DatePickerUtil.initTimerPicker(this, mStartTimeTv);
        mEndCustomDatePicker = DatePickerUtil.initTimerPicker(this, mEndTimeTv);
        mStartTimeTv.setText("");
        mEndTimeTv.setText("");
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        initViewPagerData();
        // The cast holds because fragmentList was created as an ArrayList just above.
        viewPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), (ArrayList<Fragment>) fragmentList);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping, or a tab click that changes the page, lands here. The strip is synced,
                // and reset clears the drawer's filters so they don't carry over to the next tab,
                // then calls resetData on the newly selected tab.
                mTableLayout.setViewChange(position);
                currentIndex = position;
                reset();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Search conditions in tab order: index 0 accepted, 1 enroute, 2 the working/paid/finished
     * set, 3 done. It must stay the same length and order as mTabList.
     */
    private List<OrderSearchConditionModel> mTypeList;

    private void initViewPagerData() {
        mTypeList = new ArrayList<>();
        if ("company".equals(mCategory)) {
            mTypeList.add(new OrderSearchConditionModel("accepted", "company"));
            mTypeList.add(new OrderSearchConditionModel("enroute", "company"));
            // The third tab matches several states at once, so it carries an inStates list instead
            // of a single state.
            ArrayList<String> inStates = new ArrayList<>();
            inStates.add("working");
            inStates.add("paid");
            inStates.add("finished");
            OrderSearchConditionModel orderSearchConditionModel = new OrderSearchConditionModel();
            orderSearchConditionModel.setInStates(inStates);
            orderSearchConditionModel.setExecutantType("company");
            mTypeList.add(orderSearchConditionModel);

            mTypeList.add(new OrderSearchConditionModel("done", "company"));
        } else {
            mTypeList.add(new OrderSearchConditionModel("accepted", "person"));
            mTypeList.add(new OrderSearchConditionModel("enroute", "person"));
            ArrayList<String> inStates = new ArrayList<>();
            inStates.add("working");
            inStates.add("paid");
            inStates.add("finished");

            OrderSearchConditionModel orderSearchConditionModel = new OrderSearchConditionModel();
            orderSearchConditionModel.setInStates(inStates);
            orderSearchConditionModel.setExecutantType("person");
            mTypeList.add(orderSearchConditionModel);

            mTypeList.add(new OrderSearchConditionModel("done", "person"));
        }

        // One fragment per condition, each receiving its condition as a Serializable argument
        // under order_list_request_model, so fragmentList index i shows mTypeList index i.
        for (int i = 0; i < mTypeList.size(); i++) {
            OrderTemplateFragment fragment = new OrderTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("order_list_request_model", mTypeList.get(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    private void initClickLister() {
        mFiltrateBtn.setOnClickListener(view -> mDrawerLayout.openDrawer(Gravity.END));
        mFiltrateHinddenBtn.setOnClickListener(view -> mDrawerLayout.closeDrawers());
        mFiltrateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The switch reads the group's checked id rather than checkedId. After clearCheck that
            // id is -1, no case matches, and filtrateType keeps its value until allBtn is checked
            // again.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.allBtn:
                    filtrateType = "";
                    break;
                case R.id.jishiBtn:
                    filtrateType = "instant";
                    break;
                case R.id.yuyueBtn:
                    filtrateType = "booking";
                    break;
            }
        });
        mStartTimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at DatePickerUtil.currentTime each time rather than at the date
                // already shown.
                mStartCustomDatePicker.show(DatePickerUtil.currentTime);
            }
        });
        mEndTimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEndCustomDatePicker.show(DatePickerUtil.currentTime);
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the keyword search screen; no filter or tab state goes with it.
                Intent intent = new Intent(OrderListActivity.this, OrderSearchActivity.class);
                startActivity(intent);
            }
        });
        mResetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });
        mFiltrateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtrate();
            }
        });
    }

    private void reset() {
        // clearCheck followed by checking allBtn makes the listener fire with allBtn checked, so
        // filtrateType ends empty both through the listener and here.
        mFiltrateGroup.clearCheck();
        mAllBtn.setChecked(true);
        filtrateType = "";
        mStartTimeTv.setText("");
        mEndTimeTv.setText("");
        // Every entry was built as an OrderTemplateFragment, so the cast holds; only the tab at
        // currentIndex is reset.
        OrderTemplateFragment fragment = (OrderTemplateFragment) fragmentList.get(currentIndex);
        fragment.resetData();
    }

    private void filtrate() {
        //关闭侧滑
        mDrawerLayout.closeDrawers();
        //过滤请求数据
        OrderTemplateFragment fragment = (OrderTemplateFragment) fragmentList.get(currentIndex);
        // Dates are read from the text views the pickers fill. A slash-separated value such as
        // yyyy/MM/dd is sent as yyyy-MM-dd, and an empty one is sent unchanged.
        String startTime = mStartTimeTv.getText().toString();
        String endTime = mEndTimeTv.getText().toString();
        if (!TextUtils.isEmpty(startTime)) {
            startTime = startTime.replaceAll("/", "-");
        }
        if (!TextUtils.isEmpty(endTime)) {
            endTime = endTime.replace("/", "-");
        }
        // A fresh model carries only the type and the dates; the tab's states and executant type
        // are not set on it, so loadSearchData receives the filters alone.
        OrderSearchConditionModel orderListRequestModel = new OrderSearchConditionModel();
        orderListRequestModel.setType(filtrateType);
        orderListRequestModel.setFromDate(startTime);
        orderListRequestModel.setToDate(endTime);
        fragment.loadSearchData(orderListRequestModel);

    }

    private List<String> mTabList;

    /**
     * The four labels line up by index with mTypeList and fragmentList.
     */
    private void initTabData() {
        mTabList = new ArrayList<>();
        mTabList.add("已抢单");
        mTabList.add("已出发");
        mTabList.add("进行中");
        mTabList.add("已结束");
        mTableLayout.setOnItemClickListener(this);
        mTableLayout.setData(this, mTabList, currentIndex);
    }


    @Override
    public void onItemClickListener(int index, View view) {
        Log.e(TAG, "posotion :" + index);
        // currentIndex is set before the page moves; if the page actually changes, onPageSelected
        // sets it again and runs reset.
        currentIndex = index;
        mViewPager.setCurrentItem(index);
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_order_list;
    }
}
