// Stand-in for android-media-picker (vn.tungdx.mediapicker): told when the selection changes.
package vn.tungdx.mediapicker;

import java.util.List;

public interface MediaSelectedListener {

    void onHasNoSelected();

    void onHasSelected(List<MediaItem> mediaSelectedList);
}
