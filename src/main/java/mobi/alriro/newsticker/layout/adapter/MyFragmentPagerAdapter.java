package mobi.alriro.newsticker.layout.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * instantiateItem never looks up an existing fragment by tag. Every call adds whatever getItem
 * returns, and destroyItem removes it again.
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    MyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // All adds and removes in one pager update share a single transaction, committed in
        // finishUpdate.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        Fragment fragment = getItem(position);

        // The tag is "android:switcher:<containerId>:<itemId>". For example, container id 7 at
        // position 2 gives "android:switcher:7:2".
        mCurTransaction.add(container.getId(), fragment,
                makeFragmentName(container.getId(), itemId));
        // Pages other than the primary one start with menu and user-visible hint off, until
        // setPrimaryItem turns them on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Remove drops the fragment from the manager and destroys its view, which triggers
        // StickerLayoutFragment.onDestroyView.
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Visibility flags change only when the primary page actually changes, so the old page is
        // turned off before the new one is turned on.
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

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit runs synchronously so fragment views exist when ViewPager calls
            // isViewFromObject. It is allowed after state is saved, at the cost of that state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The match works only after the fragment's view has been created by the commit.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 返回给定位置的项的唯一标识符。可以是与{@link #getItem(int)}不同，
     * 当ViewPager调用notifyDataSetChanged时，每个不同的未来ID将触发该定位处的新片段实例化。
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        // By default the id equals the position, so tags stay stable only while the page order
        // stays the same.
        return position;
    }

    public interface UpdateFragmentListener {
        void update(Fragment fragment);
    }
    private UpdateFragmentListener listener;

    public void setUpdateFragmentListener(UpdateFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
