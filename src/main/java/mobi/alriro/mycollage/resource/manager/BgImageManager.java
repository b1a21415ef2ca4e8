/*
 * Builds a fixed catalogue of collage background resources and serves it from one static instance.
 * The constructor creates every entry through the initAssetItem overloads, which choose the
 * resource class from the background type. It appends the entries to one ordered list, then copies
 * each into a list for its type. Callers get the instance from getInstance and read entries by
 * overall index, by index within a type, or by name, and the counts and indexOf methods follow the
 * same two views. No shown method adds or removes entries after construction, so positions in both
 * views stay fixed while the instance lives.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.BgMagImageRes;
import mobi.alriro.mycollage.resource.res.BgTileImageRes;

/**
 * Both views are filled once in the constructor and read by everything after, so a new entry only
 * needs a line in the constructor to appear in the overall list and in its type's list.
 */
public class BgImageManager implements WBManager {
    /**
     * Created by the first getInstance call and kept from then on, so the catalogue and the
     * context it holds outlive any single caller.
     */
    private static BgImageManager bgImageManager;
    /**
     * Every entry in insertion order; the overall index used by getRes(int) and
     * indexOf(BgImageRes) is a position in this list.
     */
    private List<WBRes> resList = new ArrayList<>();
    /**
     * One list per background type, holding the same objects as resList in the same relative
     * order; getRes(int, BgResType) indexes into these.
     */
    private HashMap<BgResType, List<WBRes>> resMap;
    /**
     * Passed to every resource built here through setContext.
     */
    private Context context;

