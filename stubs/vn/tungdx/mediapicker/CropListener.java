// Stand-in for android-media-picker (vn.tungdx.mediapicker): told when a picked item is cropped.
package vn.tungdx.mediapicker;

public interface CropListener {

    void onSuccess(MediaItem mediaItem);
}
