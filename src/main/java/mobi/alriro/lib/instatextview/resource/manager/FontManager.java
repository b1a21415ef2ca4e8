/*
 * Holds one lazily made instance with a fixed array of five TextFontRes, read by position: the
 * asset font first, then four system families with no file.
 */
package mobi.alriro.lib.instatextview.resource.manager;

import mobi.alriro.lib.instatextview.resource.TextFontRes;

/**
 * The typefaces offered for text: the bundled font first, then system families.
 */
public class FontManager {
    private static FontManager instance;
    private TextFontRes[] resList = {
            new TextFontRes("Gotham", "fonts/Gotham-Medium.otf"),
            new TextFontRes("sans-serif", null),
            new TextFontRes("serif", null),
            new TextFontRes("monospace", null),
            new TextFontRes("sans-serif-condensed", null)};

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public int getCount() {
        return resList.length;
    }

    /**
     * i must lie in 0 to getCount() - 1; other values throw ArrayIndexOutOfBoundsException.
     */
    public TextFontRes getRes(int i) {
        return resList[i];
    }
}
