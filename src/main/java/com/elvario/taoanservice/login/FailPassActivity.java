/*
 * Shows a rejection reason passed in the COMMENT extra, with one action button whose label and
 * target depend on the GO_HOME extra. When GO_HOME is true the button opens HomeActivity;
 * otherwise it opens RegisterTwoActivity to apply again. In both cases this screen finishes, so
 * Back does not return to it.
 */
package com.elvario.taoanservice.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.BaseTitleActivity;
import com.elvario.taoanservice.home.HomeActivity;

public class FailPassActivity extends BaseTitleActivity {
    private TextView reasonTv;


    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected void initView() {
        // Assigned exactly once, so the anonymous click listener below can capture it as
        // effectively final.
        boolean goHome;
        String reason = getIntent().getStringExtra("COMMENT");
        // A missing extra defaults to false, which sends the user to RegisterTwoActivity.
        goHome = getIntent().getBooleanExtra("GO_HOME", false);
        reasonTv = findViewById(R.id.reasonTv);
        reasonTv.setText(reason);
        TextView fixTv = findViewById(R.id.fixTv);
        if (goHome) {
            fixTv.setText("进入首页");
        } else {
            fixTv.setText("重新申请备案");
        }
        findViewById(R.id.fixView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (goHome) {
                    intent = new Intent(FailPassActivity.this, HomeActivity.class);
                } else {
                    intent = new Intent(FailPassActivity.this, RegisterTwoActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayOutId() {
        return R.layout.activity_fail_activity;
    }

    @Override
    protected String getMyTitle() {
        return "";
    }
}
