package mobi.alriro.mycollage.resource.res;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.mycollage.resource.BgResType;

/**
 * A background: an icon for the lists and a full image from the assets. The type says which list
 * it belongs to (null for the Blur category); the show name is the label of the COLOR list.
 */
public class BgImageRes extends WBImageRes {

    private BgResType bgType;
    private String showName;

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public BgResType getBgType() {
        return bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }
}
