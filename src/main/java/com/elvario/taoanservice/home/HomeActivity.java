/*
 * Runs the home screen: four tabs (home, service, order, mine) sit above one container, and
 * choosing a tab swaps a newly built fragment into that container and highlights only that tab.
 * onCreate loads the two tab colors, inflates the layout and calls initView, which wires the tabs
 * and opens the home tab. It then starts push registration. That fetches a push token through
 * PushTool and uploads it with the stored access token, showing an error dialog if the upload
 * fails. currentPageId is shared by every path into replaceById, so a click on the tab already
 * shown is ignored.
 */
package com.elvario.taoanservice.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.CheckPermissionsCompatActivity;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.PushTokenModel;
import com.elvario.taoanservice.interfaces.GetPushTokenCallback;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.mine.MineFragment;
import com.elvario.taoanservice.order.OrderFragment;
import com.elvario.taoanservice.service.ServiceFragment;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.PushTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Description: 主界面
 */
public class HomeActivity extends CheckPermissionsCompatActivity implements View.OnClickListener {

    /**
     * Tab titles, set on the tab labels in initView and shown to the user as written.
     */
    private static final String HOME = "首页";
    private static final String SERVICE = "临保";
    private static final String ORDER = "订单";
    private static final String MINE = "我的";

    /**
     * Label and icon views for the four tabs, found inside each tab layout by the shared child ids
     * tab_title_tv and tab_img; replaceById recolors them on every switch.
     */
    private TextView homeTv;
    private TextView serviceTv;
    private TextView orderTv;
    private TextView mineTv;

    private ImageView homeIv;
    private ImageView serviceIv;
    private ImageView orderIv;
    private ImageView mineIv;


    /**
     * The latest fragment built for each tab; replaceById overwrites the field whenever that tab
     * is shown.
     */
    private HomeFragment homeFragment;
    private ServiceFragment serviceFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;

    /**
     * Id of the tab whose page is shown; -1 matches no resource id, so the first replaceById call
     * never returns early.
     */
    private int currentPageId = -1;

    /**
     * Resolved once in onCreate: color_446BE3 marks the selected tab and color_75819D marks the
     * rest.
     */
    private int color_446BE3;
    private int color_75819D;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colors must be loaded before initView, because initView calls replaceById, which
        // applies them.
        color_446BE3 = getResources().getColor(R.color.color_446BE3);
        color_75819D = getResources().getColor(R.color.color_75819D);

