/*
 * Face-recognition step of registration. It marks three progress steps as passed, reads the
 * application model from APPLY_MODEL, and asks for storage and camera permissions, highlighting
 * the commit view once they are granted. A tap initialises FaceCheckTool and launches the
 * CDPDataApi interactive activity. Its result arrives in onActivityResult under request code 0,
 * where the captured bitmap is compared against the applicant's full name and ID number. A
 * similarity of at least 0.8 saves the bitmap to a file and uploads it with the stored access
 * token. The returned URL is then written into the model, which is passed on to
 * RegisterFourActivity.
 */
package com.elvario.taoanservice.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.FaceCheckInitCallback;
import com.elvario.taoanservice.interfaces.FaceCompareCallback;
import com.elvario.taoanservice.interfaces.PermissionCallback;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.FaceCheckTool;
import com.elvario.taoanservice.tools.FileTool;
import com.elvario.taoanservice.tools.PermissionTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.util.IntentUtils;

public class RegisterThreeActivity extends BaseTitleActivity {

    /**
     * Only the first character of the full name is inserted. The two asterisks are literal, so the
     * rest of the name stays hidden.
     */
    private static final String EXTRA_FORMAT="确认%s**本人操作";

    private View commitView;
    /**
     * Parcelled model passed along the registration steps. This step adds the face image URL
     * before handing it on.
     */
    private UploadApplyModel applyModel;

    private ProgressDialog progressDialog;

    /**
     * Stays false until the permission callback reports success. Taps while it is false ask for
     * permission again instead of starting the check.
     */
    private boolean permissionResult=false;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getMyTitle() {
        return "人脸识别";
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_register_three;
    }

    @Override
    protected void initView() {
        initProgressView();
        initOtherViews();
        requestPermission();
    }

    private void initProgressView(){
        View progressBarView=findViewById(R.id.progressBarView);
        ImageView iv1=progressBarView.findViewById(R.id.stepIv1);
        ImageView iv2=progressBarView.findViewById(R.id.stepIv2);
        ImageView iv3=progressBarView.findViewById(R.id.stepIv3);

        iv1.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        iv2.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        iv3.setBackground(getResources().getDrawable(R.mipmap.step3_pass));
    }


    private void initOtherViews(){
        applyModel=getIntent().getParcelableExtra("APPLY_MODEL");
        TextView nameTv=findViewById(R.id.nameTv);
        // Assumes the intent carried a model with a non-empty full name, since charAt(0) throws on
        // an empty string.
        nameTv.setText(String.format(EXTRA_FORMAT, applyModel.getFullName().charAt(0)));
        commitView=findViewById(R.id.commitView);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFaceCheck();
            }
        });
    }

    private void requestPermission(){
        PermissionTool.askPermissions(this, new PermissionCallback() {
            @Override
            public void callback(boolean result) {
                permissionResult=result;
                if(!permissionResult){
                    DialogTool.showToast(RegisterThreeActivity.this, R.string.permissionFail);
                }
                else{
                    // Only the granted branch changes the background. A denial shows a toast and
                    // leaves the look unchanged, while taps still reach startFaceCheck and ask
                    // again.
                    commitView.setBackground(getResources().getDrawable(R.drawable.login_btn_bk));
                }

            }
        }, Permission.Group.STORAGE, Permission.Group.CAMERA);
    }

    private void startFaceCheck(){
        if(permissionResult){
            initFaceCheck();
        }
        else{
            requestPermission();
        }
    }
    private void initFaceCheck(){
        // The interactive activity is launched only after initialisation succeeds. An init error
        // is shown as a toast and nothing else happens.
        FaceCheckTool.init(getApplicationContext(), new FaceCheckInitCallback() {
            @Override
            public void onError(String error_info) {
                DialogTool.showToast(RegisterThreeActivity.this, error_info);
            }

            @Override
            public void onSuccess() {
                startActiveActivity();
            }
        });
    }

    private void startActiveActivity(){
        CDPDataApi.getInstance().startInteractiveActivity(RegisterThreeActivity.this, getApplicationContext() );
    }

    private void comparePhoto(final Bitmap mActiveBitmap){
        FaceCheckTool.startFaceCompare(this, applyModel.getFullName(), applyModel.getIdcardNo(), mActiveBitmap, new FaceCompareCallback() {
            @Override
            public void onError(String error_info) {
                DialogTool.showToast(RegisterThreeActivity.this, error_info);
            }

            @Override
            public void onSuccess(double similarity) {
                // The threshold is inclusive: a similarity of 0.8 goes on to upload, while 0.79
                // shows the retry dialog. A failure to write the bitmap to a file shows the same
                // dialog.
                if (similarity >= 0.8) {
                    try {
                        File file = FileTool.bitmapSaveToFile(mActiveBitmap, 100);
                        uploadFaceImage(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogTool.getOKAlertDialog(RegisterThreeActivity.this, "人脸比对失败,请再次尝试！", "知道了", null).show();
                    }
                }
                else {
                    DialogTool.getOKAlertDialog(RegisterThreeActivity.this, "人脸比对失败,请再次尝试！", "知道了", null).show();
                }
            }
        });
    }

    /**
     * Uploads the single saved image. The progress dialog is dismissed in both callbacks, so it
     * does not stay up after the request ends.
     */
    private void uploadFaceImage(File file){

        if(progressDialog==null){
            progressDialog= DialogTool.showProgress(RegisterThreeActivity.this, null, "处理中...", false);
        }
        else{
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        ArrayList<File> files=new ArrayList<>();
        ArrayList<RefObject> refObjects=new ArrayList<>();
        files.add(file);
        RefObject refObject=new RefObject("WorkApplication", "faceRecongizedResult");
        refObjects.add(refObject);

        HashMap<String, String> headerMap=new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        ApiTool.uploadImages(getApplicationContext(), headerMap, files,  new RestCallback() {
            @Override
            public void success(Object object) {
                progressDialog.dismiss();
                FilesContent filesContent=(FilesContent)object;
                // Reads only the first returned entry, matching the one file sent.
                FileInfo fileInfo=filesContent.getData().get(0);
                doNext(fileInfo);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), RegisterThreeActivity.this);
            }
        });
    }

    private void doNext(FileInfo fileInfo){
        applyModel.setIdFaceUrl(fileInfo.getUrl());
        Intent intent=new Intent(RegisterThreeActivity.this, RegisterFourActivity.class);
        intent.putExtra("APPLY_MODEL", applyModel);
        // This activity is not finished, so Back from the final step returns here.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is treated as the liveness result. A result code other than OK is passed
        // to FaceCheckTool to show the matching error message.
        if(requestCode==0){
            if(resultCode==RESULT_OK){
                //人脸活体检测成功
                Bitmap activeBitmap=IntentUtils.getBimmapFromPath();
                comparePhoto(activeBitmap);
            }
            else{
                FaceCheckTool.showErrorMessage(resultCode, RegisterThreeActivity.this);
            }
        }
    }
}
