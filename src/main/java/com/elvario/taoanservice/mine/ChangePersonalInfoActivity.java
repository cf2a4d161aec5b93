/*
 * Lets a signed-in worker edit their stored profile and submit it. On start it binds the form,
 * then fetches two things: the reference lists that the area, service-type and skill pickers
 * offer, and the worker's current record, which fills the form and shows or hides the BAO_AN, army
 * and driver-card sections. Each picker and image chooser reports back through onActivityResult,
 * keyed by request code, and updates one field or list before rerunning checkInput. On commit,
 * newly picked images are uploaded first and their returned URLs are merged with the existing
 * ones. The whole record then goes to updateSelfInfo, and the activity finishes with RESULT_OK.
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.AreaChooseActivity;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.SearchCompanyActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.base.SingleChooseDialogActivity;
import com.elvario.taoanservice.base.SkillsChooseActivity;
import com.elvario.taoanservice.entity.CompanyModel;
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
import com.elvario.taoanservice.zoomable.ZoomActivity;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies the layout, title, back handling and initView for BaseTitleActivity; the form's state
 * lives in the view widgets plus the file, URL and list fields below.
 */
public class ChangePersonalInfoActivity extends BaseTitleActivity {

    /**
     * Compared by exact text against the person-type label: a match shows the BAO_AN section and
     * makes company, certificate number and certificate image required.
     */
    private static final String BAO_AN = "保安";
    /**
     * Matched against each selected service type's name; any match shows the driver-card views and
     * makes both driver-card images required.
     */
    private static final String DAI_JIA = "代驾";

    /**
     * Never disabled: checkInput only swaps its text and background, so its click handler checks
     * isOkFilled again itself.
     */
    private TextView commitView;
    private TextView nameEt;
    private TextView sexTv;
    private TextView personTypeTv;
    private CheckBox isArmyCb;
    private SimpleDraweeView armyImageView;
    private SimpleDraweeView personalView;

    private SimpleDraweeView baoanCardIdView;
    private SimpleDraweeView driverCardView1;
    private SimpleDraweeView driverCardView2;
    private TextView baoanlevelTv;
    private TextView idCardEt;
    private TextView companyTv;
    private EditText baoanCardIdEt;
    private CheckBox hasElectricBikeCb;

    private SimpleDraweeView nameAndIdView;
    private SimpleDraweeView idCardView1;
    private SimpleDraweeView idCardView2;

    private TextView addressTv;
    private TextView serviceTv;
    private TextView skillsTv;

    /**
     * Loaded once in initView and swapped onto commitView by checkInput: the first for a complete
     * form, the second for an incomplete one.
     */
    private Drawable login_btn_bk;
    private Drawable die_btn_bk;

    /**
     * Images picked in this session that are not uploaded yet; null means nothing new was picked
     * for that slot. commit uploads only the non-null ones, and clearTempFiles resets them after a
     * successful update.
     */
    private File armyFile;
    private File baoanCardIdFile;
    private File driverCard1File;
    private File driverCard2File;
    private File personalFile;

    /**
     * Server URLs for the same five slots, taken from the loaded record or from a finished upload;
     * isOkFilled treats a slot as present when either its file or its non-empty URL is set.
     */
    private String armyUrl;
    private String personalUrl;
    private String baoanCardIdUrl;
    private String driverCard1Url;
    private String driverCard2Url;

    /**
     * The worker's current selections; each is sent to its picker as "LIST" and replaced wholesale
     * by the list the picker returns.
     */
    private ArrayList<ServiceArea> workingAreas = new ArrayList<>();
    private ArrayList<ServiceTypeModel> serviceTypes = new ArrayList<>();
    private ArrayList<SkillModel> skills = new ArrayList<>();
    /**
     * The options the pickers offer ("DATA"), from the reference data.
     */
    private ArrayList<ServiceArea> areas = new ArrayList<>();
    /**
     * Same role as areas for service types and skills; all three stay empty until getRefConfig
     * succeeds, so a picker opened earlier receives an empty "DATA" list.
     */
    private ArrayList<ServiceTypeModel> applyServiceType = new ArrayList<>();
    private ArrayList<SkillModel> applySkills = new ArrayList<>();
    /**
     * Set from the loaded record or from the company chooser and sent unchanged by uploadModel,
     * even when the person type is not BAO_AN.
     */
    private int companyId;
    /**
     * One dialog shared by the load and the commit flows; created in getWorkerInfo, reused by
     * commit, and dismissed in every success and failure callback.
     */
    private ProgressDialog progressDialog;

