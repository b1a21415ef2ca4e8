/*
 * Builds the fixed, ordered list of sticker-category banners for a menu and serves it through the
 * WBManager interface. The constructor fills the list once, and uses the sticker history and two
 * flags to decide whether recent and DIY banners lead it. initAssetsItem turns each name, asset
 * path and category into a BannerRes. After construction the list is only read, by count and by
 * index.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class MenuManager implements WBManager {
    /**
     * Filled only in the constructor; it holds 22 to 24 banners, depending on the flags and the
     * history.
     */
    private List<WBImageRes> resList;

    /**
     * The flags only add leading banners. With both flags true and a non-empty history, the order
     * starts HISTORY, DIY, POPULAR. With showDiy true and showRecently false there are 23 items,
     * and DIY sits at index 0.
     */
    public MenuManager(Context context, boolean showDiy, boolean showRecently) {
        resList = new ArrayList<>();

        // 最近历史
        List<StickerRes> history = StickerHistory.getInstance(context).getStickerResHistory();
        // 最近历史
        if (showRecently && history != null && history.size() > 0) {
            // The list is still empty here, so inserting at index 0 is the same as appending. The
            // history banner appears only when some history exists, not merely when showRecently
            // asks for it.
            resList.add(0, initAssetsItem(context, "banner_history", "small_banner/img_recent.jpg", StickerTypeEnum.HISTORY));
        }
        // DIY
        if (showDiy) {
            resList.add(initAssetsItem(context, "banner_diy", "small_banner/img_diy_sticker.jpg", StickerTypeEnum.DIY));
        }
        // The remaining banners always appear, in this fixed order. Names repeat (banner_2 for
        // RAINBOW and Mothersday, banner_20 for NewYear_2 and AMOJI), so the category type, not
        // the name, tells items apart.
        resList.add(initAssetsItem(context, "banner_1", "small_banner/img_popular.png", StickerTypeEnum.POPULAR));
        resList.add(initAssetsItem(context, "banner_2", "small_banner/img_rainbow.png", StickerTypeEnum.RAINBOW));

        resList.add(initAssetsItem(context, "tks_day", "small_banner/img_tks_day.png", StickerTypeEnum.STICKER_TKS_DAY));

        resList.add(initAssetsItem(context, "cartoon", "small_banner/img_cartoon_arrow.png", StickerTypeEnum.CARTOON_ARROW));
        resList.add(initAssetsItem(context, "hand", "small_banner/img_hand_painted.png", StickerTypeEnum.HAND_PAINTED));
        resList.add(initAssetsItem(context, "linear", "small_banner/img_linear_arrow.png", StickerTypeEnum.LINEAR_ARROW));

        resList.add(initAssetsItem(context, "banner_2", "small_banner/mothersday.png", StickerTypeEnum.Mothersday));
        resList.add(initAssetsItem(context, "banner_spring", "small_banner/spring.jpg", StickerTypeEnum.SPRING));
        resList.add(initAssetsItem(context, "banner_20", "small_banner/newyear_02.jpg", StickerTypeEnum.NewYear_2));

        resList.add(initAssetsItem(context, "banner_birthday", "small_banner/img_birthday.png", StickerTypeEnum.BIRTHDAY));
        resList.add(initAssetsItem(context, "banner_25", "small_banner/img_child.png", StickerTypeEnum.CHILD));
        resList.add(initAssetsItem(context, "banner_20", "small_banner/img_amoji.png", StickerTypeEnum.AMOJI));
        resList.add(initAssetsItem(context, "banner_11", "small_banner/img_flower.png", StickerTypeEnum.FLOWER));
        resList.add(initAssetsItem(context, "banner_4", "small_banner/img_eye.png", StickerTypeEnum.EYE));
        resList.add(initAssetsItem(context, "banner_7", "small_banner/img_loveday_1.png", StickerTypeEnum.LOVE_DAY_1));
        resList.add(initAssetsItem(context, "banner_16", "small_banner/img_thug_life.png", StickerTypeEnum.THUGLIFE));
        resList.add(initAssetsItem(context, "banner_3", "small_banner/img_sunglasses.png", StickerTypeEnum.SUNGLASSERS));
        resList.add(initAssetsItem(context, "banner_8", "small_banner/img_loveday_2.png", StickerTypeEnum.LOVE_DAY_2));
        resList.add(initAssetsItem(context, "banner_15", "small_banner/img_unicorn.png", StickerTypeEnum.NUICORN));
        resList.add(initAssetsItem(context, "banner_17", "small_banner/img_light.png", StickerTypeEnum.LIGHT));
        resList.add(initAssetsItem(context, "banner_21", "small_banner/img_bubble.png", StickerTypeEnum.BUBBLE));
        resList.add(initAssetsItem(context, "banner_18", "small_banner/img_emoji.png", StickerTypeEnum.EMOJI));
    }

    /**
     * Marks both the icon and the image as packaged assets, stores the given path as the icon file
     * name, and keeps the context on the banner.
     */
    private BannerRes initAssetsItem(Context context, String name, String fileName, StickerTypeEnum typeEnum) {
        BannerRes bannerRes = new BannerRes();
        bannerRes.setContext(context);
        bannerRes.setImageType(WBRes.LocationType.ASSERT);
        bannerRes.setIconType(WBRes.LocationType.ASSERT);
        bannerRes.setIconFileName(fileName);
        bannerRes.setName(name);
        bannerRes.setTypeEnum(typeEnum);
        return bannerRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * idx must lie in 0 to getCount()-1; otherwise List.get throws IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int idx) {
        return resList.get(idx);
    }

    /**
     * Lookup by file name is not supported: this always answers false.
     */
    @Override
    public boolean isRes(String fileName) {
        return false;
    }

    /**
     * Always returns null, whatever file name is given.
     */
    @Override
    public WBRes getRes(String fileName) {
        return null;
    }
}
