/*
 * Screen for finishing an ongoing order: it loads the order detail to show the service-start
 * photos read-only, lets the user pick up to three service-end photos and type a note, then
 * uploads the photos and posts a "finished" action carrying the returned URLs. Setup runs through
 * initView in a fixed order, and the upload button is enabled only while the note is non-blank and
 * at least one real photo is picked. After finishing, a charged order keeps the screen open, hides
 * the form and shows the submit area; there, a pay type chosen in a dialog is sent with qrModel to
 * fetch a QR code URL, which is shown in another activity. An uncharged order closes with
 * RESULT_OK, and a single ProgressDialog is shared by every request.
 */
package com.elvario.taoanservice.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.OrderShowPhotoGridViewAdapter;
import com.elvario.taoanservice.adapters.OrderUploadPhotoGridViewAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.ChoosePayTypeDialogActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.GetQRCodeRequestModel;
import com.elvario.taoanservice.entity.MediaFile;
import com.elvario.taoanservice.entity.OrderActionRequestModel;
import com.elvario.taoanservice.entity.OrderDetailContent;
import com.elvario.taoanservice.entity.OrderDetailData;
import com.elvario.taoanservice.entity.OrderGetQRCodeContent;
import com.elvario.taoanservice.entity.OrderGetQRCodeData;
import com.elvario.taoanservice.entity.QRPayType;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.TakeWorkStatuRequest;
import com.elvario.taoanservice.interfaces.DeletePicInterface;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.ConstantUtil;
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

public class OrderGoingUploadFileActivity extends BaseTitleActivity{
    private GridView mStartGridView;
    private GridView mEndGridView;
    private List<MediaFile> mStartServiceMediaFileList;
    /**
     * Null until refreshAddPlaceholder creates it in initAdapter; an entry whose url is null is
     * the "+" placeholder that opens the picker, so real photos are the entries with a non-null
     * url.
     */
    private List<MediaFile> mEndServiceMediaFileList;
    private OrderShowPhotoGridViewAdapter mStartServiceAdapter;
    private OrderUploadPhotoGridViewAdapter mEndServiceAdapter;
    private RelativeLayout mFormRelativeLayout;
    private LinearLayout mSubmitLinear;
    private TextView mUploadBtn;
    private EditText mServiceDiscripteEt;
    private TextView mDiscripteCount;

    private ProgressDialog progressDialog;
    /**
     * Request codes told apart in onActivityResult: TAKE_PHOTO for the image picker, PAY_REQUEST
     * for the pay-type dialog.
     */
    private static final int TAKE_PHOTO = 9000;
    private static final int PAY_REQUEST = 1000;

    /**
     * Read from the intent, then updated with state and pay type before being sent to request the
     * QR code.
     */
    private GetQRCodeRequestModel qrModel;
    private OrderActionRequestModel model;
    private OrderActionRequestModel.DeviceBean deviceBean;
    private String qrCodeUrl;
    /**
     * Set only by initData's detail request and read in endServiceRequest to decide whether the
     * charged-order path runs; it stays null if that request has not succeeded.
     */
    private OrderDetailData orderDetailData;
    /**
     * -1 when the intent has no "order_id", which makes endServiceRequest skip the finish call.
     */
    private int orderId;
    private TextView mQrCodeBtn;

    private String TAG = "OrderGoingUploadFileActivity";

