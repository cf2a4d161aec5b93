/*
 * Shows an account-settings screen as a list of five menu rows and routes each tap to another
 * screen or to a logout confirmation. initView builds the row models, binds them through
 * MineMenuAdapter to the list view, and a click listener maps the tapped row's label back to an
 * action. The base class hooks getLayOutId and getMyTitle supply the layout and the screen title.
 */
package com.elvario.taoanservice.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.MineMenuAdapter;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.entity.MineMenuModel;
import com.elvario.taoanservice.login.AboutActivity;
import com.elvario.taoanservice.test.HostSettingActivity;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TakeOrdersTool;
import com.elvario.taoanservice.views.MyListView;

import java.util.ArrayList;

public class AccountMenuActivity extends BaseTitleActivity {

    /**
     * Filled in initView and read by the click listener by position, so the order of the add calls
     * sets the row order.
     */
    private ArrayList<MineMenuModel> mineMenuModels;

    @Override
    protected void goBack() {
        // Back navigation just finishes this activity, returning to whatever screen started it.
        finish();
    }

    @Override
    protected void initView() {
        mineMenuModels = new ArrayList<>();
        mineMenuModels.add(new MineMenuModel(R.mipmap.zhaopian, "上传个人证件照"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.my, "修改个人信息"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.zhengce, "隐私政策"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.xieyi, "用户协议"));
        mineMenuModels.add(new MineMenuModel(R.mipmap.exit2, "退出账号"));
        MineMenuAdapter mineMenuAdapter = new MineMenuAdapter(getApplicationContext(), mineMenuModels);
        MyListView extraItemsLv = findViewById(R.id.extraItemsLv);
        // An empty ViewStub is added as a list footer before the adapter is set, so it sits after
        // the five rows.
        View view = new ViewStub(this);
        extraItemsLv.addFooterView(view);
        extraItemsLv.setAdapter(mineMenuAdapter);
        extraItemsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch keys on the label text, so a label changed in the add calls above must
                // be changed in its case too; a label with no case does nothing.
                switch (mineMenuModels.get(position).getName()) {
                    case "上传个人证件照":
                        startPhoto();
                        break;
                    case "修改个人信息":
                        changePersonalInfo();
                        break;
                    case "隐私政策":
                        // The link is read from shared preferences at tap time, so the current
                        // stored value is used each time.
                        startAbout("隐私政策",
                                SharedPreferenceTool.getPolicy(getApplicationContext()));
                        break;
                    case "用户协议":
                        startAbout("用户协议",
                                SharedPreferenceTool.getAgreement(getApplicationContext()));
                        break;
                    case "退出账号":
                        logout();
                        break;
                }
            }
        });
    }

    private void startPhoto() {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        startActivity(intent);
    }

    private void changePersonalInfo() {
        Intent intent = new Intent(this, ChangePersonalInfoActivity.class);
        startActivity(intent);
    }

    /**
     * The extras use the literal keys "TITLE" and "LINK", which the receiving screen has to read
     * with the same strings.
     */
    private void startAbout(String title, String link) {
        Intent intent = new Intent(this, AboutActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("LINK", link);
        startActivity(intent);
    }

    private void logout() {
        // Logout runs only from the confirm button; the cancel button is given a null listener.
        DialogTool.getAlertDialog(this, "提示信息", "确认退出登录？",
                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TakeOrdersTool.logOut(AccountMenuActivity.this);
                    }
                }, "取消", null).show();
    }


    private void settingHost() {
        Intent intent = new Intent(this, HostSettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_account_menu;
    }

    @Override
    protected String getMyTitle() {
        return "账号设置";
    }
}
