/*
 * First step of account sign-up: collects a phone number, SMS code, password and its confirmation,
 * requests the code, and creates the account. A shared text watcher turns the submit view on only
 * while all four fields are non-empty. A tap runs full validation, keeps the accepted values in
 * fields, and opens a notice activity for a result. Only when that activity returns RESULT_OK
 * under request code 1000 does register() send the values with device tags, store the returned
 * access and refresh tokens, and move to RegisterTwoActivity. The code button is locked by a
 * one-second timer countdown that onDestroy stops.
 */
package com.elvario.taoanservice.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.AccountContent;
import com.elvario.taoanservice.entity.AccountData;
import com.elvario.taoanservice.entity.DeviceTags;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.RegisterModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DeviceIdUtil;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFirstActivity extends BaseTitleActivity {

    private EditText phoneEt, pinEt, pwdEt, confirmPwdEt;
    private Button pinCodeBtn;
    private View commitView;
    /**
     * Timer created on each code request and kept so the tick that reaches zero, or onDestroy, can
     * cancel it.
     */
    private Timer pinTimer;

    /**
     * Seconds left on the code button. It is reset to 60 when the countdown reaches zero, so the
     * next request starts a full minute again.
     */
    private int secondsLeft=60;
    private String seconds="秒";

    /**
     * Validated inputs captured by commit(). register() reads them later, after the notice
     * activity returns, rather than re-reading the edit texts.
     */
    private String commitPhone, commitPincode, commitPwd;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getMyTitle() {
        return "账号注册";
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_register_first;
    }

    @Override
    protected void initView() {
        phoneEt = findViewById(R.id.phoneEt);
        pinEt = findViewById(R.id.pinEt);
        pinCodeBtn = findViewById(R.id.pinCodeBtn);
        pwdEt = findViewById(R.id.pwdEt);
        confirmPwdEt = findViewById(R.id.pwdEt2);
        commitView = findViewById(R.id.commitView);

        // One watcher is shared by all four fields, so any edit re-evaluates whether the submit
        // view is active.
        phoneEt.addTextChangedListener(textWatcher);
        pinEt.addTextChangedListener(textWatcher);
        pwdEt.addTextChangedListener(textWatcher);
        confirmPwdEt.addTextChangedListener(textWatcher);

        pinCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinCodeClicked();
            }
        });

        findViewById(R.id.zhengceTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAbout("隐私政策", SharedPreferenceTool.getPolicy(getApplicationContext()));
            }
        });
        findViewById(R.id.xieYiTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAbout("用户协议", SharedPreferenceTool.getAgreement(getApplicationContext()));
            }
        });
    }

    /**
     * Checks that the phone number is present and well-formed, locks the button for a countdown,
     * then requests a code with the register purpose.
     */
    private void pinCodeClicked(){
        String phone=phoneEt.getText().toString();
        if(TextUtils.isEmpty(phone)){
            DialogTool.showToast(this, "请输入手机号!");
            return;
        }
        if(!InfoTool.isPhoneNumber(phone)){
            DialogTool.showToast(this, "请输入正确手机号！");
            return;
        }


        // The countdown starts before the request is sent, and the failure callback does not stop
        // it, so the button stays locked for the full minute either way. The label shows 60 at
        // once, and the first tick fires after delay 0 and shows 59. The sixtieth tick, about 59
        // seconds later, drops secondsLeft to 0, which cancels the timer and restores the button.
        pinCodeBtn.setEnabled(false);
        pinCodeBtn.setText(secondsLeft+seconds);
        pinTimer=new Timer();
        pinTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread. The view updates and every change to
                // secondsLeft are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft--;
                        if(secondsLeft==0){
                            pinTimer.cancel();
                            secondsLeft=60;
                            pinCodeBtn.setText("发送验证码");
                            pinCodeBtn.setEnabled(true);
                        }
                        else{
                            pinCodeBtn.setText("还剩"+secondsLeft+seconds);
                        }
                    }
                });
            }
        }, 0, 1000);
        try {
            ApiTool.getPincode(getApplicationContext(), phone, "register", new RestCallback() {
                @Override
                public void success(Object object) {
                    Log.e("getPincode", "OK");
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), RegisterFirstActivity.this);

                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Swaps both the background and the click listener. While any field is empty the
            // listener is removed, so taps on the submit view do nothing.
            if(isOkFilled()){
                commitView.setBackground(getResources().getDrawable(R.drawable.login_btn_bk));
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
            }
            else{
                commitView.setBackground(getResources().getDrawable(R.drawable.die_btn_bk));
                commitView.setOnClickListener(null);
            }
        }
    };

    /**
     * Checks only that all four fields are non-empty and leaves format and length rules to
     * commit(). For example, a 5-digit code still activates the submit view but is rejected on
     * tap.
     */
    private boolean isOkFilled(){
        String phone=phoneEt.getText().toString();
        String pin=pinEt.getText().toString();
        String pwd=pwdEt.getText().toString();
        String confirmPwd=confirmPwdEt.getText().toString();

        if(TextUtils.isEmpty(phone)){
            return false;
        }
        else if(TextUtils.isEmpty(pin)){
            return false;
        }
        else if(TextUtils.isEmpty(pwd)){
            return false;
        }
        else if(TextUtils.isEmpty(confirmPwd)){
            return false;
        }
        return true;
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: phone present and
     * well-formed, code exactly 6 characters, password and confirmation each at least 6
     * characters, then equality. For example, password abc123 with confirmation abc124 passes
     * every length check and fails only at the match.
     */
    private void commit(){
        String phone=phoneEt.getText().toString();
        String pin=pinEt.getText().toString();
        String pwd=pwdEt.getText().toString();
        String confirmPwd=confirmPwdEt.getText().toString();

        if(TextUtils.isEmpty(phone)){
            DialogTool.showToast(this, "请输入手机号！");
            return;
        }
        if(!InfoTool.isPhoneNumber(phone)){
            DialogTool.showToast(this, "请输入正确手机号！");
            return;
        }
        if(TextUtils.isEmpty(pin)){
            DialogTool.showToast(this, "请输入验证码！");
            return;
        }
        if(pin.length()!=6){
            DialogTool.showToast(this, "请输入6位验证码！");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            DialogTool.showToast(this, "请输入密码！");
            return;
        }
        if(pwd.length()<6){
            DialogTool.showToast(this, "密码至少6位！");
            return;
        }
        if(TextUtils.isEmpty(confirmPwd)){
            DialogTool.showToast(this, "请输入确认密码！");
            return;
        }
        if(confirmPwd.length()<6){
            DialogTool.showToast(this, "确认密码至少6位！");
            return;
        }
        if(!pwd.equals(confirmPwd)){
            DialogTool.showToast(this, "密码和确认密码不匹配！");
            return;
        }

        // The values must be stored before startNotice(), because register() runs from
        // onActivityResult and reads only these fields.
        commitPhone=phone;
        commitPincode=pin;
        commitPwd=pwd;

        startNotice();



    }

    private void startNotice(){
        Intent intent=new Intent(this, RegisterNoticeDialogActivity.class);
        // Request code 1000 is the value onActivityResult checks before registering.
        startActivityForResult(intent, 1000);
    }

    /**
     * Sends the stored phone, code and password together with the device model, OS, screen
     * resolution and device id.
     */
    private void register(){
        DeviceTags deviceTags=new DeviceTags(InfoTool.getPhoneModel(), InfoTool.getOS(), InfoTool.getResolution(this),
                DeviceIdUtil.getDeviceId(getApplicationContext()));
        RegisterModel registerModel=new RegisterModel(commitPincode, commitPhone, commitPwd, deviceTags);
        final ProgressDialog progressDialog=DialogTool.showProgress(this, null, "处理中...", false);
        try {
            ApiTool.register(getApplicationContext(), registerModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    progressDialog.dismiss();
                    AccountContent accountContent=(AccountContent)object;
                    AccountData accountData= accountContent.getData();
                    // Both tokens are saved before moving on, because the later registration steps
                    // read the access token for their X-Auth-Token header.
                    SharedPreferenceTool.saveAccessToken(getApplicationContext(), accountData.getToken());
                    SharedPreferenceTool.saveRefreshToken(getApplicationContext(), accountData.getRefreshToken());



                    nextStep();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showToast(RegisterFirstActivity.this, errorModel.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity after starting the second step, so Back from there does not return to
     * the sign-up form.
     */
    private void nextStep(){
        Intent intent=new Intent(this, RegisterTwoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens AboutActivity with the given title and the link stored in preferences, passed as the
     * TITLE and LINK extras.
     */
    private void startAbout(String title, String link){
        Intent intent=new Intent(this, AboutActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("LINK", link);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other outcome, such as the notice closing without RESULT_OK, sends nothing and
        // leaves the form as it is.
        if(requestCode==1000 && resultCode==RESULT_OK){
            register();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so no more UI updates are posted after the activity is gone. The
        // timer is null when no code was ever requested.
        if(pinTimer!=null){
            pinTimer.cancel();
        }

    }
}
