package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tab strip of the sticker groups in StickerLayout: each tab shows the icon the pager's adapter gives.
 */
public class StickerPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public interface IconTabProvider {
        Bitmap getPageIconResBitmap(int position);
    }

    public StickerPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public StickerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTab(int position) {
        return createIconTab(((IconTabProvider) pager.getAdapter()).getPageIconResBitmap(position));
    }
}
