/*
 * Sets up process-wide state at launch: crash reporting, a static application Context, a memory
 * tier taken from the per-app heap limit, both ad SDKs, and the fonts for the text view. Other
 * code reads these static fields, so they hold values only after onCreate has run.
 */
package mobi.alriro.mycollage.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class MyCollageApplication  extends MultiDexApplication {

	public static Context context;
	public static Typeface TextFont;
	public static boolean isLowMemoryDevice;
	public static boolean islargeMemoryDevice;
	public static boolean isMiddleMemoryDevice;

	public static List<String> stringList = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		context = getApplicationContext();
		/**
		 * 内存
		 */
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes: 32 or less counts as low, 33 to 63 as middle, and 64 or
		// more as large. For example, 48 sets only the middle flag.
		isLowMemoryDevice = am.getMemoryClass() <= 32;
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		//初始化广告

		MobileAds.initialize(this,
				"ca-app-pub-0000000000000000~0000000000");
		if(am.getMemoryClass() > 32 && am.getMemoryClass() <64){
			isMiddleMemoryDevice=true;
		}
		if(am.getMemoryClass() >= 64){
			islargeMemoryDevice=true;
		}else {
			islargeMemoryDevice=false;
		}
		// If the asset fails to load, the exception is only printed and TextFont stays null, so
		// readers must allow for null.
		try {
			TextFont = Typeface.createFromAsset(getAssets(),
					"fonts/Gotham-Medium.otf");
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<Typeface> list = new LinkedList<Typeface>();
		FontManager fontManager = FontManager.getInstance();
		// Builds one Typeface per FontManager entry, in the same order, so an index into the text
		// view's font list matches the FontManager index.
		for (int i = 0, count = fontManager.getCount(); i < count; i++) {
			list.add(fontManager.getRes(i).getFontTypeface(getApplicationContext()));
		}
		InstaTextView.setTfList(list);
		InstaTextView.setEditButtonClickEffect(true);
		InstaTextView.setEditSelectRectVisibility(View.GONE);
		AudienceNetworkAds.initialize(this);

	}
}
