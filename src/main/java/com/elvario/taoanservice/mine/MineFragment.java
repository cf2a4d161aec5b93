/*
 * Shows the signed-in worker's profile card, skill tags and a fixed menu of entries. Every
 * onResume requests worker info with the stored access token in an X-Auth-Token header, keeps the
 * result in homeModel, saves it through SharedPreferenceTool and redraws the name, company, photo
 * and tags. homeModel is shared with the tag row and the service-type menu entry, which do nothing
 * until a fetch has succeeded. The wallet entry makes a second request and opens a screen chosen
 * by the wallet's state. Both requests share one lazily created progress dialog.
 */
package com.elvario.taoanservice.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lankton.flowlayout.FlowLayout;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MineMenuAdapter;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.MineMenuModel;
import com.elvario.taoanservice.entity.SkillModel;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.UploadApplyModel;
import com.elvario.taoanservice.entity.WalletInfo;
import com.elvario.taoanservice.entity.WalletInfoContent;
import com.elvario.taoanservice.huodong.MyHuoDongActivity;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.order.HistoryOrderActivity;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.DisplayUtil;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.views.MyListView;
import com.elvario.taoanservice.wallet.SetWithDrawPwdActivity;
import com.elvario.taoanservice.wallet.WalletLoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人信息界面
 */

public class MineFragment extends Fragment {

    private String TAG = "MineFragment";

    /**
     * Null until the first successful worker-info reply, then replaced on each later success; a
     * failed request leaves the previous value in place.
     */
    private UploadApplyModel homeModel;
    /**
     * Created by whichever request runs first and reused afterwards, so the worker and wallet
     * requests show and dismiss the same dialog.
     */
    private ProgressDialog progressDialog;

    private TextView nameTv;
    private TextView companyTv;
    private SimpleDraweeView userIconView;
    private FlowLayout flowLayout;
    /**
     * Application-context inflater used only to build the tag views in recoverData.
     */
    private LayoutInflater inflater;
    /**
     * Pixel size of 10 dp, computed once in initView and used as the right margin between skill
     * tags.
     */
    private int DP_10;

    /**
     * Menu entries in display order; the click handler switches on each entry's name, so a label
     * changed here must also be changed in the matching case label.
     */
    private ArrayList<MineMenuModel> mineMenuModels;

