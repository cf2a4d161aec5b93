/*
 * Binds a list of service orders to rows showing order number, type, services, customer, address
 * and service time, plus a bottom bar of two action buttons whose labels follow the order state.
 * getView reuses row views through a holder, starts a per-row countdown for accepted orders, and
 * wires the click listeners. A button click either hands an action to the host through
 * ItemBtnClickInterface or opens a confirm dialog. The dialog's positive listener fills the shared
 * request model and posts it through ApiTool. The clicked position is stored before the dialog
 * opens and read when the request succeeds, and then that order is removed from the list and the
 * rows rebind.
 */
package com.elvario.taoanservice.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.OrderActionRequestModel;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.entity.OrderListData.ListBean;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.CommonTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TimeTools;
import com.elvario.taoanservice.views.datepicker.DateFormatUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderTemplateListViewAdapter extends BaseAdapter {
    /**
     * Format strings for the countdown text: GAP_TIME is used for instant orders and PASS_TIME for
     * bookings, each filled with text from TimeTools.getCountTimeByLong.
     */
    private static final String GAP_TIME = "请于 %s 内出发或取消";
    private static final String PASS_TIME = "距服务时间 %s";

    /**
     * Used only as the total length of the timers built in upCount; the text they display is
     * computed from the clock on each tick, not from the remaining length.
     */
    private static final long TIMER_LENGTH = 1471228928L;
    /**
     * The caller's list itself, not a copy: a successful order action removes the entry here, so
     * the caller's list shrinks too.
     */
    private ArrayList<ListBean> mList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Running timers keyed by the hash code of a row's countdown text view, so there is one key
     * per row view. Putting a new timer under the same key replaces the map entry, so the old
     * timer must be cancelled first, as addCountDownTimer does.
     */
    private SparseArray<CountDownTimer> countDownCounters;
    private String TAG = "OrderTemplateListViewAdapter";

    /**
     * Request body reused for every action; setRequestModel overwrites its device and action just
     * before each request.
     */
    private OrderActionRequestModel model;
    private OrderActionRequestModel.DeviceBean deviceBean;
    private ProgressDialog progressDialog;
    /**
     * Set by either bottom button before its dialog opens, and read by orderProcessRequest when
     * the request is built and again when it succeeds; -1 until the first click.
     */
    private int mCurrentClickedPosition = -1;
    /**
     * Must be set through setBtnClickListener before a row in the enroute, working or charged
     * finished state is clicked, since those clicks call it directly.
     */
    private ItemBtnClickInterface itemBtnClickInterface;

    /**
     * Keeps the list reference as given; the request model and device bean are created once here
     * and reused by every request.
     */
    public OrderTemplateListViewAdapter(Context context, ArrayList<ListBean> list) {
        mContext = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
        countDownCounters = new SparseArray<>();
        model = new OrderActionRequestModel();
        deviceBean = new OrderActionRequestModel.DeviceBean();
    }

    /**
     * Cancels every timer in the map but leaves the entries in place.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            // keyAt walks the entries by index, because the keys are hash codes rather than
            // positions.
            CountDownTimer timer = countDownCounters.get(countDownCounters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public int getCount() {
        // Reads the list size live, so a removal after a successful action lowers the row count at
        // once.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position at or past the end.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an order is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        View v = null;
        // Inflates and looks up child views only for a new row; a recycled row brings its holder
        // back from the tag set here.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            v = layoutInflater.inflate(R.layout.order_template_list_view_item, null);
            viewHoder.rootView = v.findViewById(R.id.rootView);
            viewHoder.orderNo = v.findViewById(R.id.orderNo);
            viewHoder.orderType = v.findViewById(R.id.orderType);
            viewHoder.countDownLayout = v.findViewById(R.id.countDownLayout);
            viewHoder.countDownTv = v.findViewById(R.id.countDownTv);
            viewHoder.orderReject = v.findViewById(R.id.order_reject);
            viewHoder.orderDescribe = v.findViewById(R.id.orderDescribe);
            viewHoder.orderReciving = v.findViewById(R.id.order_reciving);
            viewHoder.phoneLinear = v.findViewById(R.id.phoneLinear);
            viewHoder.addressLinear = v.findViewById(R.id.addressLinear);
            viewHoder.serviceTimeTitle = v.findViewById(R.id.serviceTimeTitle);
            viewHoder.line = v.findViewById(R.id.line);
            viewHoder.bottomLayout = v.findViewById(R.id.bottomLayout);
            viewHoder.name = v.findViewById(R.id.name);
            viewHoder.serviceTimeContent = v.findViewById(R.id.serviceTimeContent);
            viewHoder.serviceAddress = v.findViewById(R.id.addressTv);
            v.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
            v = convertView;
        }

        // Every holder field is rewritten below, since a recycled row still shows the last order
        // bound to it.
        ListBean bean = mList.get(position);
        viewHoder.orderNo.setText(bean.getOrderData().getNo());
        // A null service type list hides the description; an empty list keeps it visible but
        // blank.
        if (bean.getOrderData().getServiceTypes() != null) {
            viewHoder.orderDescribe.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bean.getOrderData().getServiceTypes().size(); i++) {
                stringBuilder.append(bean.getOrderData().getServiceTypes().get(i).getName());
                stringBuilder.append("，");
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                // Drops the trailing "，" separator, so ["A","B"] builds "A，B，" and becomes "A，B".
                // An empty type list leaves the builder empty and the text is cleared.
                String temp = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                viewHoder.orderDescribe.setText(temp);
            } else {
                viewHoder.orderDescribe.setText("");
            }
        } else {
            viewHoder.orderDescribe.setVisibility(View.GONE);
        }
        viewHoder.name.setText(bean.getOrderData().getCustomerName());
        viewHoder.serviceAddress.setText(bean.getOrderData().getServeAddressString());
        // Only accepted orders get a live countdown. A recycled row's timer is stopped for any
        // other state, so it no longer writes into this order's row.
        if (bean.getState().equals("accepted")) {
            addCountDownTimer(viewHoder, bean);
        } else {
            cancelCountDownTimer(viewHoder);
        }
        initOrderStatus(viewHoder, bean);
        // Listeners are set again on each bind so they capture this position, bean and state
        // rather than those of the order the row showed before.
        initListener(viewHoder, position, bean, bean.getExecutantType(), bean.getState());
        // Runs last and resets the buttons to their defaults. The accepted-order timer's ticks
        // arrive later through the main thread's message queue, so they then override the enabled
        // state set here.
        setViewStatus(viewHoder, bean);
        return v;
    }

    private void addCountDownTimer(final ViewHoder viewHoder, ListBean bean) {

        // Stops the timer this row view ran for an earlier order before upCount stores a new one
        // under the same key.
        cancelCountDownTimer(viewHoder);
        Log.e(TAG, "onsiteTime:" + bean.getOrderData().getOnsiteTime());
        upCount(viewHoder, bean);
    }

    /**
     * Stops the timer that this row view runs, if any.
     */
    private void cancelCountDownTimer(ViewHoder viewHoder) {
        // Looks up the same key upCount stores under, the hash code of the row's countdown text
        // view.
        CountDownTimer timer = countDownCounters.get(viewHoder.countDownTv.hashCode());
        if (timer != null) {
            timer.cancel();
        }
    }

    private void setViewStatus(final ViewHoder viewHoder, ListBean bean) {
        // Sets button labels and visibility from the order state. For fresh company orders the
        // only action is grabbing, so the reject button is hidden. A recycled row may have shown
        // another state, so the bar, the countdown and both buttons start from their defaults.
        viewHoder.bottomLayout.setVisibility(View.VISIBLE);
        viewHoder.line.setVisibility(View.VISIBLE);
        viewHoder.countDownLayout.setVisibility(View.GONE);
        viewHoder.orderReject.setVisibility(View.VISIBLE);
        viewHoder.orderReject.setEnabled(true);
        viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_FEAD00));
        viewHoder.orderReciving.setEnabled(true);
        viewHoder.orderReciving.setTextColor(mContext.getResources().getColor(R.color.color_446BE3));
        switch (bean.getState()) {
            case "fresh":
                if (bean.getExecutantType().equals("company")) {
                    viewHoder.orderReciving.setText("抢单");
                    viewHoder.orderReject.setVisibility(View.GONE);
                } else {
                    viewHoder.orderReciving.setText("确认接单");
                    viewHoder.orderReject.setText("拒单");
                }
                break;
            // The countdown area is shown only here, which matches getView starting a timer only
            // for accepted orders.
            case "accepted":
                viewHoder.countDownLayout.setVisibility(View.VISIBLE);
                viewHoder.orderReciving.setText("确认出发");
                viewHoder.orderReject.setText("取消订单");
                break;
            case "enroute":
                viewHoder.orderReciving.setText("开始服务");
                viewHoder.orderReject.setText("取消订单");
                break;
            case "working":
                viewHoder.orderReject.setVisibility(View.GONE);
                viewHoder.orderReciving.setVisibility(View.VISIBLE);
                viewHoder.orderReciving.setText("服务结束");
                break;
            case "finished":
                viewHoder.orderReject.setVisibility(View.GONE);
                viewHoder.orderReciving.setVisibility(View.VISIBLE);
                // Charged finished orders offer collecting payment, which the click handler passes
                // to the host; uncharged ones go straight to completion.
                if (bean.getOrderData().isIsCharged()) {
                    viewHoder.orderReciving.setText("收款");
                } else {
                    viewHoder.orderReciving.setText("完结");
                }
                break;
            // Paid orders show a disabled grey marker on the reject button and a completion action
            // on the other button.
            case "paid":
                viewHoder.orderReject.setVisibility(View.VISIBLE);
                viewHoder.orderReciving.setVisibility(View.VISIBLE);
                viewHoder.orderReject.setEnabled(false);
                viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_BCBCBC));
                viewHoder.orderReject.setText("已收款");
                viewHoder.orderReciving.setText("完结");
                break;
            // Done orders have no actions, so the whole bottom bar and the divider line are
            // hidden.
            case "done":
                viewHoder.bottomLayout.setVisibility(View.GONE);
                viewHoder.line.setVisibility(View.GONE);
                break;
            // Unknown states keep the defaults set above.
            default:
                break;
        }
    }

    /**
     * 每秒刷新倒计时文字及按钮状态
     */
    private void upCount(final ViewHoder viewHoder, final ListBean orderItem) {
        // TIMER_LENGTH is the timer's total length in milliseconds. Ticks run every second until it
        // elapses, then onFinish clears the text.
        CountDownTimer timer = new CountDownTimer(TIMER_LENGTH, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Bookings count down to the onsite time, and the buttons are gated by how far
                // away that time is.
                if (orderItem.getOrderData().getType().equals("booking")) {
                    long time = orderItem.getOrderData().getOnsiteTime() - System.currentTimeMillis();
                    String timeStr = TimeTools.getCountTimeByLong(time);
                    viewHoder.countDownTv.setText(String.format(PASS_TIME, timeStr));
                    // Example: an onsite time 45 minutes away gives 2,700,000 ms, which is not
                    // above 3,600,000 and is at least 1,800,000, so both buttons are enabled. At
                    // 20 minutes (1,200,000) the reject button greys out while the other stays
                    // enabled. More than an hour away, only the main button is greyed, and the
                    // reject button keeps what setViewStatus gave it.
                    if (time > 3600000L) {
                        viewHoder.orderReciving.setEnabled(false);
                        viewHoder.orderReciving.setTextColor(mContext.getResources().getColor(R.color.color_BCBCBC));
                    } else {
                        if (time >= 1800000L) {
                            viewHoder.orderReject.setEnabled(true);
                            viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_FEAD00));
                        } else {
                            viewHoder.orderReject.setEnabled(false);
                            viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_BCBCBC));
                        }
                        viewHoder.orderReciving.setEnabled(true);
                        viewHoder.orderReciving.setTextColor(mContext.getResources().getColor(R.color.color_446BE3));
                    }
                } else {
                    // Instant orders count ten minutes (600,000 ms) from the accept time. An order
                    // accepted 4 minutes ago gives 600000 - 240000 = 360000, so 6 minutes remain
                    // and both buttons stay enabled. Once the value reaches zero or below, only
                    // the reject button is greyed out.
                    long time = 600000L - (System.currentTimeMillis() - DateFormatUtils.str2Long(orderItem.getAcceptTime()));
                    String timeStr = TimeTools.getCountTimeByLong(time);
                    viewHoder.countDownTv.setText(String.format(GAP_TIME, timeStr));
                    if (time <= 0) {
                        viewHoder.orderReject.setEnabled(false);
                        viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_BCBCBC));
                        viewHoder.orderReciving.setEnabled(true);
                        viewHoder.orderReciving.setTextColor(mContext.getResources().getColor(R.color.color_446BE3));
                    } else {
                        viewHoder.orderReject.setEnabled(true);
                        viewHoder.orderReject.setTextColor(mContext.getResources().getColor(R.color.color_FEAD00));
                        viewHoder.orderReciving.setEnabled(true);
                        viewHoder.orderReciving.setTextColor(mContext.getResources().getColor(R.color.color_446BE3));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clears the text but leaves the button states as the last tick set them.
                viewHoder.countDownTv.setText("");
            }
        }.start();

        // Stored under the row view's key so that cancelCountDownTimer and cancelAllTimers can
        // find it.
        countDownCounters.put(viewHoder.countDownTv.hashCode(), timer);
    }

    /**
     * 倒计时至服务时间，结束后转入 upCount
     */
    private void downCount(final ViewHoder viewHoder, long remainToReservationTime, final int position, final ListBean orderItem) {
        CountDownTimer timer = new CountDownTimer(remainToReservationTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = TimeTools.getCountTimeByLong(millisUntilFinished);
                viewHoder.countDownTv.setText(String.format(PASS_TIME, time));
            }

            @Override
            public void onFinish() {
                upCount(viewHoder, orderItem);
            }
        }.start();
        countDownCounters.put(viewHoder.countDownTv.hashCode(), timer);
    }

    /**
     * 添加事件监听
     */
    private void initListener(final ViewHoder viewHoder, final int position, ListBean bean, String executantType, String status) {

        viewHoder.phoneLinear.setOnClickListener(view -> {
            // Reads the phone number from the list at click time, using the position captured at
            // bind.
            String phone = mList.get(position).getOrderData().getTelephone();
            CommonTool.callPhone(mContext, phone);
        });

        viewHoder.addressLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListData.ListBean.OrderDataBean itemBean = mList.get(position).getOrderData();
                if (itemBean != null) {
                    // Coordinates are used only when both are non-zero. Otherwise the plain
                    // address text goes to CommonTool.goToThirdAddress, and nothing happens if
                    // that text is also null.
                    if (itemBean.getLat() != 0 && itemBean.getLng() != 0) {
                        String lat = String.valueOf(itemBean.getLat());
                        String lon = String.valueOf(itemBean.getLng());
                        CommonTool.goToAddress(mContext, lat, lon);
                    } else {
                        if (itemBean.getServeAddressString() != null) {
                            CommonTool.goToThirdAddress(mContext, itemBean.getServeAddressString());
                        }
                    }
                }
            }
        });

        viewHoder.orderReciving.setOnClickListener(view -> {
            // Recorded before any dialog opens, because the dialog listeners are shared fields
            // with no position of their own; orderProcessRequest reads it back.
            mCurrentClickedPosition = position;
            int index = -1;
            // Maps the state captured at bind time to a case; unknown states keep -1 and the click
            // does nothing.
            switch (status) {
                case "fresh":
                    index = 0;
                    break;
                case "accepted":
                    index = 1;
                    break;
                case "enroute":
                    index = 2;
                    break;
                case "working":
                    index = 3;
                    break;
                case "finished":
                    index = 4;
                    break;
                case "paid":
                    index = 5;
                    break;
            }
            switch (index) {
                case 0:
                    // Company orders are grabbed and other orders are confirmed, but both dialogs
                    // end up sending the same "accepted" action.
                    if (executantType.equals("company")) {
                        orderDialogShow("抢单提示", "确认抢单？", "确定", robOrderPositiveClickListener, "取消");
                    } else {
                        orderDialogShow("接单提示", "确认接单？", "确定", receiveOrderPositiveClickListener, "取消");
                    }
                    break;
                case 1:
                    orderDialogShow("出发提示", "请确认您已准备好前往服务地点或正在前往的途中", "确定", startOffOrderPositiveClickListener, "取消");
                    break;
                // Enroute and working orders are handed to the host without a dialog, with the
                // state as the action name.
                case 2:
                    Log.e(TAG, "mCurrentClickedPosition:" + mCurrentClickedPosition);
                    itemBtnClickInterface.onBtnClick("enroute", position);
                    break;
                case 3:
                    itemBtnClickInterface.onBtnClick("working", position);
                    break;
                case 4:
                    // Charged orders go to the host; uncharged ones ask for confirmation and send
                    // "done" directly.
                    if (bean.getOrderData().isIsCharged()) {
                        itemBtnClickInterface.onBtnClick("finished", position);
                    } else {
                        orderDialogShow("完结提示", "确认完结当前订单？", "确定", orderDonePositiveClickListener, "取消");
                    }
                    break;
                case 5:
                    orderDialogShow("完结提示", "确认完结当前订单？", "确定", orderDonePositiveClickListener, "取消");
                    break;
            }
        });

        viewHoder.orderReject.setOnClickListener(view -> {
            Log.e(TAG, "position:" + position);
            mCurrentClickedPosition = position;
            int index = -1;
            // Only four states map to a case; finished, paid or done leave -1, and the click does
            // nothing.
            switch (status) {
                case "fresh":
                    index = 0;
                    break;
                case "accepted":
                    index = 1;
                    break;
                case "enroute":
                    index = 2;
                    break;
                case "working":
                    index = 3;
                    break;
            }
            switch (index) {
                case 0:
                    orderDialogShow("拒单提示", "拒单后不会再收到该订单信息\n确认拒单？", "确定", rejectOrderPositiveClickListener, "取消");
                    break;
                // Accepted and enroute orders share one cancel dialog, which sends "askCancel".
                case 1:
                case 2:
                    orderDialogShow("取消提示", "确认取消订单？", "确定", cancelOrderPositiveClickListener, "取消");
                    break;
                case 3:
                    break;
            }
        });
    }

    private void orderDialogShow(String title, String message, String positiveBtnStr, DialogInterface.OnClickListener positiveClickListener,
                                 String negativeBtnStr) {
        // Builds and shows a new dialog on each call; only the positive button carries an action
        // from this adapter.
        DialogTool.getAlertDialog(mContext, title, message, positiveBtnStr, positiveClickListener, negativeBtnStr, null).show();

    }

    private void initOrderStatus(ViewHoder holder, ListBean bean) {
        // Bookings show their scheduled start day and time; other orders show the creation time
        // formatted by DateFormatUtils.long2Str.
        if (bean.getOrderData().getType().equals("booking")) {
            holder.serviceTimeTitle.setText("服务时间：");
            holder.orderType.setText("预约单");
            holder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_blue);
            holder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_006cff));
            holder.serviceTimeContent.setText(bean.getOrderData().getBookingOnsiteBeginDay() + " " + bean.getOrderData().getBookingOnsiteBeginTime());
        } else {
            holder.serviceTimeTitle.setText("创建时间：");
            holder.orderType.setText("即时单");
            holder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_red);
            holder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_F13333));
            holder.serviceTimeContent.setText(DateFormatUtils.long2Str(bean.getOrderData().getCreatedTime(), true));
        }
    }

    /**
     * Each positive listener takes the same two steps: setRequestModel fills the shared model,
     * then orderProcessRequest sends it for the order at mCurrentClickedPosition along with the
     * success toast text.
     */
    private DialogInterface.OnClickListener robOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setRequestModel("accepted");
            orderProcessRequest(model, "抢单成功");
        }
    };
    private DialogInterface.OnClickListener startOffOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Toast.makeText(mContext, "出发", Toast.LENGTH_SHORT).show();
            setRequestModel("enroute");
            orderProcessRequest(model, "已出发");
        }
    };

    private DialogInterface.OnClickListener receiveOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setRequestModel("accepted");
            orderProcessRequest(model, "抢单成功");
        }
    };
    private DialogInterface.OnClickListener rejectOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setRequestModel("rejected");
            orderProcessRequest(model, "拒单成功");
        }
    };
    private DialogInterface.OnClickListener cancelOrderPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setRequestModel("askCancel");
            orderProcessRequest(model, "取消订单成功");
        }
    };

    private DialogInterface.OnClickListener orderDonePositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setRequestModel("done");
            // The empty message suppresses the success toast, as checked in orderProcessRequest.
            orderProcessRequest(model, "");
        }
    };

    private void setRequestModel(String action) {
        // Device location and uuid come from the stored take-work request. When that request has
        // no device, the values already in deviceBean are sent again.
        TakeWorkStatuRequest.DeviceBean bean = InfoTool.getTakeWorkStatuRequest().getDevice();
        if (bean != null) {
            deviceBean.setLat(bean.getLat());
            deviceBean.setLng(bean.getLng());
            deviceBean.setUuid(bean.getUuid());
        }
        model.setDevice(deviceBean);
        model.setAction(action);
    }

    private void orderProcessRequest(OrderActionRequestModel model, final String message) {
        // One progress dialog is created on first use and shown again for later requests.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(mContext, null, "处理中...", false);
        } else {
            progressDialog.show();
        }
        HashMap<String, String> map = new HashMap<>();
        // The access token goes in the X-Auth-Token header of each order request.
        map.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(mContext.getApplicationContext()));
        try {
            // The order id is taken from the list at mCurrentClickedPosition as the request is
            // built.
            ApiTool.orderProcess(mContext.getApplicationContext(), map, mList.get(mCurrentClickedPosition).getId(), model, new RestCallback() {
                @Override
                public void success(Object o) {
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    // The acted-on order leaves the list, and notifyDataSetChanged rebinds every
                    // row, so later positions shift down by one. Example: removing position 2 of 5
                    // makes the old position 3 the new position 2.
                    mList.remove(mCurrentClickedPosition);
                    notifyDataSetChanged();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    // On failure the list stays unchanged and the server's error text is shown.
                    DialogTool.showToast(mContext, errorModel.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row; getView stores
     * it as the row's tag.
     */
    class ViewHoder {
        TextView orderType;
        TextView countDownTv;
        TextView orderReject;
        TextView orderReciving;
        LinearLayout countDownLayout;
        LinearLayout phoneLinear;
        LinearLayout addressLinear;
        LinearLayout rootView;
        TextView orderNo;
        ImageView line;
        TextView orderDescribe;
        TextView serviceTimeTitle;
        TextView name;
        TextView serviceTimeContent;
        TextView serviceAddress;
        RelativeLayout bottomLayout;
    }

    /**
     * Receives the action name ("enroute", "working" or "finished") and the row position for
     * clicks the adapter does not handle itself.
     */
    public interface ItemBtnClickInterface {
        void onBtnClick(String action,int position);
    }

    /**
     * Replaces any earlier listener; the adapter holds only one.
     */
    public void setBtnClickListener(ItemBtnClickInterface itemBtnClickInterface) {
        this.itemBtnClickInterface = itemBtnClickInterface;
    }
}
