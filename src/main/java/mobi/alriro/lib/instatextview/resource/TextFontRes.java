package mobi.alriro.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import mobi.alriro.lib.resource.WBRes;

/**
 * A typeface: a font file in the assets, or else a system family by name.
 */
public class TextFontRes extends WBRes {
    private String fontFileName;
    private Typeface typeface;

    public TextFontRes(String name, String fontFileName) {
        setName(name);
        this.fontFileName = fontFileName;
    }

    /** Made once; a font file that cannot be read gives the default typeface. */
    public Typeface getFontTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = fontFileName == null ? Typeface.create(getName(), Typeface.NORMAL)
                        : Typeface.createFromAsset(context.getAssets(), fontFileName);
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
