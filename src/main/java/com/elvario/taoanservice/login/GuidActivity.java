/*
 * Launch screen that decides where to send the user based on a stored access token. Without a
 * token it waits two seconds and opens StartActivity. With a token it asks the server for the
 * worker status, sending the token under X-Auth-Token, and routes on the returned state. Every
 * route finishes this activity, so Back never returns to the splash.
 */
package com.elvario.taoanservice.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.WorkerStatusContent;
import com.elvario.taoanservice.entity.WorkerStatusModel;
import com.elvario.taoanservice.home.HomeActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.HashMap;

public class GuidActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the no-title and fullscreen
        // setup precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guid);

        autoLogin();

    }

    private void autoLogin() {
        String accessToken = SharedPreferenceTool.getAccessToken(getApplicationContext());
        // Only null counts as no token; any stored string, even an empty one, goes to the server
        // check.
        if (accessToken == null) {
            goLoginPage();
        } else {
            doLogin();
        }
    }

    private void goLoginPage() {
        // The delay keeps the splash visible for about two seconds. The same delay also applies
        // after a failed status check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GuidActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    private void doLogin() {
        // The dialog is created once and re-shown if hidden, so repeated calls never stack
        // dialogs.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "数据校验中...", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerStatus(getApplicationContext(), params, new RestCallback() {
            @Override
            public void success(Object o) {
                progressDialog.dismiss();
                // The cast relies on getWorkerStatus delivering a WorkerStatusContent.
                WorkerStatusContent content = (WorkerStatusContent) o;
                WorkerStatusModel model = content.getData();
                checkStatus(model);
            }

            @Override
            public void failed(ErrorModel error) {
                // Any failure, such as an expired token, falls back to the login path after the
                // two-second delay.
                progressDialog.dismiss();
                goLoginPage();
            }
        });
    }

    /**
     * Routing: "reject" opens the fail page with a reapply button. "normal" opens home, unless
     * auditResult has state "reject", in which case the fail page offers home. Any other state
     * returns to login. Example: "normal" with auditResult {state: "reject"} and no comment shows
     * the fallback text with a home button.
     */
    private void checkStatus(WorkerStatusModel model) {
        String status = model.getState();
        switch (status) {
            case "reject":
                openFail(model.getLastAuditComment(), false);
                break;
            case "normal":
                HashMap<String, String> auditResult = model.getAuditResult();
                if (auditResult != null && auditResult.containsKey("state")) {
                    if (auditResult.get("state").equals("reject")) {
                        /*变更审核不通过，进入加盟页提示原因与进首页页面*/
                        openFail(auditResult.get("lastAuditComment") != null ? auditResult.get("lastAuditComment") : "原因不详", true);
                    } else {
                        /*非审核不通过，进入首页*/
                        openHome();
                    }
                } else {
                    /*其他状态，进入首页*/
                    openHome();
                }
                break;
            default:
                goLoginPage();
                break;
        }
    }

    /**
     * The COMMENT and GO_HOME keys must match the names FailPassActivity reads in initView.
     */
    private void openFail(String comment, boolean goHome) {
        Intent intent = new Intent(GuidActivity.this, FailPassActivity.class);
        intent.putExtra("COMMENT", comment);
        intent.putExtra("GO_HOME", goHome);
        startActivity(intent);
        finish();
    }

    private void openHome() {
        startActivity(new Intent(GuidActivity.this, HomeActivity.class));
        finish();
    }
}
