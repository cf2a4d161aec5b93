/*
 * Lets a worker review the service types they take orders for, pick a new set, and then either
 * submit it for review or continue to ChangeServiceTypeActivity. The starting list arrives in the
 * SERVICE_TYPES extra. It is shown as tags and copied into serviceTypes, which the chooser result
 * later replaces. A reference-config request fills applyServiceType, which is passed along with
 * serviceTypes to ServiceTypesChooseActivity under request code 9014. initBtn sets the commit
 * button's text from serviceTypes, and the click handler branches on that text, so both must agree
 * on the "提交审核" label.
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.base.ServiceTypesChooseActivity;
import com.elvario.taoanservice.entity.ConfigContent;
import com.elvario.taoanservice.entity.ConfigData;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.ServiceTypeModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.InfoTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TakeOrdersTool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyServiceTypeActivity extends BaseTitleActivity {
    private TextView skillsTv, commitTv;
    /**
     * serviceTypes is the working selection: it starts as a copy of oldServiceTypes and is swapped
     * for the chooser's returned list. oldServiceTypes stays as the list from the Intent and is
     * what the tag row displays. applyServiceType begins empty and is replaced when getRefConfig
     * succeeds, so the chooser receives the empty list if it is opened before that reply arrives.
     */
    private ArrayList<ServiceTypeModel> serviceTypes = new ArrayList<>(),
            oldServiceTypes,
    applyServiceType = new ArrayList<>();
    private FlowLayout flowLayout;
    private LayoutInflater inflater;
    private int DP_10;
    private ProgressDialog progressDialog;
    /**
     * Exact service name that, when present in serviceTypes, switches the commit button to its
     * "完善驾照信息" label.
     */
    private static final String DAI_JIA = "代驾";
    @Override
    protected int getLayOutId() {
        return R.layout.activity_mine_services;
    }

    @Override
    protected String getMyTitle() {
        return "我的接单类型";
    }

    @Override
    protected void goBack() {
        finish();
    }
    @Override
    protected void initView() {
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        // Precondition: the launching Intent must carry a SERVICE_TYPES list, because the addAll
        // below dereferences it.
        oldServiceTypes = intent.getParcelableArrayListExtra("SERVICE_TYPES");
        DP_10 = DisplayUtil.getRawPixel(getApplicationContext(),10f);
        flowLayout = findViewById(R.id.flowLayout);
        skillsTv = findViewById(R.id.skillsTv);

        findViewById(R.id.skillsView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServiceTypeActivity.this, ServiceTypesChooseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LIST", serviceTypes);
                bundle.putParcelableArrayList("DATA", applyServiceType);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9014);
            }
        });

        // Must run before loadData, whose initBtn reads serviceTypes to decide the button's
        // visibility and label; commitTv must likewise be looked up before loadData.
        serviceTypes.addAll(oldServiceTypes);

        commitTv = findViewById(R.id.commitTv);
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView)v;
                // The button's current text, set by initBtn, chooses the action: "提交审核" submits
                // directly, and any other label (the DAI_JIA case) opens ChangeServiceTypeActivity
                // instead.
                if(textView.getText().toString().equals("提交审核")){
                    commit();
                }else{
                    changePersonalInfo();
                }
            }
        });

        loadData();
        // The request is asynchronous; its result is only read when the user opens the chooser.
        getRefConfig();
    }
    private void getRefConfig(){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));
        ApiTool.getRefConfig(getApplicationContext(), headers, new RestCallback() {
            @Override
            public void success(Object response) {
                ConfigContent configContent = (ConfigContent)response;
                ConfigData configData = configContent.getData();
                // Replaces the list reference rather than refilling it, so the next chooser launch
                // passes the server's list under "DATA".
                applyServiceType = configData.getApplyServiceType();

            }

            @Override
            public void failed(ErrorModel errorModel) {
                DialogTool.showError(errorModel.getCode(), errorModel.getError(), MyServiceTypeActivity.this);
            }
        });
    }
    private void changePersonalInfo(){
        Intent intent = new Intent(this, ChangeServiceTypeActivity.class);
        // Sends the working selection with from_server_type set to true; nothing is uploaded from
        // this screen on this path.
        intent.putParcelableArrayListExtra("NEW_SERVICE_TYPES", serviceTypes);
        intent.putExtra("from_server_type", true);

        startActivity(intent);
    }
    private void loadData(){
        // Clears earlier tags so repeated calls don't stack duplicates. Tags come from
        // oldServiceTypes, so the row keeps showing the starting set even after the chooser
        // changes serviceTypes; only skillsTv reflects the new choice. Each tag gets a right
        // margin of DP_10 pixels as spacing.
        flowLayout.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DP_10, 0);

        for(ServiceTypeModel serviceTypeModel : oldServiceTypes){
            View view = inflater.inflate(R.layout.tag_layout, null);
            TextView skillTv = view.findViewById(R.id.tagTv);
            skillTv.setText(serviceTypeModel.getServiceName());
            flowLayout.addView(view, params);
        }
        initBtn();
    }
    private void initSkills(){
        skillsTv.setText(InfoTool.serviceTypeArrayListToString(serviceTypes));
    }

    private boolean isDaiJia(){
        // Linear scan with exact, case-sensitive equals. For example, names ["A", DAI_JIA] return
        // true on the second item, and an empty list returns false.
        for(ServiceTypeModel serviceTypeModel : serviceTypes){
            if(serviceTypeModel.getServiceName().equals(DAI_JIA)){
                return true;
            }
        }

        return false;
    }
    private void initBtn(){
        // An empty selection hides the button entirely, so commit cannot be reached with no types.
        if(serviceTypes.isEmpty()){
            commitTv.setVisibility(View.GONE);
        }else{
            commitTv.setVisibility(View.VISIBLE);
            if(isDaiJia()){
                commitTv.setText("完善驾照信息");
            }else{
                commitTv.setText("提交审核");
            }
        }
    }
    private void commit() {
        // The progress dialog is created once and reused; later calls only re-show it if it is
        // hidden. uploadModel's callbacks dismiss it.
        if(progressDialog == null){
            progressDialog = DialogTool.showProgress(this, null, "处理中...", false);
        }else if(!progressDialog.isShowing()) {
            progressDialog.show();
        }

        Object uploadContent = makeUploadApplyModel();
        uploadModel(uploadContent);
    }
    private Object makeUploadApplyModel(){
        // Builds the request body as plain maps. For example, one type with id 3 and name "X"
        // gives {"serviceTypes":[{"id":3,"name":"X"}],"ticketType":"takeOrder"}.
        HashMap<String, Object> uploadContent = new HashMap<>();
        ArrayList<HashMap<String, Object>> serviceTypeList = new ArrayList<>();
        for(ServiceTypeModel serviceTypeModel : serviceTypes){
            HashMap<String, Object> serviceType = new HashMap<>();
            serviceType.put("id", serviceTypeModel.getId());
            serviceType.put("name", serviceTypeModel.getServiceName());
            serviceTypeList.add(serviceType);
        }
        uploadContent.put("serviceTypes", serviceTypeList);
        uploadContent.put("ticketType", "takeOrder");
        return uploadContent;
    }
    private void uploadModel(Object uploadContent){
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));
        try {
            ApiTool.updateSelfInfo(this.getApplicationContext(), headers, uploadContent, new RestCallback() {
                @Override
                public void success(Object response) {
                    progressDialog.dismiss();
                    DialogTool.getOKAlertDialog(MyServiceTypeActivity.this, "提示信息", "提交审核成功！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // After a successful submission, confirming the dialog logs the user
                            // out through TakeOrdersTool.
                            TakeOrdersTool.logOut(MyServiceTypeActivity.this);
                        }
                    }).show();
                }

                @Override
                public void failed(ErrorModel errorModel) {
                    progressDialog.dismiss();
                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), MyServiceTypeActivity.this);
                    // On failure the error dialog is shown and the screen closes at once.
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed; neither callback runs.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9014 && resultCode == RESULT_OK && null != data) {
            // The chooser's list replaces serviceTypes outright, then the summary text and the
            // button are refreshed; the tag row is not rebuilt.
            serviceTypes = data.getParcelableArrayListExtra("LIST");
            initSkills();
            initBtn();
        }
    }
}
