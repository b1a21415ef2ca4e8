/*
 * Starts HomeActivity with and without storage permission and checks what it does on its own. With
 * the permission, it sets up fonts and decodes its three pictures; without it, it asks and closes
 * on a refusal. Other tests check where it sends the user, through the collage button or a VIEW
 * intent, and how MyCollageApplication sorts devices into memory classes. Those classes are static
 * flags set in the application's onCreate, and one test re-runs onCreate with several memory
 * classes.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * Granting before setup keeps HomeActivity from asking for storage and lets it load its
     * pictures.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Bitmap shown(HomeActivity a, int id) {
        // Assumes each of these ImageViews holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void launchShowsThreePicturesAtTheMemoryClassSizeAndBackCloses() {
        grant();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Robolectric's heap class is 16 MB: a low-memory device, so every picture is decoded at 1/4.
        assertTrue(MyCollageApplication.isLowMemoryDevice);
        assertNotNull(MyCollageApplication.TextFont);
        // After startup, InstaTextView's static tfList holds one entry per font FontManager
        // reports.
        List<?> fonts = ReflectionHelpers.getStaticField(InstaTextView.class, "tfList");
        assertEquals(FontManager.getInstance().getCount(), fonts.size());
        assertEquals(16, shown(a, R.id.app_log_img).getWidth());
        assertEquals(32, shown(a, R.id.app_text_img).getWidth());
        assertEquals(32, shown(a, R.id.bg_image).getWidth());
        assertFalse(a.isFinishing());
        // Back pressed on the home screen finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutPermissionItAsksAndARefusalCloses() {
        // No grant here, so setup asks for storage, and a denial under EXTERNAL_STORAGE_REQ_CODE
        // finishes home.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(a.isFinishing());
        a.onRequestPermissionsResult(HomeActivity.EXTERNAL_STORAGE_REQ_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(a.isFinishing());
    }

    @Test
    public void collageButtonOpensTheGalleryInCollageMode() {
        grant();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        a.findViewById(R.id.btn_collage).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 when it is missing, so this only passes when COLLAGE_ACTIVITY
        // was actually put.
        assertEquals(GalleryActivity.COLLAGE_ACTIVITY, next.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertFalse(a.isFinishing());
    }

    @Test
    public void viewLaunchGoesStraightToTheGalleryAndClosesHome() {
        grant();
        // Unlike the collage button, an ACTION_VIEW launch on an image URI forwards to the gallery
        // and then finishes home.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/1"));
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, view).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GalleryActivity.COLLAGE_ACTIVITY, next.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void memoryClassesPutTheDeviceInExactlyOneClass() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The pairs 32/33 and 63/64 sit on each side of the class borders. The expected results
        // mean low ends at 32 and large starts at 64.
        int[] classes = {32, 33, 63, 64};
        String[] expected = {"low", "middle", "middle", "large"};
        try {
            for (int i = 0; i < classes.length; i++) {
                shadowOf(am).setMemoryClass(classes[i]);
                // Only the middle flag is cleared by hand before each onCreate re-run, so a middle
                // result from a previous class cannot carry over.
                MyCollageApplication.isMiddleMemoryDevice = false;
                app.onCreate();
                String got = (MyCollageApplication.isLowMemoryDevice ? "low" : "")
                        + (MyCollageApplication.isMiddleMemoryDevice ? "middle" : "")
                        + (MyCollageApplication.islargeMemoryDevice ? "large" : "");
                assertEquals("memory class " + classes[i], expected[i], got);
            }
        } finally {
            // The flags are static and outlive this test, so middle is cleared even when an
            // assertion fails partway through the loop.
            MyCollageApplication.isMiddleMemoryDevice = false;
        }
    }
}
