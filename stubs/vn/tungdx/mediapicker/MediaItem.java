// Stand-in for android-media-picker (vn.tungdx.mediapicker), which is not served here: one picked
// photo (type 1) or video (type 2), equal to another item with the same URI.
package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {

    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public int getType() {
        return type;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        Uri other = ((MediaItem) o).uriOrigin;
        return uriOrigin == null ? other == null : uriOrigin.equals(other);
    }

    @Override
    public int hashCode() {
        return uriOrigin == null ? 0 : uriOrigin.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uriOrigin, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in.readInt(), (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
