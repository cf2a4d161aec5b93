/*
 * Shows one check box per skill passed under DATA and pre-ticks those whose id matches a skill
 * passed under LIST. When OK is pressed, it returns the ticked skills under LIST with RESULT_OK.
 * Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.elvario.taoanservice.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.SkillModel;

import java.util.ArrayList;

public class SkillsChooseActivity extends AppCompatActivity {
    /**
     * Holds one box per DATA skill, in display order; each box's tag carries its SkillModel so OK
     * can rebuild the selection from the boxes alone.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_choose);
        Bundle bundle = getIntent().getExtras();
        ArrayList<SkillModel> skills = bundle.getParcelableArrayList("DATA");
        ArrayList<SkillModel> selectedSkills = bundle.getParcelableArrayList("LIST");

        LinearLayout motherView = findViewById(R.id.motherView);
        for (SkillModel skill : skills){
            CheckBox checkBox = new CheckBox(this);
            checkBox.setTextSize(15);
            checkBox.setText(skill.getSkillName());
            checkBox.setTag(skill);
            motherView.addView(checkBox,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each skill scans the whole preselected list and stops at the first id match, so
            // duplicates in LIST tick the box only once.
            for (SkillModel selectedSkill : selectedSkills){
                if (selectedSkill.getId() == skill.getId()){
                    checkBox.setChecked(true);
                    break;
                }
            }
            checkBoxes.add(checkBox);
        }

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result follows DATA order rather than the incoming LIST order, and is empty
                // if no box is ticked.
                ArrayList<SkillModel> selectedSkills = new ArrayList<>();
                for (CheckBox checkBox: checkBoxes){
                    if (checkBox.isChecked()) selectedSkills.add((SkillModel) checkBox.getTag());
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("LIST",selectedSkills);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
