package com.elvario.taoanservice.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number (its text) with a small red badge at its top right holding a second count. The badge
 * shows only while showNum is on and the count is above zero; counts over 99 show as "99+".
 */
public class BadgeView extends AppCompatTextView {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private boolean mShowNum;
    private int mBadgeNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 8 * density;
        mBadgePaint.setColor(Color.parseColor("#F13333"));
        mNumPaint.setColor(Color.WHITE);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setTextColor(Color.parseColor("#333333"));
        // Room on the right and top for the badge.
        int room = (int) (mRadius * 2);
        setPadding(room, room / 2, room, 0);
    }

    /** Whether the badge count is drawn at all. */
    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
        invalidate();
    }

    public void setBadgeNum(int badgeNum) {
        mBadgeNum = badgeNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowNum || mBadgeNum <= 0) {
            return;
        }
        String num = mBadgeNum > 99 ? "99+" : String.valueOf(mBadgeNum);
        float cx = getWidth() - mRadius;
        float cy = mRadius;
        canvas.drawCircle(cx, cy, mRadius, mBadgePaint);
        Paint.FontMetrics fm = mNumPaint.getFontMetrics();
        canvas.drawText(num, cx, cy - (fm.ascent + fm.descent) / 2, mNumPaint);
    }
}
