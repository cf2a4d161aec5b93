/*
 * Shows OrderListData.ListBean entries as order rows. getView inflates or recycles a row with its
 * views cached in a ViewHoder tag, writes number, customer name, formatted creation time, address
 * and a comma-joined list of service type names, then initOrderStatus sets the order type and
 * executant tags. Every text field is set on every bind, so recycled rows carry no stale values.
 * Each bean must hold non-null order data, type and executant type.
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

public class OrderSearchListViewAdapter extends BaseAdapter {

    private String TAG = "OrderSearchListViewAdapter";
    private Context mContext;
    private ArrayList<OrderListData.ListBean> mList;
    private LayoutInflater layoutInflater;

    public OrderSearchListViewAdapter(Context context, ArrayList<OrderListData.ListBean> list) {
        mContext = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is used as given, so it must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes past the end return null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHoder hoder;
        if (convertView == null) {
            hoder = new ViewHoder();
            // No parent is passed, so the row root's layout_ attributes in XML are not applied.
            v = layoutInflater.inflate(R.layout.order_search_list_view_item, null);
            hoder.rootView = v.findViewById(R.id.rootView);
            hoder.orderNo = v.findViewById(R.id.orderNo);
            hoder.categoreType = v.findViewById(R.id.categoreType);
            hoder.orderType = v.findViewById(R.id.orderType);
            hoder.orderDescribe = v.findViewById(R.id.orderDescribe);
            hoder.name = v.findViewById(R.id.name);
            hoder.serviceTimeContent = v.findViewById(R.id.serviceTimeContent);
            hoder.addressTv = v.findViewById(R.id.addressTv);
            v.setTag(hoder);
        }else {
            hoder = (ViewHoder) convertView.getTag();
            v = convertView;
        }

        // getOrderData is called for each field, so a bean whose order data is null throws on the
        // next line.
        OrderListData.ListBean data = mList.get(position);
        hoder.orderNo.setText(data.getOrderData().getNo());
        hoder.name.setText(data.getOrderData().getCustomerName());
        // Formatting is left to DateFormatUtils.long2Str, called with its flag set to true.
        hoder.serviceTimeContent.setText(DateFormatUtils.long2Str(data.getOrderData().getCreatedTime(), true));
        hoder.addressTv.setText(data.getOrderData().getServeAddressString());

        if (data.getOrderData().getServiceTypes() != null) {
            // Set VISIBLE explicitly because a recycled row may still be GONE from an earlier
            // order that had no service types.
            hoder.orderDescribe.setVisibility(View.VISIBLE);
            StringBuilder serviceDescribe = new StringBuilder();
            // Every name is followed by a full-width comma "，", e.g. names "A" and "B" build
            // "A，B，".
            for (int i = 0; i < data.getOrderData().getServiceTypes().size(); i++) {
                serviceDescribe.append(data.getOrderData().getServiceTypes().get(i).getName());
                serviceDescribe.append("，");
            }
            // With no service types the builder is empty and substring(0, -1) would throw, so the
            // cut is skipped and a recycled row's text is cleared.
            if(!TextUtils.isEmpty(serviceDescribe.toString())){
                // Removes the one trailing comma, turning "A，B，" into "A，B".
                String str = serviceDescribe.toString().substring(0,serviceDescribe.toString().length()-1);
                hoder.orderDescribe.setText(str);
            }else{
                hoder.orderDescribe.setText("");
            }
        }else{
            // A null list of service types hides the field completely, which differs from an empty
            // list, where the field stays visible but blank.
            hoder.orderDescribe.setVisibility(View.GONE);
        }
        initOrderStatus(hoder, data.getOrderData().getType(),data.getExecutantType());
        initListener(hoder);
        return v;
    }

    private void initOrderStatus(final ViewHoder hoder, final String type, final String executantType){
        // Calling equals on type means a null type throws.
        if(type.equals("booking")){
            hoder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_blue);
            hoder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_006cff));
            hoder.orderType.setText("预约单");
        }else{
            hoder.orderType.setBackgroundResource(R.drawable.order_reservation_bg_red);
            hoder.orderType.setTextColor(mContext.getResources().getColor(R.color.color_F13333));
            hoder.orderType.setText("即时单");
        }

        // Only "company" gets the blue company tag; any other value, including an empty string,
        // gets the yellow personal tag.
        if(executantType.equals("company")){
            hoder.categoreType.setBackgroundResource(R.drawable.order_categore_blue_bg);
            hoder.categoreType.setText("公司");
        }else{
            hoder.categoreType.setBackgroundResource(R.drawable.order_categore_yellow_bg);
            hoder.categoreType.setText("个人");
        }
    }


    private void initListener(ViewHoder hoder){

    }

    class ViewHoder{
        TextView orderNo;
        LinearLayout rootView;
        TextView categoreType;
        TextView orderType;
        TextView orderDescribe;
        TextView name;
        TextView serviceTimeContent;
        TextView addressTv;
    }
}
