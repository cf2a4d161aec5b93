/*
 * Displays an image loaded from the URL passed as "qr_code_url" in a Fresco SimpleDraweeView, and
 * closes when the cancel view is tapped.
 */
package com.elvario.taoanservice.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class QrCodeShowDialogActivity extends AppCompatActivity {

    private String TAG = "QrCodeShowDialogActivity";
    private String qrCodeUrl;
    private ImageView mCancel;
    private SimpleDraweeView qrCodeImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_show_dialog);

        // The URL is read before initData uses it, and the views are found before initData and the
        // click listener touch them.
        getIntentData();
        initView();
        initData();
        initOnClickListener();
    }

    private void getIntentData(){
        if(getIntent() != null){
            qrCodeUrl = getIntent().getStringExtra("qr_code_url");
        }
    }

    private void initView(){
        mCancel = findViewById(R.id.cancel);
        qrCodeImg = findViewById(R.id.qrCodeImg);
    }

    private void initData(){
        Log.e(TAG,"qrCodeUrl = " + qrCodeUrl);
        // A missing or empty URL leaves the image view without a source.
        if(!TextUtils.isEmpty(qrCodeUrl)){
            qrCodeImg.setImageURI(qrCodeUrl);
        }
    }

    private void initOnClickListener(){
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeShowDialogActivity.this.finish();
            }
        });
    }


}
