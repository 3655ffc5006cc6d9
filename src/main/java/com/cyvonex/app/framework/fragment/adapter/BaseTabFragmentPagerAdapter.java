package com.cyvonex.app.framework.fragment.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvonex.app.debug.DebugLog;

/**
 * Pager adapter that finds fragments through FragmentManager tags and keeps a cache from position
 * to fragment.
 */
public abstract class BaseTabFragmentPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private static final String TAG = "BaseTabFragmentViewPagerAdapter";
    private FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem = null;
    /**
     * The fragment last returned for each position.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public BaseTabFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }


    /**
     * Return the Fragment associated with a specified position.
     * 获得对应位置上的Fragment
     */
    public abstract Fragment getItem(int position);

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is shared by every call until finishUpdate ends it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final int itemId = getItemId(position);
        // The tag is built from the container id and the item id, so a recreated manager finds the
        // same fragment again. For example, container 2131 and item 3 give
        // "vk:android:switcher:2131:3". Two pagers therefore need distinct container ids.
        final String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            DebugLog.debug(TAG, "Attaching item @" + position + " #" + itemId + ": f=" + fragment);
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            DebugLog.debug(TAG, "Adding item @" + position + " #" + itemId + ": f=" + fragment);
            mCurTransaction.add(container.getId(), fragment, name);
        }

        //如果不需要展示，设置 getMenuVisibility = false, UserVisibleHint 等值为 false
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }


        // When a different fragment was cached at this position, the cache now points at the new
        // one and the old one is passed to the transaction.
        Fragment force = mFragments.get(position);
        if (fragment != force) {
            mFragments.put(position, fragment);
            if (force != null) {
                mCurTransaction.remove(force);
            }
        }

        return fragment;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // The cache entry is dropped only when it differs from the object being destroyed.
        Fragment fragment = mFragments.get(position);
        if (fragment != object) {
            mFragments.remove(position);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }
        mCurTransaction.detach((Fragment) object);
    }

    /**
     * Called to inform the adapter of which item is currently considered
     * to be the "primary", that is the one visible to the user. Subclasses
     * would be interested in this because they would like to base the
     * visibility of the primary item on this method's call and schedule
     * it their own transaction.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The old primary is hidden before the new one is shown, so a hide always comes before the
        // next seen.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     * Nothing to prepare here.
     *
     * @param container The containing View in which the page will be shown.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }


    /**
     * Called to tell the {@link FragmentTransaction} to finish. No
     * changes to the adapter should be made until this is called.
     *
     * @param container The containing View in which the page will be shown.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        // Cleared afterwards so the next update begins a fresh transaction.
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    /**
     * Determine whether the given <var>View</var> is an
     * associated with the given key object <var>object</var>.
     *
     * @param view
     * @param object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns
     * the given position.
     * Subclasses should override
     * this method if the positions of items can change.</p>
     *
     * @param position The position of the item within the adapter's data set
     *                 whose row id we want.
     * @return the id of the item at <code>position</code>
     */
    public int getItemId(int position) {
        // Tags depend on this id. If positions can move, override it so each tag stays with its
        // own fragment.
        return position;
    }


    private static String makeFragmentName(int viewId, int index) {
        return "vk:android:switcher:" + viewId + ":" + index;
    }
}
