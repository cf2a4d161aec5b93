/*
 * Template for activities with a shared title bar: onCreate sets the subclass layout, wires up the
 * bar, and then calls initView. The layout must contain a view with id titleView that holds
 * titleTv, backView and addBtn. Because initView runs last, subclasses can use titleTv and addBtn
 * there and may overwrite the title that came from getMyTitle. Tapping backView calls goBack.
 */
package com.elvario.taoanservice.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;

public abstract class BaseTitleActivity extends AppCompatActivity {
    protected TextView titleTv;
    protected ImageView addBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayOutId());
        initTitleView();
        initView();
    }


    private void initTitleView() {
        View parentView = findViewById(R.id.titleView);
        titleTv = parentView.findViewById(R.id.titleTv);
        titleTv.setText(getMyTitle());
        parentView.findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        addBtn = parentView.findViewById(R.id.addBtn);
    }


    protected abstract int getLayOutId();

    protected abstract String getMyTitle();

    protected abstract void goBack();

    protected abstract void initView();
}
