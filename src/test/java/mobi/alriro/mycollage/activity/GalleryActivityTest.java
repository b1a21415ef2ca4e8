/*
 * Exercises GalleryActivity against five seeded images. Each image is a solid-colour PNG
 * registered through MediaStoreStandIn with a chosen size and date. Each test launches the
 * activity in one mode and lets queued work finish with settle(). It then taps thumbnails in the
 * "all" tab and reads the results back through small helpers: the selection strip, the count text,
 * the indicator dot and the intent the OK button starts. Between them, the tests check tab
 * building and filtering, picking and deleting, the camera permission and capture round trip,
 * single-select results, the ad slot and the limit of 20 picks.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import mobi.alriro.MediaStoreStandIn;
import mobi.alriro.TestUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.widget.MyPickerImageView;
import mobi.alriro.mycollage.widget.adapters.GalleryMediaAdapter;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by setUp from add(), then compared with the URI strings the OK button or a single
     * pick hands back.
     */
    private Uri camera, pictures, small, screenshot, download;

    /**
     * Writes a 40x30 image of one colour at the relative path inside the temporary folder, then
     * registers it with the given size and dateAdded. The gallery sorts by dateAdded and filters
     * by size, so these two values decide where the image appears. The single colour lets pixel()
     * tell which image a view shows.
     */
    private Uri add(String path, long size, long dateAdded, int color) throws Exception {
        File file = new File(tmp.getRoot(), path);
        TestUtil.photo(file, 40, 30, color);
        return MediaStoreStandIn.addImage(file, size, dateAdded);
    }

    /**
     * The dates rise from camera (300) through pictures (400), screenshot (450) and small (500) to
     * download (600). In the newest-first "all" tab, positions 0 to 4 are therefore download,
     * small, screenshot, pictures and camera. That is the mapping behind every pick(a, n) below.
     */
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must run before any add(), since every add() registers its image through it.
        MediaStoreStandIn.install();
        camera = add("DCIM/Camera/a.png", 200000, 300, Color.RED);
        pictures = add("Pictures/b.png", 150000, 400, Color.BLUE);
        screenshot = add("Screenshots/s.png", 300000, 450, Color.YELLOW);
        small = add("Pictures/c.png", 5000, 500, Color.GREEN);
        download = add("Download/d.png", 5000, 600, Color.MAGENTA);
    }

    /**
     * Each round runs TestUtil.idle and then advances the main looper by 50 ms. Three rounds let
     * work posted during one round run in the next.
     */
    private static void settle() {
        for (int i = 0; i < 3; i++) {
            TestUtil.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * setup() drives the activity through resume, and visible() attaches its window so the grids
     * lay out child views that getChildAt can return.
     */
    private static GalleryActivity launch(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, mode);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();
        settle();
        return a;
    }

    /**
     * Finds a tab's fragment by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
     * id>:<position>". A page the pager has not created yet has no such fragment, so the lookup
     * fails for it.
     */
    private static GridView grid(GalleryActivity a, int page) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                .getView().findViewById(R.id.grid);
    }

    /** Taps the thumbnail at a position of the "all" tab (newest first). */
    private static void pick(GalleryActivity a, int position) {
        GridView grid = grid(a, 0);
        // performItemClick needs the cell's view, so the position must be one of the grid's
        // laid-out children.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        settle();
    }

    private static RecyclerView strip(GalleryActivity a) {
        return a.findViewById(R.id.gallery_recycler_view);
    }

    private static String count(GalleryActivity a) {
        return ((TextView) a.findViewById(R.id.gallery_num)).getText().toString();
    }

    private static int pixel(ImageView view) {
        // Reads only the top-left pixel. The seeded images are a single colour, so that pixel
        // identifies the image. The cast assumes the view holds a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static int dot(GalleryActivity a) {
        // Reads the indicator's private dotsPosition field by reflection. The tests see 0 after
        // the first pick and -1 once every pick is gone.
        return ReflectionHelpers.getField(a.findViewById(R.id.indicator), "dotsPosition");
    }

    /** The URIs the OK button hands to the editor. */
    private static ArrayList<String> ok(GalleryActivity a) {
        a.findViewById(R.id.gallery_next).performClick();
        // getNextStartedActivity removes the intent it returns from the recorded queue, so each
        // ok() call needs its own click to have started something.
        return shadowOf(a).getNextStartedActivity().getStringArrayListExtra("uris");
    }

    @Test
    public void tabsListAllThenDcimThenFoldersOfBigImagesNewestFirst() throws Exception {
        // A small image, dated 100, in a sibling folder whose name begins with "Pictures". It
        // becomes position 5 of the "all" tab, which is why that tab counts 6.
        add("Pictures2/e.png", 5000, 100, Color.CYAN);
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        ViewPager pager = a.findViewById(R.id.pager);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Download holds only a small image; Screenshots' big image is newer than Pictures' one.
        assertEquals(Arrays.asList("all", "Camera", "Screenshots", "Pictures"), titles);
        GridView all = grid(a, 0);
        // "all" keeps small images too: four at 5000 bytes and three large ones, newest first, so
        // download's magenta leads.
        assertEquals(6, all.getCount());
        assertEquals(Color.MAGENTA, pixel(all.getChildAt(0).findViewById(R.id.thumbnail)));
        assertEquals(1, grid(a, 1).getCount());
        // The pager only creates pages near the current one, so page 3 is selected before grid(a,
        // 3) looks it up. That tab then holds b.png and c.png but not e.png.
        pager.setCurrentItem(3);
        settle();
        // A folder tab lists every image directly in the folder, whatever its size, and none of a
        // sibling folder whose name starts with the same text.
        assertEquals(2, grid(a, 3).getCount());
    }

    @Test
    public void tapAddsThePhotoToTheStripShowsCountOkAndDot() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // OK stays hidden until something is picked.
        assertEquals(View.GONE, a.findViewById(R.id.gallery_next).getVisibility());
        // Position 3 is pictures, which explains the blue strip thumbnail, dot 0 and the single
        // URI OK hands on.
        pick(a, 3);
        assertEquals(1, strip(a).getAdapter().getItemCount());
        assertEquals("1", count(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.gallery_next).getVisibility());
        assertEquals(0, dot(a));
        assertEquals(Color.BLUE, pixel(strip(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg_icon_image)));
        assertEquals(Arrays.asList(pictures.toString()), ok(a));
    }

    @Test
    public void aRecycledCellShowsItsOwnItemsMarkAndNumber() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        GridView grid = grid(a, 0);
        GalleryMediaAdapter adapter = (GalleryMediaAdapter) grid.getAdapter();
        // The first three cells show download, small and screenshot, in that order.
        MyPickerImageView[] thumbs = new MyPickerImageView[3];
        for (int i = 0; i < 3; i++) {
            thumbs[i] = grid.getChildAt(i).findViewById(R.id.thumbnail);
        }
        // Marks download and then small as selected through their own cells, so they get numbers 1
        // and 2.
        adapter.updateMediaSelected(new MediaItem(1, download), thumbs[0]);
        adapter.updateMediaSelected(new MediaItem(1, small), thumbs[1]);
        // Scrolling swaps the cells of the 2nd and 3rd items.
        adapter.getView(1, grid.getChildAt(2), grid);
        adapter.getView(2, grid.getChildAt(1), grid);
        // After the swap, cell 1 shows screenshot, which is unpicked, and cell 2 shows small,
        // which is picked.
        assertFalse(thumbs[1].isSelected());
        assertEquals(0, (int) ReflectionHelpers.getField(thumbs[1], "number"));
        assertTrue(thumbs[2].isSelected());
        // Selecting download again removes it. Small then moves from number 2 to 1, and cell 2,
        // which now shows small, is renumbered.
        adapter.updateMediaSelected(new MediaItem(1, download), thumbs[0]);
        assertEquals(1, (int) ReflectionHelpers.getField(thumbs[2], "number"));
    }

    @Test
    public void aPickerStartedOnVideosListsNoPhotos() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // A video picked before sets the media type to video; the media store holds no videos.
        MediaOptions videos = new MediaOptions.Builder().canSelectBothPhotoVideo().setMediaListSelected(Arrays.asList(
                new MediaItem(2, Uri.parse("content://media/external/video/media/1")))).build();
        GalleryFragment f = GalleryFragment.newInstance(videos, "all", 20, null);
        // commitNow adds the fragment to the content view at once, so its view exists for the
        // checks after settle().
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        assertEquals(2, f.getMediaType());
        assertEquals(View.GONE, f.getView().findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void deleteButtonRemovesOnePickAndTheLastRemovalHidesOk() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // Picks pictures (3), then camera (4). Strip position 0 holds the first pick, so the first
        // delete removes pictures and leaves camera.
        pick(a, 3);
        pick(a, 4);
        strip(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        settle();
        assertEquals("1", count(a));
        assertEquals(Arrays.asList(camera.toString()), ok(a));
        // The count text and OK button update right after the click, with no settle() needed.
        strip(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        assertEquals("0", count(a));
        assertEquals(View.GONE, a.findViewById(R.id.gallery_next).getVisibility());
        assertEquals(-1, dot(a));
    }

    @Test
    public void clearRemovesAllPicks() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        pick(a, 3);
        pick(a, 4);
        a.findViewById(R.id.gallery_delete).performClick();
        assertEquals(0, strip(a).getAdapter().getItemCount());
        assertEquals("0", count(a));
        assertEquals(View.GONE, a.findViewById(R.id.gallery_next).getVisibility());
        assertEquals(-1, dot(a));
    }

    @Test
    public void cameraAsksItsPermissionThenTheShotIsAddedAndACancelDeletesItsRow() throws Exception {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // Storage is granted, the camera is not: the tap only asks, a refusal keeps the gallery
        // open, and a grant takes the picture.
        a.findViewById(R.id.btn_gallery_camera_new).performClick();
        // A permission request shows up as a started activity with the platform's
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked));
        // The camera request comes back under EXTERNAL_STORAGE_REQ_CODE, the code these calls use.
        a.onRequestPermissionsResult(GalleryActivity.EXTERNAL_STORAGE_REQ_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(a.isFinishing());
        // The grant is recorded on the application before the callback reports it, so the
        // permission check and the result agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(GalleryActivity.EXTERNAL_STORAGE_REQ_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent carries an EXTRA_OUTPUT content URI. Writing a.png's bytes there does
        // the camera's job before RESULT_OK is delivered.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            o.write(Files.readAllBytes(new File(tmp.getRoot(), "DCIM/Camera/a.png").toPath()));
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("1", count(a));

        // The camera is granted by now, so this tap goes straight to capture without asking again.
        a.findViewById(R.id.btn_gallery_camera_new).performClick();
        ShadowActivity.IntentForResult cancelled = shadowOf(a).getNextStartedActivityForResult();
        Uri row = cancelled.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(a).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // The cancelled shot's reserved media row is gone and the pick count is unchanged. The one
        // URI OK hands on is still the first shot's.
        try (Cursor c = a.getContentResolver().query(row, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(Arrays.asList(out.toString()), ok(a));
    }

    @Test
    public void okStartsTheEditorWithThePicksInOrder() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // Camera (4) is picked before download (0). The editor gets them in pick order rather than
        // gallery order, with image_Number equal to the pick count.
        pick(a, 4);
        pick(a, 0);
        a.findViewById(R.id.gallery_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(camera.toString(), download.toString()), next.getStringArrayListExtra("uris"));
        assertEquals(2, next.getIntExtra("image_Number", 0));
    }

    @Test
    public void singleSelectHidesBarAndCameraAndReturnsThePick() {
        // Position 2 is screenshot. In this mode one tap finishes the activity with RESULT_OK and
        // that URI as the result.
        GalleryActivity a = launch(GalleryActivity.SELECT_SINGLE);
        assertEquals(View.GONE, a.findViewById(R.id.gallery_bottom_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_gallery_camera_new).getVisibility());
        pick(a, 2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(screenshot.toString(),
                shadowOf(a).getResultIntent().getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
    }

    @Test
    public void adWithNoFillLeavesTheAdSlotHidden() {
        // Gives the WebView shadow a current package before the activity builds its AdView.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        // Only create() runs. The AdView is already in the slot at that point, and the slot is
        // gone once no ad is delivered after settle().
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).create().get();
        FrameLayout slot = a.findViewById(R.id.admob_ad);
        assertTrue(slot.getChildAt(0) instanceof AdView);
        settle();
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void atTwentyPicksTapsAndCameraOnlyShowTheToast() {
        GalleryActivity a = launch(GalleryActivity.COLLAGE_ACTIVITY);
        // Cycling positions 0 to 4 four times reaches 20 picks from five images, so a repeated tap
        // adds another copy here.
        for (int i = 0; i < 20; i++) {
            pick(a, i % 5);
        }
        assertNull(ShadowToast.getLatestToast());
        // The 21st tap and the camera tap each only show the limit toast, making two toasts. No
        // capture starts and the count stays at 20.
        pick(a, 0);
        a.findViewById(R.id.btn_gallery_camera_new).performClick();
        settle();
        assertEquals("20", count(a));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please select 20 photo only.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(20, ok(a).size());
    }
}
