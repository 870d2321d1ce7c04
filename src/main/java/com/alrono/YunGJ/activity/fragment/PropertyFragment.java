package com.alrono.YunGJ.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * A tab of Main: its own screen is not part of this project.
 */
public class PropertyFragment extends Fragment {
}
