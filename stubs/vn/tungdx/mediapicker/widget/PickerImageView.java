// Stand-in for android-media-picker (vn.tungdx.mediapicker.widget): the image view of one grid
// cell; its selected state is the view's own (View.setSelected).
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PickerImageView extends ImageView {

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
