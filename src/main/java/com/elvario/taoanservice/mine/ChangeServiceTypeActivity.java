/*
 * Loads the signed-in worker's existing application, fills a mostly read-only form with it, and
 * lets the user change the selected service types and, when DAI_JIA is among them, the two driver
 * licence photos before resubmitting. initView reads the intent extras, binds views, and starts
 * two independent requests: one for the config that supplies the service type options, and one for
 * the worker info, whose reply flows through recoverData into the views and the shared lists. The
 * type chooser returns under request code 9014 and the photo picker under 9016 or 9017; each
 * result re-runs checkInput. commit first uploads any newly picked photos, maps the returned file
 * names to URLs, then sends the payload through updateSelfInfo, and confirming the success dialog
 * logs the user out.
 */
package com.elvario.taoanservice.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.entity.ConfigContent;
import com.elvario.taoanservice.entity.ConfigData;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.ServiceArea;
import com.elvario.taoanservice.entity.ServiceTypeModel;
import com.elvario.taoanservice.entity.SkillModel;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.ImageVideoTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TakeOrdersTool;
import com.elvario.taoanservice.zoomable.ZoomActivity;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ChangeServiceTypeActivity extends BaseTitleActivity {


    /**
     * Replaced by the server's apply service areas when that list is not null; only ever rendered
     * into addressTv and never sent by commit.
     */
    private ArrayList<ServiceArea> workingAreas = new ArrayList<>();
    /**
     * Option list for the type chooser, filled only when getRefConfig succeeds; a chooser opened
     * before that reply receives the initial empty list.
     */
    private ArrayList<ServiceTypeModel> applyServiceType = new ArrayList<>();
    /**
     * Current selection; first set from the caller's list in setApplyData, then replaced by each
     * chooser result. It drives isDaiJia, isOkFilled and the serviceTypes part of the payload.
     */
    private ArrayList<ServiceTypeModel> serviceTypes = new ArrayList<>();
    private ArrayList<SkillModel> skills = new ArrayList<>();
    /**
     * Shared by getWorkerInfo and commit: created on first use, then re-shown if hidden, and
     * dismissed by each callback that ends a request chain.
     */
    private ProgressDialog progressDialog;

    private TextView commitView;


    /**
     * Compared with the worker type text in personTypeTv to decide whether baoanInfoView is shown.
     */
    private static final String BAO_AN = "保安";
    /**
     * Compared with each selected type's service name; a match makes the driver licence photos
     * required and adds driverPhoto to the payload.
     */
    private static final String DAI_JIA = "代驾";

    private TextView nameEt;
    private TextView sexTv;
    private TextView personTypeTv;
    private CheckBox isArmyCb;
    private CheckBox hasElectricBikeCb;
    private EditText baoanCardIdEt;
    private TextView baoanlevelTv;
    private TextView idCardEt;
    private TextView companyTv;
    private SimpleDraweeView nameAndIdView;
    private SimpleDraweeView idCardView1;
    private SimpleDraweeView idCardView2;
    private SimpleDraweeView armyImageView;
    private SimpleDraweeView personalView;
    private SimpleDraweeView baoanCardIdView;
    private SimpleDraweeView driverCardView1;
    private SimpleDraweeView driverCardView2;
    private TextView addressTv;
    private TextView serviceTv;
    private TextView skillsTv;

    /**
     * Server URLs of the licence photos, taken from the worker info or set after an upload;
     * isOkFilled accepts either a URL or a picked file for each side.
     */
    private String driverCard1Url, driverCard2Url;

    /**
     * Photos picked locally and not yet uploaded; they are cleared only after a successful update,
     * so a failed attempt keeps them for the next commit.
     */
    private File driverCard1File, driverCard2File;

    private LinearLayout personViewLayout;

    /**
     * Loaded once in initView and swapped on commitView by checkInput to show whether the form is
     * complete.
     */
    private Drawable login_btn_bk, die_btn_bk;

    /**
     * Read from the extra "from_server_type" (false when absent); when true, initView hides
     * personViewLayout.
     */
    private boolean isFromServerType;

    /**
     * The types passed in under "NEW_SERVICE_TYPES"; they become serviceTypes once the worker info
     * arrives, instead of the types stored on the server.
     */
    private ArrayList<ServiceTypeModel> newServiceTypes;




    /**
     * The toolbar back and the system back both route to backNotice, so neither leaves without
     * confirmation.
     */
    @Override
    protected void goBack() {
        backNotice();

    }

    @Override
    public void onBackPressed() {
        backNotice();
    }

    /**
     * finish runs only from the positive button; the negative button has a null listener, so it
     * just dismisses the dialog.
     */
    private void backNotice() {
        DialogTool.getAlertDialog(ChangeServiceTypeActivity.this, "提示", "确定退出修改服务类型？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, "取消", null).show();
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_change_service_type;
    }

    @Override
    protected String getMyTitle() {
        return "修改服务类型";
    }

    /**
     * initInput must run before getWorkerInfo, because that reply writes into the views it binds,
     * and it also binds personViewLayout, which is hidden at the end. getRefConfig and
     * getWorkerInfo are not chained, so their replies can arrive in either order.
     */
    @Override
    protected void initView() {
        if(getIntent() != null) {

            // Stays null when the extra is missing, and that null is passed on to getWorkerInfo.
            newServiceTypes = getIntent().getParcelableArrayListExtra("NEW_SERVICE_TYPES");
            isFromServerType = getIntent().getBooleanExtra("from_server_type", false);

        }
        login_btn_bk = getResources().getDrawable(R.drawable.login_btn_bk);
        die_btn_bk = getResources().getDrawable(R.drawable.die_btn_bk);

        initInput();

        getRefConfig();


        getWorkerInfo(newServiceTypes);

        if(isFromServerType){           //从修改服务类型进入需调整的布局
            personViewLayout.setVisibility(View.GONE);      //个人头像
        }
    }




    /**
     * Runs without a progress dialog; from the config reply only applyServiceType is kept, and a
     * failure only shows the error.
     */
    private void getRefConfig() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getRefConfig(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object result) {
                ConfigContent configContent = (ConfigContent) result;
                ConfigData configData = configContent.getData();
                applyServiceType = configData.getApplyServiceType();

            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangeServiceTypeActivity.this);
            }
        });
    }

    /**
     * Only the two driver licence views open the image picker; the other image views open the zoom
     * viewer, and only once setApplyData has tagged them with a URL.
     */
    private void initInput() {
        commitView = findViewById(R.id.commitView);

        //基本信息
        nameEt = findViewById(R.id.nameEt);      //姓名
        sexTv = findViewById(R.id.sexTv);      //性别
        personTypeTv = findViewById(R.id.personTypeTv);      //类型
        isArmyCb = findViewById(R.id.isArmyCb);              //是否退伍军人

        armyImageView = findViewById(R.id.armyImageView);
        personalView = findViewById(R.id.personalView);

        baoanCardIdView = findViewById(R.id.baoanCardIdView);     //保安资格证
        driverCardView1 = findViewById(R.id.driverCardView1);     //驾驶证
        driverCardView2 = findViewById(R.id.driverCardView2);     //驾驶证副页
        baoanlevelTv = findViewById(R.id.levelTv);     //保安等级
        idCardEt = findViewById(R.id.idCardEt);    //身份证号
        companyTv = findViewById(R.id.companyTv);//所在公司
        baoanCardIdEt = findViewById(R.id.baoanCardIdEt);    //保安证号
        hasElectricBikeCb = findViewById(R.id.hasElectricBikeCb);    //代驾有无电动车
        nameAndIdView = findViewById(R.id.nameAndIdView);
        idCardView1 = findViewById(R.id.idCardView1);
        idCardView2 = findViewById(R.id.idCardView2);

        addressTv = findViewById(R.id.addressTv);
        serviceTv = findViewById(R.id.serviceTv);
        skillsTv = findViewById(R.id.skillsTv);

        personViewLayout = findViewById(R.id.personViewLayout);          //个人头像


        // Sends the current selection as "LIST" and the options as "DATA"; the chosen list comes
        // back in onActivityResult under 9014.
        findViewById(R.id.serviceView).setOnClickListener(new View.OnClickListener() {      //服务类型
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeServiceTypeActivity.this, ServiceTypesChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", serviceTypes);                            //已选择的服务类型
                bundle.putParcelableArrayList("DATA", applyServiceType);                        //选项列表
                intent.putExtras(bundle);
                startActivityForResult(intent, 9014);
            }
        });

        // These views react only when a tag is present, which setApplyData adds whenever the
        // server sent a non-empty URL.
        nameAndIdView.setOnClickListener(onImageShowClickListener);
        idCardView1.setOnClickListener(onImageShowClickListener);
        idCardView2.setOnClickListener(onImageShowClickListener);
        armyImageView.setOnClickListener(onImageShowClickListener);
        personalView.setOnClickListener(onImageShowClickListener);
        baoanCardIdView.setOnClickListener(onImageShowClickListener);
        // The licence views never get a tag; instead, a click picks a replacement photo.
        driverCardView1.setOnClickListener(onImageClickListener);
        driverCardView2.setOnClickListener(onImageClickListener);



        // The click re-checks isOkFilled, so an incomplete form never commits, whatever the button
        // currently shows.
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOkFilled()) {
                    commit();
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and is handed unchanged to recoverData when
     * the reply arrives.
     */
    private void getWorkerInfo(final ArrayList<ServiceTypeModel> newServiceTypes) {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(ChangeServiceTypeActivity.this, null, "处理中...", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerInfo(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object result) {
                // Dismissed first on both paths, so the dialog closes even when the reply carries
                // no data.
                progressDialog.dismiss();
                UploadApplyContent uploadApplyContent = (UploadApplyContent) result;
                UploadApplyModel applyModel = uploadApplyContent.getData();
                // A reply without data leaves the form as it is.
                if (applyModel != null) {
                    recoverData(applyModel, newServiceTypes);
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangeServiceTypeActivity.this);
            }
        });

    }

    private void initWorkingAreas() {
        addressTv.setText(InfoTool.areaArrayListToString(workingAreas));
    }

    /**
     * Also refreshes the licence section, because whether it is shown depends on the current
     * selection.
     */
    private void initServiceTypes() {
        serviceTv.setText(InfoTool.serviceTypeArrayListToString(serviceTypes));
        showDriverCardView();
    }


    private void initSkills() {
        skillsTv.setText(InfoTool.skillArrayListToString(skills));
    }


    /**
     * setApplyData must come first: showArmyViews reads isArmyCb and showBaoanInfo reads
     * personTypeTv, both of which it sets. checkInput runs last so the button reflects the loaded
     * URLs and types.
     */
    private void recoverData(UploadApplyModel applyModel, ArrayList<ServiceTypeModel> ServiceTypes) {
        setApplyData(applyModel, ServiceTypes);
        showArmyViews();
        showBaoanInfo();

        initWorkingAreas();
        initServiceTypes();
        initSkills();

        checkInput();
    }


    /**
     * Copies the reply into the views. Non-empty image URLs are stored as view tags for zooming,
     * except the licence URLs, which go into driverCard1Url/2Url because those views open the
     * picker instead.
     */
    private void setApplyData(UploadApplyModel uploadApplyModel, ArrayList<ServiceTypeModel> ServiceTypeModels) {
        nameEt.setText(uploadApplyModel.getFullName());

        // Gender "1" and "2" map to the two labels; any other non-null code leaves sex null, which
        // clears the text. A null gender leaves sexTv untouched.
        if (uploadApplyModel.getGender() != null) {
            String sex = null;
            if (uploadApplyModel.getGender().equals("1")) {
                sex = "男";
            } else if (uploadApplyModel.getGender().equals("2")) {
                sex = "女";
            }
            sexTv.setText(sex);
        }

        if (uploadApplyModel.getWorkType() != null) {
            personTypeTv.setText(uploadApplyModel.getWorkType().getWorkTypeName());
        }


        // The checkbox is checked only when the veteran field equals the literal compared here.
        isArmyCb.setChecked(uploadApplyModel.getIsVeteran().equals("是"));
        hasElectricBikeCb.setChecked(uploadApplyModel.isHasEbike());
        idCardEt.setText(uploadApplyModel.getIdcardNo());
        baoanCardIdEt.setText(uploadApplyModel.getCertificatesNumber());
        companyTv.setText(uploadApplyModel.getCompanyName());
        baoanlevelTv.setText(uploadApplyModel.getStaffLevel());



        String nameAndIdViewUrl = uploadApplyModel.getIdcardInHandImageUrl();
        if (!TextUtils.isEmpty(nameAndIdViewUrl)) {
            nameAndIdView.setImageURI(nameAndIdViewUrl);
            nameAndIdView.setTag(nameAndIdViewUrl);
        }

        String idCardViewUrl1 = uploadApplyModel.getIdcardFrontImageUrl();
        if (!TextUtils.isEmpty(idCardViewUrl1)) {
            idCardView1.setImageURI(idCardViewUrl1);
            idCardView1.setTag(idCardViewUrl1);
        }

        String idCardViewUrl2 = uploadApplyModel.getIdcardBackImageUrl();
        if (!TextUtils.isEmpty(idCardViewUrl2)) {
            idCardView2.setImageURI(idCardViewUrl2);
            idCardView2.setTag(idCardViewUrl2);
        }

        String armyUrl = uploadApplyModel.getVeteranImageUrl();
        if (!TextUtils.isEmpty(armyUrl)) {
            armyImageView.setImageURI(armyUrl);
            armyImageView.setTag(armyUrl);
        }



        String personalViewUrl = uploadApplyModel.getPersonIdImageUrl();
        if (!TextUtils.isEmpty(personalViewUrl)) {
            personalView.setImageURI(personalViewUrl);
            personalView.setTag(personalViewUrl);
        }

        String baoanCardIdViewUrl = uploadApplyModel.getCertificatesImageUrl();
        if (!TextUtils.isEmpty(baoanCardIdViewUrl)) {
            baoanCardIdView.setImageURI(baoanCardIdViewUrl);
            baoanCardIdView.setTag(baoanCardIdViewUrl);
        }

        String driverCardViewUrl1 = uploadApplyModel.getDriverLicenseImageUrl();
        if (!TextUtils.isEmpty(driverCardViewUrl1)) {
            driverCardView1.setImageURI(driverCardViewUrl1);
            driverCard1Url = driverCardViewUrl1;
        }

        String driverCardViewUrl2 = uploadApplyModel.getDriverLicenseSideImageUrl();
        if (!TextUtils.isEmpty(driverCardViewUrl2)) {
            driverCardView2.setImageURI(driverCardViewUrl2);
            driverCard2Url = driverCardViewUrl2;
        }

        // A null list from the server keeps the current list, which starts out empty.
        if (uploadApplyModel.getApplyServiceAreas() != null) {
            workingAreas = uploadApplyModel.getApplyServiceAreas();
        }

        // The selection comes from the caller's list, not from the worker info.
        serviceTypes = ServiceTypeModels;

        if (uploadApplyModel.getApplySkills() != null) {
            skills = uploadApplyModel.getApplySkills();
        }
    }

    /**
     * The section is shown only when the type text set in setApplyData equals BAO_AN; an empty
     * text hides it.
     */
    private void showBaoanInfo() {
        View baoanInfoView = findViewById(R.id.baoanInfoView);
        if (personTypeTv.getText().toString().equals(BAO_AN)) {
            baoanInfoView.setVisibility(View.VISIBLE);
        } else {
            baoanInfoView.setVisibility(View.GONE);
        }
    }


    private void showDriverCardView() {
        findViewById(R.id.driverCardView).setVisibility(isDaiJia() ? View.VISIBLE : View.GONE);               //行驶证
    }

    /**
     * Linear scan of the selection that returns true at the first name equal to DAI_JIA; an empty
     * selection gives false.
     */
    private boolean isDaiJia() {
        for (ServiceTypeModel model : serviceTypes) {
            if (model.getServiceName().equals(DAI_JIA)) {
                return true;
            }
        }
        return false;
    }


    /**
     * All three army views follow the checkbox state as it is at the moment this runs.
     */
    private void showArmyViews() {
        findViewById(R.id.isArmyImageView).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);          //复员证件框
        findViewById(R.id.armyImageLinear).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);          //复员证
        findViewById(R.id.armySep).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the clicked view's id to a request code; an id not listed keeps -1, and nothing is
     * launched. The empty list means no image is preselected.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int requestCode = -1;
            switch (v.getId()) {
                case R.id.driverCardView1:
                    requestCode = 9016;
                    break;

                case R.id.driverCardView2:
                    requestCode = 9017;
                    break;

                case R.id.personalView:
                    requestCode = 9018;
                    break;
            }
            if (requestCode != -1) {
                ImageVideoTool.startPickImages(ChangeServiceTypeActivity.this, new ArrayList<Image>(), requestCode);
            }
        }
    };

    /**
     * The tag holds the image URL that setApplyData stored; a view without a tag ignores the
     * click.
     */
    private View.OnClickListener onImageShowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Intent intent = new Intent(ChangeServiceTypeActivity.this, ZoomActivity.class);
                intent.putExtra("URL", v.getTag().toString());

                startActivity(intent);
            }
        }
    };

    /**
     * 9016 and 9017 share one branch and an inner switch picks which side to replace. Only the
     * first returned image is used, and a cancelled or empty result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9016:
            case 9017:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Image image = ImagePicker.getFirstImageOrNull(data);
                    if (image != null) {

                        String imagePath = image.getPath();
                        switch (requestCode) {
                            case 9016:
                                driverCard1File = new File(imagePath);
                                driverCardView1.setImageURI(Uri.fromFile(driverCard1File));
                                break;

                            case 9017:
                                driverCard2File = new File(imagePath);
                                driverCardView2.setImageURI(Uri.fromFile(driverCard2File));
                                break;


                        }
                        checkInput();
                    }
                }
                break;


            case 9014:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Replaces the whole selection, then re-renders it, toggles the licence
                    // section and rechecks the button.
                    serviceTypes = data.getParcelableArrayListExtra("LIST");

                    initServiceTypes();
                    checkInput();
                }
                break;
        }
    }

    /**
     * Only the button's background and label change here. The click listener set in initInput
     * commits only while the form is complete.
     */
    private void checkInput() {

        if (isOkFilled()) {
            commitView.setBackground(login_btn_bk);
            commitView.setText("提交审核");
        } else {
            commitView.setBackground(die_btn_bk);
            commitView.setText("信息不完整");
        }
    }

    /**
     * Needs at least one selected type. With DAI_JIA selected, each side needs a picked file or a
     * known URL: for example, a server URL for side one plus a new file for side two passes, while
     * a missing side two fails.
     */
    private boolean isOkFilled() {
        if (serviceTypes.isEmpty()) {
            return false;
        }


        if (isDaiJia()) {
            if (driverCard1File == null && driverCard1Url == null) {
                return false;
            }
            if (driverCard2File == null && driverCard2Url == null) {
                return false;
            }
        }


        return true;
    }

    /**
     * Each new file is added together with its RefObject, in the same order, so both lists line up
     * for uploadFiles. With no new files, the upload step is skipped and the server URLs are sent
     * as they are.
     */
    private void commit() {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(ChangeServiceTypeActivity.this, null, "处理中...", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        final ArrayList<File> filePaths = new ArrayList<>();
        ArrayList<RefObject> refObjects = new ArrayList<>();

        if (driverCard1File != null) {
            filePaths.add(driverCard1File);
            refObjects.add(new RefObject("WorkApplication", "driverCard1"));
        }

        if (driverCard2File != null) {
            filePaths.add(driverCard2File);
            refObjects.add(new RefObject("WorkApplication", "driverCard2"));
        }


        if (filePaths.size() == 0) {
            uploadModel(makeUploadApplyModel(new ArrayList<FileInfo>()));

        } else {
            HashMap<String, String> uploadHeaders = new HashMap<>();
            uploadHeaders.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
            ApiTool.uploadFiles(getApplicationContext(), uploadHeaders, filePaths, refObjects, new RestCallback() {
                @Override
                public void success(Object result) {
                    // The progress dialog stays up here; uploadModel dismisses it once the update
                    // returns.
                    FilesContent fileResult = (FilesContent) result;
                    ArrayList<FileInfo> fileInfos = fileResult.getData();
                    Object applyModel = makeUploadApplyModel(fileInfos);
                    uploadModel(applyModel);
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    // On upload failure driverCard1File/2File are kept, so the next commit uploads them
                    // again.
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangeServiceTypeActivity.this);
                }
            });
        }
    }


    /**
     * Matches each uploaded file to a picked file by file name: if driverCard1File is named
     * "a.jpg" and a FileInfo has the name "a.jpg", its URL replaces driverCard1Url. Unmatched
     * entries leave the earlier URL in place.
     */
    private Object makeUploadApplyModel(ArrayList<FileInfo> fileInfos) {
        for (FileInfo fileInfo : fileInfos) {

            if (driverCard1File != null && driverCard1File.getName().equals(fileInfo.getName())) {
                driverCard1Url = fileInfo.getUrl();
            }

            if (driverCard2File != null && driverCard2File.getName().equals(fileInfo.getName())) {
                driverCard2Url = fileInfo.getUrl();
            }

        }

        HashMap<String, Object> uploadApplyModel = new HashMap<>();

        // Each selected type becomes a map of id and name, in selection order.
        ArrayList<Object> serviceTypeList = new ArrayList<>();
        for (ServiceTypeModel serviceTypeModel : serviceTypes) {
            HashMap<String, Object> serviceType = new HashMap<>();
            serviceType.put("id", serviceTypeModel.getId());
            serviceType.put("name", serviceTypeModel.getServiceName());
            serviceTypeList.add(serviceType);
        }
        uploadApplyModel.put("serviceTypes", serviceTypeList);


        // The licence URLs are sent only while DAI_JIA is selected; otherwise no driverPhoto key
        // is present.
        if (isDaiJia()) {
            HashMap<String, String> driverPhoto = new HashMap<>();
            driverPhoto.put("driverLicenseImageUrl", driverCard1Url);
            driverPhoto.put("driverLicenseSideImageUrl", driverCard2Url);
            uploadApplyModel.put("driverPhoto", driverPhoto);               //行驶证图片
        }

        uploadApplyModel.put("ticketType", "takeOrder");                //接单
        return uploadApplyModel;
    }

    /**
     * Sends the payload built by makeUploadApplyModel. An UnsupportedEncodingException thrown by
     * the call is only printed.
     */
    private void uploadModel(final Object applyModel) {
        HashMap<String, String> deliverToken = new HashMap<>();
        deliverToken.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            ApiTool.updateSelfInfo(getApplicationContext(), deliverToken, applyModel, new RestCallback() {
                @Override
                public void success(Object result) {
                    progressDialog.dismiss();
                    // Dropping the files after a successful update stops a later commit from
                    // uploading them again; the URLs set from the upload remain.
                    clearTempFiles();
                    DialogTool.getOKAlertDialog(ChangeServiceTypeActivity.this, "提示信息", "提交审核成功！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the success dialog logs the user out through
                            // TakeOrdersTool.
                            TakeOrdersTool.logOut(ChangeServiceTypeActivity.this);
                        }
                    }).show();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangeServiceTypeActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the file references; driverCard1Url/2Url stay set, so isOkFilled still passes
     * for the licence photos.
     */
    private void clearTempFiles() {
        driverCard1File = null;
        driverCard2File = null;
    }
}
