/*
 * Builds the fixed list of decorative frames, each with an asset icon and a frame image path. It
 * serves them by position, by name, or by matching entry through WBManager. The first getInstance
 * call creates the only instance and fixes the Context used by every entry. The first entry,
 * "None", has a null frame path, unlike every other entry.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.FrameImageRes;

/**
 * The static field holds the FrameImageManager singleton. It is created lazily with the first
 * Context.
 */
public class FrameImageManager implements WBManager {
    public static FrameImageManager frameImageManager;
    private List<WBRes> resList = new ArrayList<WBRes>();

    private Context mContext;

    public static FrameImageManager getInstance(Context context) {
        if (frameImageManager == null) {
            frameImageManager = new FrameImageManager(context);
        }
        return frameImageManager;
    }

    private FrameImageManager(Context context) {
        mContext = context;

        // This is the only entry with a null frame path; every other entry points to a path under
        // frame/img with no file extension, so code using the path must handle null.
        resList.add(initAssetItem("None", "frame/icon/none.jpg",null));
        resList.add(initAssetItem("HappyDay", "frame/icon/frame_happyday.jpg","frame/img/happyday"));
        resList.add(initAssetItem("MothersDay", "frame/icon/frame_mothersday.jpg","frame/img/mothersday"));
        resList.add(initAssetItem("Smile", "frame/icon/frame_smile.jpg","frame/img/smile"));
        resList.add(initAssetItem("Sunshine", "frame/icon/frame_sunshine.jpg","frame/img/sunshine"));
        resList.add(initAssetItem("Egg", "frame/icon/img_frame_egg.jpg","frame/img/egg"));
        resList.add(initAssetItem("Grass", "frame/icon/img_frame_grass.jpg","frame/img/grass"));
        resList.add(initAssetItem("Rabbit", "frame/icon/img_frame_rabbit.jpg","frame/img/rabbit"));
        resList.add(initAssetItem("Camera", "frame/icon/camera.jpg","frame/img/camera"));
        resList.add(initAssetItem("Doll", "frame/icon/doll.jpg","frame/img/doll"));
        resList.add(initAssetItem("Envelop", "frame/icon/envelop.jpg","frame/img/envelop"));
        resList.add(initAssetItem("Heart", "frame/icon/heart.jpg","frame/img/heart"));
        resList.add(initAssetItem("Leaf", "frame/icon/leaf.jpg","frame/img/leaf"));
        resList.add(initAssetItem("Pink", "frame/icon/pink.jpg","frame/img/pink"));
        resList.add(initAssetItem("Rose", "frame/icon/rose.jpg","frame/img/rose"));
        resList.add(initAssetItem("Woody", "frame/icon/woody.jpg","frame/img/woody"));
        resList.add(initAssetItem("Necklace", "frame/icon/necklace.jpg","frame/img/necklace"));
        resList.add(initAssetItem("Fence", "frame/icon/fence.jpg","frame/img/fence"));

    }

    /**
     * Icons load from assets. The frame path is stored exactly as given, including null, and no
     * image type is set.
     */
    protected FrameImageRes initAssetItem(String name, String iconFileName,String frameImagePath) {
        FrameImageRes res = new FrameImageRes();
        res.setContext(mContext);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setFrameImagePath(frameImagePath);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public WBRes getRes(String name) {
        // The match is case-sensitive and the first match wins; null is returned when the name is
        // absent. For example, "none" does not match "None".
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    /**
     * Uses the list's indexOf, so matching follows WBRes.equals. It returns -1 for an entry that
     * is not found, so callers must check the result before using it as an index.
     */
    public int getIndexOf(WBRes res) {
        return resList.indexOf(res);
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

}
