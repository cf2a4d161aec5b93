/*
 * setPwd is the point that changes: the mobile, code and password it receives go to walletActive,
 * with the stored access token as X-Auth-Token.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;

import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.RegisterModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Sets the wallet's withdraw password, which activates an "inactive" wallet. The form, the SMS
 * code and the checks are those of the reset screen; only the request differs.
 */
public class SetWithDrawPwdActivity extends ForgetWithDrawPwdActivity {

    @Override
    protected void setPwd(String mobile,String pinCode,String pwd){
        // RegisterModel takes the code first, then the mobile, then the password, which differs
        // from the order of this method's parameters.
        RegisterModel registerBean =new RegisterModel(pinCode,mobile,pwd);
        final ProgressDialog progressDialog=DialogTool.showProgress(SetWithDrawPwdActivity.this,null,"处理中...",false);
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.walletActive(getApplicationContext(), headerMap, registerBean, new RestCallback() {
                @Override
                public void success(Object bean) {
                    progressDialog.dismiss();
                    // Closes without setting a result; on failure the screen stays open and
                    // showError gets the server's code and message.
                    SetWithDrawPwdActivity.this.finish();
                }

                @Override
                public void failed(ErrorModel errorBean) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorBean.getCode(),errorBean.getError(),SetWithDrawPwdActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getMyTitle() {
        return "设置钱包密码";
    }
}
