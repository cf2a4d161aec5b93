/*
 * Shows one checkbox per ServiceArea passed in the "DATA" extra and pre-checks those whose id
 * matches an entry in the "LIST" extra. On OK it returns the checked areas under "LIST" with
 * RESULT_OK. A shared click listener keeps the "上海市" box exclusive, so it cannot stay checked
 * together with any other area.
 */
package com.elvario.taoanservice.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.ServiceArea;

import java.util.ArrayList;

/**
 * 选择区域
 */
public class AreaChooseActivity extends AppCompatActivity {
    /**
     * Filled in the same order as the "DATA" list, so the returned list keeps that order; each
     * box's tag holds its ServiceArea.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_choose);
        ArrayList<ServiceArea> list = getIntent().getExtras().getParcelableArrayList("DATA");
        ArrayList<ServiceArea> selectedList = getIntent().getExtras().getParcelableArrayList("LIST");
        LinearLayout motherView = findViewById(R.id.motherView);
        for (ServiceArea area : list) {
            CheckBox cb = new CheckBox(this);
            cb.setTextSize(15);
            cb.setText(area.getAreaName());
            cb.setOnClickListener(onClickListener);
            cb.setTag(area);
            motherView.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A box starts checked when any entry in "LIST" has the same id. setChecked here does
            // not run the click listener, so this initial state is not made exclusive.
            for (ServiceArea selectedArea : selectedList) {
                if (selectedArea.getId() == area.getId()) {
                    cb.setChecked(true);
                    break;
                }
            }
            checkBoxes.add(cb);
        }

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });


        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ServiceArea> result = new ArrayList<>();
                for (CheckBox cb : checkBoxes) {
                    if (cb.isChecked()) {
                        result.add((ServiceArea) cb.getTag());
                    }
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("LIST", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Assigned as a field initializer, so it is already set when onCreate attaches it, even though
     * it appears later in the class.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox cb = (CheckBox) view;
            // Example: with two other areas checked, checking "上海市" unchecks both; clicking any
            // other box afterwards unchecks "上海市". The else branch also runs when "上海市" itself is
            // being unchecked, and in that case it leaves the other boxes as they are.
            if (cb.getText().toString().equals("上海市") && cb.isChecked()) {
                for (CheckBox otherCb : checkBoxes) {
                    if (!otherCb.getText().toString().equals("上海市")) {
                        otherCb.setChecked(false);
                    }
                }
            } else {
                for (CheckBox otherCb : checkBoxes) {
                    if (otherCb.getText().toString().equals("上海市")) {
                        otherCb.setChecked(false);
                    }
                }
            }
        }
    };
}
