/*
 * Login entry screen. On start it fetches site options, and unless a privacy consent value is
 * already stored, it opens a consent screen whose result decides whether those options are saved
 * or the screen closes. Login checks the phone and password locally, posts them, and stores the
 * returned access and refresh tokens and the phone number. It then asks for the worker's state
 * using the saved token. That state sends the user to the next registration step, a waiting
 * screen, a failure screen or home, or shows a toast.
 */
package com.elvario.taoanservice.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.PrivacyDialogActivity;
import com.elvario.taoanservice.entity.AccountContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.LoginModel;
import com.elvario.taoanservice.entity.SiteOptionData;
import com.elvario.taoanservice.entity.WorkerStatusContent;
import com.elvario.taoanservice.entity.WorkerStatusModel;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class StartActivity extends AppCompatActivity {

    private EditText phoneEt;
    private EditText pwdEt;
    /**
     * Created on the first login attempt and reused afterwards. It is dismissed only by the login
     * failure callback or by either worker-status callback, so it stays up across both network
     * calls.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the fetched site options between launching the consent screen and getting its result,
     * so onActivityResult can save them once the user agrees.
     */
    private SiteOptionData agreePrivacyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initView();
    }

    private void initView() {
        phoneEt=findViewById(R.id.phoneEt);
        pwdEt=findViewById(R.id.pwdEt);
        findViewById(R.id.loginView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.forgetTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this,ForgetActivity.class));
            }
        });
        findViewById(R.id.registerView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this,RegisterFirstActivity.class));
            }
        });
        // Runs once per creation, while the user may already be typing; a network failure here
        // ends in closing this screen.
        getSiteOptions();
    }

    private void login(){
        String phoneNumber=phoneEt.getText().toString();
        String password=pwdEt.getText().toString();

        // The checks run in this order and stop at the first failure with a toast, so only one
        // message shows per tap.
        if(TextUtils.isEmpty(phoneNumber)){
            DialogTool.showToast(this,"请输入手机号！");
            return;
        }

        if(!InfoTool.isPhoneNumber(phoneNumber)){
            DialogTool.showToast(this,"请输入正确手机号！");
            return;
        }

        if(TextUtils.isEmpty(password)){
            DialogTool.showToast(this,"请输入密码！");
            return;
        }

        // Only the length is checked locally: "12345" is rejected, while "123456" passes on to
        // doLogin.
        if(password.length()<6){
            DialogTool.showToast(this,"密码至少6位！");
            return;
        }

        doLogin(phoneNumber,password);
    }

    private void getSiteOptions(){
        ApiTool.getSiteOptions(getApplicationContext(), new RestCallback() {
            @Override
            public void success(Object data) {
                SiteOptionData siteOptionData=(SiteOptionData)data;
                // An empty stored value means consent has not been recorded, so the consent screen
                // opens; any non-empty value skips it and saves the options at once.
                String needShowProtocol=SharedPreferenceTool.getUserPrivacyProtocol(getApplicationContext());
                if(TextUtils.isEmpty(needShowProtocol)){
                    showUserPrivacyProtocolDialog(siteOptionData);
                }else{
                    SharedPreferenceTool.saveSiteOptions(getApplicationContext(),siteOptionData.getData());
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                // The dialog can't be dismissed by touching outside it, so the user has to press
                // the button, which closes this screen.
                AlertDialog alertDialog=DialogTool.getOKAlertDialog(StartActivity.this,"当前网络异常,请检查您的网络！", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    private void showUserPrivacyProtocolDialog(SiteOptionData siteOptionData){
        Intent personPrivacyIntent = new Intent(StartActivity.this, PrivacyDialogActivity.class);
        personPrivacyIntent.putExtra("contentUrl", siteOptionData.getData().getUserPrivacyProtocol());
        personPrivacyIntent.putExtra("userProtocolUrl", siteOptionData.getData().getAgreement());
        personPrivacyIntent.putExtra("privacyProtocol", siteOptionData.getData().getPolicy());
        // Request code 1000 is matched in onActivityResult. The options are kept in
        // agreePrivacyData because only the isAgree flag is read from the result.
        startActivityForResult(personPrivacyIntent, 1000);
        agreePrivacyData=siteOptionData;
    }

    private void doLogin(String phoneNumber,String password){
        // Creates the dialog on the first call; on later calls it is shown again only if it was
        // dismissed.
        if(progressDialog==null){
            progressDialog=DialogTool.showProgress(StartActivity.this,null,"登录中...",false);
        }else if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        LoginModel loginModel=new LoginModel(phoneNumber,password);
        try {
            ApiTool.login(getApplicationContext(), loginModel, new RestCallback() {
                @Override
                public void success(Object data) {
                    AccountContent accountContent=(AccountContent)data;
                    // The tokens must be saved before getWorkerStatus runs, because it reads the
                    // access token back from preferences for its header. The progress dialog is
                    // left showing for that second call.
                    saveAccountInfo(accountContent);
                    SharedPreferenceTool.saveMobile(getApplicationContext(),phoneNumber);
                    getWorkerStatus();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(),errorModel.getError(),StartActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void saveAccountInfo(AccountContent accountContent){
        String accessToken=accountContent.getData().getToken();
        String refreshToken=accountContent.getData().getRefreshToken();

        SharedPreferenceTool.saveAccessToken(getApplicationContext(),accessToken);
        SharedPreferenceTool.saveRefreshToken(getApplicationContext(),refreshToken);
    }

    private void getWorkerStatus(){
        HashMap<String,String> reqHeaders=new HashMap<>();
        String authToken=SharedPreferenceTool.getAccessToken(getApplicationContext());
        // Sends the token stored by saveAccountInfo as X-Auth-Token.
        reqHeaders.put("X-Auth-Token",authToken);
        ApiTool.getWorkerStatus(getApplicationContext(), reqHeaders, new RestCallback() {
            @Override
            public void success(Object data) {
                progressDialog.dismiss();
                WorkerStatusContent workerStatusContent=(WorkerStatusContent)data;
                checkStatus(workerStatusContent.getData());
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),StartActivity.this);
            }
        });
    }

    private void checkStatus(WorkerStatusModel workerStatusModel){
        // The state string is first mapped to a code. A state other than the six listed leaves -1,
        // which matches no case below, so nothing happens and the user stays on this screen.
        int status=-1;
        String state=workerStatusModel.getState();
        switch (state){
            case "register":status=0;break;
            case "apply":status=1;break;
            case "paused":status=2;break;
            case "reject":status=3;break;
            case "normal":status=4;break;
            case "archive":status=5;break;
        }
        switch (status){
            case 0: nextStep();break;
            // apply and paused both lead to the waiting screen, flagged as already submitted.
            case 1:
            case 2: openApplyWait();break;
            // A rejected registration opens the failure screen with GO_HOME false, and this screen
            // is not finished.
            case 3: openFail(workerStatusModel.getLastAuditComment(),false);break;
            case 4:
                // A normal account can still carry a separate audit result. If its state is
                // reject, the failure screen opens with GO_HOME true and the comment, or a
                // fallback text when there is no comment. Any other audit state, or none at all,
                // goes home.
                HashMap<String,String> auditResult=workerStatusModel.getAuditResult();
                if(auditResult!=null&&auditResult.containsKey("state")){
                    if(auditResult.get("state").equals("reject")){
                        String lastAuditComment=auditResult.get("lastAuditComment")!=null?auditResult.get("lastAuditComment"):"原因不详";
                        openFail(lastAuditComment,true);
                    }else{
                        openHome();
                    }
                }else{
                    openHome();
                }
                break;
            // Archived accounts get only a toast and stay on the login screen.
            case 5:DialogTool.showToast(StartActivity.this,"当前账号已暂停使用！");break;
        }
    }

    /**
     * A registered worker who has not yet applied goes on to the second registration step, and the
     * login screen is finished so back doesn't return to it.
     */
    private void nextStep(){
        startActivity(new Intent(StartActivity.this,RegisterTwoActivity.class));
        finish();
    }

    private void openApplyWait(){
        Intent applyIntent=new Intent(StartActivity.this,RegisterFourActivity.class);
        applyIntent.putExtra("IS_COMMITED",true);
        startActivity(applyIntent);
        finish();
    }

    /**
     * Unlike the other routes, this one does not finish, so pressing back on the failure screen
     * returns here.
     */
    private void openFail(String comment,boolean goHome){
        Intent failIntent=new Intent(StartActivity.this,FailPassActivity.class);
        failIntent.putExtra("COMMENT",comment);
        failIntent.putExtra("GO_HOME",goHome);
        startActivity(failIntent);
    }

    private void openHome(){
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the consent screen's result is handled. RESULT_OK with isAgree true saves the kept
        // options, and isAgree false closes this screen. A cancel or a null intent does neither
        // and leaves the login screen open without saving.
        if(requestCode==1000){
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    boolean isAgree=data.getBooleanExtra("isAgree",false);
                    if(isAgree){
                        SharedPreferenceTool.saveSiteOptions(getApplicationContext(),agreePrivacyData.getData());
                    }else{
                        finish();
                    }
                }
            }
        }
    }
}
