/*
 * Test content provider that serves the platform's external images URI from an in-memory SQLite
 * table. install builds and registers it under the "media" authority and keeps it in a static
 * field that addImage inserts through. Requests target either the whole collection or one row as
 * IMAGES/<id>. where and args turn the item form into an "_id=?" clause whose argument is placed
 * before any caller arguments. insert and delete notify observers of IMAGES, and query cursors
 * watch that URI.
 */
package mobi.alriro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the device's media store under Robolectric: a provider for the authority "media"
 * serving content://media/external/images/media and /<id> from an SQLite table of images
 * (_id, _data, _size, date_added, mime_type, datetaken), with the files at the _data paths.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Set by install; addImage needs install to have run first.
     */
    private static MediaStoreStandIn current;
    private SQLiteDatabase db;

    /** Registers an empty media store for this test. */
    public static MediaStoreStandIn install() {
        // Creating under the authority "media" registers it, so resolver calls on the MediaStore
        // image URIs reach this provider.
        current = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        return current;
    }

    /** Adds a row for an image file, of the given size in bytes and time added in seconds. */
    public static Uri addImage(File file, long size, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        // Every row added through this helper is recorded as PNG.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return current.insert(IMAGES, values);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts empty and nothing
        // survives the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_added INTEGER, mime_type TEXT, datetaken INTEGER)");
        return true;
    }

    private String where(Uri uri, String selection) {
        // IMAGES/7 with "_size>?" gives "_id=? AND (_size>?)"; the parentheses keep an OR in the
        // selection from bypassing the id test.
        String id = isItem(uri) ? "_id=?" : null;
        if (selection == null) {
            return id;
        }
        return id == null ? selection : id + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        // The id goes first to match "_id=?" standing first in the clause from where.
        args[0] = uri.getLastPathSegment();
        for (int i = 0; i < n; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    private static boolean isItem(Uri uri) {
        // Anything that is neither the collection nor below it throws, so unknown URIs fail loudly
        // in every method.
        if (uri.toString().startsWith(IMAGES + "/")) {
            return true;
        }
        if (!uri.equals(IMAGES)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // Cursors for one row also watch the whole collection, so any insert or delete reaches
        // them.
        cursor.setNotificationUri(getContext().getContentResolver(), IMAGES);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // A row without date_added gets the current time in seconds.
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = db.insert("images", null, row);
        // The id is known only after the insert, so a missing _data is filled in afterwards, e.g.
        // id 3 becomes <cacheDir>/3.jpg; no file is created.
        if (!row.containsKey(MediaStore.Images.Media.DATA)) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.Images.Media.DATA, new File(getContext().getCacheDir(), id + ".jpg").getAbsolutePath());
            db.update("images", data, "_id=?", new String[]{String.valueOf(id)});
        }
        getContext().getContentResolver().notifyChange(IMAGES, null);
        return ContentUris.withAppendedId(IMAGES, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Files are removed before the rows, because their paths are read from the rows that the
        // delete drops; both steps use the same selection.
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        int count = db.delete("images", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(IMAGES, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "image/*" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A URI without a matching row raises FileNotFoundException; otherwise the first row's
            // file opens in the mode parsed from strings such as "r" or "rw".
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
