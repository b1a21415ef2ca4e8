/*
 * Provides the preset backgrounds, five solid colours followed by six asset images, and serves
 * them by position or by name through WBManager. getInstance creates a single instance lazily, and
 * that instance keeps the first Context it is given for all its entries. Colour entries are built
 * as the BgColorImageRes subtype and image entries as plain BgImageRes; both are returned as
 * WBRes.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.BgColorImageRes;
import mobi.alriro.mycollage.resource.res.BgImageRes;

public class ColorBgImageManager implements WBManager {
	public static ColorBgImageManager colorBgImageManager;
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	public static ColorBgImageManager getInstance(Context context) {
		if (colorBgImageManager == null) {
			colorBgImageManager = new ColorBgImageManager(context);
		}
		return colorBgImageManager;
	}

	private ColorBgImageManager(Context context) {
		mContext = context;
		// This order fixes the indexes used by getRes(int): 0 to 4 are the colours and 5 to 10 the
		// images. For example, index 5 is "bg_6".
		resList.add(initResItem("bg_1", Color.WHITE));
		resList.add(initResItem("bg_2", Color.BLACK));
		resList.add(initResItem("bg_3", Color.parseColor("#4285f4")));
		resList.add(initResItem("bg_4", Color.parseColor("#FF4081")));
		resList.add(initResItem("bg_5", Color.parseColor("#f8e71c")));
		// The icon and the full image use the same asset path, so the thumbnail is the image
		// itself.
		resList.add(initAssetItem("bg_6","backgrounds/icon/img_bg_5.jpg","backgrounds/icon/img_bg_5.jpg"));
		resList.add(initAssetItem("bg_7","backgrounds/icon/img_bg_6.jpg","backgrounds/icon/img_bg_6.jpg"));
		resList.add(initAssetItem("bg_8","backgrounds/icon/img_bg_1.jpg","backgrounds/icon/img_bg_1.jpg"));
		resList.add(initAssetItem("bg_9","backgrounds/icon/img_bg_2.jpg","backgrounds/icon/img_bg_2.jpg"));
		resList.add(initAssetItem("bg_10","backgrounds/icon/img_bg_3.jpg","backgrounds/icon/img_bg_3.jpg"));
		resList.add(initAssetItem("bg_11","backgrounds/icon/img_bg_4.jpg","backgrounds/icon/img_bg_4.jpg"));
	}

	/**
	 * Colour entries set only the colour and a RES icon type; no icon or image file name is set.
	 */
	private BgImageRes initResItem(String name, int color) {
		BgColorImageRes res = new BgColorImageRes();
		res.setContext(mContext);
		res.setName(name);
		res.setColor(color);
		res.setIconType(WBRes.LocationType.RES);
		return res;
	}
	
	protected BgImageRes initAssetItem(String name, String iconFileName, String imageFileName) {
		BgImageRes res = new BgImageRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageFileName(imageFileName);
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
		// Searches linearly for an exact name and returns null when none matches. For example,
		// "bg_12" gives null.
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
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
