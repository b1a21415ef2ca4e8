/*
 * Builds the cut-out's shape list once per process, one resource per built-in shape name, each
 * with an asset icon and an asset mask under the shape folder. getInstance creates the manager on
 * its first call and returns that same manager afterwards. getCount and getRes read the list in
 * construction order.
 */
package mobi.alriro.cutoutlayout.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * The shapes of the cut-out's shape mode: an icon for the list and a mask (opaque inside) per shape.
 */
public class ShapeManager {
    private static ShapeManager instance;
    private List<WBImageRes> resList = new ArrayList<>();

    private ShapeManager(Context context) {
        for (String name : new String[]{"circle", "square", "diamond", "triangle"}) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("shape/" + name + "_icon.png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("shape/" + name + ".png");
            resList.add(res);
        }
    }

    public static ShapeManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, since the manager lives as
            // long as the process.
            instance = new ShapeManager(context.getApplicationContext());
        }
        return instance;
    }

    public WBRes getRes(int i) {
        // Valid indexes run from 0 to getCount() - 1, in the order circle, square, diamond,
        // triangle; any other index throws IndexOutOfBoundsException.
        return resList.get(i);
    }

    public int getCount() {
        return resList.size();
    }
}
