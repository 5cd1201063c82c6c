package com.dorraro.basemodel.Bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one of the adapter's fragments in a container: each is added once under its tag, and the
 * others are hidden. On a restore the fragment that was shown stays the current one.
 */
public class FragmentNavigator {

    private final FragmentManager mFragmentManager;
    private final FragmentNavigatorAdapter mAdapter;
    private final int mContainerViewId;
    private int mCurrentPosition = -1;
    private int mDefaultPosition;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, int containerViewId) {
        this.mFragmentManager = fragmentManager;
        this.mAdapter = adapter;
        this.mContainerViewId = containerViewId;
    }

    public void setDefaultPosition(int defaultPosition) {
        mDefaultPosition = defaultPosition;
        if (mCurrentPosition == -1) {
            mCurrentPosition = defaultPosition;
        }
    }

    /**
     * Shows the current position. On a restore the fragments the FragmentManager brought back are
     * removed, so the adapter's own instances are the ones shown (the host keeps references to
     * those); the restored fragment that was not hidden tells the position.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int restored = -1;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                Fragment old = mFragmentManager.findFragmentByTag(mAdapter.getTag(i));
                if (old != null) {
                    if (restored == -1 && !old.isHidden()) {
                        restored = i;
                    }
                    transaction.remove(old);
                }
            }
            transaction.commitNowAllowingStateLoss();
            if (restored >= 0 && restored < mAdapter.getCount()) {
                mCurrentPosition = restored;
            }
        }
        if (mCurrentPosition == -1) {
            mCurrentPosition = mDefaultPosition;
        }
        showFragment(mCurrentPosition);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Adds the fragment at position on first use, hides the others and shows it. Runs at once,
     * so repeated calls see the fragments already added.
     */
    public void showFragment(int position) {
        mCurrentPosition = position;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (i == position) {
                continue;
            }
            Fragment other = mFragmentManager.findFragmentByTag(mAdapter.getTag(i));
            if (other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        String tag = mAdapter.getTag(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(mContainerViewId, mAdapter.onCreateFragment(position), tag);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }
}
