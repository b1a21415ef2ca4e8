/*
 * A pager adapter that builds a new StickerLayoutFragment for each menu position, with a
 * StickerManager for the banner's type and a column count chosen by that type. The adapter's
 * default padding applies, because setPadding is never called. It also supplies the banner icons
 * to the tab strip and maps a position back to its sticker type. Only the last created fragment is
 * kept for listener updates and dispose.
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
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

/**
 * Sticker的Pager适配器
 */
public class StickerPagerAdapter extends MyFragmentPagerAdapter implements StickerPagerSlidingTabStrip.IconTabProvider {
    private MenuManager menuManager;
    private Context context;
    /**
     * Replaced in each getItem call, so it refers to the most recently instantiated page.
     */
    private StickerLayoutFragment fragment;
    private StickerLayoutFragment.OnItemClickListener listener;

    public StickerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;

        menuManager = new MenuManager(context, false, true);

    }

    @Override
    public Fragment getItem(int position) {
        BannerRes res = (BannerRes) menuManager.getRes(position);
        StickerManager assetsManager = new StickerManager(context, res.getTypeEnum());
        fragment = new StickerLayoutFragment();
        StickerTypeEnum typeEnum = ((BannerRes) menuManager.getRes(position)).getTypeEnum();
        // Three columns make quarter-screen cells in StickerLayoutAdapter. The listed types use
        // four columns, which get a fifth of the screen minus the padding, so 1080 px gives 270 px
        // for three columns and 186 px for four.
        int column = 3;

        if (typeEnum == StickerTypeEnum.HISTORY ||
                typeEnum == StickerTypeEnum.AMOJI ||
                typeEnum == StickerTypeEnum.EMOJI ||
                typeEnum == StickerTypeEnum.EYE ||
                typeEnum == StickerTypeEnum.CHRISTMAS_3)
            column = 4;

        fragment.initData(assetsManager, column);
        fragment.setOnItemClickListener(listener);

        return fragment;
    }

    @Override
    public int getCount() {
        return menuManager != null ? menuManager.getCount() : 0;
    }

    public void setOnItemClickListener(StickerLayoutFragment.OnItemClickListener listener) {
        this.listener = listener;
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
        return menuManager.getRes(position).getIconBitmap();
    }

    public StickerTypeEnum getStickerTypeEnum(int position){
        // Positions at or past the menu count return null instead of failing inside the menu
        // manager.
        if (position < menuManager.getCount()){
            return ((BannerRes) menuManager.getRes(position)).getTypeEnum();
        }
        return null;
    }
}
