/*
 * Launches HomeActivity through a MAIN/LAUNCHER intent, the same way the home screen would start
 * it. It lays out the activity's window and draws its decor view into an ARGB_8888 bitmap. It then
 * writes that bitmap as a PNG under target and prints the absolute path.
 */
package mobi.alriro.mycollage;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mobi.alriro.mycollage.activity.HomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, its host here, and saves a picture of the
 * screen: mvn -q test -Dtest=StartApp. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Storage permission is granted before launch, because HomeActivityTest shows that without
        // it HomeActivity asks for it instead of showing its pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // visible() attaches and lays out the window, so the decor view has a real width and
        // height; Bitmap.createBitmap rejects a zero width or height.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved: " + file.getAbsolutePath());
    }
}
