/*
 * Defines the effect filters as GPUFilterRes entries: a no-effect entry plus fourteen effects,
 * each with an asset icon and a white label, served through WBManager. The single instance comes
 * from getSingletManager and keeps the first Context it receives. getIndexOf maps a filter type to
 * its list position, and dispose releases every entry.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FxArtManager  implements WBManager {
	
	private String strValue;
	private static FxArtManager bManager;
	private List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();
	private Context mContext;
	public static FxArtManager getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new FxArtManager(context);
		}
		return bManager;
	}

	private FxArtManager(Context context) {
		mContext=context;
		resList.add(initAssetItem("f0", "fx/img_fx_none.png",GPUFilterType.NOFILTER,"None"));

		// Names do not follow list order: f10 to f14 sit at positions 1 to 5, and f1 to f9 at
		// positions 6 to 14. Labels follow position instead, so "f10" shows "A1" and "f1" shows
		// "A6".
		resList.add(initAssetItem("f10", "fx/img_effect_icon_01.png",GPUFilterType.ZOOM_BLUE,"A1"));
		resList.add(initAssetItem("f11", "fx/img_effect_icon_02.png",GPUFilterType.VIDEO_RAINBOW,"A2"));
		resList.add(initAssetItem("f12", "fx/img_effect_icon_03.png",GPUFilterType.WARP_RGB,"A3"));
		resList.add(initAssetItem("f13", "fx/img_effect_icon_04.png",GPUFilterType.RED_COLOR_INVERT,"A4"));
		resList.add(initAssetItem("f14", "fx/img_effect_icon_05.png",GPUFilterType.INVERT_FLASH,"A5"));

		resList.add(initAssetItem("f1", "fx/img_fx_01.png",GPUFilterType.VIDEO_RGB,"A6"));
		resList.add(initAssetItem("f2", "fx/img_fx_02.png",GPUFilterType.VIDEO_INVERT,"A7"));
		resList.add(initAssetItem("f3", "fx/img_fx_03.png",GPUFilterType.VIDEO_SKETCH,"A8"));
		resList.add(initAssetItem("f4", "fx/img_fx_04.png",GPUFilterType.VIDEO_PIXELATION,"A9"));
		resList.add(initAssetItem("f5", "fx/img_fx_05.png",GPUFilterType.VIDEO_SHARPEN,"A10"));
		resList.add(initAssetItem("f6", "fx/img_fx_06.png",GPUFilterType.VIDEO_TOON,"A11"));
		resList.add(initAssetItem("f7", "fx/img_fx_07.png",GPUFilterType.VIDEO_KUWAHARA,"A12"));
		resList.add(initAssetItem("f8", "fx/img_fx_08.png",GPUFilterType.VIDEO_EMBOSS,"A13"));
		resList.add(initAssetItem("f9", "fx/img_fx_09.png",GPUFilterType.VIDEO_SOBEL,"A14"));
	
	}

	/**
	 * Each entry shows its showText label in white over an asset icon.
	 */
	protected GPUFilterRes initAssetItem( String name, String iconFileName,GPUFilterType type,String showText) {
		GPUFilterRes res = new GPUFilterRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setFilterType(type);
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setShowText(showText);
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
		// Looks entries up by name, not by position, so getRes("f1") returns the entry at index 6.
		// Null is returned when no name matches.
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if(res.getName().compareTo(name)==0){
				return res;
			}
		}
		return null;
	}
	
	/**
	 * Compares by identity and the first match wins; for example, ZOOM_BLUE gives 1. A type that
	 * is not listed here, such as TONE_WARM, gives 0, which is the None entry.
	 */
	public int getIndexOf(GPUFilterType type) {
		for (int i = 0; i < resList.size(); i++) {
			GPUFilterRes res = resList.get(i);
			if(res.getFilterType()==type){
				return i;
			}
		}
		return 0;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
	

	/**
	 * Disposes every entry but clears neither the list nor the singleton, so later lookups return
	 * disposed entries.
	 */
	public void dispose(){
		if(resList!=null){
			for (GPUFilterRes res : resList) {
				res.dispose();
			}
		}
	}
}
