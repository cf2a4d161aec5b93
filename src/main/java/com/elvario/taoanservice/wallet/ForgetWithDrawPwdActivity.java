/*
 * Lets the user reset the wallet password using the phone number, a verification code and a new
 * six-character password typed twice. If a mobile number is stored in preferences, the phone field
 * is prefilled and locked. Requesting a code starts a 60-second countdown on the code button,
 * driven by a Timer whose ticks are posted to the UI thread. A single TextWatcher on all four
 * fields enables the commit view only while none is empty. Commit then validates the fields in
 * order and sends the reset request; the activity finishes on success, and any live timer is
 * cancelled in onDestroy.
 */
package com.elvario.taoanservice.wallet;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.RegisterModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetWithDrawPwdActivity extends BaseTitleActivity{

    private EditText phoneEt,pinEt,pwdEt,confirmPwdEt;
    private Button pinCodeBtn;
    private View commitView;
    private Timer pinTimer;
    /**
     * Seconds left before another code may be requested; it changes only inside runOnUiThread and
     * goes back to 60 when it reaches zero, so each new request starts from 60.
     */
    private int countdownSeconds=60;
    private String seconds="秒";
    @Override
    protected void goBack() {
        this.finish();
    }

    @Override
    protected void initView() {
        phoneEt=findViewById(R.id.phoneEt);
        // Called before the watcher is attached, so the prefilled text does not trigger
        // afterTextChanged; it only needs phoneEt, which has just been looked up.
        initDefaultData();

        pinEt=findViewById(R.id.pinEt);
        pinCodeBtn=findViewById(R.id.pinCodeBtn);
        pwdEt=findViewById(R.id.pwdEt);
        confirmPwdEt=findViewById(R.id.pwdEt2);
        commitView=findViewById(R.id.commitView);

        // Sharing one watcher across all four fields means every edit re-runs isOkFilled, so the
        // commit view always matches the current contents.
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
    }

    private void initDefaultData(){
        if (SharedPreferenceTool.getMobile(getApplicationContext())!=null){
            phoneEt.setText(SharedPreferenceTool.getMobile(getApplicationContext()));
            phoneEt.setEnabled(false);
        }
    }

    /**
     * The button is disabled and the countdown started before the code request is sent, so the
     * button stays locked for the whole countdown even if the request fails.
     */
    private void pinCodeClicked(){
        String mobile=phoneEt.getText().toString();
        if (TextUtils.isEmpty(mobile)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入手机号!");
            return;
        }

        if (!InfoTool.isPhoneNumber(mobile)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入正确手机号！");
            return;
        }

        pinCodeBtn.setEnabled(false);
        pinCodeBtn.setText(countdownSeconds + seconds);
        // Timer ticks run on a background thread, so the counter and button are only touched via
        // runOnUiThread. With delay 0 and period 1000, the first tick runs at once and replaces
        // the "60" label with the remaining-count form showing 59. The 60th tick, about 59 seconds
        // later, reaches 0.
        pinTimer=new Timer();
        pinTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownSeconds--;
                        if (countdownSeconds==0){
                            // Cancelling the timer, restoring 60 and re-enabling the button lets
                            // the user ask for a new code.
                            pinTimer.cancel();
                            countdownSeconds=60;
                            pinCodeBtn.setText("发送验证码");
                            pinCodeBtn.setEnabled(true);
                        }else {
                            pinCodeBtn.setText("还剩" + countdownSeconds + seconds);
                        }
                    }
                });
            }
        }, 0,1000);
        try {
            // The purpose literal tells the server which code to send; success is only logged, and
            // a failure shows the server's code and message.
            ApiTool.getPincode(getApplicationContext(), mobile, "resetWalletPassword", new RestCallback() {
                @Override
                public void success(Object bean) {
                    Log.e("getPincode","OK");
                }

                @Override
                public void failed(ErrorModel errorBean) {
                    DialogTool.showError(errorBean.getCode(),errorBean.getError(),ForgetWithDrawPwdActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that each field is non-empty. Format and length rules are left to commit, so the
     * commit view can become active with values that commit will still reject.
     */
    private boolean isOkFilled(){
        final String mobile=phoneEt.getText().toString();
        final String pinCode=pinEt.getText().toString();
        final String pwd=pwdEt.getText().toString();
        final String confirmPwd=confirmPwdEt.getText().toString();

        if (TextUtils.isEmpty(mobile)){
            return false;
        }

        if (TextUtils.isEmpty(pinCode)){
            return false;
        }

        if (TextUtils.isEmpty(pwd)){
            return false;
        }

        if (TextUtils.isEmpty(confirmPwd)){
            return false;
        }
        return true;
    }
    /**
     * Stops at the first failing check with a single toast, in this order: phone present and
     * valid, code present and exactly 6 characters, password and confirmation each present and 6
     * characters long, then equality. For example, a code of "12345" stops here before the
     * passwords are examined.
     */
    private void commit(){
        final String mobile=phoneEt.getText().toString();
        final String pinCode=pinEt.getText().toString();
        final String pwd=pwdEt.getText().toString();
        final String confirmPwd=confirmPwdEt.getText().toString();

        if (TextUtils.isEmpty(mobile)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入手机号！");
            return;
        }

        if (!InfoTool.isPhoneNumber(mobile)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入正确手机号！");
            return;
        }

        if (TextUtils.isEmpty(pinCode)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入验证码！");
            return;
        }

        if (pinCode.length()!=6){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入6位验证码！");
            return;
        }

        if (TextUtils.isEmpty(pwd)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入钱包密码！");
            return;
        }

        if (pwd.length()!=6){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"钱包密码必须为6位数字！");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"请输入确认钱包密码！");
            return;
        }

        if (confirmPwd.length()!=6){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"确认钱包密码必须为6位数字！");
            return;
        }

        if (!pwd.equals(confirmPwd)){
            DialogTool.showToast(ForgetWithDrawPwdActivity.this,"密码和确认密码不匹配！");
            return;
        }
        setPwd(mobile,pinCode,pwd);
    }

    /**
     * Shows the progress dialog and sends the reset with the stored access token in the
     * X-Auth-Token header. Both callbacks dismiss the dialog; success closes the screen, while
     * failure keeps the form so the user can retry.
     */
    protected void setPwd(String mobile,String pinCode,String pwd){
        RegisterModel registerBean =new RegisterModel(pinCode,mobile,pwd);
        final ProgressDialog progressDialog=DialogTool.showProgress(ForgetWithDrawPwdActivity.this,null,"处理中...",false);
        HashMap<String,String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.walletReset(getApplicationContext(), headerMap, registerBean, new RestCallback() {
                @Override
                public void success(Object bean) {
                    progressDialog.dismiss();
                    ForgetWithDrawPwdActivity.this.finish();
                }

                @Override
                public void failed(ErrorModel errorBean) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorBean.getCode(),errorBean.getError(),ForgetWithDrawPwdActivity.this);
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
            // A new listener calling commit is attached while all fields are filled. Otherwise the
            // listener is cleared, so taps on the greyed view do nothing.
            if (isOkFilled()){
                commitView.setBackground(getResources().getDrawable(R.drawable.login_btn_bk));
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
            }else {
                commitView.setBackground(getResources().getDrawable(R.drawable.die_btn_bk));
                commitView.setOnClickListener(null);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pinTimer stays null until the first code request; cancelling stops ticks that would
        // otherwise keep posting to a destroyed activity.
        if (pinTimer!=null){
            pinTimer.cancel();
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_withdraw_pwd_set;
    }

    @Override
    protected String getMyTitle() {
        return "重置钱包密码";
    }
}
