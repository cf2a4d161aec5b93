/*
 * Collects the second sign-up step for a worker: personal details, identity and certificate
 * photos, working areas and service types. It then saves them to the server as a draft. On start
 * it fetches the reference options (areas, service types, work types) and any application saved
 * earlier, and fills the form from that application. Every picker or photo chooser is a child
 * activity started with its own request code. onActivityResult stores the answer in a field and
 * calls checkInput, which sets the commit button's label from isOkFilled. Commit uploads newly
 * picked photo files, merges the returned URLs with stored ones, posts the application, and moves
 * on to RegisterThreeActivity only when the button showed the next-step label.
 */
package com.elvario.taoanservice.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.AreaChooseActivity;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.SearchCompanyActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.base.SingleChooseDialogActivity;
import com.elvario.taoanservice.entity.CompanyModel;
import com.elvario.taoanservice.entity.ConfigContent;
import com.elvario.taoanservice.entity.ConfigData;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FileInfo;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.ServiceArea;
import com.elvario.taoanservice.entity.ServiceTypeModel;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.entity.WorkTypeModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.ImageVideoTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each photo slot keeps two fields: a File for a picture picked in this session and a URL for one
 * already stored on the server. A slot counts as filled when either is set, so a form restored
 * from the server can pass the completeness check without picking anything again.
 */
public class RegisterTwoActivity extends BaseTitleActivity {

    /**
     * Choice order matters: the picker returns an index into this array, and uploadModel maps
     * index 0's text to gender "1" and anything else to "2".
     */
    private static final String[] SEX = new String[]{"男", "女"};
    private static final String BAO_AN = "保安";
    private static final String DAI_JIA = "代驾";
    /**
     * Index 0 means no level; any other entry makes the level photo required in isOkFilled and
     * shows its picture row.
     */
    private static final String[] LEVELS = new String[]{
            "无", "保安员一级", "保安员二级", "保安员三级", "保安员四级", "保安员五级"
    };
    /**
     * Request codes used with startActivityForResult; they only need to be distinct from each
     * other, so onActivityResult can tell which picker or photo slot replied.
     */
    private static final int ID_CARD_IN_HAND_CODE = 9001;
    private static final int ID_CARD_FRONT_CODE = 9002;
    private static final int ID_CARD_BACK_CODE = 9003;
    private static final int SEX_CODE = 9007;
    private static final int PERSON_TYPE_CODE = 9008;
    private static final int COMPANY_CODE = 9010;
    private static final int LEVEL_CODE = 9012;
    private static final int ARMY_IMAGE_CODE = 9009;
    private static final int PERSONAL_IMAGE_CODE = 9018;
    private static final int BAOAN_CARD_ID_CODE = 9011;
    private static final int BAOAN_LEVEL_CODE = 9019;
    private static final int DRIVER_CARD1_CODE = 9016;
    private static final int DRIVER_CARD2_CODE = 9017;
    private static final int WORKING_AREA_CODE = 9013;
    private static final int SERVICE_CODE = 9014;


    private EditText nameEt, idCardEt, baoanCardIdEt;
    private TextView sexTv, personTypeTv, companyTv, addressTv, serviceTv, baoanlevelTv;
    private CheckBox isArmyCb, hasElectricBikeCb;
    private SimpleDraweeView nameAndIdView, idCardView1, idCardView2, armyImageView, personalView,
            baoanCardIdView, driverCardView1, driverCardView2, baoanLevelView;
    private View baoanLevelPicView;
    private TextView commitView;

    /**
     * Options for the person-type picker, from the reference config; workTypeStrings is built from
     * it in the same order, so a picker index maps straight back into this list.
     */
    private ArrayList<WorkTypeModel> workType = new ArrayList<>();
    private ArrayList<String> workTypeStrings = new ArrayList<>();
    /**
     * areas holds every area offered by the config, while workingAreas holds the user's current
     * selection; both go to AreaChooseActivity.
     */
    private ArrayList<ServiceArea> areas = new ArrayList<>();
    private ArrayList<ServiceArea> workingAreas = new ArrayList<>();
    /**
     * serviceTypes is the user's selection (restored from the saved application or returned by the
     * chooser), and applyServiceType holds the options from the config. isDaiJia and isOkFilled
     * read only the selection.
     */
    private ArrayList<ServiceTypeModel> serviceTypes = new ArrayList<>();
    private ArrayList<ServiceTypeModel> applyServiceType = new ArrayList<>();
    /**
     * Shared by the initial load and by commit; it is created on first use and reshown afterwards,
     * so its text stays the one from whichever call created it.
     */
    private ProgressDialog progressDialog;