    /**
     * Indexed by the "INDEX" returned for request 9008; index 0 yields BAO_AN and so shows the
     * BAO_AN section.
     */
    private static final String[] PERSON_TYPE = {BAO_AN, "平安志愿者"};
    /**
     * Offered by the level chooser; the returned INDEX selects one label, and that label text
     * itself is what gets sent as the staff level, so INDEX 2 sends "等级3".
     */
    private static final String[] LEVELS = {"等级1", "等级2", "等级3", "等级4", "等级5"};

    /**
     * Both the title-bar back and the system back go through backNotice, so neither leaves the
     * form without a confirmation.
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
     * The confirm button finishes without saving anything; the cancel button has a null listener,
     * so the dialog simply closes and the form keeps its state.
     */
    private void backNotice() {
        DialogTool.getAlertDialog(this, "提示", "确定退出修改个人信息？", "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }, "取消", null).show();
    }

    @Override
    protected void initView() {
        login_btn_bk = getResources().getDrawable(R.drawable.login_btn_bk);
        die_btn_bk = getResources().getDrawable(R.drawable.die_btn_bk);

        initInput();
        // initInput must bind the views before recoverData writes into them. checkInput runs after
        // it, when the worker's record arrives, so the button reflects the restored data.
        getRefConfig();
        // This request runs alongside getRefConfig and does not wait for it; the reference lists
        // are only read later, when a picker opens.
        getWorkerInfo();
    }

    /**
     * Sends the saved access token as X-Auth-Token and, on success, replaces the three option
     * lists; on failure it shows the error and the lists keep their previous contents.
     */
    private void getRefConfig() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getRefConfig(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object result) {
                ConfigData configData = ((ConfigContent) result).getData();
                areas = configData.getApplyServiceAreas();
                applyServiceType = configData.getApplyServiceType();
                applySkills = configData.getApplySkills();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangePersonalInfoActivity.this);
            }
        });
    }

    /**
     * Loads the worker's existing record while the progress dialog is shown; the form is filled
     * only on success.
     */
    private void getWorkerInfo() {
        progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerInfo(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object result) {
                progressDialog.dismiss();
                // getData may be null; recoverData then skips the copy but still sets the section
                // visibility and the list labels.
                recoverData(((UploadApplyContent) result).getData());
                // Runs after recoverData because isOkFilled reads the views and lists that
                // recoverData has just filled.
                checkInput();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangePersonalInfoActivity.this);
            }
        });
    }

    /**
     * Binds every widget and wires its listeners; each chooser started here uses a request code
     * that onActivityResult handles.
     */
    private void initInput() {
        commitView = findViewById(R.id.commitView);
        nameEt = findViewById(R.id.nameEt);
        sexTv = findViewById(R.id.sexTv);
        personTypeTv = findViewById(R.id.personTypeTv);
        isArmyCb = findViewById(R.id.isArmyCb);
        armyImageView = findViewById(R.id.armyImageView);
        personalView = findViewById(R.id.personalView);

        baoanCardIdView = findViewById(R.id.baoanCardIdView);
        driverCardView1 = findViewById(R.id.driverCardView1);
        driverCardView2 = findViewById(R.id.driverCardView2);

        baoanlevelTv = findViewById(R.id.levelTv);
        idCardEt = findViewById(R.id.idCardEt);
        companyTv = findViewById(R.id.companyTv);
        baoanCardIdEt = findViewById(R.id.baoanCardIdEt);
        hasElectricBikeCb = findViewById(R.id.hasElectricBikeCb);

        nameAndIdView = findViewById(R.id.nameAndIdView);
        idCardView1 = findViewById(R.id.idCardView1);
        idCardView2 = findViewById(R.id.idCardView2);

        addressTv = findViewById(R.id.addressTv);
        serviceTv = findViewById(R.id.serviceTv);
        skillsTv = findViewById(R.id.skillsTv);

        // Passes the current selection as "LIST" and the choosable options as "DATA"; the
        // replacement selection returns under "LIST" with code 9013.
        findViewById(R.id.addressView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, AreaChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", workingAreas);
                bundle.putParcelableArrayList("DATA", areas);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9013);
            }
        });

        // Same contract as the area picker, for service types under code 9014; the result also
        // decides whether the driver-card views show.
        findViewById(R.id.serviceView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, ServiceTypesChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", serviceTypes);
                bundle.putParcelableArrayList("DATA", applyServiceType);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9014);
            }
        });

        // Same contract again, for skills under code 9015.
        findViewById(R.id.skillsView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, SkillsChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", skills);
                bundle.putParcelableArrayList("DATA", applySkills);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9015);
            }
        });

        // The checkbox state drives showArmyViews, and isOkFilled reads it when deciding whether
        // the army image is required.
        isArmyCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArmyViews();
            }
        });

        findViewById(R.id.company2View).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, SearchCompanyActivity.class);
                // The chooser returns the CompanyModel under "COMPANY".
                startActivityForResult(intent, 9010);
            }
        });

        // Sends the LEVELS labels to the single-choice dialog, which answers with an "INDEX" under
        // code 9012.
        findViewById(R.id.levelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, SingleChooseDialogActivity.class);
                intent.putExtra("LIST", LEVELS);
                startActivityForResult(intent, 9012);
            }
        });


        // Every edit to the certificate number reruns checkInput, since that number is required
        // for BAO_AN.
        baoanCardIdEt.addTextChangedListener(textWatcher);

        // These three images are view-only: a click opens ZoomActivity with the URL tag that
        // setApplyData stored, and an untagged view ignores the click.
        nameAndIdView.setOnClickListener(onImageShowClickListener);
        idCardView1.setOnClickListener(onImageShowClickListener);
        idCardView2.setOnClickListener(onImageShowClickListener);

        // These five images are editable: a click starts the image picker with a request code
        // chosen from the view's id.
        armyImageView.setOnClickListener(onImageClickListener);
        personalView.setOnClickListener(onImageClickListener);
        baoanCardIdView.setOnClickListener(onImageClickListener);
        driverCardView1.setOnClickListener(onImageClickListener);
        driverCardView2.setOnClickListener(onImageClickListener);


        // The button stays clickable even when the form is incomplete, so this guard is what stops
        // an incomplete submit.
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
     * Renders the selected areas as one label through InfoTool; an empty selection gets whatever
     * InfoTool returns for an empty list.
     */
    private void initWorkingAreas() {
        addressTv.setText(InfoTool.areaArrayListToString(workingAreas));
    }

    /**
     * Also refreshes the driver-card section, because DAI_JIA membership is read from these
     * service types.
     */
    private void initServiceTypes() {
        serviceTv.setText(InfoTool.serviceTypeArrayListToString(serviceTypes));
        showDriverCardView();
    }

    private void initSkills() {
        skillsTv.setText(InfoTool.skillArrayListToString(skills));
    }

    private void recoverData(UploadApplyModel applicationData) {
        // Fills the form from the worker's record, if the reply carried one. The section toggles
        // and list labels run after setApplyData because they read what it sets.
        if (applicationData != null) {
            setApplyData(applicationData);
        }
        // Runs even when the record is null, so the sections reflect the blank form; for example,
        // an empty person-type label hides the BAO_AN section.
        showArmyViews();
        showBaoanInfo();
        initWorkingAreas();
        initServiceTypes();
        initSkills();
    }

    /**
     * Copies the record into the views and fields. The three ID images also get their URL as a
     * view tag for zooming, while the other five keep their URL in a field for isOkFilled and
     * commit.
     */
    private void setApplyData(UploadApplyModel data) {
        nameEt.setText(data.getFullName());
        // Gender "1" shows 男 and "2" shows 女.
        sexTv.setText("1".equals(data.getGender()) ? "男" : "2".equals(data.getGender()) ? "女" : null);
        // A null work type leaves the label blank, which then fails the person-type check in
        // isOkFilled.
        if (data.getWorkType() != null) personTypeTv.setText(data.getWorkType().getWorkTypeName());
        // Only the exact value "是" checks the box; any other value, null included, leaves it
        // unchecked, and uploadModel writes back "是" or "否".
        isArmyCb.setChecked("是".equals(data.getIsVeteran()));
        hasElectricBikeCb.setChecked(data.isHasEbike());

        idCardEt.setText(data.getIdcardNo());
        baoanCardIdEt.setText(data.getCertificatesNumber());

        companyId = data.getCompanyId();
        companyTv.setText(data.getCompanyName());

        baoanlevelTv.setText(data.getStaffLevel());

        String nameAndIdUrl = data.getIdcardInHandImageUrl();
        if (!TextUtils.isEmpty(nameAndIdUrl)) {
            nameAndIdView.setImageURI(nameAndIdUrl);
            nameAndIdView.setTag(nameAndIdUrl);
        }

        String idCard1Url = data.getIdcardFrontImageUrl();
        if (!TextUtils.isEmpty(idCard1Url)) {
            idCardView1.setImageURI(idCard1Url);
            idCardView1.setTag(idCard1Url);
        }

        String idCard2Url = data.getIdcardBackImageUrl();
        if (!TextUtils.isEmpty(idCard2Url)) {
            idCardView2.setImageURI(idCard2Url);
            idCardView2.setTag(idCard2Url);
        }

        // Each URL is stored even when empty; isOkFilled and makeUploadApplyModel read the field
        // as it is, and an empty URL counts as missing.
        armyUrl = data.getVeteranImageUrl();
        if (!TextUtils.isEmpty(armyUrl)) armyImageView.setImageURI(armyUrl);

        personalUrl = data.getPersonIdImageUrl();
        if (!TextUtils.isEmpty(personalUrl)) personalView.setImageURI(personalUrl);

        baoanCardIdUrl = data.getCertificatesImageUrl();
        if (!TextUtils.isEmpty(baoanCardIdUrl)) baoanCardIdView.setImageURI(baoanCardIdUrl);

        driverCard1Url = data.getDriverLicenseImageUrl();
        if (!TextUtils.isEmpty(driverCard1Url)) driverCardView1.setImageURI(driverCard1Url);

        driverCard2Url = data.getDriverLicenseSideImageUrl();
        if (!TextUtils.isEmpty(driverCard2Url)) driverCardView2.setImageURI(driverCard2Url);

        // Each list is replaced only when the record supplies it; otherwise it keeps its current
        // contents, which start empty.
        if (data.getApplyServiceAreas() != null) workingAreas = data.getApplyServiceAreas();
        if (data.getApplyServiceType() != null) serviceTypes = data.getApplyServiceType();
        if (data.getApplySkills() != null) skills = data.getApplySkills();
    }

    /**
     * The label comes either from the record's work type name or from PERSON_TYPE, and only an
     * exact match with BAO_AN shows the section.
     */
    private void showBaoanInfo() {
        View baoanInfoView = findViewById(R.id.baoanInfoView);
        String type = personTypeTv.getText().toString();
        if (type.equals(BAO_AN)) {
            baoanInfoView.setVisibility(View.VISIBLE);
        } else {
            baoanInfoView.setVisibility(View.GONE);
        }
    }

    private void showDriverCardView() {
        View includeView = findViewById(R.id.driverCardView);
        includeView.setVisibility(isDaiJia() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true as soon as one type is named DAI_JIA; an empty list gives false, which hides
     * the driver-card section and drops its requirement.
     */
    private boolean isDaiJia() {
        for (ServiceTypeModel type : serviceTypes) {
            if (type.getServiceName().equals(DAI_JIA)) return true;
        }
        return false;
    }

    /**
     * All three army views follow the checkbox together.
     */
    private void showArmyViews() {
        findViewById(R.id.isArmyImageView).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.armyImageLinear).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.armySep).setVisibility(!isArmyCb.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * A cancelled result or null data leaves all state unchanged in every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These request codes must match the ones set in onImageClickListener. Each code routes
        // the picked image to one file field and one preview, and the Chinese comments below name
        // the document.
        if (requestCode == 9009 || requestCode == 9011 || requestCode == 9016 ||
                requestCode == 9017 || requestCode == 9018) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first picked image is used; if no image comes back, nothing changes and
                // checkInput is not run.
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image != null) {
                    String imagePath = image.getPath();
                    if (requestCode == 9009) { // 军人证
                        // Replacing the file leaves the old URL in place; at commit the upload
                        // result overwrites that URL, so the new image wins.
                        armyFile = new File(imagePath);
                        armyImageView.setImageURI(Uri.fromFile(armyFile));
                    } else if (requestCode == 9011) { // 保安证
                        baoanCardIdFile = new File(imagePath);
                        baoanCardIdView.setImageURI(Uri.fromFile(baoanCardIdFile));
                    } else if (requestCode == 9016) { // 代驾证1
                        driverCard1File = new File(imagePath);
                        driverCardView1.setImageURI(Uri.fromFile(driverCard1File));
                    } else if (requestCode == 9017) { // 代驾证2
                        driverCard2File = new File(imagePath);
                        driverCardView2.setImageURI(Uri.fromFile(driverCard2File));
                    } else if (requestCode == 9018) { // 个人照
                        personalFile = new File(imagePath);
                        personalView.setImageURI(Uri.fromFile(personalFile));
                    }
                    checkInput();
                }
            }
        } else if (requestCode == 9008) {
            if (resultCode == RESULT_OK && data != null) {
                // The -1 default covers a missing extra and leaves the label unchanged.
                int index = data.getIntExtra("INDEX", -1);
                if (index != -1) {
                    personTypeTv.setText(PERSON_TYPE[index]);
                    showBaoanInfo();
                    checkInput();
                }
            }
        } else if (requestCode == 9010) { // 公司
            if (resultCode == RESULT_OK && data != null) {
                // The chosen company fills both the id that gets sent and the label that
                // isOkFilled checks.
                CompanyModel company = data.getParcelableExtra("COMPANY");
                companyId = company.getId();
                companyTv.setText(company.getName());
                checkInput();
            }
        } else if (requestCode == 9012) { // 等级
            if (resultCode == RESULT_OK && data != null) {
                int index = data.getIntExtra("INDEX", -1);
                if (index != -1) {
                    baoanlevelTv.setText(LEVELS[index]);
                    checkInput();
                }
            }
        } else if (requestCode == 9013) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces the selection outright; the label is then redrawn
                // from it.
                workingAreas = data.getParcelableArrayListExtra("LIST");
                initWorkingAreas();
                checkInput();
            }
        } else if (requestCode == 9014) {
            if (resultCode == RESULT_OK && data != null) {
                // initServiceTypes also reevaluates the driver-card section for the new selection,
                // for example hiding it once DAI_JIA is deselected.
                serviceTypes = data.getParcelableArrayListExtra("LIST");
                initServiceTypes();
                checkInput();
            }
        } else if (requestCode == 9015) {
            if (resultCode == RESULT_OK && data != null) {
                skills = data.getParcelableArrayListExtra("LIST");
                initSkills();
                checkInput();
            }
        }
    }

    /**
     * Only the background and label change. The commit listener commits only while the form is
     * complete.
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
     * Decides whether the submit button looks enabled and commits. Every base field must be
     * non-empty, and every extra rule depends on the army box, the person type and the service
     * types. The personal photo is never required here.
     */
    private boolean isOkFilled() {
        // Reads the current widget text rather than cached values, so the result always matches
        // what the form shows.
        String name = nameEt.getText().toString();
        String sex = sexTv.getText().toString();
        String peopleType = personTypeTv.getText().toString();
        boolean isArmy = isArmyCb.isChecked();

        String baoanId = baoanCardIdEt.getText().toString();
        String idCard = idCardEt.getText().toString();
        String companyName = companyTv.getText().toString();

        if (TextUtils.isEmpty(name)) { // 姓名
            return false;
        }

        if (TextUtils.isEmpty(sex)) { // 性别
            return false;
        }

        if (TextUtils.isEmpty(peopleType)) { // 人员类型
            return false;
        }

        if (TextUtils.isEmpty(idCard)) { // 身份证
            return false;
        }

        // Only the lists are checked for emptiness here, not their contents.
        if (workingAreas.isEmpty()) { // 工作区域
            return false;
        }

        if (serviceTypes.isEmpty()) { // 服务类型
            return false;
        }

        if (isArmy) {
            // A newly picked file or a non-empty URL loaded in setApplyData counts as present.
            // Either one satisfies the army image when the box is checked.
            if (armyFile == null && TextUtils.isEmpty(armyUrl)) return false;
        }

        // 人员类型
        if (peopleType.equals(BAO_AN)) { // 如果是保安人员
            if (TextUtils.isEmpty(companyName)) { // 确定公司
                return false;
            }
            if (TextUtils.isEmpty(baoanId)) { // 保安证Id
                return false;
            }

            if (baoanCardIdFile == null && TextUtils.isEmpty(baoanCardIdUrl)) {
                return false;
            }
        }

        // For example, with DAI_JIA selected, only driverCard1Url set from the record and no new
        // picks, the second check returns false.
        if (isDaiJia()) {
            if (driverCard1File == null && TextUtils.isEmpty(driverCard1Url)) return false;
            if (driverCard2File == null && TextUtils.isEmpty(driverCard2Url)) return false;
        }


        return true;
    }

    /**
     * Reuses the dialog from getWorkerInfo, showing it again if it was dismissed, or creates one
     * if none exists.
     */
    private void commit() {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Parallel lists: refObjects at index i labels the file at index i, so every add below
        // puts a matching pair into both.
        ArrayList<File> files = new ArrayList<>();
        ArrayList<RefObject> refObjects = new ArrayList<>();

        if (armyFile != null) {
            files.add(armyFile);
            refObjects.add(new RefObject("WorkApplication", "army"));
        }

        if (personalFile != null) {
            files.add(personalFile);
            refObjects.add(new RefObject("WorkApplication", "personal"));
        }

        if (baoanCardIdFile != null) {
            files.add(baoanCardIdFile);
            refObjects.add(new RefObject("WorkApplication", "baoanCardId"));
        }

        if (driverCard1File != null) {
            files.add(driverCard1File);
            refObjects.add(new RefObject("WorkApplication", "driverCard1"));
        }

        if (driverCard2File != null) {
            files.add(driverCard2File);
            refObjects.add(new RefObject("WorkApplication", "driverCard2"));
        }

        // With no new images there is nothing to upload, so the record is sent straight away with
        // the URLs already held.
        if (files.size() == 0) {
            UploadApplyModel uploadApplyModel = makeUploadApplyModel(new ArrayList<FileInfo>());
            uploadModel(uploadApplyModel);
            return;
        }

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));

        // All new images go in one request; on failure the files are kept, so the next commit
        // uploads them again.
        ApiTool.uploadFiles(getApplicationContext(), headerMap, files, refObjects, new RestCallback() {
            @Override
            public void success(Object obj) {
                FilesContent filesContent = (FilesContent) obj;
                ArrayList<FileInfo> list = filesContent.getData();
                UploadApplyModel uploadApplyModel = makeUploadApplyModel(list);
                uploadModel(uploadApplyModel);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangePersonalInfoActivity.this);
            }
        });
    }

    /**
     * Uploaded files are matched back to their slot by file name; the URL fields then hold them, so
     * a later commit sends them as they are.
     */
    private UploadApplyModel makeUploadApplyModel(ArrayList<FileInfo> list) {
        // Matches each returned FileInfo to a slot by comparing the File's getName with the
        // reported name; a picked file with no matching entry keeps its previous URL.
        for (FileInfo fileInfo : list) {
            if (armyFile != null && armyFile.getName().equals(fileInfo.getName())) armyUrl = fileInfo.getUrl();
            if (personalFile != null && personalFile.getName().equals(fileInfo.getName())) personalUrl = fileInfo.getUrl();
            if (baoanCardIdFile != null && baoanCardIdFile.getName().equals(fileInfo.getName())) baoanCardIdUrl = fileInfo.getUrl();
            if (driverCard1File != null && driverCard1File.getName().equals(fileInfo.getName())) driverCard1Url = fileInfo.getUrl();
            if (driverCard2File != null && driverCard2File.getName().equals(fileInfo.getName())) driverCard2Url = fileInfo.getUrl();
        }
        // A fresh model that carries only the image URLs and the three lists; uploadModel adds the
        // text fields before sending.
        UploadApplyModel uploadApplyModel = new UploadApplyModel();
        uploadApplyModel.setVeteranImageUrl(armyUrl);
        uploadApplyModel.setPersonIdImageUrl(personalUrl);
        uploadApplyModel.setCertificatesImageUrl(baoanCardIdUrl);
        uploadApplyModel.setDriverLicenseImageUrl(driverCard1Url);
        uploadApplyModel.setDriverLicenseSideImageUrl(driverCard2Url);
        uploadApplyModel.setApplyServiceAreas(workingAreas);
        uploadApplyModel.setApplyServiceType(serviceTypes);
        uploadApplyModel.setApplySkills(skills);
        return uploadApplyModel;
    }

    /**
     * Called only after a successful update, so after a failed commit the picked files are still
     * held for the next try.
     */
    private void clearTempFiles() {
        armyFile = null;
        baoanCardIdFile = null;
        driverCard1File = null;
        driverCard2File = null;

        personalFile = null;
    }

    /**
     * RESULT_OK tells the caller that the profile was updated.
     */
    private void doNext() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies name, ID number, veteran flag, e-bike flag, company id, certificate number and level
     * from the form into the model, then sends it with the access token.
     */
    private void uploadModel(UploadApplyModel uploadApplyModel) {
        uploadApplyModel.setFullName(nameEt.getText().toString());
        uploadApplyModel.setIdcardNo(idCardEt.getText().toString());
        uploadApplyModel.setIsVeteran(isArmyCb.isChecked() ? "是" : "否");
        uploadApplyModel.setHasEbike(hasElectricBikeCb.isChecked());
        uploadApplyModel.setCompanyId(companyId);
        uploadApplyModel.setCertificatesNumber(baoanCardIdEt.getText().toString());
        // Sends the label text itself, for example "等级3", rather than an index.
        uploadApplyModel.setStaffLevel(baoanlevelTv.getText().toString());

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        // ApiTool.updateSelfInfo declares UnsupportedEncodingException; here it is only printed.
        try {
            ApiTool.updateSelfInfo(getApplicationContext(), headerMap, uploadApplyModel, new RestCallback() {
                @Override
                public void success(Object obj) {
                    progressDialog.dismiss();
                    clearTempFiles();
                    doNext();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), ChangePersonalInfoActivity.this);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the clicked view's id to the request code that onActivityResult expects; for any other
     * view the code stays -1 and no picker starts.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int requestCode = -1;
            if (id == R.id.armyImageView) {
                requestCode = 9009;
            } else if (id == R.id.personalView) {
                requestCode = 9018;
            } else if (id == R.id.baoanCardIdView) {
                requestCode = 9011;
            } else if (id == R.id.driverCardView1) {
                requestCode = 9016;
            } else if (id == R.id.driverCardView2) {
                requestCode = 9017;
            }

            if (requestCode != -1) {
                // An empty list is passed, so the picker opens with nothing preselected.
                ArrayList<Image> images = new ArrayList<>();
                ImageVideoTool.startPickImages(ChangePersonalInfoActivity.this, images, requestCode);
            }
        }
    };

    /**
     * Opens the zoom screen only for views whose tag holds a URL, which setApplyData sets when the
     * record has one.
     */
    private View.OnClickListener onImageShowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                Intent intent = new Intent(ChangePersonalInfoActivity.this, ZoomActivity.class);
                intent.putExtra("URL", tag.toString());
                startActivity(intent);
            }
        }
    };

    /**
     * Of its three callbacks, only afterTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            checkInput();
        }
    };

    /**
     * The layout that every findViewById call in initInput and the show methods relies on.
     */
    protected int getLayOutId() {
        return R.layout.activity_change_personal_info;
    }

    /**
     * The text BaseTitleActivity shows as the screen title.
     */
    protected String getMyTitle() {
        return "修改个人信息";
    }
}
