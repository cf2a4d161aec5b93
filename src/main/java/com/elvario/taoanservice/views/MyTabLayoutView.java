package com.elvario.taoanservice.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, each a title over an underline; the selected tab is blue with its
 * underline shown. A tap selects the tab and reports it through ItemClick; setViewChange moves
 * the highlight without reporting (used when the pager is swiped).
 */
public class MyTabLayoutView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#446BE3");
    private static final int COLOR_NORMAL = Color.parseColor("#75819D");

    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<View> mLineViews = new ArrayList<>();
    private ItemClick mItemClick;

    public MyTabLayoutView(Context context) {
        this(context, null);
    }

    public MyTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(ItemClick itemClick) {
        mItemClick = itemClick;
    }

    /** Builds one tab per title and selects the tab at currentIndex. */
    public void setData(Context context, List<String> titles, int currentIndex) {
        removeAllViews();
        mTitleViews.clear();
        mLineViews.clear();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView title = new TextView(context);
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, (int) (10 * density), 0, (int) (8 * density));
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            View line = new View(context);
            line.setBackgroundColor(COLOR_SELECTED);
            tab.addView(line, new LayoutParams((int) (30 * density), (int) (2 * density)));

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewChange(position);
                    if (mItemClick != null) {
                        mItemClick.onItemClickListener(position, v);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTitleViews.add(title);
            mLineViews.add(line);
        }
        setViewChange(currentIndex);
    }

    /** Highlights the tab at position. */
    public void setViewChange(int position) {
        for (int i = 0; i < mTitleViews.size(); i++) {
            boolean selected = i == position;
            mTitleViews.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            mLineViews.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    /** Reports a tap on the tab at position. */
    public interface ItemClick {
        void onItemClickListener(int position, View view);
    }
}
