package mobi.alriro.lib.instatextview.text.sticker.core;

import android.graphics.Bitmap;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sticker.core.Sticker;

/**
 * A sticker whose bitmap is its text, drawn by its TextDrawer.
 */
public class SmallTextSticker extends Sticker {
    private TextDrawer textDrawer;

    public SmallTextSticker(TextDrawer textDrawer, int type) {
        super(type);
        this.textDrawer = textDrawer;
        updateBitmap();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Draws the drawer's current text anew and drops the old bitmap. */
    public void updateBitmap() {
        Bitmap old = getBitmap();
        setBitmap(textDrawer.createBitmap());
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    public void releaseImage() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
