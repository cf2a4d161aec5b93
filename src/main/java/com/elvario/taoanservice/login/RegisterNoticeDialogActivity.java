/*
 * Shows the notice layout and reports the choice as the activity result. Agree sets RESULT_OK
 * before closing; disagree just closes.
 */
package com.elvario.taoanservice.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;

/**
 * Registration notice the user accepts (RESULT_OK) or declines, shown before the account is created.
 */
public class RegisterNoticeDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_notice_dialog);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives the default RESULT_CANCELED, the same
                // as when the user backs out.
                finish();
            }
        });
    }
}
