/*
 * Shows the string array passed under LIST as a tappable list and finishes with RESULT_OK and the
 * tapped row's index under INDEX.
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

public class SingleChooseDialogActivity extends AppCompatActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_single_choose);

          ListView listView = findViewById(R.id.chooseLv);
          ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, android.R.id.text1,getIntent().getStringArrayExtra("LIST"));
          listView.setAdapter(arrayAdapter);
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // position is a direct index into the LIST array, because the adapter shows
                    // the array unchanged and in order; for example, tapping the third row returns
                    // 2.
                    intent.putExtra("INDEX",position);
                    setResult(RESULT_OK,intent);
                    finish();
               }
          });
     }
}