    /**
     * Counter pattern for the note, e.g. a 12-character note shows "12/500"; the counter does not
     * limit the text itself.
     */
    private String DISCRIPTE_COUNT = "%d/500";
    private int textCount;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        // Order matters: orderId must be read before initData requests the detail, the lists must
        // exist in initAdapter before the detail callback adds start images, and
        // setBottomBtnStatus in initOnClickListener needs both the bound views and the end-photo
        // list.
        getIntentData();
        initContentView();
        initAdapter();
        initData();
        initOnClickListener();
    }

    private void getIntentData(){
        if(getIntent() != null){
            qrModel = (GetQRCodeRequestModel) getIntent().getSerializableExtra("qr_code_model");
            orderId = getIntent().getIntExtra("order_id",-1);
        }
    }

    private void initContentView(){
        mStartGridView = findViewById(R.id.serviceStartGridView);
        mEndGridView = findViewById(R.id.serviceEndGridView);
        mServiceDiscripteEt = findViewById(R.id.serviceDiscripteEt);
        mUploadBtn = findViewById(R.id.uploadBtn);
        mFormRelativeLayout = findViewById(R.id.formRelativeLayout);
        mSubmitLinear = findViewById(R.id.submitLinear);
        mQrCodeBtn = findViewById(R.id.qrCodeBtn);
        mDiscripteCount = findViewById(R.id.discripteCount);
    }

    private void initOnClickListener() {
        setBottomBtnStatus();
        mQrCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderGoingUploadFileActivity.this, ChoosePayTypeDialogActivity.class);
                intent.putExtra("payTypeList", ConstantUtil.getQRPayTypeArr());
                startActivityForResult(intent, PAY_REQUEST);
            }
        });
        // Each text change recomputes the counter and the upload button state, so the button
        // reacts to the note as well as to photo changes.
        mServiceDiscripteEt.addTextChangedListener(textWatcher);
    }

    private View.OnClickListener upLoadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            upLoadFile();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts every character, including spaces, although hasUrl checks the trimmed text.
            textCount = s.length();
            mDiscripteCount.setText(String.format(DISCRIPTE_COUNT, textCount));
            setBottomBtnStatus();
        }
    };


    /**
     * Starts the finish flow: it uploads the picked end photos, then endServiceRequest posts the
     * returned URLs; the progress dialog stays up across both requests.
     */
    private void upLoadFile() {
        // Creates the dialog on first use and otherwise re-shows the existing one, the same
        // pattern used before every request here.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(OrderGoingUploadFileActivity.this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        ArrayList<RefObject> refObjects = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < mEndServiceMediaFileList.size(); i++) {
            // Skips the "+" placeholder, so only real photos are uploaded, each with a matching
            // RefObject at the same list index.
            if(mEndServiceMediaFileList.get(i).getUrl() != null){
                files.add(new File(Uri.parse(mEndServiceMediaFileList.get(i).getUrl()).getPath()));
                // The first photo uses the bare key and later ones get a number, e.g. index 1
                // gives "serve_end_img_url2" and index 2 gives "serve_end_img_url3".
                if (i==0){
                    refObjects.add(new RefObject("order","serve_end_img_url"));
                }else {
                    refObjects.add(new RefObject("order","serve_end_img_url"+(i+1)));
                }
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.uploadFiles(getApplicationContext(), params,files, refObjects, new RestCallback() {
            @Override
            public void success(Object data) {
                FilesContent filesContent = (FilesContent) data;
                ArrayList<FileInfo> fileInfoList = filesContent.getData();
                endServiceRequest(fileInfoList);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), OrderGoingUploadFileActivity.this);
            }
        });

    }

    private void endServiceRequest(ArrayList<FileInfo> fileInfoList){
        // Runs only for a positive orderId; nothing happens for the default -1.
        if(orderId > 0){
            // setRequestModel fills these fields, so both must be created before it is called.
            model = new OrderActionRequestModel();
            deviceBean = new OrderActionRequestModel.DeviceBean();
            setRequestModel("finished", fileInfoList, mServiceDiscripteEt.getText().toString().trim());

            HashMap<String, String> params = new HashMap<>();
            params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

            try {
                ApiTool.orderProcess(getApplicationContext(), params, orderId, model, new RestCallback() {
                    @Override
                    public void success(Object data) {
                        // A charged order refreshes its detail and stays open for the payment
                        // step; any other order, or one whose detail never loaded, ends here with
                        // RESULT_OK.
                        if(orderDetailData != null && orderDetailData.getOrderData().isIsCharged()){
                            getOrderDetail();
                        }else{
                            progressDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void failed(ErrorModel errorModel) {
                        progressDialog.dismiss();
                        DialogTool.showToast(OrderGoingUploadFileActivity.this, errorModel.getError());
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after a charged order is finished: it copies the new state into qrModel, then swaps
     * the form for the submit area and sets RESULT_OK without closing the screen.
     */
    private void getOrderDetail(){
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getOrderDetail(getApplicationContext(), params, orderId, new RestCallback() {
            @Override
            public void success(Object data) {
                progressDialog.dismiss();
                OrderDetailContent orderDetailContent = (OrderDetailContent) data;
                // A local variable that shadows the field, so the orderDetailData field keeps the
                // copy loaded by initData.
                OrderDetailData orderDetailData = orderDetailContent.getData();
                qrModel.setState(orderDetailData.getState());
                qrModel.setStateDesc(orderDetailData.getStateDesc());
                mFormRelativeLayout.setVisibility(View.GONE);
                mSubmitLinear.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), OrderGoingUploadFileActivity.this);
            }
        });
    }

    /**
     * Builds the finish request in the model and deviceBean fields. The location and uuid are
     * copied from the stored work-status request, and if it has no device, deviceBean keeps its
     * defaults. Image urls come in the order the upload returned them.
     */
    private void setRequestModel(String action, ArrayList<FileInfo> fileInfoList, String serveNote){
        TakeWorkStatuRequest.DeviceBean deviceBeanModel = InfoTool.getTakeWorkStatuRequest().getDevice();
        if(deviceBeanModel != null){
            deviceBean.setLat(deviceBeanModel.getLat());
            deviceBean.setLng(deviceBeanModel.getLng());
            deviceBean.setUuid(deviceBeanModel.getUuid());
        }
        model.setDevice(deviceBean);
        model.setAction(action);
        model.setServeNote(serveNote);
        ArrayList<String> imageUrls = new ArrayList<>();
        for(FileInfo fileUrl : fileInfoList){
            imageUrls.add(fileUrl.getUrl());
        }
        model.setImageUrls(imageUrls);

    }

    private void initAdapter(){
        // Column width for three images: (screen width minus 44 converted by getRawPixel) divided
        // by 3, e.g. if the screen is 1080 and getRawPixel returns 132, each cell is (1080 - 132)
        // / 3 = 316.
        int gridViewImageWidth = (int)((DisplayUtil.getScreenWidthHeight(this)[0] - DisplayUtil.getRawPixel(this, 44)) / 3);
        mStartServiceMediaFileList = new ArrayList<>();
        mStartServiceAdapter = new OrderShowPhotoGridViewAdapter(this,mStartServiceMediaFileList,gridViewImageWidth);
        mStartGridView.setAdapter(mStartServiceAdapter);
        mStartGridView.setOnItemClickListener((parent, view, position, id) -> {
            String url = mStartServiceMediaFileList.get(position).getUrl();
            Intent i = new Intent(OrderGoingUploadFileActivity.this,ZoomActivity.class);
            i.putExtra("URL",url);
            startActivity(i);
        });
        // Must run before the end adapter is built, because it creates the end-photo list with its
        // first "+" entry.
        refreshAddPlaceholder();

        mEndServiceAdapter = new OrderUploadPhotoGridViewAdapter(this,mEndServiceMediaFileList,gridViewImageWidth,deletePicInterface);
        mEndGridView.setAdapter(mEndServiceAdapter);
        //设置gridview item监听，如果url为空跳转添加照片，如果非空全屏显示
        mEndGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = mEndServiceMediaFileList.get(position).getUrl();
                if (url == null) {
                    // Opens the picker with an empty preselection; only the first image picked is
                    // used, in onActivityResult.
                    ImageVideoTool.startPickImages(OrderGoingUploadFileActivity.this, new ArrayList<>(), TAKE_PHOTO);
                } else {
                    Intent i = new Intent(OrderGoingUploadFileActivity.this,ZoomActivity.class);
                    i.putExtra("URL",url);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Loads the order detail to fill the read-only start-photo grid and to keep orderDetailData
     * for the charged check at finish time.
     */
    private void initData() {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(OrderGoingUploadFileActivity.this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getOrderDetail(getApplicationContext(), params, orderId, new RestCallback() {
            @Override
            public void success(Object data) {
                progressDialog.dismiss();
                OrderDetailContent orderDetailContent = (OrderDetailContent) data;
                orderDetailData = orderDetailContent.getData();
                List<String> serveStartImages = orderDetailData.getServeStartImages();
                // With no start images the grid stays empty and is not refreshed.
                if(serveStartImages != null && serveStartImages.size() > 0){
                    for (int i = 0; i < serveStartImages.size();i++) {
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setUrl(serveStartImages.get(i));
                        mStartServiceMediaFileList.add(mediaFile);
                    }
                    mStartServiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), OrderGoingUploadFileActivity.this);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
            Image imageFile = ImagePicker.getFirstImageOrNull(data);
            if (imageFile != null) {
                String photoPath = Uri.fromFile(new File(imageFile.getPath())).toString();
                addNewImageFile(new MediaFile(-1, "image", photoPath));
            }
        }
        if(requestCode == PAY_REQUEST && resultCode == RESULT_OK && data != null){
            // The pay type comes back from ChoosePayTypeDialogActivity, which was given the list
            // from ConstantUtil.getQRPayTypeArr.
            QRPayType payType = (QRPayType) data.getSerializableExtra("payType");
            getQrCodeImg(payType);
        }
    }

    /**
     * Sends qrModel, now carrying the chosen pay type and the state set in getOrderDetail, to get
     * a QR code URL; a blank URL just closes the progress dialog without opening anything.
     */
    private void getQrCodeImg(QRPayType payType){
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(OrderGoingUploadFileActivity.this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        qrModel.setSecPayType(payType.getType());
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.getOrderQrCode(getApplicationContext(), params, qrModel, new RestCallback() {
                @Override
                public void success(Object data) {
                    progressDialog.dismiss();
                    OrderGetQRCodeContent orderGetQRCodeContent = (OrderGetQRCodeContent) data;
                    OrderGetQRCodeData orderGetQRCodeData = orderGetQRCodeContent.getData();
                    qrCodeUrl = orderGetQRCodeData.getSuccess().getQrcodeUrl();
                    if(!TextUtils.isEmpty(qrCodeUrl)){
                        Intent intent = new Intent(OrderGoingUploadFileActivity.this, QrCodeShowDialogActivity.class);
                        intent.putExtra("qr_code_url", qrCodeUrl);
                        startActivity(intent);
                    }
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), OrderGoingUploadFileActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends a "+" entry when the list is new, empty or holds fewer than three entries, which
     * caps the grid at three photos. For example, the list [p1, p2] becomes [p1, p2, +], and the
     * list [p1, p2, p3] gets no "+".
     */
    private void refreshAddPlaceholder() {
        if (mEndServiceMediaFileList == null) {
            mEndServiceMediaFileList = new ArrayList<>();
            //最后面添加一个 + 按钮
            MediaFile mMediaFile = new MediaFile(-1, "image", null);
            mEndServiceMediaFileList.add(mMediaFile);
        } else if (mEndServiceMediaFileList.size() == 0) {
            MediaFile mMediaFile = new MediaFile(-1, "image", null);
            mEndServiceMediaFileList.add(mMediaFile);
        } else if (mEndServiceMediaFileList.size() < 3) {
            MediaFile mMediaFile = new MediaFile(-1, "image", null);
            mEndServiceMediaFileList.add(mMediaFile);
        }
    }

    /**
     * The last entry is assumed to be the "+" placeholder. It is replaced by the new photo, and
     * refreshAddPlaceholder appends a new "+" only if there is still room.
     */
    private void addNewImageFile(MediaFile newPic) {
        //删除最后的加号再添加新图片
        mEndServiceMediaFileList.remove(mEndServiceMediaFileList.size() - 1);
        // The removed last entry is the "+", since the picker only opens from it, so adding a
        // photo to [p1, +] gives [p1, p2], and refreshAddPlaceholder then gives [p1, p2, +].
        mEndServiceMediaFileList.add(newPic);
        refreshAddPlaceholder();
        mEndServiceAdapter.notifyDataSetChanged();
        setBottomBtnStatus();
    }

    private void deleteImageFile(int position) {
        deleteImage(position);
    }

    private void deleteImage(int position) {
        // Deleting from a full grid [p1, p2, p3] leaves [p1, p3], whose last entry is a photo, so
        // a "+" is appended; deleting from [p1, p2, +] leaves the existing "+" last and adds
        // nothing.
        mEndServiceMediaFileList.remove(position);
        //这个判断用来保证不重复添加+号 保证只有一个加号
        if (mEndServiceMediaFileList.get(mEndServiceMediaFileList.size() - 1).getUrl() != null) {
            mEndServiceMediaFileList.add(new MediaFile(-1, "image", null));
        }
        mEndServiceAdapter.notifyDataSetChanged();
        setBottomBtnStatus();
    }

    /**
     * Handed to the end-photo adapter so its delete action reaches deleteImage with the item
     * position.
     */
    private DeletePicInterface deletePicInterface = position -> deleteImageFile(position);

    /**
     * True only when the trimmed note is non-blank and at least one entry is a real photo; a blank
     * note returns false without looking at the photos.
     */
    private boolean hasUrl(){
        boolean isHasUrl = false;
        if(TextUtils.isEmpty(mServiceDiscripteEt.getText().toString().trim())){
            return isHasUrl;
        }
        for(int i = 0; i < mEndServiceMediaFileList.size(); i++){
            if(mEndServiceMediaFileList.get(i).getUrl() != null){
                isHasUrl = true;
                break;
            }
        }
        return isHasUrl;
    }

    private void setBottomBtnStatus(){
        if(hasUrl()){
            mUploadBtn.setBackground(getDrawable(R.drawable.upload_scene_photo_bottom_able_bg));
            mUploadBtn.setEnabled(true);
            // The click listener is attached and detached together with the enabled state, so a
            // disabled button cannot start an upload.
            mUploadBtn.setOnClickListener(upLoadBtnClickListener);
        }else{
            mUploadBtn.setBackground(getDrawable(R.drawable.upload_scene_photo_bottom_disable_bg));
            mUploadBtn.setEnabled(false);
            mUploadBtn.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_order_going_upload;
    }

    @Override
    protected String getMyTitle() {
        return "完善服务信息";
    }
}