    /**
     * Local photos picked in this session; they are uploaded on commit and set back to null by
     * clearTempFiles once the application has been saved.
     */
    private File idcardInHandFile, idcardFrontFile, idcardBackFile, armyFile, baoanCardIdFile,
            driverCard1File, driverCard2File, personalFile, staffLevelImageFile;

    /**
     * Server URLs for each photo slot, taken from the saved application or from the upload
     * response; they are sent unchanged for slots with no new file.
     */
    private String idcardInHandUrl, idcardFrontUrl, idcardBackUrl, armyUrl,
            personalUrl, baoanCardIdUrl, driverCard1Url, driverCard2Url, staffLevelImageUrl;
    /**
     * Set from the saved application or from the company search result; sent as is, even when the
     * person type is not BAO_AN.
     */
    private int companyId;
    /**
     * Holds the chosen entry of LEVELS, or the value restored from the server; null until one of
     * these sets it.
     */
    private String staffLevel;
    /**
     * The full work-type object sent on commit; personTypeTv shows only its name, which
     * showBaoanInfo and isOkFilled compare against BAO_AN.
     */
    private WorkTypeModel personWorkType;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_register_two;
    }

    @Override
    protected String getMyTitle() {
        return "入驻信息";
    }

    @Override
    protected void goBack() {
        // The title bar's back action and the hardware back key both go through the same
        // confirmation dialog instead of closing at once.
        backNotice();
    }

    @Override
    public void onBackPressed() {
        backNotice();
    }


    /**
     * Asks before leaving; only the confirm button calls finish, and the cancel button has no
     * listener, so the dialog just closes and the user stays.
     */
    private void backNotice() {
        DialogTool.getAlertDialog(this, "提示",
                "您的账号已生成，请在下次登录时继续完善个人信息！",
                "确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, "取消退出", null)
                .show();
    }

    @Override
    protected void initView() {
        // The two network calls run at the same time and fill separate fields, so neither depends
        // on the other finishing first. Until getRefConfig returns, the person-type picker gets an
        // empty list.
        initProgressView();
        initInput();
        getRefConfig();
        getWorkerInfo();
    }

    /**
     * Marks both steps of the shared progress header as passed, so the indicator shows this screen
     * as the second step.
     */
    private void initProgressView() {
        View progressBarView = this.findViewById(R.id.progressBarView);
        ImageView stepIv1 = progressBarView.findViewById(R.id.stepIv1);
        ImageView stepIv2 = progressBarView.findViewById(R.id.stepIv2);
        stepIv1.setBackground(getResources().getDrawable(R.mipmap.step_pass));
        stepIv2.setBackground(getResources().getDrawable(R.mipmap.step2_pass));
    }

    /**
     * Every view must be looked up here before the listeners run, because recoverData, checkInput
     * and onActivityResult all read these fields without null checks.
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
        baoanLevelPicView = findViewById(R.id.baoanLevelPicView);
        baoanLevelView = findViewById(R.id.baoanLevelView);

        idCardEt = findViewById(R.id.idCardEt);
        companyTv = findViewById(R.id.companyTv);
        baoanCardIdEt = findViewById(R.id.baoanCardIdEt);
        hasElectricBikeCb = findViewById(R.id.hasElectricBikeCb);
        nameAndIdView = findViewById(R.id.nameAndIdView);
        idCardView1 = findViewById(R.id.idCardView1);
        idCardView2 = findViewById(R.id.idCardView2);
        addressTv = findViewById(R.id.addressTv);
        serviceTv = findViewById(R.id.serviceTv);

        // AreaChooseActivity gets the current selection under "LIST" and the full option set under
        // "DATA"; its reply under "LIST" replaces workingAreas.
        findViewById(R.id.addressView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, AreaChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", workingAreas);
                bundle.putParcelableArrayList("DATA", areas);
                intent.putExtras(bundle);
                startActivityForResult(intent, WORKING_AREA_CODE);
            }
        });
        // Same key convention as the area chooser: current selection under "LIST", options from
        // the config under "DATA", result returned under "LIST".
        findViewById(R.id.serviceView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, ServiceTypesChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", serviceTypes);
                bundle.putParcelableArrayList("DATA", applyServiceType);
                intent.putExtras(bundle);
                startActivityForResult(intent, SERVICE_CODE);
            }
        });

        findViewById(R.id.sexView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, SingleChooseDialogActivity.class);
                intent.putExtra("LIST", SEX);
                startActivityForResult(intent, SEX_CODE);
            }
        });
        // A click listener rather than a checked-change listener, so the program's own setChecked
        // during restore does not toggle views here; recoverData calls showArmyViews itself for
        // that case.
        isArmyCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArmyViews();
            }
        });
        findViewById(R.id.personTypeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, SingleChooseDialogActivity.class);
                // Converts the names to an array each time, so the picker always shows whatever
                // getRefConfig loaded most recently.
                intent.putExtra("LIST", workTypeStrings.toArray(new String[workTypeStrings.size()]));
                startActivityForResult(intent, PERSON_TYPE_CODE);
            }
        });
        findViewById(R.id.company2View).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, SearchCompanyActivity.class);
                startActivityForResult(intent, COMPANY_CODE);
            }
        });
        findViewById(R.id.levelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterTwoActivity.this, SingleChooseDialogActivity.class);
                intent.putExtra("LIST", LEVELS);
                startActivityForResult(intent, LEVEL_CODE);
            }
        });

        // The three free-text fields rerun the completeness check on every edit, so the button
        // label follows typing. The watcher field is assigned when the object is built, so it is
        // already set by the time initView runs.
        nameEt.addTextChangedListener(textWatcher);
        idCardEt.addTextChangedListener(textWatcher);
        baoanCardIdEt.addTextChangedListener(textWatcher);

        // One shared listener serves all nine photo slots; it tells them apart by view id and
        // picks the matching request code.
        nameAndIdView.setOnClickListener(onImageClickListener);
        idCardView1.setOnClickListener(onImageClickListener);
        idCardView2.setOnClickListener(onImageClickListener);
        armyImageView.setOnClickListener(onImageClickListener);
        personalView.setOnClickListener(onImageClickListener);
        baoanCardIdView.setOnClickListener(onImageClickListener);
        baoanLevelView.setOnClickListener(onImageClickListener);
        driverCardView1.setOnClickListener(onImageClickListener);
        driverCardView2.setOnClickListener(onImageClickListener);

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Loads reference data with the stored access token in the X-Auth-Token header. On success it
     * replaces the option lists rather than merging them, so a repeated call would discard earlier
     * options.
     */
    private void getRefConfig() {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getRefConfig(getApplicationContext(), headMap, new RestCallback() {
            @Override
            public void success(Object result) {
                ConfigContent content = (ConfigContent) result;
                ConfigData data = content.getData();
                areas = data.getApplyServiceAreas();
                applyServiceType = data.getApplyServiceType();
                workType = data.getWorkType();
                // Rebuilt from scratch so that index i in the picker always matches
                // workType.get(i) in onActivityResult.
                workTypeStrings.clear();
                for (WorkTypeModel type : workType) {
                    workTypeStrings.add(type.getWorkTypeName());
                }
            }

            @Override
            public void failed(ErrorModel error) {
                DialogTool.showError(error.getCode(), error.getError(), RegisterTwoActivity.this);
            }
        });
    }

    /**
     * Shows the blocking progress dialog, then fetches the worker's saved application so the form
     * can resume where the user stopped.
     */
    private void getWorkerInfo() {
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerInfo(getApplicationContext(), headMap, new RestCallback() {
            @Override
            public void success(Object result) {
                // Dismissed before the form is filled; both callbacks dismiss it, so the dialog
                // never outlives the request.
                progressDialog.dismiss();
                UploadApplyContent applyContent = (UploadApplyContent) result;
                UploadApplyModel applyModel = applyContent.getData();
                // recoverData copes with a null model by only refreshing visibility, and
                // checkInput then sets the button label from whatever ended up in the fields.
                recoverData(applyModel);
                checkInput();
            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                DialogTool.showError(error.getCode(), error.getError(), RegisterTwoActivity.this);
            }
        });
    }


    /**
     * Rewrites the summary line from the current selection; called after a restore and after the
     * area chooser returns.
     */
    private void initWorkingAreas() {
        addressTv.setText(InfoTool.areaArrayListToString(workingAreas));
    }

    /**
     * Also updates the driver-card section, because whether that section shows depends on the
     * selected service types.
     */
    private void initServiceTypes() {
        serviceTv.setText(InfoTool.serviceTypeArrayListToString(serviceTypes));
        showDriverCardView();
    }

    /**
     * Visibility refreshes run even with no saved data, so sections hidden by default match the
     * empty form. They must come after setApplyData, because they read the restored checkbox,
     * person type and service types.
     */
    private void recoverData(UploadApplyModel applyModel) {
        if (applyModel != null) {
            setApplyData(applyModel);
        }

        showArmyViews();
        showBaoanInfo();
        initWorkingAreas();
        initServiceTypes();
    }

    /**
     * Copies each saved value into its view or field. A photo URL is stored in its field and shown
     * only when it is non-empty, so an empty value leaves the slot counting as unfilled.
     */
    private void setApplyData(UploadApplyModel applyModel) {
        nameEt.setText(applyModel.getFullName());
        if (applyModel.getGender() != null) {
            String sex = null;
            // Server gender codes map as "1" to male and "2" to female; any other code sets the
            // text to null, which clears the label.
            if (applyModel.getGender().equals("1")) {
                sex = "男";
            } else if (applyModel.getGender().equals("2")) {
                sex = "女";
            }
            sexTv.setText(sex);
        }
        if (applyModel.getWorkType() != null) {
            personWorkType = applyModel.getWorkType();
            personTypeTv.setText(personWorkType.getWorkTypeName());
        }
        // Veteran status is stored as a text flag; any value other than "是", including null,
        // leaves the box unchecked.
        isArmyCb.setChecked("是".equals(applyModel.getIsVeteran()));
        hasElectricBikeCb.setChecked(applyModel.isHasEbike());
        idCardEt.setText(applyModel.getIdcardNo());
        baoanCardIdEt.setText(applyModel.getCertificatesNumber());
        companyId = applyModel.getCompanyId();
        companyTv.setText(applyModel.getCompanyName());
        staffLevel = applyModel.getStaffLevel();
        baoanlevelTv.setText(staffLevel);
        // Null, empty or the no-level entry hides the level-photo row; any other level shows it so
        // a picture can be added.
        if (TextUtils.isEmpty(staffLevel) || staffLevel.equals("无")) {
            baoanLevelPicView.setVisibility(View.GONE);
        } else {
            baoanLevelPicView.setVisibility(View.VISIBLE);
        }
        // Each condition assigns the URL field and tests it in one step, so the field is
        // overwritten even when the new value is empty.
        if (!TextUtils.isEmpty((idcardInHandUrl = applyModel.getIdcardInHandImageUrl()))) {
            nameAndIdView.setImageURI(idcardInHandUrl);
        }
        if (!TextUtils.isEmpty((idcardFrontUrl = applyModel.getIdcardFrontImageUrl()))) {
            idCardView1.setImageURI(idcardFrontUrl);
        }
        if (!TextUtils.isEmpty((idcardBackUrl = applyModel.getIdcardBackImageUrl()))) {
            idCardView2.setImageURI(idcardBackUrl);
        }
        if (!TextUtils.isEmpty((armyUrl = applyModel.getVeteranImageUrl()))) {
            armyImageView.setImageURI(armyUrl);
        }
        if (!TextUtils.isEmpty((personalUrl = applyModel.getPersonIdImageUrl()))) {
            personalView.setImageURI(personalUrl);
        }
        if (!TextUtils.isEmpty((baoanCardIdUrl = applyModel.getCertificatesImageUrl()))) {
            baoanCardIdView.setImageURI(baoanCardIdUrl);
        }
        if (!TextUtils.isEmpty((staffLevelImageUrl = applyModel.getStaffLevelImageUrl()))) {
            baoanLevelView.setImageURI(staffLevelImageUrl);
        }
        if (!TextUtils.isEmpty((driverCard1Url = applyModel.getDriverLicenseImageUrl()))) {
            driverCardView1.setImageURI(driverCard1Url);
        }
        if (!TextUtils.isEmpty((driverCard2Url = applyModel.getDriverLicenseSideImageUrl()))) {
            driverCardView2.setImageURI(driverCard2Url);
        }
        // A null list from the server leaves the earlier selection, empty by default, in place
        // instead of replacing it with null, which isDaiJia and isEmpty checks would not handle.
        if (applyModel.getApplyServiceAreas() != null) {
            workingAreas = applyModel.getApplyServiceAreas();
        }
        if (applyModel.getApplyServiceType() != null) {
            serviceTypes = applyModel.getApplyServiceType();
        }
    }

    /**
     * Driven by the displayed type name, so the extra section appears only when the name equals
     * BAO_AN exactly.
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
        findViewById(R.id.driverCardView).setVisibility(isDaiJia() ? View.VISIBLE : View.GONE);
    }

    /**
     * True as soon as any selected service type's name equals DAI_JIA; an empty selection gives
     * false. A null service name would throw here.
     */
    private boolean isDaiJia() {
        boolean isDaijia = false;
        for (ServiceTypeModel serviceTypeModel : serviceTypes) {
            if (serviceTypeModel.getServiceName().equals(DAI_JIA)) {
                isDaijia = true;
                break;
            }
        }
        return isDaijia;
    }

    /**
     * The veteran label, photo row and separator always show or hide together, following the
     * checkbox.
     */
    private void showArmyViews() {
        findViewById(R.id.isArmyImageView).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.armyImageLinear).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.armySep).setVisibility(isArmyCb.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Every branch acts only on RESULT_OK with non-null data, so a cancelled picker leaves the
     * current values untouched.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ID_CARD_IN_HAND_CODE ||
                requestCode == ID_CARD_FRONT_CODE ||
                requestCode == ID_CARD_BACK_CODE ||
                requestCode == ARMY_IMAGE_CODE ||
                requestCode == BAOAN_CARD_ID_CODE ||
                requestCode == DRIVER_CARD1_CODE ||
                requestCode == DRIVER_CARD2_CODE ||
                requestCode == PERSONAL_IMAGE_CODE ||
                requestCode == BAOAN_LEVEL_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first picked image is used; a result with no images changes nothing and
                // skips the completeness check.
                Image image = ImagePicker.getFirstImageOrNull(data);
                if (image == null) {
                    return;
                }
                final String path = image.getPath();
                // The request code picks the slot. The new local file replaces any earlier pick
                // and takes priority over the stored URL at commit, though the URL stays in place
                // until the upload response replaces it.
                switch (requestCode) {
                    case ID_CARD_IN_HAND_CODE:
                        idcardInHandFile = new File(path);
                        nameAndIdView.setImageURI(Uri.fromFile(idcardInHandFile));
                        break;
                    case ID_CARD_FRONT_CODE:
                        idcardFrontFile = new File(path);
                        idCardView1.setImageURI(Uri.fromFile(idcardFrontFile));
                        break;
                    case ID_CARD_BACK_CODE:
                        idcardBackFile = new File(path);
                        idCardView2.setImageURI(Uri.fromFile(idcardBackFile));
                        break;
                    case ARMY_IMAGE_CODE:
                        armyFile = new File(path);
                        armyImageView.setImageURI(Uri.fromFile(armyFile));
                        break;
                    case BAOAN_CARD_ID_CODE:
                        baoanCardIdFile = new File(path);
                        baoanCardIdView.setImageURI(Uri.fromFile(baoanCardIdFile));
                        break;
                    case DRIVER_CARD1_CODE:
                        driverCard1File = new File(path);
                        driverCardView1.setImageURI(Uri.fromFile(driverCard1File));
                        break;
                    case DRIVER_CARD2_CODE:
                        driverCard2File = new File(path);
                        driverCardView2.setImageURI(Uri.fromFile(driverCard2File));
                        break;
                    case PERSONAL_IMAGE_CODE:
                        personalFile = new File(path);
                        personalView.setImageURI(Uri.fromFile(personalFile));
                        break;
                    case BAOAN_LEVEL_CODE:
                        staffLevelImageFile = new File(path);
                        baoanLevelView.setImageURI(Uri.fromFile(staffLevelImageFile));
                        break;
                }
                checkInput();
            }
        } else if (requestCode == SEX_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Pickers return the chosen position under "INDEX"; -1 means none was returned.
                // For example, index 1 selects SEX[1], which uploadModel later sends as "2".
                int i = data.getIntExtra("INDEX", -1);
                if (i != -1) {
                    sexTv.setText(SEX[i]);
                    checkInput();
                }
            }
        } else if (requestCode == PERSON_TYPE_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                int i = data.getIntExtra("INDEX", -1);
                if (i != -1) {
                    // Valid because workTypeStrings, which the picker showed, was built from
                    // workType in the same order.
                    personWorkType = workType.get(i);
                    personTypeTv.setText(personWorkType.getWorkTypeName());
                    // Changing the person type can show or hide the extra BAO_AN section, so this
                    // runs before the completeness check.
                    showBaoanInfo();
                    checkInput();
                }
            }
        } else if (requestCode == COMPANY_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The company search returns a parcelable under "COMPANY"; its id is sent on
                // commit and its name is only shown.
                CompanyModel companyModel = data.getParcelableExtra("COMPANY");
                companyId = companyModel.getId();
                companyTv.setText(companyModel.getName());
                checkInput();
            }
        } else if (requestCode == LEVEL_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                int i = data.getIntExtra("INDEX", -1);
                if (i != -1) {
                    // Choosing "无" only hides the picture row. An already picked level image stays
                    // in staffLevelImageFile, and commit still uploads it.
                    staffLevel = LEVELS[i];
                    baoanlevelTv.setText(staffLevel);
                    if (TextUtils.isEmpty(staffLevel) || staffLevel.equals("无")) {
                        baoanLevelPicView.setVisibility(View.GONE);
                    } else {
                        baoanLevelPicView.setVisibility(View.VISIBLE);
                    }
                    checkInput();
                }
            }
        } else if (requestCode == WORKING_AREA_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // The chooser's list replaces the selection as a whole, so deselected areas
                // disappear here.
                workingAreas = data.getParcelableArrayListExtra("LIST");
                initWorkingAreas();
                checkInput();
            }
        } else if (requestCode == SERVICE_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Replacing the selection can add or remove DAI_JIA, so initServiceTypes also
                // updates the driver-card section.
                serviceTypes = data.getParcelableArrayListExtra("LIST");
                initServiceTypes();
                checkInput();
            }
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
        public void afterTextChanged(Editable s) {
            checkInput();
        }
    };

    // The commit button reads "next step" once everything required is filled, otherwise "save".
    private void checkInput() {
        if (isOkFilled()) {
            commitView.setText("下一步");
        } else {
            commitView.setText("保存");
        }
    }

    /**
     * Checks in order and returns false at the first missing item. Example: with BAO_AN as the
     * person type and level "保安员二级", the level photo is required, so with no level file and an
     * empty level URL the result is false. With level "无" that check is skipped.
     */
    private boolean isOkFilled() {
        String name = nameEt.getText().toString();
        String sex = sexTv.getText().toString();
        String personType = personTypeTv.getText().toString();
        boolean isArmy = isArmyCb.isChecked();
        String baoanCardId = baoanCardIdEt.getText().toString();
        String idCard = idCardEt.getText().toString();
        String companyName = companyTv.getText().toString();

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            return false;
        }
        if (TextUtils.isEmpty(personType)) {
            return false;
        }
        // Only presence is checked here; the ID number's format is validated only in commit.
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Satisfied either by a new local file or by a previously stored, non-empty URL.
        if ((this.idcardInHandFile == null) && TextUtils.isEmpty(idcardInHandUrl)) {
            return false;
        }
        if ((this.idcardFrontFile == null) && TextUtils.isEmpty(idcardFrontUrl)) {
            return false;
        }
        if ((this.idcardBackFile == null) && TextUtils.isEmpty(idcardBackUrl)) {
            return false;
        }
        // At least one area and one service type must be selected; empty selections keep the
        // button at the save label.
        if (this.workingAreas.isEmpty()) {
            return false;
        }
        if (this.serviceTypes.isEmpty()) {
            return false;
        }
        // The veteran photo is required only when the checkbox is ticked.
        if (isArmy && (this.armyFile == null) && TextUtils.isEmpty(armyUrl)) {
            return false;
        }
        // Company, certificate number and certificate photo are required only for the BAO_AN type.
        if (personType.equals(BAO_AN)) {
            if (TextUtils.isEmpty(companyName)) {
                return false;
            }

            if (TextUtils.isEmpty(baoanCardId)) {
                return false;
            }

            if ((this.baoanCardIdFile == null) && TextUtils.isEmpty(baoanCardIdUrl)) {
                return false;
            }
            if (!TextUtils.isEmpty(staffLevel) && !staffLevel.equals("无")) {
                if ((staffLevelImageFile == null) && TextUtils.isEmpty(staffLevelImageUrl)) {
                    return false;
                }
            }
        }
        // Both sides of the driving licence are required only when DAI_JIA is among the selected
        // services.
        if (isDaiJia()) {
            if ((this.driverCard1File == null) && TextUtils.isEmpty(driverCard1Url)) {
                return false;
            }
            if ((this.driverCard2File == null) && TextUtils.isEmpty(driverCard2Url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves whatever is filled in, complete or not. Only a non-empty ID number is checked, so an
     * empty one still lets a partial draft be saved.
     */
    private void commit() {
        String idCard = idCardEt.getText().toString();
        if (!TextUtils.isEmpty(idCard) && !InfoTool.checkIdCard(idCard)) {
            DialogTool.showToast(this, "身份证号错误！");
            return;
        }

        // Reuses the dialog from the initial load when present, so its earlier message stays in
        // place.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(this, null, "资料上传中，请耐心等待！", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        // files and refObjects grow together, so the tag at each index labels the file at the same
        // index in the upload request.
        ArrayList<File> files = new ArrayList<>();
        final ArrayList<RefObject> refObjects = new ArrayList<>();
        if (this.idcardInHandFile != null) {
            files.add(this.idcardInHandFile);
            refObjects.add(new RefObject("WorkApplication", "idcardInHand"));
        }
        if (this.idcardFrontFile != null) {
            files.add(this.idcardFrontFile);
            refObjects.add(new RefObject("WorkApplication", "idcardFront"));
        }
        if (this.idcardBackFile != null) {
            files.add(this.idcardBackFile);
            refObjects.add(new RefObject("WorkApplication", "idcardBack"));
        }
        if (this.armyFile != null) {
            files.add(this.armyFile);
            refObjects.add(new RefObject("WorkApplication", "army"));
        }
        if (this.personalFile != null) {
            files.add(this.personalFile);
            refObjects.add(new RefObject("WorkApplication", "personal"));
        }
        if (this.baoanCardIdFile != null) {
            files.add(this.baoanCardIdFile);
            refObjects.add(new RefObject("WorkApplication", "baoanCardId"));
        }
        if (this.driverCard1File != null) {
            files.add(this.driverCard1File);
            refObjects.add(new RefObject("WorkApplication", "driverCard1"));
        }
        if (this.driverCard2File != null) {
            files.add(this.driverCard2File);
            refObjects.add(new RefObject("WorkApplication", "driverCard2"));
        }
        if (this.staffLevelImageFile != null) {
            files.add(this.staffLevelImageFile);
            refObjects.add(new RefObject("WorkApplication", "staffLevel"));
        }
        // With no new photos, the upload is skipped and the stored URLs alone make up the model.
        if (files.size() == 0) {
            UploadApplyModel applyModel = makeUploadApplyModel(new ArrayList<FileInfo>());
            uploadModel(applyModel);
        } else {
            final HashMap<String, String> headMap = new HashMap<>();
            headMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
            // The dialog stays up across both requests: an upload failure dismisses it here, and
            // success leads to uploadModel, whose callbacks dismiss it.
            ApiTool.uploadFiles(getApplicationContext(), headMap, files, refObjects, new RestCallback() {

                @Override
                public void success(Object result) {
                    FilesContent filesContent = (FilesContent) result;
                    ArrayList<FileInfo> fileInfos = filesContent.getData();
                    UploadApplyModel applyModel = makeUploadApplyModel(fileInfos);
                    uploadModel(applyModel);
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showError(error.getCode(), error.getError(), RegisterTwoActivity.this);
                }
            });
        }

    }

    // Uploaded files are matched back to their slot by file name.
    private UploadApplyModel makeUploadApplyModel(ArrayList<FileInfo> fileInfos) {
        // Starts from the stored URLs so untouched slots keep their server values.
        UploadApplyModel uploadApplyModel = new UploadApplyModel();
        uploadApplyModel.setIdcardInHandImageUrl(idcardInHandUrl);
        uploadApplyModel.setIdcardFrontImageUrl(idcardFrontUrl);
        uploadApplyModel.setIdcardBackImageUrl(idcardBackUrl);
        uploadApplyModel.setVeteranImageUrl(armyUrl);
        uploadApplyModel.setPersonIdImageUrl(personalUrl);
        uploadApplyModel.setCertificatesImageUrl(baoanCardIdUrl);
        uploadApplyModel.setStaffLevelImageUrl(staffLevelImageUrl);
        uploadApplyModel.setApplyServiceAreas(workingAreas);
        uploadApplyModel.setApplyServiceType(serviceTypes);
        uploadApplyModel.setDriverLicenseImageUrl(driverCard1Url);
        uploadApplyModel.setDriverLicenseSideImageUrl(driverCard2Url);
        // A slot gets a new URL only when a returned name equals its local file's name. The URL
        // fields are also updated, so after clearTempFiles the slots still count as filled through
        // their URLs.
        for (FileInfo fileInfo : fileInfos) {
            if (this.idcardInHandFile != null && this.idcardInHandFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setIdcardInHandImageUrl(fileInfo.getUrl());
                idcardInHandUrl = fileInfo.getUrl();
            }
            if (this.idcardFrontFile != null && this.idcardFrontFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setIdcardFrontImageUrl(fileInfo.getUrl());
                idcardFrontUrl = fileInfo.getUrl();
            }
            if (this.idcardBackFile != null && this.idcardBackFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setIdcardBackImageUrl(fileInfo.getUrl());
                idcardBackUrl = fileInfo.getUrl();
            }
            if (this.armyFile != null && this.armyFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setVeteranImageUrl(fileInfo.getUrl());
                armyUrl = fileInfo.getUrl();
            }
            if (this.personalFile != null && this.personalFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setPersonIdImageUrl(fileInfo.getUrl());
                personalUrl = fileInfo.getUrl();
            }
            if (this.baoanCardIdFile != null && this.baoanCardIdFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setCertificatesImageUrl(fileInfo.getUrl());
                baoanCardIdUrl = fileInfo.getUrl();
            }
            if (this.driverCard1File != null && this.driverCard1File.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setDriverLicenseImageUrl(fileInfo.getUrl());
                driverCard1Url = fileInfo.getUrl();
            }
            if (this.driverCard2File != null && this.driverCard2File.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setDriverLicenseSideImageUrl(fileInfo.getUrl());
                driverCard2Url = fileInfo.getUrl();
            }
            if (this.staffLevelImageFile != null && this.staffLevelImageFile.getName().equals(fileInfo.getName())) {
                uploadApplyModel.setStaffLevelImageUrl(fileInfo.getUrl());
                staffLevelImageUrl = fileInfo.getUrl();
            }
        }
        return uploadApplyModel;
    }

    /**
     * Adds the text fields, choices and checkboxes to the model and posts it with action
     * "enrolling". The draft flag is always "1", so a save is always sent as a draft.
     */
    private void uploadModel(final UploadApplyModel uploadApplyModel) {
        final String name = nameEt.getText().toString();
        final String idCard = idCardEt.getText().toString();
        final String sex = sexTv.getText().toString();
        final String baoanCardId = baoanCardIdEt.getText().toString();

        uploadApplyModel.setFullName(name);
        if (!TextUtils.isEmpty(sex)) {
            // Any gender text other than male maps to "2"; an empty label sends no gender at all.
            uploadApplyModel.setGender(sex.equals("男") ? "1" : "2");
        }
        uploadApplyModel.setIdcardNo(idCard);
        uploadApplyModel.setWorkType(personWorkType);
        uploadApplyModel.setIsVeteran(isArmyCb.isChecked() ? "是" : "否");
        uploadApplyModel.setCompanyId(companyId);
        uploadApplyModel.setCertificatesNumber(baoanCardId);
        uploadApplyModel.setStaffLevel(staffLevel);
        uploadApplyModel.setHasEbike(hasElectricBikeCb.isChecked());
        uploadApplyModel.setDraft("1");

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        try {
            // Local files are cleared only after the server accepts the application, so a failed
            // request keeps the picked photos for another try.
            ApiTool.workersEnrolling(getApplicationContext(), headMap, "enrolling", uploadApplyModel, new RestCallback() {
                @Override
                public void success(Object result) {
                    progressDialog.dismiss();
                    clearTempFiles();
                    doNext(uploadApplyModel);
                }

                @Override
                public void failed(ErrorModel error) {
                    progressDialog.dismiss();
                    DialogTool.showError(error.getCode(), error.getError(), RegisterTwoActivity.this);
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a successful save, once makeUploadApplyModel has copied the uploaded URLs
     * into the URL fields, so clearing the files leaves the slots filled and a later commit does
     * not upload them again.
     */
    private void clearTempFiles() {
        idcardInHandFile = null;
        idcardFrontFile = null;
        idcardBackFile = null;
        armyFile = null;
        baoanCardIdFile = null;
        driverCard1File = null;
        driverCard2File = null;
        personalFile = null;
        staffLevelImageFile = null;
    }

    /**
     * The button label, set by checkInput from isOkFilled, decides the next step: the next-step
     * label opens RegisterThreeActivity with the saved model, while the save label leaves the user
     * on this screen.
     */
    private void doNext(final UploadApplyModel uploadApplyModel) {
        String commitStr = commitView.getText().toString();
        if (commitStr.equals("下一步")) {
            Intent intent = new Intent(RegisterTwoActivity.this, RegisterThreeActivity.class);
            intent.putExtra("APPLY_MODEL", uploadApplyModel);
            startActivity(intent);
        } else if (commitStr.equals("保存")) {
        }
    }

    /**
     * Maps the tapped photo view to its request code and opens the image picker with an empty
     * preselection; the chosen picture comes back through onActivityResult.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int requestCode = -1;
            switch (v.getId()) {
                case R.id.nameAndIdView:
                    requestCode = ID_CARD_IN_HAND_CODE;
                    break;
                case R.id.idCardView1:
                    requestCode = ID_CARD_FRONT_CODE;
                    break;
                case R.id.idCardView2:
                    requestCode = ID_CARD_BACK_CODE;
                    break;
                case R.id.armyImageView:
                    requestCode = ARMY_IMAGE_CODE;
                    break;
                case R.id.personalView:
                    requestCode = PERSONAL_IMAGE_CODE;
                    break;
                case R.id.baoanCardIdView:
                    requestCode = BAOAN_CARD_ID_CODE;
                    break;
                case R.id.baoanLevelView:
                    requestCode = BAOAN_LEVEL_CODE;
                    break;
                case R.id.driverCardView1:
                    requestCode = DRIVER_CARD1_CODE;
                    break;
                case R.id.driverCardView2:
                    requestCode = DRIVER_CARD2_CODE;
                    break;
            }
            // An id outside the nine photo views keeps -1, so no picker is started.
            if (requestCode != -1) {
                ImageVideoTool.startPickImages(RegisterTwoActivity.this, new ArrayList<Image>(), requestCode);
            }
        }
    };
}
