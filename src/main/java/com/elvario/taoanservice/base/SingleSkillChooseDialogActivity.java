/*
 * Shows the SkillModel list passed under LIST as a tappable list and finishes with RESULT_OK,
 * returning the tapped SkillModel itself under ITEM rather than its index.
 */
package com.elvario.taoanservice.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.SkillModel;

import java.util.ArrayList;

public class SingleSkillChooseDialogActivity extends AppCompatActivity {
    /**
     * Kept as a field so the click listener can map a row position back to the model that row
     * shows.
     */
    private ArrayList<SkillModel> skillModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choose);

        skillModels =  getIntent().getParcelableArrayListExtra("LIST");
        ListView listView = findViewById(R.id.chooseLv);
        // Each row's text comes from the SkillModel's toString(), because that is how ArrayAdapter
        // renders its items.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, android.R.id.text1,skillModels);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes skillModels because the adapter wraps that list.
                intent.putExtra("ITEM",skillModels.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
