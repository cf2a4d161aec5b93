/*
 * Binds balance-statement entries to list rows that show a date, a type label and a signed,
 * coloured amount. getView gets each row's ViewHolder back from the view's tag and rewrites every
 * field on each bind. The list passed in is kept by reference and read directly by getCount,
 * getItem and getView.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.BalanceStatementListData;
import com.elvario.taoanservice.tools.CommonTool;

import java.util.List;

/**
 * 余额明细
 */

public class BalanceStatementAdapter extends BaseAdapter {

    private String TAG = BalanceStatementAdapter.class.getSimpleName();

    private Context mContext;
    private List<BalanceStatementListData.ListBean> mList;
    private LayoutInflater mInflater;

    public BalanceStatementAdapter(Context context, List<BalanceStatementListData.ListBean> mList) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three TextViews are looked up once. Later binds of a
        // recycled row fetch the same holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.balance_statement_list_item, null);
            holder.date = convertView.findViewById(R.id.date);
            holder.type = convertView.findViewById(R.id.type);
            holder.amount = convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BalanceStatementListData.ListBean bean = mList.get(position);
        holder.date.setText(bean.getCreatedTime());
        //"收入"
        if (bean.getAmount() > 0) {
            // Positive amounts get a '+' prefix and the accent colour. Zero and negative amounts
            // fall to the else branch and are shown in red with no added sign. In both branches
            // the raw amount is passed to CommonTool.div with 100 and 2.
            holder.amount.setText("+" + CommonTool.div(bean.getAmount(), 100, 2));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            holder.amount.setText("" + CommonTool.div(bean.getAmount(), 100, 2));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.color_EE3134));
        }
        // The type 'outgoing' is labelled 提现. Any other type is labelled by orderType: only
        // 'person' gives 个人订单, and every other value gives 公司订单.
        if (bean.getType().equals("outgoing")) {
            holder.type.setText("提现");
        } else {
            if (bean.getOrderType().equals("person")) {
                holder.type.setText("个人订单");
            } else {
                holder.type.setText("公司订单");
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView type;
        TextView amount;
    }
}
