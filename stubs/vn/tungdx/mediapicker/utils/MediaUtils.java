// Stand-in for android-media-picker (vn.tungdx.mediapicker.utils): media store columns the picker
// reads, and the content URI of the row a cursor stands on.
package vn.tungdx.mediapicker.utils;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    public static final String[] PROJECT_PHOTO = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
    public static final String[] PROJECT_VIDEO = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};

    public static Uri getPhotoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }
}
