package mobi.alriro.lib.collage.create;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;

/**
 * Reads a template and hands its cells to a builder. A template is
 * {"c":[[x,y,w,h],[x,y,w,h,{cell extras}],...], template extras} in units of a 100 square
 * ("u" sets another side). Cell extras: "o" photo order (1-based), "h"/"v" 1 to mirror the photo,
 * "s" "o" for an oval or [x,y,...] polygon points from 0 to 1 of the cell. Template extras: "p" 0
 * forbids padding, "b" the 1-based photo blurred as background, "m" mask image, "i" icon image,
 * "g" background image name. Absent ones take the defaults: padding allowed, nothing else.
 */
public class LayoutFactory {

    public void buildLayouts(JSONObject json, SampleLayoutBuilder builder) {
        builder.setUnits((float) json.optDouble("u", 100));
        PuzzleExtras extras = new PuzzleExtras();
        extras.setSetPadding(json.optInt("p", 1) != 0);
        extras.setBlurImageNumber(json.optInt("b", 0));
        extras.setMaskImagePath(json.has("m") ? json.optString("m") : null);
        extras.setIconImagePath(json.has("i") ? json.optString("i") : null);
        extras.setImageBgName(json.has("g") ? json.optString("g") : null);
        builder.setPuzzleExtras(extras);

        JSONArray cells = json.optJSONArray("c");
        for (int i = 0; cells != null && i < cells.length(); i++) {
            JSONArray cell = cells.optJSONArray(i);
            float x = (float) cell.optDouble(0);
            float y = (float) cell.optDouble(1);
            RectF rect = new RectF(x, y, x + (float) cell.optDouble(2), y + (float) cell.optDouble(3));
            JSONObject more = cell.optJSONObject(4);
            if (more == null) {
                more = new JSONObject();
            }
            ImageExtras imageExtras = new ImageExtras(more.optInt("o", 0), more.optInt("h", 0) == 1,
                    more.optInt("v", 0) == 1);
            JSONArray poly = more.optJSONArray("s");
            float[] points = null;
            if (poly != null) {
                points = new float[poly.length()];
                for (int j = 0; j < points.length; j++) {
                    points[j] = (float) poly.optDouble(j);
                }
            }
            builder.addImageLayout(rect, imageExtras, "o".equals(more.optString("s")), points);
        }
    }
}
