/*
 * A pager adapter that builds a new StickerLayoutFragment for each position from the MenuManager's
 * banner entries. Each page gets a StickerManager for the banner's type, that manager's column
 * count and a padding of 50, and the banner icons also serve as tab icons. Only the most recently
 * created fragment is kept. setOnItemClickListener and dispose therefore reach only that fragment,
 * while earlier fragments keep the listener they were given at creation.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.resources.manager.MenuManager;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.view.FeaturedTabStrip;

/**
 * 精选的adapter
 */
public class FeaturedPagerAdapter extends MyFragmentPagerAdapter implements FeaturedTabStrip.IconTabProvider {

    private MenuManager menuManager;
    private Context context;
    private StickerLayoutFragment fragment;
    private StickerLayoutFragment.OnItemClickListener listener;

    public FeaturedPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        menuManager = new MenuManager(context, false, true);

    }

    @Override
    public Fragment getItem(int position) {
        BannerRes res = (BannerRes) menuManager.getRes(position);
        StickerManager assetsManager = new StickerManager(context, res.getTypeEnum());
        // The field is overwritten on every call, so it tracks the last page the pager
        // instantiated.
        fragment = new StickerLayoutFragment();
        fragment.initData(assetsManager, assetsManager.getColumn());
        // The 50 replaces the adapter's default 30 that is subtracted from a fifth of the screen
        // width when sizing cells with a column count other than 3.
        fragment.setPadding(50);
        fragment.setOnItemClickListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        // Returns 0 while the menu manager is null.
        return menuManager != null ? menuManager.getCount() : 0;
    }


    public void setOnItemClickListener(StickerLayoutFragment.OnItemClickListener listener) {
        this.listener = listener;
        // Pages created later pick up the new listener in getItem through the field.
        if (fragment != null)
            fragment.setOnItemClickListener(listener);
    }


    public void dispose() {
        if (fragment != null) {
            fragment.dispose();
            fragment = null;
        }
    }


    @Override
    public Bitmap getPageIconResBitmap(int position) {
        // Tab icon for the page, taken from the same menu entry that built the page.
        return menuManager.getRes(position).getIconBitmap();
    }

}
