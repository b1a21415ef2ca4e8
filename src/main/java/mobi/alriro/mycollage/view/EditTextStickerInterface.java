package mobi.alriro.mycollage.view;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Opens the text editor for a text sticker that was double-tapped.
 */
public interface EditTextStickerInterface {
    void editTextSticker(TextDrawer textDrawer);
}
