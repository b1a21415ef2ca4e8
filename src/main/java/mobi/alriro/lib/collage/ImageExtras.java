package mobi.alriro.lib.collage;

/**
 * What a template says about one cell's photo.
 */
public class ImageExtras {

    /** 1-based photo index; 0 or less takes the next photo in turn. */
    private int imageOrder;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public ImageExtras(int imageOrder, boolean flipHorizontal, boolean flipVertical) {
        this.imageOrder = imageOrder;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }
}
