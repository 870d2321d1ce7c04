package com.alrono.YunGJ.activity.comfragment;

import android.support.v4.app.Fragment;

/**
 * The commodity tab: its own screen is not part of this project.
 */
public class actcomdityfragment extends Fragment {
}
