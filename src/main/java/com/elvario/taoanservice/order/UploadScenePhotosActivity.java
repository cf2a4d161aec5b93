/*
 * Lets the user pick up to three scene photos in a grid, upload them, and then report the order's
 * "working" action with the uploaded URLs. mMediaFileList holds the picked images plus, while
 * fewer than three are picked, one trailing placeholder whose URL is null. Tapping the placeholder
 * opens the image picker, and tapping a photo opens a zoom view. The upload button is enabled only
 * while a real photo exists. Upload runs in two steps: uploadFiles sends the files, and its
 * success calls startServiceRequest, which posts the action to orderProcess and finishes with
 * RESULT_OK.
 */
package com.elvario.taoanservice.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.OrderUploadPhotoGridViewAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.MediaFile;
import com.elvario.taoanservice.entity.OrderActionRequestModel;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.interfaces.DeletePicInterface;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.ImageVideoTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.zoomable.ZoomActivity;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 上传现场照片界面
 */
public class UploadScenePhotosActivity extends BaseTitleActivity {

    private String TAG = "UploadScenePhotosActivity";
    private static final int TAKE_PHOTO = 9000;
    private GridView mGridView;
    private TextView uploadBtn;
    private OrderUploadPhotoGridViewAdapter mUploadAdapter;

    private ProgressDialog progressDialog;
    /**
     * Order to report on; it is -1 when the extra is missing, and startServiceRequest does nothing
     * unless it is positive.
     */
    private int orderId;
    private int position;

    /**
     * Rebuilt by each startServiceRequest call before setRequestModel fills them.
     */
    private OrderActionRequestModel model;
    private OrderActionRequestModel.DeviceBean deviceBean;

