/*
 * Lists the sticker categories, each tied to the asset folder path that holds its stickers. The
 * path is passed to the constructor and read back through getName. Several categories, such as
 * DIY, HISTORY and some holiday ones, carry an empty path.
 */
package mobi.alriro.newsticker.type;

import java.io.Serializable;

public enum StickerTypeEnum implements Serializable {
    POPULAR("stickers/popular"),
    // 可爱彩虹
    RAINBOW("stickers/rainbow"),

    // 足球
    FOOTBALL("stickers/football"),
    // 生日
    BIRTHDAY("stickers/birthday_sticker"),

    TRAVEL("stickers/travel"),

    TRAVEL_02("stickers/travel02"),
    // 萌娃
    CHILD("stickers/child_sticker"),
    // 国旗
    FLAG("stickers/flag"),
    // 纸片人
    SMOJI("stickers/smoji"),
    Mothersday("stickers/mothersday"),
    UNICORN_2("stickers/unicorn_2"),
    EYE("stickers/eye"),
    // 太阳镜
    SUNGLASSERS("stickers/sunglasses"),
    // 动物
    ANIMAL("stickers/animal"),
    FACEEMOJI("stickers/faceemoji"),
    // 花卉
    FLOWER("stickers/flower"),
    // 墨西哥
    MEXICANOS("stickers/mexicanos"),
    // 新年
    NEWYEAR("stickers/newyear"),
    ROCK("stickers/rock"),
    NUICORN("stickers/unicorn"),
    ABS("stickers/abs"),
    LOVE_DAY_1("stickers/love_day_1"),
    LOVE_DAY_2("stickers/love_day_2"),
    THUGLIFE("stickers/thuglife"),
    LIGHT("stickers/light"),
    BUBBLE("stickers/bubble"),
    GMOJI("stickers/gmoji"),
    AMOJI("stickers/amoji"),
    EMOJI("stickers/emoji"),
    /**
     * DIY and HISTORY have no asset folder; their path is the empty string.
     */
    DIY(""),
    HISTORY(""),
    // -------- new category -------//
    HALLOWEEN("stickers/halloween"),
    /**
     * These holiday categories also carry an empty path, unlike their neighbours with folders.
     */
    CHRISTMAS_1(""),
    CHRISTMAS_2(""),
    CHRISTMAS_3(""),
    NewYear_1(""),
    NewYear_2("stickers/newyear_2"),
    VALENTINE_1(""),
    SPRING("stickers/spring"),
    VALENTINE_2(""),
    EASTER("stickers/easter"),
    HALLOWEEN_1(""),
    HALLOWEEN_2(""),
    HALLOWEEN_3(""),
    HAND_PAINTED("stickers/hand_painted"),
    CARTOON_ARROW("stickers/cartoon_arrow"),
    LINEAR_ARROW("stickers/linear_arrow"),
    STICKER_TKS_DAY("stickers/tks_day");

    StickerTypeEnum(String name) {
        this.name = name;
    }
    /**
     * getName returns this path, for example stickers/rainbow for RAINBOW. It differs from the
     * built-in name() method, which returns the constant's identifier, such as RAINBOW.
     */
    private String name;

    public String getName() {
        return name;
    }

}
