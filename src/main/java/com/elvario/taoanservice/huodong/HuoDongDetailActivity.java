/*
 * Shows one activity's details, fetched by the ID passed in the intent, and turns its workflow
 * state into a single action button. On each onResume, and after each successful apply, cancel,
 * sign-in or sign-out, loadData runs: it stores the response in detailModel and renders it through
 * setData and displayByStatus. A tap on the button goes to resolveByStatus, which reads the same
 * state. Sign-in and sign-out do not call the server directly: they set sendLocType, and the
 * location listener, fed on a five-second cycle by a client started in initView, sends the request
 * on its next fix. Every request path shares the single progress dialog field.
 */
package com.elvario.taoanservice.huodong;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ActivityDetailContent;
import com.elvario.taoanservice.entity.ActivityDetailModel;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.LocModel;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DeviceIdUtil;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.MyImageGetter;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * @描述: 活动详情页.
 */

public class HuoDongDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Location update interval in milliseconds, passed to setInterval; a pending sign-in or
     * sign-out is sent on the next fix of this 5000 ms cycle.
     */
    private static final int TIME_GAP = 5000;

    private TextView nameTv; //活动名称
    private TextView dateTv; //活动日期
    private TextView timeTv; //活动时间
    private TextView startApplyTimeTv; //报名开始时间
    private TextView endApplyTimeTv; //报名结束时间
    private TextView addressTv; //活动地址
    private TextView tagsTv; //标签
    private TextView applyNumTv; //人数/人数上限
    private TextView reasonTv; //未通过原因
    private TextView contentTv; //活动内容
    private SimpleDraweeView statusLabel; //状态标签
    private TextView shareTv; //分享
    private TextView statusBtnTv; //状态按钮（报名/签到等）

    private LinearLayout reasonLl;

    /**
     * Read from the "ID" intent extra, or 0 when the extra is absent; sent as the activity id in
     * the detail, apply, cancel and sign requests.
     */
    private int huoDongId;

    private int screenW; //屏幕宽度

    /**
     * Shared by loadData, doApply, doCancelHuodong and startLocation; each callback dismisses
     * whatever dialog the field holds when that callback runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Last detail returned by the server; null until the first load succeeds, then read by
     * setData, displayByStatus and resolveByStatus.
     */
    private ActivityDetailModel detailModel; //当前活动model

    @Override
    protected int getLayOutId() {
        return R.layout.activity_huodong_detail;
    }

    @Override
    protected String getMyTitle() {
        return "活动详情";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        // Location tracking starts once per activity instance, here, and runs until onDestroy;
        // sign-in and sign-out rely on it already running.
        initLoc();
        huoDongId = getIntent().getIntExtra("ID", 0);
        // Index 0 of the width/height pair; setData passes it to MyImageGetter for images in the
        // HTML content.
        screenW = DisplayUtil.getScreenWidthHeight(this)[0];
        nameTv = findViewById(R.id.nameTv);
        dateTv = findViewById(R.id.dateTv);
        timeTv = findViewById(R.id.timeTv);
        startApplyTimeTv = findViewById(R.id.startApplyTimeTv);
        endApplyTimeTv = findViewById(R.id.endApplyTimeTv);
        addressTv = findViewById(R.id.addressTv);
        tagsTv = findViewById(R.id.tagsTv);
        applyNumTv = findViewById(R.id.applyNumTv);
        reasonTv = findViewById(R.id.reasonTv);
        contentTv = findViewById(R.id.contentTv);
        statusLabel = findViewById(R.id.statusLabel);
        shareTv = findViewById(R.id.shareTv);
        statusBtnTv = findViewById(R.id.statusBtnTv);
        reasonLl = findViewById(R.id.reasonLl);

        // Both views route to onClick, which dispatches by view id.
        shareTv.setOnClickListener(this);
        statusBtnTv.setOnClickListener(this);
    }

    //设备ID
    private static String deviceNo;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private void initLoc() {
        // The device id goes into a static field, so all instances of this activity share it; each
        // initLoc call overwrites it, and the listener copies it into every LocModel.
        deviceNo = DeviceIdUtil.getDeviceId(getApplicationContext());
        initLocation();
    }

    /**
     * The client is built on the application context and the listener field; destroyLocation has
     * to run to stop and unregister it, and onDestroy calls it.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    //发送的定位类型（签到/签退）
    private String sendLocType;

    //定位监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Runs on every fix, every TIME_GAP ms, whether or not a sign request is pending; a
            // fix leads to a request only when startLocation has set sendLocType.
            if (null != loc) {

                // An error code of 0 marks a successful fix; latitude, longitude and address are
                // read only in that case.
                if (loc.getErrorCode() == 0) {

                    LocModel locModel = new LocModel();
                    locModel.setLat(loc.getLatitude());//纬度
                    locModel.setLng(loc.getLongitude());//经度
                    locModel.setAddress(loc.getAddress());

                    locModel.setDeviceNo(deviceNo );
                    locModel.setActivityId(huoDongId);

                    StringBuilder builder = new StringBuilder();
                    //解析定位结果
                    builder.append("经    度    : " + loc.getLongitude() + "\n");
                    builder.append("纬    度    : " + loc.getLatitude() + "\n");
                    builder.append("地    址    : " + loc.getAddress() + "\n");

                    // Each pending type is consumed by exactly one good fix and cleared right
                    // after, so a tap on sign or sign-back sends its request on the first
                    // successful fix that follows it.
                    if (sendLocType != null) {
                        if (sendLocType.equals("sign")) {
                            locModel.setState("1");//签到
                            doSignUnSign(locModel);
                        } else if (sendLocType.equals("signBack")) {
                            locModel.setState("2");//签退
                            doSignUnSign(locModel);
                        }
                        sendLocType = null;
                    }

                } else {
                    StringBuilder builder = new StringBuilder();
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    builder.append("错误码:" + loc.getErrorCode() + "\n");
                    builder.append("错误信息:" + loc.getErrorInfo() + "\n");
                    builder.append("错误描述:" + loc.getLocationDetail() + "\n");

                    // A failed fix ends a pending sign request: the dialog closes and sendLocType
                    // is cleared, so the user has to tap again rather than wait for a later fix.
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }

                    sendLocType = null;
                }
            } else {
                // A null location is handled the same way as a failed fix.
                Log.e("定位失败", "loc is null");
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                sendLocType = null;
            }
        }
    };

    /**
     * Posts the location with the state the listener chose ("1" sign-in, "2" sign-out). On success
     * it shows a toast chosen by that state and reloads, which displays the next workflow state.
     * On failure it shows the server error. Both callbacks close the dialog opened by
     * startLocation.
     */
    private void doSignUnSign(final LocModel locModel) {

        HashMap<String, String> headers = new HashMap<>();

        // Every request in this activity sends the stored access token under this header.
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        try {

            ApiTool.signUnSignActivity(getApplicationContext(), headers, locModel, new RestCallback() {
                @Override
                public void success(Object o) {

                    progressDialog.dismiss();

                    if (locModel.getState().equals("1")) {
                        DialogTool.showToast(HuoDongDetailActivity.this,"签到成功！");
                        loadData();
                    } else if (locModel.getState().equals("2")) {
                        DialogTool.showToast(HuoDongDetailActivity.this,"签退成功！");
                        loadData();
                    }

                }

                @Override
                public void failed(ErrorModel e) {
                    progressDialog.dismiss();
                    DialogTool.showError(e.getCode(),e.getError(),HuoDongDetailActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Only GPS priority and the interval are changed; every other option keeps the library
        // default.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setInterval(TIME_GAP);//可选，设置定位间隔。默认为2秒

        return mOption;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first display, so there is no separate initial load; returning to this
        // screen always refreshes the state.
        loadData();
    }

    /**
     * 加载活动详情
     */
    private void loadData() {

        // Reuses the existing dialog and calls show only when it is hidden, so repeated loads do
        // not create a second dialog.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        ApiTool.getActivityDetail(getApplicationContext(), headers, huoDongId, new RestCallback() {
            @Override
            public void success(Object result) {
                progressDialog.dismiss();
                // The result is cast, so getActivityDetail has to deliver an
                // ActivityDetailContent; the model is taken from its data.
                ActivityDetailContent activityDetail = (ActivityDetailContent) result;
                detailModel = activityDetail.getData();
                setData();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), HuoDongDetailActivity.this);
            }
        });
    }

    /**
     * Maps each of the twelve workflow states to a button background; displayByStatus applies a
     * background only for states found here.
     */
    private static final HashMap<String, Integer> STATUS_DRAWABLE = new HashMap<String, Integer>() {{
        put("apply_unStart", R.drawable.apply_unstarted_btn);//报名未开始
        put("apply", R.drawable.apply_btn);//报名
        put("unPass", R.drawable.unpass_or_no_apply_btn);//未通过（查看其他）
        put("apply_wait", R.drawable.apply_btn);//已报名，等待结果
        put("apply_finished", R.drawable.unpass_or_no_apply_btn);//报名结束（查看其他）
        put("pass", R.drawable.pass_apply_btn);//已通过（取消）
        put("canceled", R.drawable.unpass_or_no_apply_btn);//已取消（查看其他）
        put("will_start", R.drawable.apply_unstarted_btn);//活动即将开始
        put("can_sign", R.drawable.unpass_or_no_apply_btn);//可签到（签到）
        put("can_sign_back", R.drawable.apply_btn);//可签退（签退）
        put("sign_back_finished", R.drawable.apply_unstarted_btn);//已签退
        put("done", R.drawable.unpass_or_no_apply_btn);//已结束（查看其他）
    }};

    /**
     * Holds only the four states whose button case also shows a status image (unPass, apply_wait,
     * canceled, done); displayByStatus looks this map up only in those cases, so each lookup finds
     * an entry.
     */
    private static final HashMap<String, Integer> STATUS_LABEL_DRAWABLE = new HashMap<String, Integer>() {{
        put("unPass", R.mipmap.wei_xuan_zhong);//未选中标签
        put("apply_wait", R.mipmap.shen_he_zhong);//审核中标签
        put("canceled", R.mipmap.yi_qu_xiao);//已取消标签
        put("done", R.mipmap.yi_wan_cheng);//已完成标签
    }};

    @SuppressLint("SetTextI18n")
    private void setData() {
        nameTv.setText(detailModel.getTitle());

        dateTv.setText(String.format("活动日期：%s ~ %s",detailModel.getStartDate(),detailModel.getEndDate()));
        timeTv.setText(String.format("活动时间段：%s ~ %s",detailModel.getStartTime(),detailModel.getEndTime()));
        startApplyTimeTv.setText(String.format("报名开始时间：%s",detailModel.getEnrollStartTime()));
        endApplyTimeTv.setText(String.format("报名截止时间：%s",detailModel.getEnrollEndTime()));

        // The parts are joined with no separator, so city A, area B and address C show as ABC.
        addressTv.setText(detailModel.getCity() + detailModel.getArea() + detailModel.getAddress());
        tagsTv.setText(detailModel.getSkillName());

        // Shows the applied count over the recruit limit, so 12 and 30 show as 12/30.
        applyNumTv.setText(detailModel.getApplyNum() + "/" + detailModel.getRecruitNumber());

        //处理html
        String html = detailModel.getContent()==null?"":detailModel.getContent();

        // A null content has already become an empty string; MyImageGetter gets the TextView and
        // the screen width to load images referenced by img tags, and the null tag handler leaves
        // unknown tags to Html's default handling.
        Spanned span = Html.fromHtml(html, new MyImageGetter(getApplicationContext(), contentTv, screenW), null);

        contentTv.setText(span);

        //根据状态显示不同按钮
        displayByStatus();
    }

    /**
     * 根据状态显示不同按钮
     * 活动流程状态
     * apply_unStart  报名未开始  (报名将于…开始)
     * apply     报名 (报名)
     * unPass    未通过(查看其他活动)
     * apply_wait      已报名，等待结果
     * apply_finished    报名结束(查看其他活动)
     * pass   已通过，  (取消活动)
     * canceled      已取消(查看其他活动)
     * <p>
     * will_start      活动即将开始
     * can_sign       可签到 (签到)
     * can_sign_back    可签退(签退)
     * sign_back_finished    已签退
     * done     已结束 (查看其他活动)
     */
    private void displayByStatus() {

        // A string switch throws NullPointerException on a null value, so the server has to supply
        // a state with every detail.
        final String status = detailModel.getWorkersFlowState();

        // Both optional views are hidden first, so a reload never keeps the label or reason left
        // by the previous state.
        statusLabel.setVisibility(View.GONE);
        reasonLl.setVisibility(View.GONE); //未通过原因

        // Type numbers do not follow the status order (done is 7, will_start is 8); any unknown
        // status gets -1, which matches no case below, so the button text stays as it was.
        int type;//按钮显示类型
        switch (status) {
            case "apply_unStart":
                type = 0;
                break;
            case "apply":
                type = 1;
                break;
            case "unPass":
                type = 2;
                break;
            case "apply_wait":
                type = 3;
                break;
            case "apply_finished":
                type = 4;
                break;
            case "pass":
                type = 5;
                break;
            case "canceled":
                type = 6;
                break;
            case "will_start":
                type = 8;
                break;
            case "can_sign":
                type = 9;
                break;
            case "can_sign_back":
                type = 10;
                break;
            case "sign_back_finished":
                type = 11;
                break;
            case "done":
                type = 7;
                break;
            default:
                type = -1;
                break;
        }

        // A status without an entry in STATUS_DRAWABLE keeps the button's background.
        if (STATUS_DRAWABLE.containsKey(status)) {
            statusBtnTv.setBackground(getResources().getDrawable(STATUS_DRAWABLE.get(status)));
        }

        switch (type) {
            case 0:
                // InfoTool reformats the enrollment start time before it goes into the button
                // text.
                statusBtnTv.setText(String.format("报名将于%s开始", InfoTool.getMonthDayHourMinute(detailModel.getEnrollStartTime())));
                break;
            case 1:
                statusBtnTv.setText("报名");
                break;
            case 2:
                // A missing audit comment shows the fixed placeholder text instead of an empty
                // reason.
                reasonLl.setVisibility(View.VISIBLE);
                //增加未通过原因，从接口取
                reasonTv.setText(detailModel.getAuditComment()!=null?detailModel.getAuditComment():"缺拒绝原因");
                statusBtnTv.setText("查看其他活动");
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setImageResource(STATUS_LABEL_DRAWABLE.get(status));
                break;
            case 3:
                statusBtnTv.setText("已报名，等待结果中~");
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setImageResource(STATUS_LABEL_DRAWABLE.get(status));
                break;
            case 4://报名结束（查看其他）
                statusBtnTv.setText("查看其他活动");
                break;
            case 5://已通过，（取消）
                statusBtnTv.setText("取消活动");
                break;
            case 6://已取消
            case 7://已结束
                statusBtnTv.setText("查看其他活动");
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setImageResource(STATUS_LABEL_DRAWABLE.get(status));
                break;
            case 8://活动即将开始
                statusBtnTv.setText("活动即将开始");

                break;
            case 9://可签到（签到）
                statusBtnTv.setText("签到");
                break;
            case 10://可签退（签退）
                // A non-empty state remark goes on a second line in parentheses, so remark X gives
                // 签退\n(X); a null or empty remark leaves the plain label.
                if(!TextUtils.isEmpty(detailModel.getStateRemark())){
                    statusBtnTv.setText(String.format("签退\n(%s)",detailModel.getStateRemark()));
                }else{
                    statusBtnTv.setText("签退");
                }

                break;
            case 11://已签退
                if(!TextUtils.isEmpty(detailModel.getStateRemark())){
                    statusBtnTv.setText(String.format("已签退\n(%s)",detailModel.getStateRemark()));
                }else{
                    statusBtnTv.setText("已签退");
                }

                break;
        }
    }

    /**
     * Acts on the tapped button by the same state displayByStatus used: each actionable state goes
     * to its handler, while apply_wait, will_start, sign_back_finished and any unknown state do
     * nothing.
     */
    private void resolveByStatus(){
        final String status = detailModel.getWorkersFlowState();
        switch (status){
            case "apply_unStart":
                DialogTool.showToast(this,"报名还未开始!");
                break;
            case "apply":
                // Applying starts from the stored mobile number, which showPhoneDialog pre-fills
                // for the user to confirm or edit.
                showPhoneDialog(SharedPreferenceTool.getMobile(getApplicationContext()));
                break;
            case "unPass":
            case "apply_finished":
            case "canceled":
            case "done":
                seeOther();
                break;
            case "pass":
                cancelHuodong();
                break;
            case "can_sign":
                sign();
                break;
            case "can_sign_back":
                signBack();
                break;
            default:
                break;
        }
    }

    /**
     * 查看其他活动
     */
    private void seeOther() {
        Intent intent = new Intent(this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity in the
        // task, this one included, instead of stacking another home screen; the CHOOSE extra is
        // set to true for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CHOOSE",true);
        startActivity(intent);
    }

    /**
     * 签到
     */
    private void sign() {
        startLocation("sign");
    }

    /**
     * 签退
     */
    private void signBack() {
        startLocation("signBack");
    }

    /**
     * 开始定位
     *
     * @param type sign 签到 signBack 签退
     */
    private void startLocation(String type) {

        // Unlike the other paths, this always creates a new dialog and stores it in the shared
        // field; the dialog stays up until the listener handles the next fix.
        progressDialog = DialogTool.showProgress(this,null,"处理中...",false);

        // Only marks the request as pending; the listener reads the mark on the next fix and
        // clears it.
        sendLocType = type;

    }

    /**
     * 分享
     */
    private void share() {

        // Sharing only shows a notice; no share request is made.
        DialogTool.showToast( this,"分享功能即将开放！");

    }

    /**
     * 报名
     *
     * @param mobile 手机号
     */
    private void doApply(final String mobile) {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        HashMap<String, String> headers = new HashMap<>();

        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        // The body carries the activity id and the confirmed mobile number, and the token travels
        // in the header.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activityId", huoDongId);
        params.put("mobile", mobile);

        try {
            ApiTool.applyActivity(getApplicationContext(), headers, params, new RestCallback() {
                @Override
                public void success(Object o) {
                    progressDialog.dismiss();
                    loadData();
                }

                @Override
                public void failed(ErrorModel e) {
                    progressDialog.dismiss();
                    // A 401 goes to the common error handler; any other failure shows the server's
                    // message in an OK-only dialog whose listener does nothing.
                    if(e.getCode()==HttpURLConnection.HTTP_UNAUTHORIZED){
                        DialogTool.showError(e.getCode(),e.getError(),HuoDongDetailActivity.this);
                    }else{
                        DialogTool.getOKAlertDialog(HuoDongDetailActivity.this,
                                "报名结果",e.getError(),
                                "好的",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                    }


                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消
     */
    private void cancelHuodong() {
        // The request is sent only from the confirm button; the cancel button's listener is empty.
        DialogTool.getAlertDialog(this, "提示", "确认取消当前活动？", "确认"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doCancelHuodong();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    private void doCancelHuodong() {

        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        ApiTool.cancelActivity(getApplicationContext(), headers, huoDongId, new RestCallback() {
            @Override
            public void success(Object o) {
                progressDialog.dismiss();
                // Success reloads, so the button moves to whatever state the server reports after
                // cancelling.
                loadData();
            }

            @Override
            public void failed(ErrorModel e) {
                progressDialog.dismiss();
                DialogTool.showError(e.getCode(),e.getError(),HuoDongDetailActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // In initView only the share view and the status button register this listener.
        switch (view.getId()) {
            case R.id.shareTv:
                share();
                break;
            case R.id.statusBtnTv:
                resolveByStatus();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client so that no further fixes reach the listener once the
        // activity is gone.
        destroyLocation();
    }

    private void destroyLocation() {
        // The null check, together with clearing the fields below, makes a second call do nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.stopLocation();
            // Stop, unregister and destroy run in that order, and then both fields are cleared.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void showPhoneDialog(final String phone) {

        final EditText tempEditText = new EditText(this);

        tempEditText.setHint("请输入手机号");

        tempEditText.setText(phone);

        // Places the cursor after the pre-filled number; phone has to be non-null here because
        // length() is called on it.
        tempEditText.setSelection(phone.length());

        DialogTool.getEditDialog(this, "请确认用于接收通知的手机号", null, tempEditText, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // This local phone shadows the parameter, so the typed and trimmed value is the
                // one checked and sent.
                String phone = tempEditText.getText().toString().trim();

                // Empty input and an invalid number each show a toast and return before doApply;
                // only a number that InfoTool.isPhoneNumber accepts is submitted.
                if (TextUtils.isEmpty(phone)) {
                    DialogTool.showToast(HuoDongDetailActivity.this,"请输入手机号!");
                    return;
                }

                if (!InfoTool.isPhoneNumber(phone)) {
                    DialogTool.showToast(HuoDongDetailActivity.this,"请输入正确手机号!");
                    return;
                }

                doApply(phone);

            }
        }, "取消", null).show();


    }
}
