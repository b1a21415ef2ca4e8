package mobi.alriro.instafilter.resource;

import android.graphics.Bitmap;

import mobi.alriro.lib.filter.gpu.GPUFilter;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

/**
 * A filter or effect of the bars. A FILTERED icon is the SRC bitmap through the filter type, kept
 * until the SRC changes or dispose drops it; other icons come from WBRes.
 */
public class GPUFilterRes extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private boolean isShowText;
    private int textColor;
    private String showText;
    private Bitmap src;
    private Bitmap icon;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }

    public synchronized void setSRC(Bitmap src) {
        if (this.src != src) {
            this.src = src;
            icon = null;
        }
    }

    @Override
    public synchronized Bitmap getIconBitmap() {
        if (getIconType() != LocationType.FILTERED) {
            return super.getIconBitmap();
        }
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (icon == null || icon.isRecycled()) {
            icon = GPUFilter.filterForType(src, filterType);
        }
        return icon;
    }

    /** Drops the cached icon; the resource stays usable. */
    public synchronized void dispose() {
        icon = null;
    }
}
