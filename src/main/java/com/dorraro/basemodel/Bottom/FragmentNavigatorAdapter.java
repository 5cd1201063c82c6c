package com.dorraro.basemodel.Bottom;

import android.support.v4.app.Fragment;

/**
 * Supplies the fragments FragmentNavigator switches between, and the tag each one is added under.
 */
public interface FragmentNavigatorAdapter {

    Fragment onCreateFragment(int position);

    String getTag(int position);

    int getCount();
}
