package mobi.alriro.mycollage.resource.res;

import mobi.alriro.lib.resource.WBRes;

/**
 * A frame: its icon, and the asset folder holding the pieces FrameImageView lays along the edges.
 * A null path is "no frame".
 */
public class FrameImageRes extends WBRes {

    private String frameImagePath;

    public void setFrameImagePath(String frameImagePath) {
        this.frameImagePath = frameImagePath;
    }

    public String getFrameImagePath() {
        return frameImagePath;
    }
}
