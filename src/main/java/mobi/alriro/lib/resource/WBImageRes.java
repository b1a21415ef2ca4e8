package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A resource with a full image beside its icon.
 */
public class WBImageRes extends WBRes {

    private String imageFileName;
    private LocationType imageType;

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType;
    }

    /** The full image, decoded anew on every call. */
    public Bitmap getLocalImageBitmap() {
        if (getContext() == null || imageType != LocationType.ASSERT) {
            return null;
        }
        return BitmapUtil.getImageFromAssetsFile(getContext().getResources(), imageFileName);
    }
}
