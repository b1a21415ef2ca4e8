package mobi.alriro.lib.instatextview.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.alriro.lib.bitmap.BitmapUtil;

/**
 * A button image that is loaded from its resource id when shown and freed again by releaseImage.
 */
public class SelectorImageView extends ImageView {

    private int imgID;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public void loadImage() {
        releaseImage();
        setImageBitmap(BitmapFactory.decodeResource(getResources(), imgID));
    }

    public void releaseImage() {
        BitmapUtil.RecycleImageView(this);
    }
}
