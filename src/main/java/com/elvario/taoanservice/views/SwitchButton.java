package com.elvario.taoanservice.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off toggle drawn as a rounded track with a round thumb (blue track when on). A tap
 * reports the new state to the OnCheckedChangeListener. With isFiltrateClick(true) a tap only
 * reports the state the user asks for and leaves the switch as it is, so the owner can confirm
 * first and then set it with setSwitched.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = Color.parseColor("#446BE3");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private boolean mFiltrateClick;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /** true: a tap only asks (reports !isChecked()) and does not change the switch. */
    public void isFiltrateClick(boolean filtrateClick) {
        mFiltrateClick = filtrateClick;
    }

    /** Sets the state without telling the listener. */
    public void setSwitched(boolean switched) {
        setChecked(switched);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        boolean wanted = !mChecked;
        if (!mFiltrateClick) {
            setChecked(wanted);
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, wanted);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float inset = h * 0.1f;
        float cx = mChecked ? left + w - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    /** Reports a tap with the state the switch moves to (or, filtered, is asked to move to). */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isSwitch);
    }
}
