/*
 * Lets the user pick one QRPayType from the list passed in the "payTypeList" serializable extra. A
 * row tap only records the choice. OK returns that choice as the "payType" extra with RESULT_OK,
 * or shows a toast and stays open if no row has been tapped yet. Cancel closes the screen with no
 * result.
 */
package com.elvario.taoanservice.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.adapters.ChoosePayTypeAdapter;
import com.elvario.taoanservice.entity.QRPayType;

import java.util.ArrayList;

public class ChoosePayTypeDialogActivity extends AppCompatActivity {

    private Button cancelBtn;
    private Button okBtn;
    private ListView listView;
    private ChoosePayTypeAdapter adapter;
    /**
     * Null until the first row tap; each later tap replaces it, so only the last tapped row is
     * returned.
     */
    private QRPayType payType;

    private ArrayList<QRPayType> mList = new ArrayList<QRPayType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_type);
        getIntentData();
        initContentView();
        initOnclickListener();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, and that null replaces
            // the empty default list.
            mList = (ArrayList<QRPayType>) getIntent().getSerializableExtra("payTypeList");
        }
    }

    private void initContentView() {
        listView = findViewById(R.id.listView);
        cancelBtn = findViewById(R.id.cancelBtn);
        okBtn = findViewById(R.id.okBtn);

        adapter = new ChoosePayTypeAdapter(this, mList);
        listView.setAdapter(adapter);
    }

    private void initOnclickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payType = mList.get(position);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == null) {
                    Toast.makeText(ChoosePayTypeDialogActivity.this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("payType", payType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }
}
