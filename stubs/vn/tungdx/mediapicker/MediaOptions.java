// Stand-in for android-media-picker (vn.tungdx.mediapicker), which is not served here: what the
// picker may select, and the items already selected.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {

    private final boolean canSelectMultiPhoto;
    private final boolean canSelectMultiVideo;
    private final boolean canSelectBothPhotoVideo;
    private final ArrayList<MediaItem> mediaListSelected;

    private MediaOptions(boolean multiPhoto, boolean multiVideo, boolean both, ArrayList<MediaItem> selected) {
        canSelectMultiPhoto = multiPhoto;
        canSelectMultiVideo = multiVideo;
        canSelectBothPhotoVideo = both;
        mediaListSelected = selected;
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public boolean canSelectPhotoAndVideo() {
        return canSelectBothPhotoVideo;
    }

    /** Photos are always offered: no caller asks for a video-only picker. */
    public boolean canSelectPhoto() {
        return true;
    }

    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectMultiPhoto ? 1 : 0);
        dest.writeInt(canSelectMultiVideo ? 1 : 0);
        dest.writeInt(canSelectBothPhotoVideo ? 1 : 0);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in.readInt() == 1, in.readInt() == 1, in.readInt() == 1,
                    in.createTypedArrayList(MediaItem.CREATOR));
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean canSelectMultiPhoto;
        private boolean canSelectMultiVideo;
        private boolean canSelectBothPhotoVideo;
        private ArrayList<MediaItem> mediaListSelected;

        public Builder canSelectMultiPhoto(boolean can) {
            canSelectMultiPhoto = can;
            return this;
        }

        public Builder canSelectMultiVideo(boolean can) {
            canSelectMultiVideo = can;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            canSelectBothPhotoVideo = true;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> list) {
            mediaListSelected = list == null ? null : new ArrayList<MediaItem>(list);
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(canSelectMultiPhoto, canSelectMultiVideo, canSelectBothPhotoVideo, mediaListSelected);
        }
    }
}
