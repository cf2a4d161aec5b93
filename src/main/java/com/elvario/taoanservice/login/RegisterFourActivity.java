/*
 * Final registration step: shows all four progress steps as passed and submits the application
 * model received under APPLY_MODEL, sending the stored access token as X-Auth-Token. A successful
 * submit, or a launch with IS_COMMITED true, switches the screen to its committed state. After
 * that, the same commit view restarts StartActivity as the root of a new task.
 */
package com.elvario.taoanservice.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class RegisterFourActivity extends BaseTitleActivity {

    private TextView line1Tv, line2Tv, commitTv;
    private View commitView;
    private ImageView commitIv;

    private UploadApplyModel uploadApplyModel;
    /**
     * Decides what a tap on the commit view does: submit while false, return to the start screen
     * once true.
     */
    private boolean isCommited=false;

    private ProgressDialog progressDialog;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getMyTitle() {
        return "提交审核";
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_register_four;
    }

    @Override
    protected void initView() {
        initProgressView();
        initOtherViews();
        // Must run after initOtherViews, because changedToCommited writes to the text and image
        // views that method looks up.
        checkIsCommited();
    }

    private void checkIsCommited(){
        if(getIntent().getBooleanExtra("IS_COMMITED", false)){
            changedToCommited();
        }
    }

    private void initProgressView(){
        View progressBarView=findViewById(R.id.progressBarView);
        ImageView iv1=progressBarView.findViewById(R.id.stepIv1);
        ImageView iv2=progressBarView.findViewById(R.id.stepIv2);
        ImageView iv3=progressBarView.findViewById(R.id.stepIv3);
        ImageView iv4=progressBarView.findViewById(R.id.stepIv4);

        iv1.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        iv2.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        iv3.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        iv4.setBackground(getResources().getDrawable(R.mipmap.step4_pass));
    }

    private void initOtherViews(){
        // May be absent when the screen is opened already committed. submit() is then never
        // reached, because isCommited is set first.
        uploadApplyModel=getIntent().getParcelableExtra("APPLY_MODEL");

        line1Tv=findViewById(R.id.line1Tv);
        line2Tv=findViewById(R.id.line2Tv);
        commitTv=findViewById(R.id.commitTv);
        commitIv=findViewById(R.id.commitIv);
        commitView=findViewById(R.id.commitView);

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCommited){
                    submit();
                }
                else{
                    Intent intent=new Intent(RegisterFourActivity.this, StartActivity.class);
                    // Clearing the task removes the registration screens from the back stack, so
                    // StartActivity is left as the only one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reuses one progress dialog across retries and shows it again only if it is not already
     * visible.
     */
    private void submit(){
        if(progressDialog==null){
            progressDialog= DialogTool.showProgress(this, null, "资料上传中，请耐心等待！", false);
        }
        else{
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
        HashMap<String, String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            // The draft is cleared on the shared model instance before sending, so a retry after a
            // failure also goes out without it.
            uploadApplyModel.setDraft(null);
            ApiTool.workersEnrolling(getApplicationContext(), headerMap, "enrolling", uploadApplyModel, new RestCallback() {
                @Override
                public void success(Object object) {
                    progressDialog.dismiss();
                    changedToCommited();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), RegisterFourActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void changedToCommited(){
        isCommited=true;
        line1Tv.setText("您的信息申请已提交");
        line2Tv.setText("请耐心等待审核结果");
        commitTv.setText("首页登录");
        commitIv.setBackground(getResources().getDrawable(R.mipmap.yi_shen_he));
    }

    private void initPush(){
    }

}
