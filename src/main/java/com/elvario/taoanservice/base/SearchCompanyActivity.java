/*
 * Lets the user pick a company from a server-side list, optionally filtered by a search key, and
 * returns the choice to the calling screen. onCreate wires the views and then loads the unfiltered
 * list. Later loads come from the clear button or the keyboard search action, both through
 * startSearch. Each load shows the shared progress dialog and calls ApiTool with the stored access
 * token as X-Auth-Token. On success it replaces, in place, the contents of the list that backs the
 * adapter. Tapping a row finishes with RESULT_OK and the chosen CompanyModel under COMPANY; the
 * back view finishes without setting a result.
 */
package com.elvario.taoanservice.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.entity.CompanyListContent;
import com.elvario.taoanservice.entity.CompanyModel;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.interfaces.RestCallback;
import com.elvario.taoanservice.tools.ApiTool;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.InputTools;
import com.elvario.taoanservice.tools.SharedPreferenceTool;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCompanyActivity extends AppCompatActivity {
    private EditText search_et;
    private ProgressDialog progressDialog;

    private ImageView clear_btn;

    private ListView ls;
    private ArrayAdapter arrayAdapter;

    /**
     * This is the adapter's own backing list, so it must be changed in place and never reassigned,
     * or the list view would keep showing the old object.
     */
    private ArrayList<CompanyModel> companies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both views are set up before the first request below is sent, so the success callback
        // can always reach arrayAdapter.
        initSearchEt();
        initListView();

        // A null key asks for the unfiltered list; later searches pass a trimmed string instead,
        // which is empty rather than null after clearing.
        getCompanyList(null);
    }

    /**
     * The dialog is created on the first call and reused after that; a load started while it is
     * still showing does not show it again, and the first callback to return dismisses it.
     */
    private void getCompanyList(String searchKey){
        if(progressDialog==null){
            progressDialog = DialogTool.showProgress(this,null,"处理中...",false);
        }else if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        HashMap<String,String> headers = new HashMap<>();
        headers.put("X-Auth-Token", SharedPreferenceTool.getAccessToken(this.getApplicationContext()));

        ApiTool.getCompanyList(this.getApplicationContext(), headers, searchKey, new RestCallback() {
            @Override
            public void success(Object response) {
                progressDialog.dismiss();
                CompanyListContent content = (CompanyListContent) response;
                // Clearing and then adding replaces every row with the new result, so an empty
                // list from the server leaves the view empty.
                companies.clear();
                companies.addAll(content.getData().getList());
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void failed(ErrorModel error) {
                progressDialog.dismiss();
                DialogTool.showError(error.getCode(),error.getError(),SearchCompanyActivity.this);
            }
        });
    }

    private void initSearchEt(){
        // clear_btn is looked up before the watcher is attached, so afterTextChanged never sees it
        // null.
        clear_btn = findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires the watcher, which hides this button; the search that
                // follows then sends an empty key.
                search_et.setText(null);
                startSearch();
            }
        });
        search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(textWatcher);

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputTools.HideKeyboard(search_et);
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void initListView(){
        ls = findViewById(R.id.chooseLv);
        // ArrayAdapter shows each CompanyModel using its toString() in the platform text1 view.
        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, android.R.id.text1,companies);
        ls.setAdapter(arrayAdapter);

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes companies directly because the adapter wraps that same list.
                CompanyModel companyModel = companies.get(position);
                Intent intent = new Intent();
                intent.putExtra("COMPANY",companyModel);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void startSearch() {
        getCompanyList(search_et.getText().toString().trim());
    }

    /**
     * As a field initializer this runs when the activity is constructed, so it is already set when
     * initSearchEt passes it to addTextChangedListener.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button shows whenever the field holds any text, even spaces alone, although
            // startSearch trims those away before sending.
            String content = search_et.getText().toString();
            if (content.equals("")) {
                clear_btn.setVisibility(View.GONE);
            } else {
                clear_btn.setVisibility(View.VISIBLE);
            }
        }
    };
}
