package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.Sticker;

/**
 * What the sticker canvas reports to its host.
 */
public interface MoveStickerStateCallback {
    /** The delete button of the current sticker was tapped. */
    void editButtonClicked();

    void onImageDown(Sticker sticker);

    /** A sticker was tapped. */
    void stickerSelected(Sticker sticker);

    void onMoveSticker();

    /** A touch went down where no sticker is. */
    void noStickerSelected();

    void onDoubleClicked();
}