        setContentView(R.layout.activity_home);
        initView();
        // Runs after the views exist; the token callbacks arrive later and do not depend on which
        // tab is shown.
        initPush();
    }

    private void initPush() {
        PushTool.getPushToken(this, new GetPushTokenCallback() {
            @Override
            public void onError(String error) {
                Log.e("getPushToken", error);
            }

            @Override
            public void onSuccess(final String token) {
                HashMap<String, String> headers = new HashMap<>();
                // The access token is read from shared preferences when the push token arrives,
                // not when the activity starts.
                headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(getApplicationContext()));
                try {
                    // If uploadToken throws UnsupportedEncodingException, the stack trace is only
                    // printed, and no dialog or retry follows.
                    ApiTool.uploadToken(getApplicationContext(), headers, new PushTokenModel(token),
                            true, new RestCallback() {
                                @Override
                                public void success(Object response) {
                                    Log.e("uploadToken success", token);
                                }

                                @Override
                                public void failed(ErrorModel errorModel) {
                                    // Upload failures show a dialog on this activity using the
                                    // code and message carried by ErrorModel.
                                    DialogTool.showError(errorModel.getCode(), errorModel.getError(), HomeActivity.this);
                                }
                            });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Handles a relaunch of the running activity. An intent with CHOOSE=true switches to the
     * service tab and passes that flag on, building the service page again if it is already shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == intent) {
            return;
        }
        // Only an intent with CHOOSE=true changes the page; any other intent leaves the current
        // tab as it is.
        if (intent.getBooleanExtra("CHOOSE", false)) {
            replaceById(R.id.tab_service, true);
        }
    }

    private void initView() {

        LinearLayout homeLinearLayout = findViewById(R.id.tab_home);
        LinearLayout serviceLinearLayout = findViewById(R.id.tab_service);
        LinearLayout orderLinearLayout = findViewById(R.id.tab_order);
        LinearLayout mineLinearLayout = findViewById(R.id.tab_mine);

        homeTv = homeLinearLayout.findViewById(R.id.tab_title_tv);
        homeIv = homeLinearLayout.findViewById(R.id.tab_img);
        homeTv.setText(HOME);

        serviceTv = serviceLinearLayout.findViewById(R.id.tab_title_tv);
        serviceIv = serviceLinearLayout.findViewById(R.id.tab_img);
        serviceTv.setText(SERVICE);

        orderTv = orderLinearLayout.findViewById(R.id.tab_title_tv);
        orderIv = orderLinearLayout.findViewById(R.id.tab_img);
        orderTv.setText(ORDER);

        mineTv = mineLinearLayout.findViewById(R.id.tab_title_tv);
        mineIv = mineLinearLayout.findViewById(R.id.tab_img);
        mineTv.setText(MINE);

        homeLinearLayout.setOnClickListener(this);
        serviceLinearLayout.setOnClickListener(this);
        orderLinearLayout.setOnClickListener(this);
        mineLinearLayout.setOnClickListener(this);
        // Opens the home tab; because currentPageId is still -1, this first call always builds the
        // page.
        replaceById(R.id.tab_home, false);
    }

    /**
     * Shows the page for a tab id and highlights its tab. Asking for the tab already shown does
     * nothing, unless it comes with choose. Otherwise a new fragment is always created and
     * replaces the old one, so a page keeps no state across tab switches.
     */
    private void replaceById(int id, boolean choose) {
        // Example: with home shown, currentPageId equals tab_home, so another tap on home returns
        // here; a CHOOSE intent while service is shown passes because choose is true.
        if (currentPageId == id && !choose) {
            return;
        }
        // All four tabs are reset to the unselected color and icon first, so only the matching
        // case below highlights one.
        homeTv.setTextColor(color_75819D);
        homeIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.shouye));
        serviceTv.setTextColor(color_75819D);
        serviceIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dingdan));
        orderTv.setTextColor(color_75819D);
        orderIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.faxian));
        mineTv.setTextColor(color_75819D);
        mineIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.my));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // An id that matches no tab falls to default: no tab is highlighted, an empty transaction
        // is committed, and currentPageId still takes that id.
        switch (id) {
            case R.id.tab_home:
                homeTv.setTextColor(color_446BE3);
                homeIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.shouye2));
                homeFragment = new HomeFragment();
                transaction.replace(R.id.container_fl, homeFragment);
                break;
            case R.id.tab_service:
                serviceTv.setTextColor(color_446BE3);
                serviceIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dingdan2));
                serviceFragment = new ServiceFragment();
                // The CHOOSE argument is only attached when choose is true, so a plain tap gives
                // the service page no arguments.
                if (choose) {
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("CHOOSE", true);
                    serviceFragment.setArguments(arguments);
                }
                transaction.replace(R.id.container_fl, serviceFragment);
                break;
            case R.id.tab_order:
                orderTv.setTextColor(color_446BE3);
                orderIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.faxian2));
                orderFragment = new OrderFragment();
                transaction.replace(R.id.container_fl, orderFragment);
                break;
            case R.id.tab_mine:
                mineTv.setTextColor(color_446BE3);
                mineIv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.my2));
                mineFragment = new MineFragment();
                transaction.replace(R.id.container_fl, mineFragment);
                break;
                default:break;
        }
        // commit schedules the replacement to run later, but currentPageId is updated at once, so
        // a second request for the same tab is already filtered.
        transaction.commit();
        currentPageId = id;
    }


    @Override
    public void onClick(View v) {
        // Only the four tab layouts register this listener, so v.getId() is always one of the four
        // tab ids.
        replaceById(v.getId(), false);
    }

    /**
     * Switches to the service tab without the CHOOSE flag; if that tab is already shown, nothing
     * happens.
     */
    public void changeToLinBao() {
        replaceById(R.id.tab_service, false);
    }
}
