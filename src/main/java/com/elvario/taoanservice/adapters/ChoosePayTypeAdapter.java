/*
 * Shows a list of payment methods, with one TextView per row filled from the item's title. Rows
 * are recycled through a ViewHolder stored in the view's tag. The list passed in is read directly
 * for the count, the items and the text.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.QRPayType;

import java.util.List;

public class ChoosePayTypeAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<QRPayType> mList;

    /**
     * 构造函数
     * @param context 上下文
     * @param beans 支付方式列表
     */
    public ChoosePayTypeAdapter(Context context, List<QRPayType> beans) {
        this.context = context;
        this.mList = beans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get rather than returning null.
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and lookup happen only for a new row. A recycled row's title is still
        // overwritten below.
        if(null == convertView){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choose_pay_item, null);
            viewHolder.content = convertView.findViewById(R.id.text);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.content.setText(mList.get(position).getTitle());

        return convertView;
    }



    class ViewHolder{
        TextView content;
    }

}
