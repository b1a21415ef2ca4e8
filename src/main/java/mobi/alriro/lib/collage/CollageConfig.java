package mobi.alriro.lib.collage;

import android.content.Context;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * Process-wide size of the collage canvas. Layout units are the pixels of the canvas puzzle, which
 * is built at the canvas width, so one layout unit is one screen pixel.
 */
public class CollageConfig {

    private static CollageConfig singleton;

    private float screenWidth;
    private float screenHeight;

    public static CollageConfig getSingleton() {
        if (singleton == null) {
            singleton = new CollageConfig();
        }
        return singleton;
    }

    /**
     * Sets the canvas to a square as wide as the screen.
     */
    public void init(Context context) {
        int width = ScreenInfoUtil.screenWidth(context);
        setScreenSize(width, width);
    }

    public void setScreenSize(float screenWidth, float screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float layout2screen(float value) {
        return value;
    }
}
