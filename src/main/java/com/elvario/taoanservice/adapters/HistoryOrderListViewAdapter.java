/*
 * Renders past orders as list rows: order number, a joined service description, a type tag with a
 * matching time, customer name and service address. getView reads each row's fields from the
 * entry's order data. It hands the type-dependent parts to initOrderStatus, which writes the tag
 * text, its background and colour, the time title and the time value. Every bound view is
 * rewritten on each call, so a recycled row keeps nothing from its previous order.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.OrderListData;
import com.elvario.taoanservice.views.datepicker.DateFormatUtils;

import java.util.ArrayList;

/**
 * 历史订单的适配器
 */

public class HistoryOrderListViewAdapter extends BaseAdapter {

    private String TAG = HistoryOrderListViewAdapter.class.getSimpleName();
    private ArrayList<OrderListData.ListBean> mList;
    private LayoutInflater layoutInflater;

    private int mCategory;
    private int mStatus;
    private Context mContext;

    /**
     * 构造函数
     * @param context 上下文
     * @param beans 订单ListBean对象
     */
    public HistoryOrderListViewAdapter(Context context, ArrayList<OrderListData.ListBean> beans) {
        this.mContext = context;
        this.mList = beans;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, but getView reads the list without this guard.
        return position < mList.size() ? this.mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.history_order_list_view_item, null);
            viewHolder.rootView = convertView.findViewById(R.id.rootView);
            viewHolder.orderNo = convertView.findViewById(R.id.orderNo);
            viewHolder.orderType = convertView.findViewById(R.id.orderType);
            viewHolder.orderDescribe = convertView.findViewById(R.id.orderDescribe);
            viewHolder.serviceTimeTitle = convertView.findViewById(R.id.serviceTimeTitle);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.serviceTimeContent = convertView.findViewById(R.id.serviceTimeContent);
            viewHolder.addressTv = convertView.findViewById(R.id.addressTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderListData.ListBean orderInfoBean = this.mList.get(position);

        viewHolder.orderNo.setText(orderInfoBean.getOrderData().getNo());
        //订单描述
        if (orderInfoBean.getOrderData().getServiceTypes() != null) {
            viewHolder.orderDescribe.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // Each name is followed by a full-width comma, so names A and B give 'A，B，'. The
            // trailing comma is cut off below.
            for (int i = 0; i < orderInfoBean.getOrderData().getServiceTypes().size(); i++) {
                stringBuilder.append(orderInfoBean.getOrderData().getServiceTypes().get(i).getName());
                stringBuilder.append("，");
            }

            // An empty service-type list leaves the builder empty, so the text is cleared rather
            // than cut.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                String str = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                viewHolder.orderDescribe.setText(str);
            } else {
                viewHolder.orderDescribe.setText("");
            }
        } else {
            viewHolder.orderDescribe.setVisibility(View.GONE);
        }

        //订单类型
        initOrderStatus(viewHolder, orderInfoBean.getOrderData().getType(), orderInfoBean);

        viewHolder.name.setText(orderInfoBean.getOrderData().getCustomerName());
        //服务地址
        viewHolder.addressTv.setText(orderInfoBean.getOrderData().getServeAddressString());

        return convertView;
    }

    /**
     * 按订单类型显示类型标签和时间
     *
     * @param orderStatus   订单类型
     */

    private void initOrderStatus(ViewHolder viewHolder, String orderStatus, OrderListData.ListBean orderInfoBean) {
        // Only the exact type 'booking' counts as a reservation. Every other value, including
        // unknown ones, is shown as an instant order. Both branches set the title, the tag text,
        // the background and the colour, so a recycled row never mixes the two styles.
        if (orderStatus.equals("booking")) {
            viewHolder.serviceTimeTitle.setText("服务时间：");
            viewHolder.orderType.setText("预约单");
            viewHolder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_blue);
            viewHolder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_006cff));
            // The reservation time is the booking onsite day and time, joined by a single space.
            viewHolder.serviceTimeContent.setText(orderInfoBean.getOrderData().getBookingOnsiteBeginDay() + " " + orderInfoBean.getOrderData().getBookingOnsiteBeginTime());
        } else {
            viewHolder.serviceTimeTitle.setText("创建时间：");
            viewHolder.orderType.setText("即时单");
            viewHolder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_red);
            viewHolder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_F13333));
            // Instant orders show the creation time, which is passed as a long to
            // DateFormatUtils.long2Str with true.
            viewHolder.serviceTimeContent.setText(DateFormatUtils.long2Str(orderInfoBean.getOrderData().getCreatedTime(), true));
        }
    }

    /**
     * Cached on the row's tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        LinearLayout rootView;
        TextView orderNo;
        TextView orderType;
        TextView orderDescribe;
        TextView serviceTimeTitle;
        TextView name;
        TextView serviceTimeContent;
        TextView addressTv;
    }
}
