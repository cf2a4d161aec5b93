package com.elvario.taoanservice.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base for the home tab pages: keeps the host activity in mActivity from onAttach on, so it can
 * be used in onCreate and by callbacks that come after a detach.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
