/*
 * Holds the fixed list of background categories shown as icons, each an asset icon tagged with a
 * BgResType. It serves them by position or by name through WBManager. The first getInstance call
 * creates the only instance and keeps that Context for every entry; Contexts passed in later calls
 * are ignored.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.res.BgImageRes;

public class BgIconManager implements WBManager {
	public static BgIconManager bgIconManager;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	public static BgIconManager getInstance(Context context) {
		if (bgIconManager == null) {
			bgIconManager = new BgIconManager(context);
		}
		return bgIconManager;
	}

	private BgIconManager(Context context) {
		mContext = context;
		resList.add(initAssetItem("Color", "bgicon/img_color.png","color", BgResType.COLOR));
		// Blur has no BgResType, so code reading the type gets null for this entry.
		resList.add(initAssetItem("Blur", "bgicon/img_blur.png","Blur", null));
		resList.add(initAssetItem("Thanksgiving", "bgicon/tks_bg.png","Thanksgiving", BgResType.TKS_DAY));
		resList.add(initAssetItem("MothersDay", "bgicon/img_mothersday.jpg","MothersDay", BgResType.MOTHERSDAY));
		resList.add(initAssetItem("Love", "bgicon/img_love.png","love", BgResType.LOVE));
		resList.add(initAssetItem("Unicorn", "bgicon/img_bg_icon_unicorn.jpg","unicorn", BgResType.UNICORN));
		resList.add(initAssetItem("Emoji", "bgicon/img_emoji.png","emoji", BgResType.EMOJI));
		resList.add(initAssetItem("Pattern", "bgicon/img_pattern.png","pattern", BgResType.TILE));
		resList.add(initAssetItem("Watercolor", "bgicon/img_watercolor.png","watercolor", BgResType.WATERCOLOR));
	}

	/**
	 * The third argument is stored as the image file name, even though for these entries it is a
	 * label such as "color" rather than a path.
	 */
	protected BgImageRes initAssetItem(String name, String iconFileName, String imagename, BgResType type) {
		BgImageRes res = new BgImageRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setBgType(type);
		res.setImageFileName(imagename);
		res.setImageType(WBRes.LocationType.ASSERT);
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
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			// The match is exact and case-sensitive, and the first matching entry wins. Null is
			// returned when no name matches.
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
