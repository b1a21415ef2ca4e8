package mobi.alriro.mycollage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.mycollage.view.CollageOperationView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void open() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(TestUtil.photo(new File(tmp.getRoot(), "a.png"), 300, 200, Color.RED).toString());
        uris.add(TestUtil.photo(new File(tmp.getRoot(), "b.png"), 200, 300, Color.BLUE).toString());
        Intent intent = new Intent().putStringArrayListExtra("uris", uris).putExtra("image_Number", 2);
        TemplateCollageActivity a = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().visible().get();
        TestUtil.idle();
        CollageOperationView cov = a.findViewById(mobi.alriro.mycollage.R.id.collage_operation_view);
        System.out.println("cov " + cov.getWidth() + "x" + cov.getHeight());
        for (ImageLayout l : cov.getPuzzle().getImageLayouts()) {
            System.out.println(l.getLeft() + "," + l.getTop() + "," + l.getRight() + "," + l.getBottom() + " " + l.getmBitmap() + " " + l.getOriImageUri()+" vis "+l.getVisibility());
        }
    }
}
