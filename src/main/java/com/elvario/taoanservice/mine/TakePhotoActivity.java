/*
 * Shows and replaces the worker's ID photo, then submits it for review. On start it loads the
 * stored photo URL into personalUrl. Picking an image through request code 9001 sets personalFile,
 * and the delete icon clears both. Submitting uploads the picked file and matches the returned
 * file entries to it by name to get its URL. It then builds uploadContent from that URL and sends
 * it with updateSelfInfo. checkInput keeps the delete icon and the button background in step with
 * whether a photo is set. One progress dialog is shared by the load and submit requests.
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.ImageVideoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TakePhotoActivity extends BaseTitleActivity {
    private SimpleDraweeView userIconView;
    private ImageView deleteIv;
    private TextView commitTv;
    /**
     * personalFile is a locally picked file not yet uploaded. personalUrl is the URL stored on the
     * server. checkInput treats either being non-null as having a photo.
     */
    private File personalFile;
    /**
     * commit_btn_bk is the background used when a photo is set, and commit_btn_bk2 when neither
     * personalFile nor personalUrl is set; both are loaded once in initView.
     */
    private Drawable commit_btn_bk, commit_btn_bk2;
    private String personalUrl;

    private ProgressDialog progressDialog;
    /**
     * Request body built by makeUploadApplyModel and read by uploadModel, so it must be rebuilt
     * before each update call.
     */
    private HashMap<String, Object> uploadContent;
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Starts the picker with no preselected images; the result comes back to
            // onActivityResult under 9001.
            ImageVideoTool.startPickImages(TakePhotoActivity.this, new ArrayList<Image>(), 9001);
        }
    };
    @Override
    protected int getLayOutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    protected String getMyTitle() {
        return "上传个人证件照";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        commit_btn_bk = getResources().getDrawable(R.drawable.commit_btn_bk);
        commit_btn_bk2 = getResources().getDrawable(R.drawable.commit_btn_bk2);

        userIconView = findViewById(R.id.userIconView);
        userIconView.setOnClickListener(onImageClickListener);

        deleteIv = findViewById(R.id.deleteIv);

        commitTv = findViewById(R.id.commitTv);
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a locally picked file allows submission here; a photo known only through
                // personalUrl triggers the toast instead.
                if(personalFile == null){
                    DialogTool.showToast(TakePhotoActivity.this, "请设置证件照！");
                }else{
                    commit();
                }
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalFile = null;
                personalUrl = null;
                // Both fields are cleared so checkInput hides the delete icon; the empty URI
                // blanks the preview.
                userIconView.setImageURI("");
                checkInput();
            }
        });

        // Loading from initView makes the current photo and button state appear as soon as the
        // screen opens.
        getWorkerInfo();
    }
    private void getWorkerInfo(){
        // Same create-once, reshow-if-hidden pattern as commit; both callback paths below dismiss
        // it.
        if(progressDialog == null){
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        }else if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));
        ApiTool.getWorkerInfo(this.getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object response) {
                progressDialog.dismiss();
                UploadApplyContent uploadApplyContent = (UploadApplyContent)response;
                UploadApplyModel uploadApplyModel = uploadApplyContent.getData();
                // The URL may be null when no photo exists yet, or the reply may carry no data.
                // checkInput then shows the inactive button background.
                if (uploadApplyModel != null) {
                    personalUrl = uploadApplyModel.getPersonIdImageUrl();

                    userIconView.setImageURI(personalUrl);
                }
                checkInput();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), TakePhotoActivity.this);
            }
        });
    }
    private void commit() {
        if(progressDialog == null){
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        }else if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        ArrayList<File> files = new ArrayList<>();
        ArrayList<RefObject> refObjects = new ArrayList<>();
        // The RefObject is added alongside the file so each entry in files has a matching entry in
        // refObjects.
        if(personalFile != null){
            files.add(personalFile);
            refObjects.add(new RefObject("WorkApplication", "personal"));
        }
        // With no local file, the existing personalUrl is sent without any upload.
        if(files.size() == 0){
            makeUploadApplyModel(new ArrayList<FileInfo>());
            uploadModel();
        }else{
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));
            ApiTool.uploadFiles(this.getApplicationContext(), headers, files, refObjects, new RestCallback() {
                @Override
                public void success(Object response) {
                    FilesContent filesContent = (FilesContent)response;
                    ArrayList<FileInfo> fileInfos = filesContent.getData();
                    // makeUploadApplyModel must finish before uploadModel, which reads the
                    // uploadContent field it sets.
                    makeUploadApplyModel(fileInfos);
                    uploadModel();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    // On upload failure the screen stays open, so the user can retry.
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), TakePhotoActivity.this);
                }
            });
        }
    }
    private void makeUploadApplyModel(ArrayList<FileInfo> fileInfos){
        uploadContent = new HashMap<>();

        HashMap<String, Object> personalIdImage = new HashMap<>();

        // Starts from the current personalUrl, then overrides it with the URL of the returned
        // entry whose name equals personalFile's name. For example, file "a.jpg" and entries
        // [{name "a.jpg", url U}] give U. If no name matches, the earlier URL is sent, which may
        // be null. A match also updates the personalUrl field.
        personalIdImage.put("personIdImageUrl", personalUrl);
        for(FileInfo fileInfo : fileInfos){
            if(personalFile != null && personalFile.getName().equals(fileInfo.getName())){
                personalUrl = fileInfo.getUrl();
                personalIdImage.put("personIdImageUrl", personalUrl);
            }
        }

        // The body sent is {"personPhoto":{"personIdImageUrl":url},"ticketType":"photo"}.
        uploadContent.put("personPhoto", personalIdImage);
        uploadContent.put("ticketType", "photo");
    }
    private void uploadModel(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));
        try {
            ApiTool.updateSelfInfo(this.getApplicationContext(), headers, uploadContent, new RestCallback() {
                @Override
                public void success(Object response) {
                    progressDialog.dismiss();
                    DialogTool.getOKAlertDialog(TakePhotoActivity.this, "提示信息", "提交审核成功！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On success the screen closes only after the user confirms the
                            // dialog.
                            TakePhotoActivity.this.finish();
                        }
                    }).show();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), TakePhotoActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed; neither callback runs.
            e.printStackTrace();
        }
    }
    private void checkInput() {
        if(personalFile == null && personalUrl == null){
            deleteIv.setVisibility(View.GONE);
            commitTv.setBackground(commit_btn_bk2);
        }else{
            deleteIv.setVisibility(View.VISIBLE);
            commitTv.setBackground(commit_btn_bk);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001 && resultCode == RESULT_OK && null != data) {
            // Only the first picked image is used; a null result leaves the current photo
            // unchanged.
            Image image = ImagePicker.getFirstImageOrNull(data);
            if(image != null){
                String path= image.getPath();
                personalFile = new File(path);
                // The preview uses a file Uri, while personalUrl keeps the old server URL until an
                // upload replaces it.
                userIconView.setImageURI(Uri.fromFile(personalFile));
                checkInput();
            }
        }
    }
}
