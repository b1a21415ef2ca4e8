/*
 * Robolectric tests drive the collage editor the way a user would, through its start intent, its
 * button clicks and its main looper, and then check the cells and the pixels of the rendered
 * result. The static helpers here (open, settle, split, cov, cells, at, near, click, template) are
 * shared with the edit tests through static imports. Every action is followed by settle, so that
 * queued photo loads and delayed layout steps have run before anything is asserted. Some state is
 * static and would carry between tests, so setUp and tearDown reset the shadow flag and the swap
 * bitmap.
 */
package mobi.alriro.mycollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.share.ShareActivity;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.BottomBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs: open, choose a template, share, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {

    /**
     * Gives each test its own directory for the photo files, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // ShadowSelected is static, so a shadow turned on in an earlier test would otherwise still
        // be on when the next editor opens.
        BottomBarView.ShadowSelected = false;
    }

    @After
    public void tearDown() {
        // The share test leaves the exported collage in this static field; clearing it means a
        // later test cannot pass on a stale bitmap.
        SwapBitmap.swapIn = null;
    }

    /** Starts the editor as the gallery does, with the photos as file Uris, and lets them load. */
    static ActivityController<TemplateCollageActivity> open(Uri... photos) {
        // The editor reads the photos as URI strings under "uris" and their count under
        // "image_Number", so both extras are built from the same list.
        ArrayList<String> uris = new ArrayList<>();
        for (Uri uri : photos) {
            uris.add(uri.toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("uris", uris).putExtra("image_Number", uris.size());
        // setup() runs create, start and resume, and visible() attaches the window, so the views
        // are measured and the collage view gets its real size.
        ActivityController<TemplateCollageActivity> controller =
                Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().visible();
        settle();
        return controller;
    }

    /** Runs the loads and the delayed steps (padding 200 ms after a template change). */
    static void settle() {
        // Runs work that is already queued, then advances the main looper clock 500 ms so the 200
        // ms delayed padding step fires, then runs whatever that step queued.
        TestUtil.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestUtil.idle();
    }

    /** A photo in quarters: red, green over yellow, magenta. */
    static Uri split(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.YELLOW, Color.MAGENTA};
        // The colour index is column plus twice the row: at (200, 150), 200/150 = 1 and 150/100*2
        // = 2, giving index 3, magenta. At (10, 10) the index is 0, red.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, colors[x / 150 + y / 100 * 2]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so each quarter decodes to its
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static CollageOperationView cov(TemplateCollageActivity a) {
        return (CollageOperationView) a.findViewById(R.id.collage_operation_view);
    }

    static List<ImageLayout> cells(TemplateCollageActivity a) {
        // The cells come back in template order, so index 0 is the first photo's cell and index 1
        // the second's.
        return cov(a).getPuzzle().getImageLayouts();
    }

    /** The pixel at a fraction of the picture's width and height. */
    static int at(Bitmap b, double fx, double fy) {
        // A fraction is scaled to a pixel index and truncated: 0.25 on a 320 px picture gives x
        // 80. A fraction of 1.0 would be out of range.
        return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
    }

    /**
     * Sums the red, green and blue differences and ignores alpha, which tolerates scaling and
     * blending. For example, (240, 10, 10) against red gives 15 + 10 + 10 = 35, so it counts as
     * near.
     */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    static void click(TemplateCollageActivity a, int id) {
        // performClick runs the listener at once; settle then runs anything the listener posted.
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps a template of the TEMPLATE bar. */
    static void template(TemplateCollageActivity a, int position) {
        // The TEMPLATE bar's list is the first child of the panel, which is why only this panel
        // state works here.
        RecyclerView list = (RecyclerView) ((ViewGroup) a.findViewById(R.id.panel_layout)).getChildAt(0);
        // A view holder exists only for an item that is laid out, so the position has to be on
        // screen or this call fails on null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private Uri photo(String name, int color) throws Exception {
        return TestUtil.photo(new File(tmp.getRoot(), name), 300, 200, color);
    }

    @Test
    public void openShowsTheFirstTemplateWithEachPhotoInItsCell() throws Exception {
        Uri red = photo("a.png", Color.RED);
        Uri blue = TestUtil.photo(new File(tmp.getRoot(), "b.png"), 200, 300, Color.BLUE);
        TemplateCollageActivity a = open(red, blue).get();

        List<ImageLayout> cells = cells(a);
        assertEquals(2, cells.size());
        assertEquals(red, cells.get(0).getOriImageUri());
        assertEquals(blue, cells.get(1).getOriImageUri());
        // each photo keeps its own proportions; the cell fits it
        Bitmap first = cells.get(0).getmBitmap();
        // The red photo is 300 by 200 pixels, so its decoded cell bitmap keeps a ratio of 300/200
        // = 1.5.
        assertEquals(1.5f, first.getWidth() / (float) first.getHeight(), 0.02f);
        Bitmap out = cov(a).getResultBitmap();
        // In the first two-photo template the photos sit side by side, so a quarter and three
        // quarters across land in the middle of each cell.
        assertTrue(near(at(out, 0.25, 0.5), Color.RED));
        assertTrue(near(at(out, 0.75, 0.5), Color.BLUE));
        assertEquals(View.GONE, a.findViewById(R.id.progress_layout).getVisibility());
        assertTrue(a.findViewById(R.id.btn_template).isSelected());

        // one photo decodes before the first layout: its cell still fills the canvas within the padding
        a = open(photo("c.png", Color.GREEN)).get();
        // The cell must span more than 90% of the view, which shows the layout used the view's
        // final size and not the size it had before the photo decoded.
        assertTrue(cells(a).get(0).getWidth() > cov(a).getWidth() * 0.9);
        out = cov(a).getResultBitmap();
        assertTrue(near(at(out, 0.5, 0.5), Color.GREEN) && near(at(out, 0.05, 0.95), Color.GREEN));
        // At 0.002 of the width the sample is pixel column 0, which lies inside the padding and so
        // is not the photo.
        assertFalse(near(at(out, 0.002, 0.5), Color.GREEN));
    }

    @Test
    public void aTemplateTapRebuildsTheCanvasWithThatLayoutAndTheSamePhotos() throws Exception {
        Uri red = photo("a.png", Color.RED);
        Uri blue = photo("b.png", Color.BLUE);
        TemplateCollageActivity a = open(red, blue).get();
        RecyclerView list = (RecyclerView) ((ViewGroup) a.findViewById(R.id.panel_layout)).getChildAt(0);
        // The bar holds exactly the templates the manager lists for two photos.
        assertEquals(LayoutPuzzleManage.getSingletManager(a).getPuzzleRess(2).size(), list.getAdapter().getItemCount());
        // the thumbnails show the user's photos
        ViewGroup tile = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertNotNull(findCell(tile).getmBitmap());
        // The left edge is kept so the test can tell afterwards whether the cells were laid out
        // again.
        int oldLeft = cells(a).get(0).getLeft();

        // the second template for two photos: inset cells over the second photo blurred
        template(a, 1);
        List<ImageLayout> cells = cells(a);
        assertEquals(2, cells.size());
        assertNotEquals(oldLeft, cells.get(0).getLeft());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.selected_mask).getVisibility());
        Bitmap out = cov(a).getResultBitmap();
        assertTrue(near(at(out, 0.3, 0.5), Color.RED));
        assertTrue(near(at(out, 0.7, 0.5), Color.BLUE));
        int corner = at(out, 0.02, 0.02);
        // The corner falls outside the inset cells on the blurred blue background, so blue stays
        // high and red stays low.
        assertTrue(Color.blue(corner) > 150 && Color.red(corner) < 150);
    }

    /**
     * Searches depth first and returns the first ImageLayout found, or null when the subtree has
     * none. A subgroup that matches is searched a second time to return its result.
     */
    private static ImageLayout findCell(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageLayout) {
                return (ImageLayout) child;
            }
            if (child instanceof ViewGroup && findCell((ViewGroup) child) != null) {
                return findCell((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void shareHandsTheExportedCollageToTheShareScreen() throws Exception {
        TemplateCollageActivity a = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE)).get();
        // No settle follows the click, so the export and the start of ShareActivity must both
        // happen inside the click itself.
        a.findViewById(R.id.btn_share).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The exported picture reaches the share screen through the static SwapBitmap field, not
        // through the intent.
        Bitmap out = SwapBitmap.swapIn;
        assertEquals(SysConfig.EXPORT_SIZE, out.getWidth());
        assertEquals(SysConfig.EXPORT_SIZE, out.getHeight());
        assertTrue(near(at(out, 0.25, 0.5), Color.RED));
        assertTrue(near(at(out, 0.75, 0.5), Color.BLUE));
        // the padding of 3 shows the background at the edges and between the cells
        assertFalse(near(at(out, 0.5, 0.5), Color.RED) || near(at(out, 0.5, 0.5), Color.BLUE));
    }

    @Test
    public void backLeavesTheEditorAndReleasesThePhotos() throws Exception {
        ActivityController<TemplateCollageActivity> controller = open(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        TemplateCollageActivity a = controller.get();
        // The bitmap and the list are taken before teardown, so the test can check afterwards that
        // both were released.
        Bitmap photo = cells(a).get(0).getmBitmap();
        RecyclerView list = (RecyclerView) ((ViewGroup) a.findViewById(R.id.panel_layout)).getChildAt(0);
        assertEquals(a, TemplateCollageActivity.templateCollageActivity);

        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        // finish() only marks the activity; the controller has to drive it through pause, stop and
        // destroy for the release code to run.
        controller.pause().stop().destroy();
        assertTrue(photo.isRecycled());
        assertNull(cells(a).get(0).getmBitmap());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(TemplateCollageActivity.templateCollageActivity);
    }
}
