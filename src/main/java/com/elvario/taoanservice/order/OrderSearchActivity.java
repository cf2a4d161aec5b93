/*
 * Hosts a single OrderSearchListFragment in resultFrameLayout, below a text box that takes focus
 * and raises the soft keyboard when the screen opens. Both the keyboard's search action and the
 * search icon pass the box's raw text to the fragment's search method, and the cancel text closes
 * the screen.
 */
package com.elvario.taoanservice.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvario.taoanservice.R;

/**
 * 订单搜索界面
 */

public class OrderSearchActivity extends AppCompatActivity {

    private EditText mOrderSearchEt;
    private TextView mOrderCancenTv;
    private Fragment mSearchFragment;
    private FrameLayout mResultFrameLayout;
    private ImageView mOrderSearchImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        initView();
        initSoftInputEdt();
        initOnclickListener();
        initData();
    }


    private void initView() {
        mOrderSearchEt = findViewById(R.id.searchEt);
        mOrderCancenTv = findViewById(R.id.cancelTv);
        mOrderSearchImg = findViewById(R.id.searchImg);
        mResultFrameLayout = findViewById(R.id.resultFrameLayout);
    }

    private void initSoftInputEdt() {
        mOrderSearchEt.setFocusable(true);
        mOrderSearchEt.setFocusableInTouchMode(true);
        mOrderSearchEt.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//软键盘自动弹出
    }

    private void initOnclickListener() {
        mOrderCancenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mOrderSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a query; returning false still lets the editor
                // apply its default handling for that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The listeners reach mSearchFragment only when they fire, which is after
                    // initData has run at the end of onCreate. The cast holds because initData
                    // always creates an OrderSearchListFragment.
                    OrderSearchListFragment searchListFragment = (OrderSearchListFragment) mSearchFragment;
                    searchListFragment.search(mOrderSearchEt.getText().toString());
                }
                return false;
            }
        });
        mOrderSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderSearchListFragment searchListFragment = (OrderSearchListFragment) mSearchFragment;
                searchListFragment.search(mOrderSearchEt.getText().toString());
            }
        });
    }

    private void initData() {
        mSearchFragment = new OrderSearchListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.resultFrameLayout, mSearchFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, at the cost that the transaction may not be restored with that state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
