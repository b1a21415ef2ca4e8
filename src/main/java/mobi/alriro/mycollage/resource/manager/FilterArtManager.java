/*
 * Defines the colour-tone filters as GPUFilterRes entries: a no-filter entry plus eighteen tones,
 * each with a white label and a FILTERED icon type, served through WBManager. getSingletManager
 * creates the single instance with the first Context. getIndexOf maps a filter type back to its
 * list position, and dispose releases the resources of every entry.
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

public class FilterArtManager  implements WBManager {
	
	private String strValue;
	private static FilterArtManager bManager;
	private List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();
	private Context mContext;
	public static FilterArtManager getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new FilterArtManager(context);
		}
		return bManager;
	}

	private FilterArtManager(Context context) {
		mContext=context;
		// Entry 0 is the no-filter choice, and getIndexOf also falls back to this index.
		resList.add(initAssetItem("f0", GPUFilterType.NOFILTER,"None"));
		resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG,"A1"));
		resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM,"A2"));
		resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL,"A3"));
		resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE,"A4"));
		resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE,"A5"));
		resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME,"A6"));
		resList.add(initAssetItem("f7", GPUFilterType.TONE_MORNING,"A7"));
		resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE,"A8"));
		resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE,"A9"));
		resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO,"A10"));
		resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR,"A11"));
		resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE,"A12"));
		resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY,"A13"));
		resList.add(initAssetItem("f14", GPUFilterType.TONE_COCONUT,"A14"));
		resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK,"A15"));
		resList.add(initAssetItem("f16", GPUFilterType.TONE_YELLOW,"A16"));
		resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK,"A17"));
		resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE,"A18"));
	
	}

	/**
	 * Each entry shows its showText label in white. The name is the lookup key, e.g. "f3" is shown
	 * as "A3".
	 */
	protected GPUFilterRes initAssetItem( String name,GPUFilterType type,String showText) {
		GPUFilterRes res = new GPUFilterRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconType(WBRes.LocationType.FILTERED);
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
		// The first exact name match wins. Null is returned when none matches, for example for
		// "f19".
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if(res.getName().compareTo(name)==0){
				return res;
			}
		}
		return null;
	}
	
	/**
	 * Compares filter types by identity and returns the first matching position; for example,
	 * TONE_WARM gives 2. A type not in the list gives 0, the same index as NOFILTER, so callers
	 * cannot tell a miss from the None entry.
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
	 * Disposes each entry but keeps both the list and the singleton, so later getRes calls return
	 * the same disposed entries.
	 */
	public void dispose(){
		if(resList!=null){
			for (GPUFilterRes res : resList) {
				res.dispose();
			}
		}
	}
}
