package mobi.alriro.mycollage.resource.res;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import mobi.alriro.lib.resource.WBRes;

/**
 * A collage template: how many photos it takes and its layout, read from a JSON asset.
 */
public class PuzzleRes extends WBRes {

    private int imageNumber;
    private String layoutPath;
    private JSONObject jsonObject;

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    /**
     * Reads the asset at the layout path; on failure the JSON stays null.
     */
    public void loadDataFromFile() {
        try {
            InputStream in = getContext().getAssets().open(layoutPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            jsonObject = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
