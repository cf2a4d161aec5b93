/*
 * commit checks the typed password, then sends it with the stored mobile as a LoginModel to
 * walletVerify under the stored access token. The callback decides where the user goes: on success
 * this screen is replaced by the wallet, and on failure the user stays here and sees the server
 * error.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.LoginModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Wallet entry: asks for the withdraw password before the wallet opens. A password the server
 * accepts opens MyWalletActivity in place of this screen; "忘记密码" opens the reset screen.
 */
public class WalletLoginActivity extends BaseTitleActivity {
    private EditText pwdEt;

    @Override
    protected void goBack() {
        this.finish();
    }

    @Override
    protected void initView() {
        pwdEt=findViewById(R.id.pwdEt);
        findViewById(R.id.commitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        findViewById(R.id.forgetView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset screen opens on top and this screen stays underneath, so the user
                // comes back here to enter the new password.
                startActivity(new Intent(WalletLoginActivity.this,ForgetWithDrawPwdActivity.class));
            }
        });
    }

    private void commit(){
        String pwd=pwdEt.getText().toString();
        if (TextUtils.isEmpty(pwd)){
            DialogTool.showToast(WalletLoginActivity.this,"请输入钱包密码！");
            return;
        }
        // Length is the only local rule; a six-character password goes to the server, which
        // decides whether it is correct.
        if (pwd.length()!=6){
            DialogTool.showToast(WalletLoginActivity.this,"钱包密码必须为6位数字！");
            return;
        }
        // A new dialog for each attempt, held in a final local so the callback dismisses the one
        // this attempt opened.
        final ProgressDialog progressDialog=DialogTool.showProgress(WalletLoginActivity.this,null,"处理中...",false);
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.walletVerify(getApplicationContext(), headerMap,
                    new LoginModel(SharedPreferenceTool.getMobile(getApplicationContext()),pwd), new RestCallback() {
                @Override
                public void success(Object bean) {
                    progressDialog.dismiss();
                    startActivity(new Intent(WalletLoginActivity.this,MyWalletActivity.class));
                    // Calling finish after starting the wallet removes this screen from the back
                    // stack, so pressing back in the wallet does not return to the password
                    // prompt.
                    finish();
                }

                @Override
                public void failed(ErrorModel errorBean) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorBean.getCode(),errorBean.getError(),WalletLoginActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_wallet_login;
    }

    @Override
    protected String getMyTitle() {
        return "我的钱包";
    }
}
