/*
 * Shows the worker's own card (photo, name, company, masked ID number, age and staff level),
 * filled from one worker info request made when the screen opens. The order id and list position
 * received in the intent are only passed along. The photo button forwards them to
 * UploadScenePhotosActivity, and when that screen returns RESULT_OK, this one returns RESULT_OK
 * with the same position and closes. A progress dialog covers the request and is dismissed on both
 * success and failure.
 */
package com.elvario.taoanservice.order;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class MineEmployeeCardActivity extends BaseTitleActivity {
    /**
     * Two placeholders: the first six characters of the ID number and its tail from index 14, with
     * eight asterisks between them.
     */
    private static final String ID_CARD_FORMAT = "身份证：%s********%s";
    private static final String AGE_FORMAT="年龄：%s";
    private static final String YEAR_FORMAT="服务年限：%s";
    private static final String LEVEL_FORMAT="等级：%s";
    private SimpleDraweeView userView;
    private TextView userNameTv;
    private TextView companyTv;
    private TextView idCardTv;
    private TextView ageTv;
    private TextView yearTv;
    private TextView takePhotoBtn;

    /**
     * Both default to -1 when the intent lacks the extra.
     */
    private int orderId;
    private int position;
    private ProgressDialog progressDialog;


    /**
     * Identifies the photo upload result in onActivityResult.
     */
    private int REQUEST_CODE=1000;

    @Override
    protected int getLayOutId() {
        return R.layout.activity_mine_employee_card;
    }

    @Override
    protected String getMyTitle() {
        return "工作证及安防信用码";
    }

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        getIntentData();
        userView= findViewById(R.id.userView);
        userNameTv= findViewById(R.id.userNameTv);
        companyTv= findViewById(R.id.companyTv);
        idCardTv= findViewById(R.id.idCardTv);
        ageTv= findViewById(R.id.ageTv);
        yearTv= findViewById(R.id.yearTv);
        takePhotoBtn= findViewById(R.id.takePhotoBtn);

        initListener();
        getWorkerInfo();
    }

    private void getIntentData() {
        if(getIntent()!=null){
            orderId=getIntent().getIntExtra("order_id",-1);
            position=getIntent().getIntExtra("current_Position",-1);
        }

    }
    private void initListener(){
        //拍照
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MineEmployeeCardActivity.this, UploadScenePhotosActivity.class);
                intent.putExtra("order_id",orderId);
                intent.putExtra("current_Position",position);
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the upload screen being backed out of, leaves this card open.
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            Intent intent=new Intent();
            intent.putExtra("current_Position",position);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * 获取用户信息
     */
    private void getWorkerInfo() {
        // The dialog is created on the first call and reused afterwards, shown again only if it is
        // hidden.
        if (progressDialog == null) {
            progressDialog = DialogTool.showProgress(MineEmployeeCardActivity.this, null, "处理中...", false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        HashMap<String, String> headers = new HashMap<>();
        String token = SharedPreferenceTool.getAccessToken(getApplicationContext());
        headers.put("X-Auth-Token", token);
        ApiTool.getWorkerInfo(getApplicationContext(), headers,new RestCallback() {
            @Override
            public void success(Object response) {
                progressDialog.dismiss();
                UploadApplyContent uploadApplyContent = (UploadApplyContent) response;
                UploadApplyModel uploadApplyModel = uploadApplyContent.getData();
                // A reply without data leaves the card as it is.
                if (uploadApplyModel != null) {
                    recoverData(uploadApplyModel);
                }
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), MineEmployeeCardActivity.this);
            }
        });
    }

    /**
     * Fills the card from the reply; it is called only with a non-null model.
     */
    private void recoverData(UploadApplyModel uploadApplyModel){
        String idcardNo = uploadApplyModel.getIdcardNo();
        // Photo choice: the person ID image first, then the ID face image, then the bundled
        // placeholder.
        if(!TextUtils.isEmpty(uploadApplyModel.getPersonIdImageUrl())){
            userView.setImageURI(uploadApplyModel.getPersonIdImageUrl());
        }else if(!TextUtils.isEmpty(uploadApplyModel.getIdFaceUrl())){
            userView.setImageURI(uploadApplyModel.getIdFaceUrl());
        }else {
            userView.setImageResource(R.mipmap.mine_holder);
        }

        userNameTv.setText(uploadApplyModel.getFullName());
        companyTv.setText(uploadApplyModel.getCompanyName());
        // idcardNo must be non-null and at least 14 characters long for the two substring calls.
        // Example: an 18-character number keeps characters 0 to 5 and 14 to 17, with 8 asterisks
        // standing in for the 8 hidden characters, so the length stays 18.
        String idCard=String.format(ID_CARD_FORMAT,idcardNo.substring(0,6),idcardNo.substring(14));
        idCardTv.setText(idCard);
        // InfoTool works out the age from the ID number. The idCard variable is reused for each
        // formatted line.
        idCard=String.format(AGE_FORMAT, InfoTool.IdNOToAge(idcardNo));
        ageTv.setText(idCard);
        // The staff level is shown in the service-years view, which is hidden when no level is
        // given.
        if(TextUtils.isEmpty(uploadApplyModel.getStaffLevel())){
            yearTv.setVisibility(View.GONE);
        }else {
            //年限控件中显示服务等级
            idCard=String.format(LEVEL_FORMAT,uploadApplyModel.getStaffLevel());
            yearTv.setText(idCard);
            yearTv.setVisibility(View.VISIBLE);
        }

    }
}