    /**
     * The layout is inflated without attaching it to the container, and every listener is wired in
     * initView before the view is returned.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_mine, viewGroup, false);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means edits made on the tag, account or service-type screens
        // show up when the user comes back.
        getWorkerInfo();
    }

    private void initView(View view) {
        inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DP_10 = DisplayUtil.getRawPixel(getContext().getApplicationContext(), 10.0F);

        nameTv = view.findViewById(R.id.nameTv);
        companyTv = view.findViewById(R.id.companyTv);
        userIconView = view.findViewById(R.id.userIconView);
        flowLayout = view.findViewById(R.id.flowLayout);
        // The tag row passes the worker ID and current skill list to MineTagActivity, but only
        // once homeModel has loaded; before that a tap is ignored.
        view.findViewById(R.id.tagLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeModel != null){
                    Intent intent = new Intent(getContext(), MineTagActivity.class);
                    intent.putExtra("ID",homeModel.getId());
                    intent.putExtra("TAGS", homeModel.getApplySkills());
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.mineCardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AccountMenuActivity.class);
                startActivity(intent);
            }
        });
        // Each label here is also the key the item-click switch compares against, for example a
        // tap at position 2 reads the wallet label and calls getWalletInfo.
        mineMenuModels = new ArrayList<>();
        mineMenuModels.add(new MineMenuModel(R.mipmap.order_menu, "我的订单"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.linbao, "我的临保活动"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.wallet2, "我的钱包"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.service_type, "我的接单类型"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.barcode_menu, "工作证及安防信用码"));

        MineMenuAdapter adapter = new MineMenuAdapter(getActivity().getApplicationContext(), mineMenuModels);
        MyListView extraItemsLv = view.findViewById(R.id.extraItemsLv);
        // An empty ViewStub is added as a footer, and this happens before setAdapter is called.
        ViewStub viewStub = new ViewStub(getContext());
        extraItemsLv.addFooterView(viewStub);
        extraItemsLv.setAdapter(adapter);
        extraItemsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The intent stays null for the wallet entry, which navigates later from
                // handleWallet, and for the service-type entry while homeModel is null, so nothing
                // is started in those cases.
                Intent intent = null;
                switch (mineMenuModels.get(i).getName()) {
                    case "我的钱包":
                        getWalletInfo();
                        break;
                    case "我的接单类型":
                        // worker info may not have loaded yet
                        if (homeModel != null) {
                            intent = new Intent(getContext(), MyServiceTypeActivity.class);
                            intent.putParcelableArrayListExtra("SERVICE_TYPES", homeModel.getApplyServiceType());
                        }
                        break;
                    case "我的临保活动":
                        intent = new Intent(getContext(), MyHuoDongActivity.class);
                        break;
                    case "我的订单":
                        intent = new Intent(getContext(), HistoryOrderActivity.class);
                        break;
                    case "工作证及安防信用码":
                        intent = new Intent(getContext(), MinePhotoActivity.class);
                        break;
                }
                if (null != intent)
                    startActivity(intent);
            }
        });
    }

    /**
     * If no dialog exists it is created and shown; if one exists but is hidden it is shown again;
     * if it is already showing, for example during a wallet request, it is left alone.
     */
    private void getWorkerInfo() {
        if (progressDialog == null)
            progressDialog = DialogTool.showProgress(getActivity(), null, "处理中...", false);
        else if (!progressDialog.isShowing())
            progressDialog.show();
        HashMap<String, String> headerMaps = new HashMap<>();
        headerMaps.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getWorkerInfo(getActivity().getApplicationContext(), headerMaps, new RestCallback() {
            @Override
            public void success(Object object) {
                // The dialog is dismissed before the reply is handled, on success and on failure
                // alike.
                progressDialog.dismiss();
                UploadApplyContent content = (UploadApplyContent) object;
                homeModel = content.getData();
                // The fetched model is persisted before the views are redrawn from it.
                SharedPreferenceTool.saveWorkerInfo(getActivity(), homeModel);
                recoverData();
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                // On failure the error code and message go to DialogTool, and the previous
                // homeModel and views stay as they were.
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),getActivity());
            }
        });
    }

    /**
     * Uses the same dialog handling and auth header as getWorkerInfo, then passes the wallet data
     * to handleWallet.
     */
    private void getWalletInfo() {

        if (progressDialog == null)
            progressDialog = DialogTool.showProgress(getActivity(), null, "处理中...", false);
        else if (!progressDialog.isShowing())
            progressDialog.show();
        HashMap<String, String> headerMaps = new HashMap<>();
        headerMaps.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getActivity().getApplicationContext()));
        ApiTool.getWalletInfo(getActivity().getApplicationContext(), headerMaps, new RestCallback() {
            @Override
            public void success(Object object) {
                progressDialog.dismiss();
                WalletInfoContent content=(WalletInfoContent) object;
                WalletInfo walletInfo=content.getData();
                handleWallet(walletInfo);
            }

            @Override
            public void failed(ErrorModel errorModel) {
                progressDialog.dismiss();
                DialogTool.showError(errorModel.getCode(),errorModel.getError(),getActivity());
            }
        });
    }
    /**
     * Routes by wallet state: "normal" opens WalletLoginActivity, "inactive" opens
     * SetWithDrawPwdActivity to set a withdrawal password, "freeze" shows the state description as
     * a toast, and any other state does nothing.
     */
    private void handleWallet(WalletInfo walletInfo) {

        if (walletInfo.getState().equals("normal")){
            Intent lpIntent = new Intent(getActivity(),WalletLoginActivity.class);
            startActivity(lpIntent);
        }else if(walletInfo.getState().equals("inactive")){
            Intent intent = new Intent(getActivity(),SetWithDrawPwdActivity.class);
            getActivity().startActivity(intent);
        }else if (walletInfo.getState().equals("freeze")){
            DialogTool.showToast(getActivity(),walletInfo.getStateDesc());
        }
    }


    private void recoverData() {
        // Does nothing while homeModel is null, so views keep their layout defaults until a fetch
        // succeeds.
        if (null != homeModel) {

            nameTv.setText(homeModel.getFullName());
            // A company name that is empty or exactly one space shows the fixed label instead; for
            // example " " displays the fallback, while "Acme" is shown as is.
            companyTv.setText(TextUtils.isEmpty(homeModel.getCompanyName())||homeModel.getCompanyName().equals(" ") ? "志愿者" : homeModel.getCompanyName());
            // The ID photo URL is used whenever it is non-null, otherwise the face photo URL.
            String path = (homeModel.getPersonIdImageUrl() != null?homeModel.getPersonIdImageUrl():homeModel.getIdFaceUrl());
            userIconView.setImageURI(path);
            // Clearing first keeps repeated resumes from stacking duplicate tags.
            flowLayout.removeAllViews();
            // One params object is shared by all tags, giving each a right margin of DP_10 and no
            // other margins.
            ViewGroup.MarginLayoutParams layoutparams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins(0, 0, DP_10, 0);
            for (SkillModel skillModel : homeModel.getApplySkills()) {
                // Inflated with no parent, so the tag's size and margin come from the params
                // passed to addView.
                View tagView = inflater.inflate(R.layout.tag_layout, null);
                TextView tagTv = tagView.findViewById(R.id.tagTv);
                tagTv.setText(skillModel.getSkillName());
                flowLayout.addView(tagView,layoutparams);
            }
        }
    }
}
