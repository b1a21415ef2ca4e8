/*
 * Builds the list of StickerRes for one sticker type once, in the constructor, and answers lookups
 * on it by index or name. HISTORY copies the stored history list. DIY lists the PNG files of the
 * app's diy_sticker folder in descending name order. Any other type lists the asset folder named
 * by the type in ascending order, and a type with an empty name yields nothing. createRes gives
 * each sticker one path as name, icon and image, and a leading slash selects file over asset
 * loading. The list is never re-read, so new stickers appear only in a new manager.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

/**
 * The stickers of one type: the files of its asset folder, the history for HISTORY, or the saved
 * cut-outs of the DIY folder, newest first.
 */
public class StickerManager implements WBManager {
    private StickerTypeEnum typeEnum;
    private List<StickerRes> resList = new ArrayList<>();

    public StickerManager(Context context, StickerTypeEnum typeEnum) {
        this.typeEnum = typeEnum;
        if (typeEnum == StickerTypeEnum.HISTORY) {
            resList.addAll(StickerHistory.getInstance(context).getStickerResHistory());
        } else if (typeEnum == StickerTypeEnum.DIY) {
            File[] files = getDiyDir(context).listFiles();
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Arguments are compared b against a, so names sort in descending order:
                    // "2.png" comes before "1.png".
                    return b.getName().compareTo(a.getName());
                }
            });
            for (File file : files) {
                // Files without the ".png" suffix are skipped.
                if (file.getName().endsWith(".png"))
                    resList.add(createDiyRes(context, file));
            }
        } else if (typeEnum.getName().length() > 0) {
            try {
                // If listing fails, the IOException is printed and the list stays empty.
                String[] names = context.getAssets().list(typeEnum.getName());
                // Sorting makes the order independent of how the asset listing returns names.
                Arrays.sort(names);
                for (String name : names)
                    resList.add(createRes(context, typeEnum.getName() + "/" + name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The folder where cut-out stickers are saved as PNG files.
     */
    public static File getDiyDir(Context context) {
        File dir = new File(context.getFilesDir(), "diy_sticker");
        // mkdirs runs on every call and does nothing when the folder already exists, so callers
        // can write into the returned folder straight away.
        dir.mkdirs();
        return dir;
    }

    public static StickerRes createDiyRes(Context context, File file) {
        return createRes(context, file.getAbsolutePath());
    }

    /**
     * A sticker from its path: an absolute path is a file (CACHE), any other an asset (ASSERT).
     */
    public static StickerRes createRes(Context context, String path) {
        // For example, "/data/.../diy_sticker/a.png" becomes CACHE, while "emoji/a.png" becomes
        // ASSERT.
        WBRes.LocationType type = path.startsWith("/") ? WBRes.LocationType.CACHE : WBRes.LocationType.ASSERT;
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(path);
        res.setIconFileName(path);
        res.setIconType(type);
        res.setImageFileName(path);
        res.setImageType(type);
        return res;
    }

    public int getColumn() {
        // HISTORY and the four listed types use 4 columns; every other type uses 3.
        switch (typeEnum) {
            case HISTORY:
            case AMOJI:
            case EMOJI:
            case EYE:
            case CHRISTMAS_3:
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // This is a linear scan that returns the first equal name, or null when none matches;
        // isRes depends on that null.
        for (StickerRes res : resList) {
            if (res.getName().equals(name))
                return res;
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
