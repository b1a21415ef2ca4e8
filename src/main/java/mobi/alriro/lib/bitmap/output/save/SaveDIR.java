package mobi.alriro.lib.bitmap.output.save;

/**
 * Folder a picture is saved to. APPDIR is the folder named after the app on external storage.
 */
public enum SaveDIR {
    APPDIR
}
