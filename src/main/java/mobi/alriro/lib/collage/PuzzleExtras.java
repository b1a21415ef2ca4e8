/*
 * Holds collage-wide template options set through setters; the is- queries derive each flag from
 * the stored value instead of keeping a second field. Padding is allowed by default, and blur,
 * mask, icon and background image stay off until set.
 */
package mobi.alriro.lib.collage;

/**
 * What a template says about the whole collage. Paths are asset paths; null means none.
 */
public class PuzzleExtras {

    /**
     * Starts true, so padding stays allowed unless the setter turns it off.
     */
    private boolean setPadding = true;
    /** 1-based photo to blur as background; 0 means no blurred background. */
    private int blurImageNumber;
    private String maskImagePath;
    private String iconImagePath;
    private String imageBgName;

    public void setSetPadding(boolean setPadding) {
        this.setPadding = setPadding;
    }

    public void setBlurImageNumber(int blurImageNumber) {
        this.blurImageNumber = blurImageNumber;
    }

    public void setMaskImagePath(String maskImagePath) {
        this.maskImagePath = maskImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public void setImageBgName(String imageBgName) {
        this.imageBgName = imageBgName;
    }

    public boolean isSetPadding() {
        return setPadding;
    }

    public boolean isBlurBackground() {
        // Any positive number turns blur on; zero or a negative value means none.
        return blurImageNumber > 0;
    }

    public int getBlurImageNumber() {
        return blurImageNumber;
    }

    public boolean isMaskImage() {
        return maskImagePath != null;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }

    public boolean isHaveIcon() {
        return iconImagePath != null;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public boolean isImageBackground() {
        return imageBgName != null;
    }

    public String getImageBgName() {
        return imageBgName;
    }
}
