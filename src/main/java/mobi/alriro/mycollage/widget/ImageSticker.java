/*
 * A sticker that carries two extra flags, whether it is a number sticker and whether it is
 * selected, each with a plain getter and setter.
 */
package mobi.alriro.mycollage.widget;

import mobi.alriro.lib.sticker.core.Sticker;

public class ImageSticker extends Sticker {

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    private boolean isNumber;

    /**
     * The type is passed straight to Sticker.
     */
    public ImageSticker(int type) {
        super(type);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    private boolean isSelect;
}