    /**
     * Reached only through getInstance, so the catalogue is built once per static instance.
     */
    private BgImageManager(Context context) {
        this.context = context;
        resMap = new HashMap<>();
        // Putting an empty list in for every enum value first lets getCount(BgResType) return 0,
        // rather than fail, for a type that gets no entries below.
        for (BgResType bgResType : BgResType.values()) {
            resMap.put(bgResType, new ArrayList<WBRes>());
        }
        // Uses the four-argument path overload with an empty image file name; IMAGE is neither in
        // the tile group nor MAGBG, so this becomes a plain BgImageRes.
        resList.add(initAssetItem("bg_blur", "backgrounds/icon/blur.png", "", BgResType.IMAGE));
        // Colour entries go through the colour overloads and become BgColorImageRes with show name
        // "C1"; no icon or image file name is set for them.
        resList.add(initAssetItem("C1", "C1", Color.WHITE, BgResType.COLOR));
        resList.add(initAssetItem("C2", "C2", Color.parseColor("#373737"), BgResType.COLOR));
        resList.add(initAssetItem("C3", "C3", Color.parseColor("#4285f4"), BgResType.COLOR));
        resList.add(initAssetItem("C4", "C4", Color.parseColor("#FF4081"), BgResType.COLOR));
        resList.add(initAssetItem("C5", "C5", Color.parseColor("#f8e71c"), BgResType.COLOR));

        // C6 to C32 are file-backed but still typed COLOR, so they share the COLOR list with the
        // plain colours. COLOR falls to the plain BgImageRes branch, and the second argument
        // becomes the show name.
        resList.add(initAssetItem("C6", "C6","backgrounds/icon/img_bg_1.jpg", "backgrounds/image/img_bg_1.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C7", "C7","backgrounds/icon/img_bg_2.jpg", "backgrounds/image/img_bg_2.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C8", "C8","backgrounds/icon/img_bg_3.jpg", "backgrounds/image/img_bg_3.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C9", "C9","backgrounds/icon/img_bg_4.jpg", "backgrounds/image/img_bg_4.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C10", "C10","backgrounds/icon/img_bg_5.jpg", "backgrounds/image/img_bg_5.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C11", "C11","backgrounds/icon/img_bg_6.jpg", "backgrounds/image/img_bg_6.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C12", "C12","backgrounds/icon/img_bg_7.jpg", "backgrounds/image/img_bg_7.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C13", "C13","backgrounds/icon/img_bg_8.jpg", "backgrounds/image/img_bg_8.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C14", "C14","backgrounds/icon/img_bg_9.jpg", "backgrounds/image/img_bg_9.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C15", "C15","backgrounds/icon/img_bg_10.jpg", "backgrounds/image/img_bg_10.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C16", "C16","backgrounds/icon/img_bg_12.jpg", "backgrounds/image/img_bg_12.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C17", "C17","backgrounds/icon/img_bg_13.jpg", "backgrounds/image/img_bg_13.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C18", "C18","backgrounds/icon/img_bg_17.jpg", "backgrounds/image/img_bg_17.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C19", "C19","backgrounds/icon/img_bg_18.jpg", "backgrounds/image/img_bg_18.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C20", "C20","backgrounds/icon/img_bg_19.jpg", "backgrounds/image/img_bg_19.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C21", "C21","backgrounds/icon/img_bg_20.jpg", "backgrounds/image/img_bg_20.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C22", "C22","backgrounds/icon/img_bg_21.jpg", "backgrounds/image/img_bg_21.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C23", "C23","backgrounds/icon/img_bg_22.jpg", "backgrounds/image/img_bg_22.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C24", "C24","backgrounds/icon/img_bg_23.jpg", "backgrounds/image/img_bg_23.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C25", "C25","backgrounds/icon/img_bg_24.jpg", "backgrounds/image/img_bg_24.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C26", "C26","backgrounds/icon/img_bg_25.jpg", "backgrounds/image/img_bg_25.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C27", "C27","backgrounds/icon/img_bg_26.jpg", "backgrounds/image/img_bg_26.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C28", "C28","backgrounds/icon/img_bg_27.jpg", "backgrounds/image/img_bg_27.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C29", "C29","backgrounds/icon/img_bg_28.jpg", "backgrounds/image/img_bg_28.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C30", "C30","backgrounds/icon/img_bg_29.jpg", "backgrounds/image/img_bg_29.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C31", "C31","backgrounds/icon/img_bg_30.jpg", "backgrounds/image/img_bg_30.jpg", BgResType.COLOR));
        resList.add(initAssetItem("C32", "C32","backgrounds/icon/img_bg_31.jpg", "backgrounds/image/img_bg_31.jpg", BgResType.COLOR));


        // The love entries use the four-argument overload, so their show name is null; LOVE is in
        // the tile group and yields BgTileImageRes. L1 and several others use the same file for
        // icon and image.
        resList.add(initAssetItem("L1", "backgrounds/love/icon/img_bg_01.jpg", "backgrounds/love/icon/img_bg_01.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L2", "backgrounds/love/icon/img_bg_icon_02.jpg", "backgrounds/love/icon/img_bg_02.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L3", "backgrounds/love/icon/img_bg_icon_03.jpg", "backgrounds/love/icon/img_bg_03.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L4", "backgrounds/love/icon/img_bg_04.jpg", "backgrounds/love/icon/img_bg_04.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L5", "backgrounds/love/icon/img_bg_05.jpg", "backgrounds/love/icon/img_bg_05.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L6", "backgrounds/love/icon/img_bg_06.jpg", "backgrounds/love/icon/img_bg_06.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L7", "backgrounds/love/icon/img_bg_07.jpg", "backgrounds/love/icon/img_bg_07.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L8", "backgrounds/love/icon/img_bg_08.jpg", "backgrounds/love/icon/img_bg_08.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L9", "backgrounds/love/icon/img_bg_09.jpg", "backgrounds/love/icon/img_bg_09.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L10", "backgrounds/love/icon/img_bg_10.jpg", "backgrounds/love/icon/img_bg_10.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L11", "backgrounds/love/icon/img_bg_11.jpg", "backgrounds/love/icon/img_bg_11.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L12", "backgrounds/love/icon/img_bg_12.jpg", "backgrounds/love/icon/img_bg_12.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L13", "backgrounds/love/icon/img_bg_13.jpg", "backgrounds/love/icon/img_bg_13.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L14", "backgrounds/love/icon/img_bg_14.jpg", "backgrounds/love/icon/img_bg_14.jpg", BgResType.LOVE));
        resList.add(initAssetItem("L15", "backgrounds/love/icon/img_bg_15.jpg", "backgrounds/love/icon/img_bg_15.jpg", BgResType.LOVE));


        // The P entries are the TILE list in this order, so getTileResFirst returns P1, which uses
        // tile_23.
        resList.add(initAssetItem("P1", "backgrounds/tile/icon/tile_icon_23.jpg", "backgrounds/tile/image/tile_23.jpg", BgResType.TILE));
        resList.add(initAssetItem("P2", "backgrounds/tile/icon/tile_icon_24.jpg", "backgrounds/tile/image/tile_24.png", BgResType.TILE));
        resList.add(initAssetItem("P3", "backgrounds/tile/icon/tile_icon_25.jpg", "backgrounds/tile/image/tile_25.jpg", BgResType.TILE));
        // The screen check runs once, when the singleton is built, and only the image file of P4
        // depends on it; its name and icon are the same either way.
        if (SysConfig.isMinScreen()) {
            resList.add(initAssetItem("P4", "backgrounds/tile/icon/tile_icon_26.jpg", "backgrounds/tile/image/tile_26_min.jpg", BgResType.TILE));
        } else {
            resList.add(initAssetItem("P4", "backgrounds/tile/icon/tile_icon_26.jpg", "backgrounds/tile/image/tile_26.jpg", BgResType.TILE));
        }
        resList.add(initAssetItem("P5", "backgrounds/tile/icon/tile_icon_01.jpg", "backgrounds/tile/image/tile_01.jpg", BgResType.TILE));
        resList.add(initAssetItem("P6", "backgrounds/tile/icon/tile_icon_02.jpg", "backgrounds/tile/image/tile_02.jpg", BgResType.TILE));
        resList.add(initAssetItem("P7", "backgrounds/tile/icon/tile_icon_03.jpg", "backgrounds/tile/image/tile_03.jpg", BgResType.TILE));
        resList.add(initAssetItem("P8", "backgrounds/tile/icon/tile_icon_04.jpg", "backgrounds/tile/image/tile_04.jpg", BgResType.TILE));
        resList.add(initAssetItem("P9", "backgrounds/tile/icon/tile_icon_05.jpg", "backgrounds/tile/image/tile_05.jpg", BgResType.TILE));
        resList.add(initAssetItem("P10", "backgrounds/tile/icon/tile_icon_06.jpg", "backgrounds/tile/image/tile_06.jpg", BgResType.TILE));
        resList.add(initAssetItem("P11", "backgrounds/tile/icon/tile_icon_07.jpg", "backgrounds/tile/image/tile_07.jpg", BgResType.TILE));
        resList.add(initAssetItem("P12", "backgrounds/tile/icon/tile_icon_08.jpg", "backgrounds/tile/image/tile_08.jpg", BgResType.TILE));
        resList.add(initAssetItem("P13", "backgrounds/tile/icon/tile_icon_09.jpg", "backgrounds/tile/image/tile_09.jpg", BgResType.TILE));
        resList.add(initAssetItem("P14", "backgrounds/tile/icon/tile_icon_10.jpg", "backgrounds/tile/image/tile_10.jpg", BgResType.TILE));
        resList.add(initAssetItem("P15", "backgrounds/tile/icon/tile_icon_11.jpg", "backgrounds/tile/image/tile_11.jpg", BgResType.TILE));
        resList.add(initAssetItem("P16", "backgrounds/tile/icon/tile_icon_12.jpg", "backgrounds/tile/image/tile_12.jpg", BgResType.TILE));
        resList.add(initAssetItem("P17", "backgrounds/tile/icon/tile_icon_14.jpg", "backgrounds/tile/image/tile_14.jpg", BgResType.TILE));
        resList.add(initAssetItem("P18", "backgrounds/tile/icon/tile_icon_15.jpg", "backgrounds/tile/image/tile_15.jpg", BgResType.TILE));
        resList.add(initAssetItem("P19", "backgrounds/tile/icon/tile_icon_16.jpg", "backgrounds/tile/image/tile_16.jpg", BgResType.TILE));
        resList.add(initAssetItem("P20", "backgrounds/tile/icon/tile_icon_17.jpg", "backgrounds/tile/image/tile_17.jpg", BgResType.TILE));
        resList.add(initAssetItem("P21", "backgrounds/tile/icon/tile_icon_18.jpg", "backgrounds/tile/image/tile_18.jpg", BgResType.TILE));
        resList.add(initAssetItem("P22", "backgrounds/tile/icon/tile_icon_19.jpg", "backgrounds/tile/image/tile_19.jpg", BgResType.TILE));
        resList.add(initAssetItem("P23", "backgrounds/tile/icon/tile_icon_20.jpg", "backgrounds/tile/image/tile_20.jpg", BgResType.TILE));
        resList.add(initAssetItem("P24", "backgrounds/tile/icon/tile_icon_21.jpg", "backgrounds/tile/image/tile_21.jpg", BgResType.TILE));
        resList.add(initAssetItem("P25", "backgrounds/tile/icon/tile_icon_22.jpg", "backgrounds/tile/image/tile_22.jpg", BgResType.TILE));
        //watercolor
        resList.add(initAssetItem("W1", "backgrounds/watercolor/icon/watercolor_icon_01.jpg", "backgrounds/watercolor/icon/watercolor_icon_01.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W2", "backgrounds/watercolor/icon/watercolor_icon_02.jpg", "backgrounds/watercolor/icon/watercolor_icon_02.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W3", "backgrounds/watercolor/icon/watercolor_icon_03.jpg", "backgrounds/watercolor/icon/watercolor_icon_03.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W4", "backgrounds/watercolor/icon/watercolor_icon_04.jpg", "backgrounds/watercolor/icon/watercolor_icon_04.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W5", "backgrounds/watercolor/icon/watercolor_icon_05.jpg", "backgrounds/watercolor/icon/watercolor_icon_05.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W6", "backgrounds/watercolor/icon/watercolor_icon_06.jpg", "backgrounds/watercolor/icon/watercolor_icon_06.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W7", "backgrounds/watercolor/icon/watercolor_icon_07.jpg", "backgrounds/watercolor/icon/watercolor_icon_07.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W8", "backgrounds/watercolor/icon/watercolor_icon_08.jpg", "backgrounds/watercolor/icon/watercolor_icon_08.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W9", "backgrounds/watercolor/icon/watercolor_icon_09.jpg", "backgrounds/watercolor/icon/watercolor_icon_09.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W10", "backgrounds/watercolor/icon/watercolor_icon_10.jpg", "backgrounds/watercolor/icon/watercolor_icon_10.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W11", "backgrounds/watercolor/icon/watercolor_icon_11.jpg", "backgrounds/watercolor/icon/watercolor_icon_11.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W12", "backgrounds/watercolor/icon/watercolor_icon_12.jpg", "backgrounds/watercolor/icon/watercolor_icon_12.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W13", "backgrounds/watercolor/icon/watercolor_icon_17.jpg", "backgrounds/watercolor/icon/watercolor_icon_17.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W14", "backgrounds/watercolor/icon/watercolor_icon_18.jpg", "backgrounds/watercolor/icon/watercolor_icon_18.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W15", "backgrounds/watercolor/icon/watercolor_icon_19.jpg", "backgrounds/watercolor/icon/watercolor_icon_19.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W16", "backgrounds/watercolor/icon/watercolor_icon_20.jpg", "backgrounds/watercolor/icon/watercolor_icon_20.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W17", "backgrounds/watercolor/icon/watercolor_icon_21.jpg", "backgrounds/watercolor/icon/watercolor_icon_21.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W18", "backgrounds/watercolor/icon/watercolor_icon_22.jpg", "backgrounds/watercolor/icon/watercolor_icon_22.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W19", "backgrounds/watercolor/icon/watercolor_icon_23.jpg", "backgrounds/watercolor/icon/watercolor_icon_23.jpg", BgResType.WATERCOLOR));
        resList.add(initAssetItem("W20", "backgrounds/watercolor/icon/watercolor_icon_24.jpg", "backgrounds/watercolor/icon/watercolor_icon_24.jpg", BgResType.WATERCOLOR));
        //emoji
        resList.add(initAssetItem("E1", "backgrounds/emoji/img_bg_01.jpg", "backgrounds/emoji/img_bg_01.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E2", "backgrounds/emoji/img_bg_02.jpg", "backgrounds/emoji/img_bg_02.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E3", "backgrounds/emoji/img_bg_03.jpg", "backgrounds/emoji/img_bg_03.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E4", "backgrounds/emoji/img_bg_04.jpg", "backgrounds/emoji/img_bg_04.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E5", "backgrounds/emoji/img_bg_05.jpg", "backgrounds/emoji/img_bg_05.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E6", "backgrounds/emoji/img_bg_06.jpg", "backgrounds/emoji/img_bg_06.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E7", "backgrounds/emoji/img_bg_07.jpg", "backgrounds/emoji/img_bg_07.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E8", "backgrounds/emoji/img_bg_08.jpg", "backgrounds/emoji/img_bg_08.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E9", "backgrounds/emoji/img_bg_09.jpg", "backgrounds/emoji/img_bg_09.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E10", "backgrounds/emoji/img_bg_10.jpg", "backgrounds/emoji/img_bg_10.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E11", "backgrounds/emoji/img_bg_11.jpg", "backgrounds/emoji/img_bg_11.jpg", BgResType.EMOJI));
        resList.add(initAssetItem("E12", "backgrounds/emoji/img_bg_12.jpg", "backgrounds/emoji/img_bg_12.jpg", BgResType.EMOJI));
        //unicorn
        addNumberedItems("U","backgrounds/unicorn/",".jpg","backgrounds/unicorn/",".jpg",21, BgResType.UNICORN);
        // Adds M1 to M5 from backgrounds/mothersday/01.jpg to 05.jpg.
        addNumberedItems("M","backgrounds/mothersday/",".jpg","backgrounds/mothersday/",".jpg",5, BgResType.MOTHERSDAY);
        // Produces T1 to T3 from 01.png through 03.png, using PNG files for both icon and image.
        addNumberedItems("T","backgrounds/tksday/",".png","backgrounds/tksday/",".png",3, BgResType.TKS_DAY);


        // Runs after every entry is added, so each type list keeps the order of resList. Every
        // item here comes from initAssetItem and is a BgImageRes, so each item lands in exactly
        // one type list. For example, P1 goes to TILE and U1 to UNICORN.
        for (WBRes wbRes : resList) {
            if (wbRes instanceof BgImageRes) {
                BgImageRes bgImageRes = (BgImageRes) wbRes;
                // Looks up the list by the type set during construction; each BgResType already
                // has a list from the loop at the top.
                resMap.get(bgImageRes.getBgType()).add(bgImageRes);
            }
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static BgImageManager getInstance(Context context) {
        if (bgImageManager == null) {
            bgImageManager = new BgImageManager(context);
        }
        return bgImageManager;
    }

    /**
     * Builds num entries named namePrefix plus the index, with the index zero-padded to two digits
     * in both paths. For example, with "U" and "backgrounds/unicorn/" plus ".jpg", i=3 gives "U3"
     * with "backgrounds/unicorn/03.jpg", and i=12 gives "U12" with "backgrounds/unicorn/12.jpg". A
     * num of zero or less adds nothing.
     */
    private void addNumberedItems(String namePrefix,String iconPrefix,String icon_suffix,String imagePrefix,String image_suffix,int num, BgResType bgResType){
        // Indices run from 1 to num inclusive, so names start at namePrefix plus 1, never 0.
        for(int i=1;i<=num; i++){
            String iconName,imageName;
            // Only one to nine get a leading zero; 100 or above would give three digits unpadded,
            // as in 100.png.
            if(i<10){
                iconName=iconPrefix+"0"+i+icon_suffix;
                imageName=imagePrefix+"0"+i+image_suffix;
            }else {
                iconName=iconPrefix+i+icon_suffix;
                imageName=imagePrefix+i+image_suffix;
            }
            // Goes through the four-argument overload, so the entry's show name is null and its
            // class comes from bgResType.
            BgImageRes bgImageRes = initAssetItem(namePrefix+i, iconName,imageName, bgResType);
            resList.add(bgImageRes);
        }
    }


    /**
     * Builds a plain BgImageRes with both files read from assets. It sets neither a background
     * type nor a show name, so the overload below sets both after calling this one.
     */
    protected BgImageRes initAssetItem(String name, String iconName, String imageName) {
        BgImageRes res = new BgImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageName);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    /**
     * Same as the five-argument overload with a null show name, which most path entries in the
     * constructor use.
     */
    protected BgImageRes initAssetItem(String name, String iconName, String imageName, BgResType bgResType) {
        return initAssetItem(name, null, iconName, imageName, bgResType);
    }

    /**
     * Picks the resource class from the type: the listed seasonal and pattern types give
     * BgTileImageRes, MAGBG gives BgMagImageRes, and every other type, such as COLOR or IMAGE,
     * gives the plain BgImageRes from the three-argument overload.
     */
    protected BgImageRes initAssetItem(String name, String showName, String iconName, String imageName, BgResType bgResType) {
        BgImageRes res;
        if (bgResType == BgResType.TILE || bgResType == BgResType.EMOJI || bgResType == BgResType.WATERCOLOR || bgResType==BgResType.LOVE
                || bgResType==BgResType.MOUTH || bgResType==BgResType.LOVEDAY || bgResType==BgResType.UNICORN
                || bgResType==BgResType.EASTER|| bgResType==BgResType.HALLOWEEN_S|| bgResType==BgResType.HALLOWEEN
                || bgResType==BgResType.CHRISTMAS|| bgResType==BgResType.CHRISTMAS_S|| bgResType==BgResType.NEwYEAR
                || bgResType==BgResType.VALENTINE_1|| bgResType==BgResType.VALENTINE_2||bgResType==BgResType.MOTHERSDAY
                ||bgResType==BgResType.TKS_DAY ) {
            // The tile and MAGBG branches repeat the same setters as the three-argument overload;
            // only the class created differs.
            res = new BgTileImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName(iconName);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(imageName);
            res.setImageType(WBRes.LocationType.ASSERT);
        }else if(bgResType == BgResType.MAGBG){
            res = new BgMagImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName(iconName);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(imageName);
            res.setImageType(WBRes.LocationType.ASSERT);
        }else {
            res = initAssetItem(name, iconName, imageName);
        }
        // Set after all three branches so every path entry carries its type, which the
        // constructor's grouping loop depends on.
        res.setBgType(bgResType);
        res.setShowName(showName);
        return res;
    }

    /**
     * Colour entry with a null show name and no background type.
     */
    protected BgImageRes initAssetItem(String name, int color) {
        return initAssetItem(name, null, color);
    }

    /**
     * Creates a BgColorImageRes holding the colour value; only the location types are set, no icon
     * or image file names.
     */
    protected BgImageRes initAssetItem(String name, String showName, int color) {
        BgColorImageRes res = new BgColorImageRes();
        res.setContext(context);
        res.setName(name);
        res.setColor(color);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setShowName(showName);
        return res;
    }

    /**
     * Used by the constructor for C1 to C5. It adds the type to the colour entry so the grouping
     * loop puts it in that type's list.
     */
    protected BgImageRes initAssetItem(String name, String showName, int color, BgResType bgResType) {
        BgImageRes res = initAssetItem(name, showName, color);
        res.setBgType(bgResType);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Gives 0 for a type with no entries, since every enum value has a list; a null type finds no
     * list, so calling size throws NullPointerException.
     */
    public int getCount(BgResType bgResType) {
        return resMap.get(bgResType).size();
    }

    @Override
    public WBRes getRes(int index) {
        // The index is a position in resList; outside 0 to getCount() minus 1, List.get throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }

    public WBRes getRes(int index, BgResType bgResType) {
        // The index counts within one type only; for example, getRes(0, BgResType.TILE) gives P1
        // and getRes(2, BgResType.COLOR) gives C3.
        return resMap.get(bgResType).get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // Linear scan in insertion order; it returns the first entry whose name compares equal,
        // and null when no name matches.
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) return r;
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }


    /**
     * Gives the position within that type's list, or -1 if the entry is not there, with matching
     * done by List.indexOf.
     */
    public int indexOf(BgImageRes bgImageRes, BgResType bgResType) {
        return resMap.get(bgResType).indexOf(bgImageRes);
    }

    /**
     * Gives the overall position in resList, or -1 when absent.
     */
    public int indexOf(BgImageRes bgImageRes) {
        return resList.indexOf(bgImageRes);
    }

    /**
     * Returns P1 as built here; the cast holds because the type lists are filled only with
     * BgImageRes. It would throw IndexOutOfBoundsException if TILE had no entries.
     */
    public BgImageRes getTileResFirst() {
        return (BgImageRes) resMap.get(BgResType.TILE).get(0);
    }
}
