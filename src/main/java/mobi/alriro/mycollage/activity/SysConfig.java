/*
 * Holds ad unit identifiers as mutable static fields and derives image side lengths from the app's
 * heap memory class. getImageQuality returns a side in pixels, capped at 2200, and MINI, MIDDLE
 * and LARGE are fractions of it fixed when the class loads.
 */
package mobi.alriro.mycollage.activity;

import android.app.ActivityManager;
import android.content.Context;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class SysConfig {


  public static final String HASHTAG_TAG = "hashtag";
  public static final String SYSCONFIG_TAG = "sysconfig";


  public static String admob_collage_id = "YOUR_ADMOB_COLLAGE_ID";
  public static String admob_gallery_id = "YOUR_ADMOB_GALLERY_ID";
  public static String admob_share_id = "YOUR_ADMOB_SHARE_ID";

  public static String facebook_banner_collage_id = "YOUR_FACEBOOK_BANNER_COLLAGE_ID";
  public static String facebook_native_banner_collage_id = "YOUR_FACEBOOK_NATIVE_BANNER_COLLAGE_ID";
  public static String facebook_banner_gallery_id = "YOUR_FACEBOOK_BANNER_GALLERY_ID";
  public static String facebook_native_banner_gallery_id = "YOUR_FACEBOOK_NATIVE_BANNER_GALLERY_ID";
  public static String facebook_banner_share_id = "YOUR_FACEBOOK_BANNER_SHARE_ID";
  public static String facebook_banner_fullad_id = "YOUR_FACEBOOK_BANNER_FULLAD_ID";



  public static String facebook_interstitial_id = "YOUR_FACEBOOK_INTERSTITIAL_ID";



  public static int  getImageQuality(){
    ActivityManager am = (ActivityManager) MyCollageApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
    // Example: memory class 256 gives 256 * 0.068 / 4 * 1000000 = 4352000, and its square root is
    // about 2086.
    double bitmapSize = am.getMemoryClass() * 0.068f / 4 * 1000000f;
    bitmapSize = Math.sqrt(bitmapSize);

    // Memory class 512 gives about 2950, which is cut to 2200.
    if(bitmapSize > 2200){      // cap the image size
      bitmapSize =2200;
    }
    return (int)bitmapSize;
  }


  /**
   * These run getImageQuality during class loading, so MyCollageApplication.context must be set
   * before SysConfig is first used; memory class 256 gives 1043, 1460 and 2086.
   */
  public static int MINI = (int) (getImageQuality() * 0.5f);
  public static int MIDDLE = (int) (getImageQuality() * 0.7f);
  public static int LARGE = getImageQuality();

  public static int EXPORT_SIZE = LARGE;

  public static boolean isMinScreen(){
    int width = ScreenInfoUtil.screenWidth(MyCollageApplication.context);
    // Widths of 480 pixels or less count as a small screen.
    if(width<=480){
      return true;
    }else{
      return false;
    }
  }
}
