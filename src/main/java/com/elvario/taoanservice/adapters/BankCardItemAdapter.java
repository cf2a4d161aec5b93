/*
 * Lists bank accounts as rows with a logo, the bank name plus the account's last four characters,
 * and a delete control. The text colour marks the account whose id equals the bound card id, which
 * is read from SharedPreferenceTool on each bind. Clicking a row's delete view passes that row's
 * position to the DeleteCallback given at construction. The callback must read that index against
 * the same list this adapter holds.
 */
package com.elvario.taoanservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.BankAccount;
import com.elvario.taoanservice.interfaces.DeleteCallback;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class BankCardItemAdapter extends BaseAdapter {
    /**
     * Format with full-width parentheses, bank name first and card tail second, giving text such
     * as 'Name（5678）'.
     */
    private static final String KUO_HAO = "%s（%s）";

    private ArrayList<BankAccount> beansList;

    private DeleteCallback deleteCallback;

    private LayoutInflater layoutInflater;

    /**
     * Both colours are resolved once in the constructor and reused for every row.
     */
    private int color_3C82FC;
    private int color_2D353A;

    /**
     * Holds only the value read during the latest getView; every bind overwrites it.
     */
    private int bindCardId;

    public BankCardItemAdapter(Context context, ArrayList<BankAccount> list, DeleteCallback deleteCallback) {
        beansList = list;

        this.deleteCallback = deleteCallback;
        color_3C82FC = context.getResources().getColor(R.color.color_3C82FC);
        color_2D353A = context.getResources().getColor(R.color.color_2D353A);

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return beansList.size();
    }

    @Override
    public BankAccount getItem(int position) {
        // An out-of-range position returns null here instead of throwing, but getView reads the
        // list directly without this guard.
        return position < beansList.size() ? beansList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.bank_card_item, null);

            viewHolder.delView = convertView.findViewById(R.id.delView);
            viewHolder.logoView = convertView.findViewById(R.id.logoView);
            viewHolder.nameAndCardIdTv = convertView.findViewById(R.id.nameAndCardIdTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BankAccount bankAccountBean = beansList.get(position);
        viewHolder.logoView.setImageURI(bankAccountBean.getBankLogoUrl());

        // Takes the last four characters of the account string; for example, '12345678' gives
        // '5678'.
        String cardId = bankAccountBean.getAccount().substring(bankAccountBean.getAccount().length()-4);
        viewHolder.nameAndCardIdTv.setText(String.format(KUO_HAO, bankAccountBean.getBankName(), cardId));
        // The card whose id matches the stored bound id is drawn in the highlight colour. The id is
        // read on every bind, so a card bound meanwhile is marked. Both branches set a colour so a
        // recycled row does not keep the previous one.
        bindCardId = SharedPreferenceTool.getBindCardId(parent.getContext());
        if (bankAccountBean.getId() == bindCardId) {

            viewHolder.nameAndCardIdTv.setTextColor(color_3C82FC);
        } else {

            viewHolder.nameAndCardIdTv.setTextColor(color_2D353A);
        }

        // The click listener is replaced on every bind, so a recycled row reports its current
        // position, which is captured through the final parameter. The DeleteCallback gets only
        // that index, not the account itself.
        viewHolder.delView.setOnClickListener(null);
        viewHolder.delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCallback.delete(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        View delView;
        SimpleDraweeView logoView;
        TextView nameAndCardIdTv;
    }
}
