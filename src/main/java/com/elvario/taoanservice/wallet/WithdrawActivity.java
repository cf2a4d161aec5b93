/*
 * initView shows the stored available balance. commit turns the typed amount into fen, checks it
 * against that same stored balance, and posts a WithDrawModel with the amount and the stored bound
 * card id to withDraw. On success it shows a toast, sends a broadcast and closes; on failure it
 * shows the server error and keeps the screen open.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.WithDrawModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Withdraws wallet balance to the bound bank card. The amount is typed in yuan and sent in fen; it
 * must be more than 0 and at most the available balance the wallet screen stored. On success the
 * "WITHDRAW" broadcast makes the wallet screen reload, and this screen closes.
 */
public class WithdrawActivity extends BaseTitleActivity {
    private EditText amountEt;

    @Override
    protected void goBack() {
        this.finish();
    }

    @Override
    protected void initView() {
        // The stored balance is in fen: it is divided by 100 for the yuan label, so a stored 1500
        // is passed to getPaymentString as 15.0.
        amountEt=findViewById(R.id.amountEt);
        ((TextView)findViewById(R.id.availableTv)).setText("可提现余额："
                + InfoTool.getPaymentString(SharedPreferenceTool.getAvaBalance(getApplicationContext())/100.0F) + "元");
        findViewById(R.id.commitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit(){
        String amountStr=amountEt.getText().toString();
        if (TextUtils.isEmpty(amountStr)){
            DialogTool.showToast(WithdrawActivity.this,"请输入提现金额！");
            return;
        }
        long amount;
        try {
            // Converts yuan to fen with rounding, so "12.3" becomes 1230 and "0.004" becomes 0.
            amount=Math.round(Double.parseDouble(amountStr)*100);
        } catch (NumberFormatException e) {
            DialogTool.showToast(WithdrawActivity.this,"请输入提现金额！");
            return;
        }
        // Zero and negative amounts stop here: "0.004" gives 0 fen and "-5" gives -500.
        if (amount<=0){
            DialogTool.showToast(WithdrawActivity.this,"提现金额必须大于0！");
            return;
        }
        // Both sides are in fen, so the limit is exact: with a stored 1500, "15" passes and
        // "15.01" (1501) is refused.
        if (amount>SharedPreferenceTool.getAvaBalance(getApplicationContext())){
            DialogTool.showToast(WithdrawActivity.this,"提现金额不能大于可提现余额！");
            return;
        }
        // The target card is the id that AddBankCardActivity stored with saveBindCardId.
        WithDrawModel withDrawModel=new WithDrawModel(amount,SharedPreferenceTool.getBindCardId(getApplicationContext()));
        final ProgressDialog progressDialog=DialogTool.showProgress(WithdrawActivity.this,null,"处理中...",false);
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.withDraw(getApplicationContext(), headerMap, withDrawModel, new RestCallback() {
                @Override
                public void success(Object bean) {
                    progressDialog.dismiss();
                    DialogTool.showToast(WithdrawActivity.this,"提现申请已提交");
                    // Carries no extras; the action name alone is the signal.
                    sendBroadcast(new Intent("WITHDRAW"));
                    finish();
                }

                @Override
                public void failed(ErrorModel errorBean) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorBean.getCode(),errorBean.getError(),WithdrawActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected String getMyTitle() {
        return "提现";
    }
}
