/*
 * Shows one service order loaded by id and lets the worker move it through its states from this
 * screen. The order id and list position come from the launching intent. Each resume reloads the
 * order, fills the basic fields, then sets button labels, visible timeline sections and
 * service-step data by the order's state string. Button taps read the stored state and executant
 * type, then either confirm in a dialog and post an action, or open another screen; a successful
 * action returns the list position as the result. A charged, finished order goes through a
 * pay-type picker and a QR-code request instead, and all three requests share one progress dialog.
 */
package com.elvario.taoanservice.order;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MyHorizontalAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.ChoosePayTypeDialogActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.GetQRCodeRequestModel;
import com.elvario.taoanservice.entity.OrderActionRequestModel;
import com.elvario.taoanservice.entity.OrderDetailContent;
import com.elvario.taoanservice.entity.OrderDetailData;
import com.elvario.taoanservice.entity.OrderGetQRCodeContent;
import com.elvario.taoanservice.entity.QRPayType;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.CommonTool;
import com.elvario.taoanservice.tools.ConstantUtil;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.HorizontalListView;
import com.elvario.taoanservice.views.datepicker.DateFormatUtils;
import com.elvario.taoanservice.zoomable.ZoomActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request code for the pay-type picker opened by payee; a RESULT_OK reply carries the chosen
     * type on to getQrCodeImg.
     */
    private static final int PAY_REQUEST = 1000;//选择付款
    /**
     * Request code for the employee-card screen opened in the "enroute" state; it must differ from
     * PAY_REQUEST so onActivityResult can tell the replies apart.
     */
    private static final int START_SERVER_REQUEST = 1001;
    /**
     * Text views filled by initBasicData and by the per-state init methods; leftBtn and rightBtn
     * are relabelled, hidden or disabled by initViewStatus and initAcceptedView.
     */
    private TextView orderNo,
            createTime,
            executantType,
            type,
            bookingOnsiteDay,
            bookingOnsiteTime,
            isCharged,
            chargeAmount,
            remark,
            requirement,
            customerName,
            telephone,
            address,
            acceptedTime,
            waygoingTime,
            serveStartTime,
            serveNote,
            serveEndTime,
            receiveFeeTime,
            receiveFee,
            endTime,
            endAddress,
            leftBtn,
            rightBtn,
            serviceTypes,
            skills;
    private ImageView orderDetailImg, serviceDetailImg;
    /**
     * Sections whose visibility depends on the order's state and fields; this class only ever sets
     * the four *InvisibleLayout sections and finishedLayout to VISIBLE, so a later state shows
     * every earlier state's section as well.
     */
    private LinearLayout orderInfoLayout, bottomLayout, phoneLinear, addressLinear,
            doneLayout, bookingLayout, orderServiceDetailInfo, acceptedInvisibleLayout,
            enrouteInvisibleLayout, workingDoneInvisibleLayout, workingFinishedInvisibleLayout,
            finishedLayout, serviceLayout, chargeAmountLayout, endAddressLayout,
            endAddressLinear;
    private RelativeLayout orderDetailLayout, serviceDetailLayout;
    private HorizontalListView mStartHorizontalListView, mEndHorizontalListView;
    private String TAG = "OrderDetailActivity";
    private MyHorizontalAdapter mStartHorizontalAdapter, mEndHorizontalAdapter;
    /**
     * Replaced by the server's list in initWorking; the start-image click handler indexes into
     * this field, so it must be the same list given to mStartHorizontalAdapter.
     */
    private List<String> serveStartImagesList = new ArrayList<>();
    private List<String> serveEndImagesList = new ArrayList<>();
    /**
     * Null until the first successful load; the phone and address handlers check it, and the
     * button handlers rely on status, which is set in the same callback.
     */
    private OrderDetailData orderDetailData;
    /**
     * Expand flags for the two collapsible sections; both start collapsed, so the first tap opens
     * a section.
     */
    private boolean isOrderDetailOpen = false;
    private boolean isServiceDetailOpen = false;
    /**
     * Order id from the intent, -1 when the extra is missing; it is sent with every detail and
     * action request.
     */
    private int orderId;
    /**
     * State string copied from the loaded order; it stays null until a load succeeds, so the
     * button actions return early before then.
     */
    private String status;
    private ProgressDialog progressDialog;
    /**
     * Action request body and its device part, both rebuilt by initData on every load and filled
     * by setRequestModel just before an action is posted.
     */
    private OrderActionRequestModel model;
    private OrderActionRequestModel.DeviceBean deviceBean;
    private String executantTypes;
    /**
     * The caller's list position, echoed back in the result intent so the caller knows which row
     * changed.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void goBack() {
        // Closes the screen; a result already set by onActivityResult for the card screen is still
        // delivered.
        finish();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected String getMyTitle() {
        return "订单详情";
    }

    @Override
    protected void initView() {
        // Intent data comes first so orderId is set; views must be found before initClickListener
        // attaches listeners to them.
        getIntentData();
        initContentView();
        initClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the card, upload, pay or QR screens shows
        // the order's new state.
        initData();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // Both extras default to -1 when absent.
            orderId = getIntent().getIntExtra("order_id", -1);
            position = getIntent().getIntExtra("position", -1);
        }
    }

    /**
     * 初始化控件
     */
    private void initContentView() {
        orderNo = findViewById(R.id.orderNo);
        createTime = findViewById(R.id.createTime);
        executantType = findViewById(R.id.executantType);
        serviceTypes = findViewById(R.id.serviceTypes);
        skills = findViewById(R.id.skills);
        type = findViewById(R.id.type);
        bookingOnsiteDay = findViewById(R.id.bookingOnsiteDay);
        bookingOnsiteTime = findViewById(R.id.bookingOnsiteTime);
        isCharged = findViewById(R.id.isCharged);
        chargeAmountLayout = findViewById(R.id.chargeAmountLayout);
        chargeAmount = findViewById(R.id.chargeAmount);
        remark = findViewById(R.id.remark);
        requirement = findViewById(R.id.requirement);
        customerName = findViewById(R.id.customerName);
        telephone = findViewById(R.id.telephone);
        address = findViewById(R.id.address);
        acceptedTime = findViewById(R.id.acceptedTime);
        waygoingTime = findViewById(R.id.waygoingTime);
        serveStartTime = findViewById(R.id.serveStartTime);
        serveNote = findViewById(R.id.serveNote);
        serveEndTime = findViewById(R.id.serveEndTime);
        receiveFeeTime = findViewById(R.id.receiveFeeTime);
        receiveFee = findViewById(R.id.receiveFee);
        endTime = findViewById(R.id.endTime);
        endAddressLayout = findViewById(R.id.endAddressLayout);
        endAddressLinear = findViewById(R.id.endAddressLinear);
        endAddress = findViewById(R.id.endAddress);
        serviceLayout = findViewById(R.id.serviceLayout);
        orderDetailImg = findViewById(R.id.orderDetailImg);
        serviceDetailImg = findViewById(R.id.serviceDetailImg);
        orderInfoLayout = findViewById(R.id.orderInfoLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        phoneLinear = findViewById(R.id.phoneLinear);
        addressLinear = findViewById(R.id.addressLinear);
        doneLayout = findViewById(R.id.doneLayout);
        bookingLayout = findViewById(R.id.bookingLayout);
        orderDetailLayout = findViewById(R.id.orderDetailLayout);
        serviceDetailLayout = findViewById(R.id.serviceDetailLayout);
        acceptedInvisibleLayout = findViewById(R.id.acceptedInvisibleLayout);
        enrouteInvisibleLayout = findViewById(R.id.enrouteInvisibleLayout);
        workingDoneInvisibleLayout = findViewById(R.id.workingDoneInvisibleLayout);
        workingFinishedInvisibleLayout = findViewById(R.id.workingFinishedInvisibleLayout);
        finishedLayout = findViewById(R.id.finishedLayout);
        orderServiceDetailInfo = findViewById(R.id.orderServiceDetailInfo);
        mStartHorizontalListView = findViewById(R.id.startHorizontalListView);
        mEndHorizontalListView = findViewById(R.id.endHorizontalListView);
    }

    private void initClickListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Tapping a start image opens ZoomActivity with that image's URL, looked up by the tapped
        // position in serveStartImagesList.
        mStartHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderDetailActivity.this, ZoomActivity.class);
                intent.putExtra("URL", serveStartImagesList.get(position));
                startActivity(intent);
            }
        });
        // Same as above for end images, indexing serveEndImagesList.
        mEndHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderDetailActivity.this, ZoomActivity.class);
                intent.putExtra("URL", serveEndImagesList.get(position));
                startActivity(intent);
            }
        });
        orderDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then shows the section with an up arrow when it is now
                // open, or hides it with a down arrow when closed.
                isOrderDetailOpen = !isOrderDetailOpen;
                if (isOrderDetailOpen) {
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    orderDetailImg.setImageDrawable(getDrawable(R.mipmap.arrow_top));
                } else {
                    orderInfoLayout.setVisibility(View.GONE);
                    orderDetailImg.setImageDrawable(getDrawable(R.mipmap.arrow_bottom));
                }
            }
        });
        serviceDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the order section, applied to the service-detail section.
                isServiceDetailOpen = !isServiceDetailOpen;
                if (isServiceDetailOpen) {
                    orderServiceDetailInfo.setVisibility(View.VISIBLE);
                    serviceDetailImg.setImageDrawable(getDrawable(R.mipmap.arrow_top));
                } else {
                    orderServiceDetailInfo.setVisibility(View.GONE);
                    serviceDetailImg.setImageDrawable(getDrawable(R.mipmap.arrow_bottom));
                }
            }
        });
        phoneLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when the order is loaded and has a non-null telephone; otherwise the
                // tap does nothing.
                if (orderDetailData != null && orderDetailData.getOrderData().getTelephone() != null) {
                    CommonTool.callPhone(OrderDetailActivity.this, orderDetailData.getOrderData().getTelephone());
                }
            }
        });
        addressLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailData != null) {
                    // A zero in either coordinate counts as no coordinates, e.g. lat 31.2 with lng
                    // 0 falls back to the text address; the text path only needs a non-null
                    // string.
                    if (orderDetailData.getOrderData().getLat() != 0 && orderDetailData.getOrderData().getLng() != 0){
                        String lat = String.valueOf(orderDetailData.getOrderData().getLat());
                        String lng = String.valueOf(orderDetailData.getOrderData().getLng());
                        CommonTool.goToAddress(OrderDetailActivity.this, lat, lng);
                    }else if (orderDetailData.getOrderData().getServeAddressString() != null){
                        CommonTool.goToThirdAddress(OrderDetailActivity.this, orderDetailData.getOrderData().getServeAddressString());
                    }

                }
            }
        });
        endAddressLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetailData != null) {
                    // Same rule for the destination, except an empty destination string also
                    // counts as missing, so the tap does nothing then.
                    if (orderDetailData.getOrderData().getDest_lat() != 0 && orderDetailData.getOrderData().getDest_lng() != 0){
                        String lat = String.valueOf(orderDetailData.getOrderData().getDest_lat());
                        String lng = String.valueOf(orderDetailData.getOrderData().getDest_lng());
                        CommonTool.goToAddress(OrderDetailActivity.this, lat, lng);
                    }else if (!TextUtils.isEmpty(orderDetailData.getOrderData().getServeDestAddressString())){
                        CommonTool.goToThirdAddress(OrderDetailActivity.this, orderDetailData.getOrderData().getServeDestAddressString());
                    }
                }
            }
        });
    }

    /**
     * 接口获取数据
     */
    private void initData() {
        // New request objects per load, so device data from a previous action is not carried over.
        model = new OrderActionRequestModel();
        deviceBean = new OrderActionRequestModel.DeviceBean();
        // Shares one progress dialog with the action and QR requests: it is created on first use
        // and re-shown only when hidden.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if ( !progressDialog.isShowing() ) {
            progressDialog.show();
        }

        HashMap<String, String> headers = new HashMap<>();
        // Every request in this class sends the stored access token in this header.
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getOrderDetail(getApplicationContext(), headers, orderId, new RestCallback() {
            @Override
            public void success(Object obj) {
                progressDialog.dismiss();
                OrderDetailContent content = (OrderDetailContent) obj;
                orderDetailData = content.getData();
                // A response with no data leaves the screen as it was.
                if (orderDetailData != null) {
                    // Stored in fields because the button handlers read these later, not the
                    // response.
                    status = orderDetailData.getState();
                    executantTypes = orderDetailData.getExecutantType();
                    initBasicData();
                    initViewStatus(orderDetailData);
                }

            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                // Failure only dismisses the progress dialog and shows the server's error; no
                // fields change.
                DialogTool.showError(error.getCode(), error.getError(), OrderDetailActivity.this);
            }
        });


    }

    /**
     * 初始化基本数据
     */
    private void initBasicData() {
        orderNo.setText(orderDetailData.getOrderData().getNo());
        createTime.setText(DateFormatUtils.long2Str(orderDetailData.getOrderData().getCreatedTime(), true));
        // Only "company" shows as company; any other value shows as individual.
        executantType.setText(orderDetailData.getExecutantType().equals("company") ? "公司" : "个人");
        setServiceTypes();
        setSkills();

        // Only "booking" counts as a booked order; every other type is labelled instant.
        type.setText(orderDetailData.getOrderData().getType().equals("booking") ? "预约单" : "即时单");
        setBookingDayLayout();

        isCharged.setText(orderDetailData.getOrderData().isIsCharged() ? "是" : "否");
        // The amount row is shown only for charged orders; the amount goes through CommonTool.div
        // with 100 and 2 and gets a "￥" prefix.
        if (orderDetailData.getOrderData().isIsCharged()){
            chargeAmountLayout.setVisibility(View.VISIBLE);
            String money = "￥" + Double.toString(CommonTool.div(orderDetailData.getOrderData().getChargeAmount(), 100, 2));
            chargeAmount.setText(money);
        }else {
            chargeAmountLayout.setVisibility(View.GONE);
        }
        remark.setText(orderDetailData.getOrderData().getRemark());
        requirement.setText(orderDetailData.getOrderData().getRequirement());
        customerName.setText(orderDetailData.getOrderData().getCustomerName());
        telephone.setText(orderDetailData.getOrderData().getTelephone());
        address.setText(orderDetailData.getOrderData().getServeAddressString());
        // An empty destination hides the whole destination row, including its tap target.
        if (!TextUtils.isEmpty(orderDetailData.getOrderData().getServeDestAddressString())){
            endAddress.setText(orderDetailData.getOrderData().getServeDestAddressString());
        }else {
            endAddressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置预约和即时的UI
     */
    private void setBookingDayLayout() {

        // Non-booking orders hide the booking row and skip the range text.
        if (!orderDetailData.getOrderData().getType().equals("booking")) {
            bookingLayout.setVisibility(View.GONE);
            return;
        }
        // Joins begin and end with "~", e.g. begin day "A" and end day "B" give "A~B"; the time
        // range is built the same way.
        String onSiteDay = orderDetailData.getOrderData().getBookingOnsiteBeginDay()
                + "~" +
                orderDetailData.getOrderData().getBookingOnsiteEndDay();
        String onSiteTime = orderDetailData.getOrderData().getBookingOnsiteBeginTime()
                + "~" +
                orderDetailData.getOrderData().getBookingOnsiteEndTime();
        bookingOnsiteDay.setText(onSiteDay);
        bookingOnsiteTime.setText(onSiteTime);
    }

    /**
     * 遍历服务类型
     */
    private void setServiceTypes() {
        List<OrderDetailData.OrderDataBean.ServiceTypesBean> serviceTypesBeanList = orderDetailData.getOrderData().getServiceTypes();
        // A null or empty list leaves the view's existing text unchanged.
        if (serviceTypesBeanList != null && serviceTypesBeanList.size() > 0) {
            StringBuilder serviceTypeNames = new StringBuilder();
            for (OrderDetailData.OrderDataBean.ServiceTypesBean bean : serviceTypesBeanList) {
                serviceTypeNames.append(bean.getName())
                        .append("，");
            }
            // Drops the trailing one-character separator, e.g. names "A" and "B" build "A，B，" and
            // become "A，B".
            String sum = serviceTypeNames.toString().substring(0, serviceTypeNames.toString().length() - 1);
            serviceTypes.setText(sum);
        }
    }

    /**
     * 遍历技能
     */
    private void setSkills() {
        List<OrderDetailData.OrderDataBean.SkillsBean> skillsBeanList = orderDetailData.getOrderData().getSkills();
        // Same join-and-trim as setServiceTypes, applied to skill names.
        if (skillsBeanList != null && skillsBeanList.size() > 0) {
            StringBuilder skillNames = new StringBuilder();
            for (OrderDetailData.OrderDataBean.SkillsBean bean : skillsBeanList) {
                skillNames.append(bean.getName())
                        .append("，");
            }
            String sum = skillNames.toString().substring(0, skillNames.toString().length() - 1);
            skills.setText(sum);
        }
    }

    /**
     * 根据状态显示UI
     */
    private void initViewStatus(OrderDetailData model) {
        // Local copies shadow the fields of the same name; the values match because initData
        // stores the same order's state.
        String status = model.getState();
        String executantType = model.getExecutantType();
        Log.e(TAG, "status = " + status);
        // A state not listed leaves the buttons and sections untouched. Each later state reveals
        // the sections of all earlier states plus its own, and initServiceData fills their data.
        switch (status) {
            case "fresh": {
                serviceLayout.setVisibility(View.GONE);
                // A company order gets a single grab button; other orders get reject on the left
                // and accept on the right.
                if (executantType.equals("company")) {
                    rightBtn.setText("抢单");
                    leftBtn.setVisibility(View.GONE);
                } else {
                    leftBtn.setText("拒单");
                    rightBtn.setText("确认接单");
                }
            }
            break;
            case "accepted": {
                rightBtn.setText("确认出发");
                leftBtn.setText("取消订单");
                // Button visibility in this state depends on the time left before the on-site
                // time, set by initAcceptedView.
                initAcceptedView(model);
                initServiceData("accepted", model);
            }
            break;
            case "enroute": {
                rightBtn.setText("开始服务");
                leftBtn.setText("取消订单");
                acceptedInvisibleLayout.setVisibility(View.VISIBLE);
                initServiceData("enroute", model);
            }
            break;
            case "working": {
                rightBtn.setText("服务结束");
                leftBtn.setVisibility(View.GONE);
                acceptedInvisibleLayout.setVisibility(View.VISIBLE);
                enrouteInvisibleLayout.setVisibility(View.VISIBLE);
                initServiceData("working", model);
            }
            break;
            case "finished": {
                // A charged order must be collected before it can be completed, so the right
                // button becomes collect; otherwise it completes directly.
                if (model.getOrderData().isIsCharged()){
                    rightBtn.setText("收款");
                }else {
                    rightBtn.setText("完结");
                }
                leftBtn.setVisibility(View.GONE);
                acceptedInvisibleLayout.setVisibility(View.VISIBLE);
                enrouteInvisibleLayout.setVisibility(View.VISIBLE);
                workingDoneInvisibleLayout.setVisibility(View.VISIBLE);
                initServiceData("finished", model);
            }
            break;
            case "paid": {
                // The left button becomes a disabled "collected" label with greyed styling, and
                // only the complete action stays active.
                leftBtn.setText("已收款");
                leftBtn.setEnabled(false);
                leftBtn.setBackgroundResource(R.drawable.order_detail_enable_bg);
                leftBtn.setTextColor(getResources().getColor(R.color.color_BCBCBC));
                rightBtn.setText("完结");
                acceptedInvisibleLayout.setVisibility(View.VISIBLE);
                enrouteInvisibleLayout.setVisibility(View.VISIBLE);
                workingDoneInvisibleLayout.setVisibility(View.VISIBLE);
                workingFinishedInvisibleLayout.setVisibility(View.VISIBLE);
                initServiceData("paid", model);
            }
            break;
            case "done": {
                // No actions remain; the payment section is shown only for charged orders.
                bottomLayout.setVisibility(View.GONE);
                if (model.getOrderData().isIsCharged()){
                    workingFinishedInvisibleLayout.setVisibility(View.VISIBLE);
                }
                acceptedInvisibleLayout.setVisibility(View.VISIBLE);
                enrouteInvisibleLayout.setVisibility(View.VISIBLE);
                workingDoneInvisibleLayout.setVisibility(View.VISIBLE);
                finishedLayout.setVisibility(View.VISIBLE);
                initServiceData("done", model);
            }
            break;
        }
    }

    /**
     * 状态为accepted时按上门时间显示按钮
     */
    private void initAcceptedView(OrderDetailData model) {
        // On-site time minus now, in milliseconds; a negative value means the on-site time has
        // passed.
        long diffTime = model.getOrderData().getOnsiteTime() - System.currentTimeMillis();
        if (model.getOrderData().getType().equals("booking")) {

            // Departure is offered only within one hour (3,600,000 ms) of the booked time, e.g. 45
            // minutes ahead (2,700,000) shows it and 2 hours ahead hides it.
            if (diffTime > 60 * 60 * 1000) {
                rightBtn.setVisibility(View.GONE);
            }else {
                rightBtn.setVisibility(View.VISIBLE);
            }

            // Cancelling is withdrawn inside 30 minutes (1,800,000 ms), e.g. 20 minutes ahead
            // hides the left button and 45 minutes ahead keeps it.
            if (diffTime < 1000 * 60 * 30) {
                leftBtn.setVisibility(View.GONE);
            }else {
                leftBtn.setVisibility(View.VISIBLE);
            }

        } else {
            // Instant orders can be cancelled until the on-site time is reached (dif <= 0 hides
            // the button), and departure is always offered.
            long dif = model.getOrderData().getOnsiteTime() - System.currentTimeMillis();
            if (dif <= 0) {
                leftBtn.setVisibility(View.GONE);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
            }
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 服务过程的各种状态
     */
    private void initServiceData(String status, OrderDetailData model) {
        // A null model fills nothing; an unknown state also falls through without filling
        // anything.
        if (model == null) {
            return;
        }
        switch (status) {
            case "accepted": {
                initAcceptedData(model);
            }
            break;
            case "enroute": {
                initEnroute(model);
            }
            break;
            case "working": {
                initWorking(model);
            }
            break;
            case "finished": {
                initFinishedData(model);
            }
            break;
            case "paid": {
                initPaidData(model);
            }
            break;
            case "done": {
                initDoneData(model);
            }
            break;
        }
    }

    private void initAcceptedData(OrderDetailData model) {
        acceptedTime.setText(model.getAcceptTime());
    }

    private void initEnroute(OrderDetailData model) {
        // Each step calls the previous one first, so done → paid → finished → working → enroute →
        // accepted fills every earlier step's fields too.
        initAcceptedData(model);
        // Reads the orderDetailData field rather than the argument; both are the same object when
        // reached through initData.
        waygoingTime.setText(orderDetailData.getWaygoingTime());
    }

    private void initWorking(OrderDetailData model) {
        initEnroute(model);

        serveStartTime.setText(orderDetailData.getServeStartTime());
        // Replacing the field matters because the start-image click handler indexes into it.
        serveStartImagesList = orderDetailData.getServeStartImages();
        mStartHorizontalAdapter = new MyHorizontalAdapter(OrderDetailActivity.this, serveStartImagesList);
        mStartHorizontalListView.setAdapter(mStartHorizontalAdapter);
        mStartHorizontalAdapter.notifyDataSetChanged();

    }

    private void initFinishedData(OrderDetailData model) {
        initWorking(model);

        // Fills the end time, end images and service note; the end-image click handler indexes
        // into the list assigned here.
        serveEndTime.setText(orderDetailData.getServeEndTime());
        serveEndImagesList = orderDetailData.getServeEndImages();
        mEndHorizontalAdapter = new MyHorizontalAdapter(OrderDetailActivity.this, serveEndImagesList);
        mEndHorizontalListView.setAdapter(mEndHorizontalAdapter);
        serveNote.setText(orderDetailData.getServeNote());

    }

    private void initPaidData(OrderDetailData model) {
        initFinishedData(model);

        receiveFeeTime.setText(model.getReceiveFeeTime());
        // The received fee goes through CommonTool.div with 100 and 2, like the charge amount, and
        // gets a "￥" prefix.
        String strMoney = "￥" + Double.toString(CommonTool.div(model.getReceiveFee(), 100, 2));
        receiveFee.setText(strMoney);
    }


    private void initDoneData(OrderDetailData model) {
        initPaidData(model);

        // Adds the end time on top of everything initPaidData fills.
        endTime.setText(model.getEndTime());
    }

    @Override
    public void onClick(View v) {
        // Routes both buttons to their action method with the stored state and executant type.
        switch (v.getId()) {
            case R.id.leftBtn: {
                leftBtnAction(status, executantTypes);
            }
            break;
            case R.id.rightBtn: {
                rightBtnAction(status, executantTypes);
            }
        }
    }

    /**
     * 左边点击事件
     */
    private void leftBtnAction(String status, String type) {
        // Nothing happens until a load has set both state and executant type; states without a
        // left action are ignored.
        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(type)) {
            return;
        }
        switch (status) {
            case "fresh": {
                // Reject and cancel first ask for confirmation; the request is sent only from the
                // dialog's positive listener.
                orderDialogShow("拒单提示", "拒单后不会再收到该订单信息\n确认拒单？", "确定", rejectOrderPositiveClickListener, "取消");
            }
            break;
            case "accepted": {
                orderDialogShow("取消提示", "确认取消订单？", "确定", cancelOrderPositiveClickListener, "取消");
            }
            break;
            case "enroute": {
                orderDialogShow("取消提示", "确认取消订单？", "确定", cancelOrderPositiveClickListener, "取消");
            }
            break;
        }
    }

    /**
     * 右边点击事件
     */
    private void rightBtnAction(String status, String type) {
        if (TextUtils.isEmpty(status) || TextUtils.isEmpty(type)) {
            return;
        }
        switch (status) {
            case "fresh": {
                // Grab for company orders and accept for others; both confirm listeners send the
                // same "accepted" action.
                if (type.equals("company")) {
                    orderDialogShow("抢单提示", "确认抢单？", "确定", robOrderPositiveClickListener, "取消");
                } else {
                    orderDialogShow("接单提示", "确认接单？", "确定", receiveOrderPositiveClickListener, "取消");
                }
            }
            break;
            case "accepted": {
                orderDialogShow("出发提示", "请确认您已准备好前往服务地点或真正前往的途中", "确定", startOffOrderPositiveClickListener, "取消");

            }
            break;
            case "enroute": {
                // Starting service goes through the card screen for a result; the action posted
                // there is not in this class, and on RESULT_OK onActivityResult sets this screen's
                // result.
                Intent cardIntent = new Intent(OrderDetailActivity.this, MineEmployeeCardActivity.class);
                cardIntent.putExtra("order_id", orderId);
                cardIntent.putExtra("current_Position", position);
                startActivityForResult(cardIntent, START_SERVER_REQUEST);
            }
            break;
            case "working": {
                //跳转到上传文件页面
                Intent uploadIntent = new Intent(OrderDetailActivity.this, OrderGoingUploadFileActivity.class);
                // The upload screen gets the order id plus a QR request model built from the same
                // fields as getQrCodeImg, but without a secondary pay type.
                uploadIntent.putExtra("order_id", orderDetailData.getId());
                GetQRCodeRequestModel model = new GetQRCodeRequestModel();
                model.setId(orderDetailData.getSuperOrderId());
                model.setNo(orderDetailData.getOrderData().getNo());
                model.setPayType("6");
                model.setState(orderDetailData.getState());
                model.setStateDesc(orderDetailData.getStateDesc());
                model.setPrePayAmount(orderDetailData.getOrderData().getChargeAmount());
                uploadIntent.putExtra("qr_code_model", model);
                startActivity(uploadIntent);
            }
            break;
            case "finished": {
                // A charged, finished order goes to payment collection instead of completion.
                if (orderDetailData.getOrderData()!= null && orderDetailData.getOrderData().isIsCharged()){
                    payee();
                }else {
                    orderDialogShow("完结提示", "确认完结当前订单？", "确定", orderDonePositiveClickListener, "取消");
                }
            }
            break;
            case "paid": {
                orderDialogShow("完结提示", "确认完结当前订单？", "确定", orderDonePositiveClickListener, "取消");
            }
            break;
        }
    }

    private void payee(){
        // Opens the pay-type picker with the list from ConstantUtil; the chosen type returns
        // through onActivityResult.
        Intent intent = new Intent(this, ChoosePayTypeDialogActivity.class);
        intent.putExtra("payTypeList", ConstantUtil.getQRPayTypeArr());
        startActivityForResult(intent, PAY_REQUEST);
    }

    /**
     * 自定义提示框
     */
    private void orderDialogShow(String title, String message, String positive, DialogInterface.OnClickListener positiveListener, String negative) {
        // The negative button has no listener, so it only closes the dialog.
        DialogTool.getAlertDialog(this, title, message, positive, positiveListener, negative, null).show();
    }

    /**
     * 拒单确定事件
     */
    private DialogInterface.OnClickListener rejectOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        // The listener fields are built with the activity but read the model field only when
        // tapped, after initData has created it.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setRequestModel("rejected");
            orderProcessRequest(model, "拒单成功");
        }
    };

    /**
     * 抢单确定事件
     */
    private DialogInterface.OnClickListener robOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Grabbing and accepting both post "accepted".
            setRequestModel("accepted");
            orderProcessRequest(model, "抢单成功");
        }
    };

    /**
     * 接单确定事件
     */
    private DialogInterface.OnClickListener receiveOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setRequestModel("accepted");
            orderProcessRequest(model, "抢单成功");
        }
    };

    /**
     * 出发确定事件
     */
    private DialogInterface.OnClickListener startOffOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(OrderDetailActivity.this, "出发", Toast.LENGTH_SHORT).show();
            setRequestModel("enroute");
            orderProcessRequest(model, "已出发");
        }
    };

    /**
     * 取消订单确定事件
     */
    private DialogInterface.OnClickListener cancelOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel from either "accepted" or "enroute" posts "askCancel".
            setRequestModel("askCancel");
            orderProcessRequest(model, "取消订单成功");
        }
    };

    /**
     * 订单完结确定事件
     */
    private DialogInterface.OnClickListener orderDonePositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setRequestModel("done");
            // Completing posts "done"; the success toast gets an empty message.
            orderProcessRequest(model, "");
        }
    };

    private void setRequestModel(String action) {
        // Copies the current device location and uuid when available; when no device is present,
        // the bean keeps the empty values it was created with in initData.
        TakeWorkStatuRequest.DeviceBean currentDevice = InfoTool.getTakeWorkStatuRequest().getDevice();
        if (currentDevice != null) {
            deviceBean.setLat(currentDevice.getLat());
            deviceBean.setLng(currentDevice.getLng());
            deviceBean.setUuid(currentDevice.getUuid());
        }
        // Device first, then action, so the body is complete before orderProcessRequest sends it.
        model.setDevice(deviceBean);
        model.setAction(action);
    }

    private void orderProcessRequest(OrderActionRequestModel model, final String message) {
        // Unlike initData and getQrCodeImg, an existing dialog is shown again without checking
        // whether it is already showing.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else {
            progressDialog.show();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            // The model argument is the same object as the model field, prepared just before by
            // setRequestModel.
            ApiTool.orderProcess(getApplicationContext(), headers, orderId, model, new RestCallback() {
                @Override
                public void success(Object obj) {
                    progressDialog.dismiss();
                    Toast.makeText(OrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    // On success the list position goes back as RESULT_OK and the screen closes,
                    // so the caller can refresh that row.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    // On failure the screen stays open with the same state, so the user can retry.
                    DialogTool.showToast(OrderDetailActivity.this,error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The encoding exception is only printed; no callback runs in that case.
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests other than these two codes are ignored here.
        switch (requestCode){
            case PAY_REQUEST: {
                if (resultCode == RESULT_OK){
                    // The picker returns its choice as a serialized QRPayType under "payType".
                    QRPayType type = (QRPayType) data.getSerializableExtra("payType");
                    getQrCodeImg(type);
                }

            }
            break;
            case START_SERVER_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // Marks the row as changed without closing; onResume then reloads the order,
                    // and the result is delivered when the screen later finishes.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                }
            }
            break;
        }
    }

    private void getQrCodeImg(QRPayType type) {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if ( !progressDialog.isShowing() ) {
            progressDialog.show();
        }

        // Builds the QR request from the loaded order with pay type "6" and the charge amount; it
        // needs orderDetailData loaded, which is true here because payee is reached only from the
        // "finished" state.
        GetQRCodeRequestModel model = new GetQRCodeRequestModel();
        model.setId(orderDetailData.getSuperOrderId());
        model.setNo(orderDetailData.getOrderData().getNo());
        model.setPayType("6");
        model.setState(orderDetailData.getState());
        model.setStateDesc(orderDetailData.getStateDesc());
        model.setPrePayAmount(orderDetailData.getOrderData().getChargeAmount());
        // The secondary pay type is the one chosen in the picker.
        model.setSecPayType(type.getType());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.getOrderQrCode(getApplicationContext(), headers, model, new RestCallback() {
                @Override
                public void success(Object obj) {
                    progressDialog.dismiss();
                    // The QR screen opens only when the response has a non-empty QR URL; otherwise
                    // the request ends silently.
                    String code = ((OrderGetQRCodeContent) obj).getData().getSuccess().getQrcodeUrl();
                    if ( !TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(OrderDetailActivity.this, QrCodeShowDialogActivity.class);
                        intent.putExtra("qr_code_url", code);
                        startActivity(intent);
                    }
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    // Failure dismisses the progress dialog and shows the server's error through
                    // the same dialog as a failed load.
                    DialogTool.showError(error.getCode(), error.getError(), OrderDetailActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
