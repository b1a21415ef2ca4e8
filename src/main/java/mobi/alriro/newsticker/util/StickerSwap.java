package mobi.alriro.newsticker.util;

import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.resources.res.StickerRes;

/**
 * Hands the picked stickers from a sticker screen to the screen that started it: the names in pick
 * order, and the sticker of each name.
 */
public class StickerSwap {
    public static List<String> stringList;
    public static Map<String, StickerRes> resMap;
}