    /**
     * Picked photos in order, followed by the null-URL add placeholder while there are fewer than
     * three photos.
     */
    private List<MediaFile> mMediaFileList;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        // Order matters: intent data, then views, then the list and adapter, and last the button
        // state, which needs both uploadBtn and mMediaFileList.
        getIntentData();
        initContentView();
        initAdapter();
        initClickListener();
    }

    private void getIntentData(){
        if(getIntent() != null){
            orderId = getIntent().getIntExtra("order_id",-1);
            position = getIntent().getIntExtra("current_Position",-1);
        }
    }

    private void initContentView(){
        mGridView = findViewById(R.id.gridView);
        uploadBtn = findViewById(R.id.uploadBtn);
    }

    private void initAdapter(){
        // Three columns share the screen width minus DisplayUtil.getRawPixel(this, 44.0F). For
        // example, a 1080 px screen where that value is 132 gives (1080 - 132) / 3 = 316 px per
        // cell.
        int itemWidth = (int) ((DisplayUtil.getScreenWidthHeight(this)[0] - DisplayUtil.getRawPixel(this, 44.0F)) / 3.0F);
        // Creates the list with its first placeholder before the adapter is given it.
        refreshAddPlaceholder();
        mUploadAdapter = new OrderUploadPhotoGridViewAdapter(this, mMediaFileList, itemWidth, deletePicInterface);

        mGridView.setAdapter(mUploadAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = mMediaFileList.get(position).getUrl();
                // A null URL is the placeholder, so the picker opens with nothing preselected; its
                // result arrives in onActivityResult under TAKE_PHOTO.
                if(url == null){
                    ImageVideoTool.startPickImages(UploadScenePhotosActivity.this, new ArrayList<>(), TAKE_PHOTO);
                }else {
                    Intent intent = new Intent(UploadScenePhotosActivity.this, ZoomActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initClickListener(){
        // The upload listener is attached here only when a photo exists; later adds and deletes
        // call setBottomBtnStatus again.
        setBottomBtnStatus();
    }

    private View.OnClickListener upLoadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upLoadFile();
        }
    };


    private void upLoadFile(){
        if(progressDialog == null){
            progressDialog = DialogTool.showProgress(this,
                    null, "处理中...",
                    false);
        }else {
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        // files and list stay parallel: each real photo adds one file and one reference name.
        ArrayList<RefObject> list = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < mMediaFileList.size(); i++){
            // The placeholder is skipped; since it is always last, the index i counts only real
            // photos.
            if(mMediaFileList.get(i).getUrl() != null){
                files.add(new File(Uri.parse(mMediaFileList.get(i).getUrl()).getPath()));
                // The first photo uses the plain field name and later ones get a suffix: index 1
                // becomes serve_start_img_url2, and index 2 becomes serve_start_img_url3.
                if(i == 0) {
                    list.add(new RefObject("order", "serve_start_img_url"));
                }else {
                    list.add(new RefObject("order", "serve_start_img_url" + (i + 1)));
                }
            }
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.uploadFiles(getApplicationContext(),
                headers,
                files,
                list,
                new RestCallback() {
                    @Override
                    public void success(Object result) {
                        // The dialog stays up on success because startServiceRequest dismisses it
                        // after the second request.
                        FilesContent content = (FilesContent) result;
                        ArrayList<FileInfo> fileInfos = content.getData();
                        startServiceRequest(fileInfos);
                    }

                    @Override
                    public void failed(ErrorModel error) {
                        progressDialog.dismiss();
                        DialogTool.showError(error.getCode(), error.getError(), UploadScenePhotosActivity.this);
                    }
                });


    }


    private void startServiceRequest(ArrayList<FileInfo> urls){
        if(orderId > 0){
            // Fresh model and device objects are made for each attempt, before setRequestModel
            // writes into them.
            model = new OrderActionRequestModel();
            deviceBean = new OrderActionRequestModel.DeviceBean();
            setRequestModel("working", urls);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
            try {
                ApiTool.orderProcess(getApplicationContext(),
                        headers,
                        orderId,
                        model,
                        new RestCallback() {
                            @Override
                            public void success(Object result) {

                                progressDialog.dismiss();
                                // RESULT_OK tells the starting screen that the photos and action
                                // were accepted before this screen closes.
                                setResult(RESULT_OK);
                                progressDialog.dismiss();
                                finish();

                            }

                            @Override
                            public void failed(ErrorModel error) {
                                // Failure shows a toast and keeps the screen open with the picked
                                // photos and an enabled button, so the user can send again.
                                progressDialog.dismiss();
                                DialogTool.showToast(UploadScenePhotosActivity.this, error.getError());
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRequestModel(String action, ArrayList<FileInfo> fileInfos){
        //设备信息
        TakeWorkStatuRequest.DeviceBean currentDevice = InfoTool.getTakeWorkStatuRequest().getDevice();
        if(currentDevice != null){
            deviceBean.setLat(currentDevice.getLat());
            deviceBean.setLng(currentDevice.getLng());
            deviceBean.setUuid(currentDevice.getUuid());
        }
        model.setDevice(deviceBean);
        model.setAction(action);
        ArrayList<String> urls = new ArrayList<>();
        // Image URLs are taken in the order the upload returned them.
        for(FileInfo fileInfo : fileInfos){
            urls.add(fileInfo.getUrl());
        }
        model.setImageUrls(urls);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data!=null){
            Image image = ImagePicker.getFirstImageOrNull(data);
            if(image != null){
                Uri uri = Uri.fromFile(new File(image.getPath()));
                MediaFile mediaFile = new MediaFile(-1, "image", uri.toString());
                addNewImageFile(mediaFile);
            }
        }
    }

    //点击某张照片，进行删除操作（比如点击了第一个，即点击了x号，就删除第一张）
    private DeletePicInterface deletePicInterface = position -> {
            deleteImageFile(position);
    };


    /**
     * Adds one placeholder while fewer than three items are present: null or [] gives [P], and
     * [I1] gives [I1, P], but [I1, I2, I3] stays full. Callers must have removed any old
     * placeholder first.
     */
    private void refreshAddPlaceholder() {
        if (mMediaFileList == null) {
            mMediaFileList = new ArrayList<>();
            mMediaFileList.add(new MediaFile(-1, "image", null));
        }else {
            if(mMediaFileList.size() == 0){
                mMediaFileList.add(new MediaFile(-1, "image", null));
            }else if (mMediaFileList.size() < 3){
                mMediaFileList.add(new MediaFile(-1, "image", null));
            }
        }
    }

    private void addNewImageFile(MediaFile mediaFile){
        // The last item is the placeholder, since the picker opens only from it. Trace: [I1, P]
        // becomes [I1, I2, P], and [I1, I2, P] becomes [I1, I2, I3] with no placeholder.
        mMediaFileList.remove(mMediaFileList.size() - 1);
        mMediaFileList.add(mediaFile);
        refreshAddPlaceholder();
        mUploadAdapter.notifyDataSetChanged();

        setBottomBtnStatus();
    }

    private void deleteImageFile(int position){
        deleteImage(position);
    }

    private void deleteImage(final int position) {
        mMediaFileList.remove(position);
        // A placeholder is added back only when the list now ends in a photo: deleting index 0
        // from [I1, I2, I3] gives [I2, I3, P], while deleting index 0 from [I1, P] leaves [P].
        if (mMediaFileList.get(mMediaFileList.size() - 1).getUrl() != null) {
            mMediaFileList.add(new MediaFile(-1, "image", null));
        }
        mUploadAdapter.notifyDataSetChanged();

        setBottomBtnStatus();
    }

    /**
     * True when at least one item is a real photo rather than the placeholder.
     */
    private boolean hasUrl(){
        for (int i= 0; i < mMediaFileList.size(); i++){
            if(mMediaFileList.get(i).getUrl() != null){
                return true;
            }
        }
        return false;
    }
    /**
     * Enabled state, background and click listener are switched together, so a disabled button
     * also has no listener.
     */
    private void setBottomBtnStatus(){
        if(hasUrl()){
            uploadBtn.setBackground(getDrawable(R.drawable.upload_scene_photo_bottom_able_bg));
            uploadBtn.setEnabled(true);
            uploadBtn.setOnClickListener(upLoadBtnClickListener);
        }else {
            uploadBtn.setBackground(getDrawable(R.drawable.upload_scene_photo_bottom_disable_bg));
            uploadBtn.setEnabled(false);
            uploadBtn.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_upload_scene_photo;
    }

    @Override
    protected String getMyTitle() {
        return "上传现场照片";
    }
}
