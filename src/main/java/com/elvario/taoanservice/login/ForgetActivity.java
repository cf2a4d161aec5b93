/*
 * Password reset screen: the user enters a phone number, requests a verification code, then sets
 * and confirms a new password. One TextWatcher on all four fields makes the submit view tappable
 * only while none of them is empty. commit then applies the full validation and calls
 * ApiTool.resetPwd. Requesting a code starts a 60-second countdown on pinCodeBtn, driven by a
 * Timer whose ticks run on the UI thread, and onDestroy cancels that timer.
 */
package com.elvario.taoanservice.login;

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

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetActivity extends BaseTitleActivity {
    private EditText phoneEt;
    private EditText pinEt;
    private Button pinCodeBtn;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    /**
     * A new Timer is created for each code request. It is kept so the final tick and onDestroy can
     * cancel it.
     */
    private Timer pinTimer;
    private View commitView;
    /**
     * Countdown state, changed only inside runOnUiThread. It is reset to 60 when it reaches zero,
     * so the next request starts from the full count.
     */
    private int secondsLeft = 60;
    private String seconds = "秒";

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        phoneEt = findViewById(R.id.phoneEt);
        pinEt = findViewById(R.id.pinEt);
        pinCodeBtn = findViewById(R.id.pinCodeBtn);
        pwdEt = findViewById(R.id.pwdEt);
        confirmPwdEt = findViewById(R.id.pwdEt2);
        commitView = findViewById(R.id.commitView);
        // The same watcher is attached to every field, so any edit re-checks whether submit should
        // be enabled.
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

    private void pinCodeClicked() {
        String phone = phoneEt.getText().toString();
        // The phone number is validated before the button is disabled, so a bad number neither
        // starts the countdown nor sends a request.
        if (TextUtils.isEmpty(phone)) {
            DialogTool.showToast(this, "请输入手机号!");
            return;
        }
        if (!InfoTool.isPhoneNumber(phone)) {
            DialogTool.showToast(this, "请输入正确手机号！");
            return;
        }

        // Disabling the button first stops repeated taps from starting a second timer or sending
        // another request.
        pinCodeBtn.setEnabled(false);
        pinCodeBtn.setText(secondsLeft + seconds);
        pinTimer = new Timer();
        // With delay 0, the first tick runs at once and turns 60 into 59. The tick about 59
        // seconds later brings the count to 0, which cancels the timer and re-enables the button.
        pinTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the count and the button are only
                // touched through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft--;
                        if (secondsLeft == 0) {
                            pinTimer.cancel();
                            secondsLeft = 60;
                            pinCodeBtn.setText("发送验证码");
                            pinCodeBtn.setEnabled(true);
                        } else {
                            pinCodeBtn.setText("还剩" + secondsLeft + seconds);
                        }
                    }
                });

            }
        }, 0, 1000);
        try {
            // The request goes out after the countdown has started. A failure only shows the
            // error, so the button stays disabled until the countdown ends.
            ApiTool.getPincode(getApplicationContext(), phone, "resetPassword", new RestCallback() {
                @Override
                public void success(Object o) {
                    Log.e("getPincode", "OK");
                }

                @Override
                public void failed(ErrorModel error) {
                    DialogTool.showError(error.getCode(), error.getError(), ForgetActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Here the stack trace is only printed; the countdown already started keeps running.
            e.printStackTrace();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The listener is set again on every edit, and null removes it, so taps on the greyed
            // background do nothing.
            if (isOkFilled()) {
                commitView.setBackground(getResources().getDrawable(R.drawable.login_btn_bk));
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
            } else {
                commitView.setBackground(getResources().getDrawable(R.drawable.die_btn_bk));
                commitView.setOnClickListener(null);
            }
        }
    };

    /**
     * Only checks that the fields are not empty. Phone format, lengths and matching passwords are
     * left to commit.
     */
    private boolean isOkFilled() {
        String phone = phoneEt.getText().toString();
        String pin = pinEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(pin)) {
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order, and only the first failing rule shows a toast. For example, pin
     * "12345" fails the 6-digit check. Passwords "abc123" and "abc124" pass both length checks but
     * fail the match check.
     */
    private void commit() {
        String phone = phoneEt.getText().toString();
        String pin = pinEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            DialogTool.showToast(this, "请输入手机号！");
        } else if (!InfoTool.isPhoneNumber(phone)) {
            DialogTool.showToast(this, "请输入正确手机号！");
        } else if (TextUtils.isEmpty(pin)) {
            DialogTool.showToast(this, "请输入验证码！");
        } else if (pin.length() != 6) {
            DialogTool.showToast(this, "请输入6位验证码！");
        } else if (TextUtils.isEmpty(pwd)) {
            DialogTool.showToast(this, "请输入密码！");
        } else if (pwd.length() < 6) {
            DialogTool.showToast(this, "密码至少6位！");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            DialogTool.showToast(this, "请输入确认密码！");
        } else if (confirmPwd.length() < 6) {
            DialogTool.showToast(this, "确认密码至少6位！");
        } else if (!pwd.equals(confirmPwd)) {
            DialogTool.showToast(this, "密码和确认密码不匹配！");
        } else {
            resetPwd(phone, pin, pwd);
        }
    }

    private void resetPwd(String phone, String pin, String pwd) {
        // The arguments follow RegisterModel's constructor order: pin, then phone, then password.
        RegisterModel registerModel = new RegisterModel(pin, phone, pwd);
        final ProgressDialog progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        try {
            ApiTool.resetPwd(getApplicationContext(), registerModel, new RestCallback() {
                @Override
                public void success(Object o) {
                    // The dialog is dismissed in both callbacks. On success the activity finishes
                    // and the user returns to the previous screen.
                    progressDialog.dismiss();
                    DialogTool.showToast(ForgetActivity.this, "重置密码成功！");
                    finish();
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    // Only the server's error text is shown here, unlike the code-request failure,
                    // which passes the code to showError.
                    DialogTool.showToast(ForgetActivity.this, error.getError());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pinTimer is null if no code was ever requested. Cancelling stops ticks from touching
        // views after the activity is destroyed.
        if (pinTimer != null) {
            pinTimer.cancel();
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected String getMyTitle() {
        return "忘记密码";
    }
}
