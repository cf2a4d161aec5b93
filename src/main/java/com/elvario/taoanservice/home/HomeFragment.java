package com.elvario.taoanservice.home;

import androidx.fragment.app.Fragment;

/**
 * 首页 tab of HomeActivity.
 */
public class HomeFragment extends Fragment {
}
