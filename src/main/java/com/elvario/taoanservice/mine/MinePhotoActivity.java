/*
 * Shows the worker's card: photo, name, company, masked ID number, age worked out from the ID
 * number, and staff level. initView binds the views and starts one worker-info request with the
 * stored access token. On success a non-null model is passed to recoverData, which fills every
 * field; on failure an error dialog is shown and the card stays empty. The overridden hooks give
 * BaseTitleActivity the layout, the title and a back action that finishes the activity.
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class MinePhotoActivity extends BaseTitleActivity {

    private SimpleDraweeView userView;
    private TextView userNameTv;
    private TextView companyTv;
    private TextView idCardTv;
    private TextView ageTv;
    private TextView yearTv;

    /**
     * Keeps the first six characters and everything from index 14 on; for "123456789012345678" the
     * text becomes "123456********5678".
     */
    private static final String ID_CARD_FORMAT = "身份证：%s********%s";
    private static final String AGE_FORMAT = "年龄：%s";
    private static final String YEAR_FORMAT = "服务年限：%s";
    /**
     * Used for the staff level, which is shown in yearTv.
     */
    private static final String LEVEL_FORMAT = "等级：%s";


    /**
     * Created on the first request and reused if the request runs again.
     */
    private ProgressDialog progressDialog;


    @Override
    protected int getLayOutId() {
        return R.layout.activity_mine_photo;
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getMyTitle() {
        return "工作证及安防信用码";
    }

    @Override
    protected void initView() {
        userView = findViewById(R.id.userView);
        userNameTv = findViewById(R.id.userNameTv);
        companyTv = findViewById(R.id.companyTv);
        idCardTv = findViewById(R.id.idCardTv);
        ageTv = findViewById(R.id.ageTv);
        yearTv = findViewById(R.id.yearTv);

        getWorkerInfo();
    }

    private void getWorkerInfo() {
        // Creates the dialog on first use, reshows it if hidden, and leaves it alone if already
        // visible.
        if (progressDialog == null)
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        else if (!progressDialog.isShowing())
            progressDialog.show();
        HashMap<String, String> headerMaps = new HashMap<>();
        headerMaps.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
        ApiTool.getWorkerInfo(getApplicationContext(), headerMaps, new RestCallback() {
            @Override
            public void success(Object object) {
                progressDialog.dismiss();
                UploadApplyContent content = (UploadApplyContent) object;
                UploadApplyModel homeModel = content.getData();
                // A reply without data leaves the card as it is.
                if (homeModel != null) {
                    recoverData(homeModel);
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                // The error dialog is attached to this activity through the outer-class reference,
                // since the callback is an anonymous class.
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),MinePhotoActivity.this);
            }
        });
    }

    /**
     * Fills the card from one reply; every field is overwritten, so calling it again replaces the
     * previous data.
     */
    private void recoverData(UploadApplyModel homeModel) {
        String idCard = homeModel.getIdcardNo();

        // Photo fallback order is the ID photo URL, then the face photo URL, then the local
        // placeholder image, each URL used only when non-empty.
        if (!TextUtils.isEmpty(homeModel.getPersonIdImageUrl()))
            userView.setImageURI(homeModel.getPersonIdImageUrl());
        else if (!TextUtils.isEmpty(homeModel.getIdFaceUrl()))
            userView.setImageURI(homeModel.getIdFaceUrl());
        else
            userView.setImageResource(R.mipmap.mine_holder);

        userNameTv.setText(homeModel.getFullName());
        companyTv.setText(homeModel.getCompanyName());
        idCardTv.setText(String.format(ID_CARD_FORMAT, idCard.substring(0, 6), idCard.substring(14)));
        // The age shown is whatever InfoTool.IdNOToAge derives from the ID number.
        ageTv.setText(String.format(AGE_FORMAT, InfoTool.IdNOToAge(idCard)));
        // Without a staff level the row is hidden; with one it is filled from LEVEL_FORMAT and
        // made visible again in case an earlier reply hid it.
        if (TextUtils.isEmpty(homeModel.getStaffLevel())){
            yearTv.setVisibility(View.GONE);
        }else{
            yearTv.setText(String.format(LEVEL_FORMAT,homeModel.getStaffLevel()));
            yearTv.setVisibility(View.VISIBLE);
        }
    }
}
