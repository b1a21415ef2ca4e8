/*
 * Runs TemplateCollageActivity with two solid photos and checks the background, magazine, frame,
 * filter and effect tools through their buttons and RecyclerView items. The CollageOperationView's
 * getResultBitmap is the saved picture each test samples. corner reads the background at (2, 2),
 * and inResult reads a cell's centre scaled from view to picture coordinates. settle drains the
 * background executor and advances the main looper. Every click, item lookup and tap calls it, so
 * loads finish before the assertions run. assertColor accepts a summed RGB difference below 24.
 */
package mobi.alriro.mycollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.filter.gpu.GPUFilter;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.activity.GalleryActivity;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.view.FrameImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Through the editor: backgrounds, frames, filters and effects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgFrameFilterJobTest {

    /**
     * Each channel differs between the two photos, so every cell can be told apart. The values
     * also give exact results for invert, for example 255 - 200 = 55.
     */
    private static final int PHOTO1 = Color.rgb(200, 120, 60);
    private static final int PHOTO2 = Color.rgb(60, 120, 200);

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TemplateCollageActivity activity;
    private CollageOperationView cov;

    @Before
    public void open() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(TestUtil.photo(new File(ctx.getCacheDir(), "p1.png"), 200, 200, PHOTO1).toString());
        uris.add(TestUtil.photo(new File(ctx.getCacheDir(), "p2.png"), 200, 200, PHOTO2).toString());
        // image_Number gives the photo count alongside the uris, and some tests rely on it to
        // choose the available templates.
        Intent intent = new Intent(ctx, TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("image_Number", 2);
        activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        cov = (CollageOperationView) activity.findViewById(R.id.collage_operation_view);
        settle();
    }

    @Test
    public void backgroundPickerOpensCategoryAndBackReturns() {
        click(R.id.btn_blur);
        RecyclerView icons = (RecyclerView) activity.findViewById(R.id.recycler_bg_icon);
        // The background picker lists 10 categories, with Gallery at position 0 and Color at
        // position 1.
        assertEquals(10, icons.getAdapter().getItemCount());
        assertEquals("Gallery", name(item(icons, 0)));
        assertEquals("Color", name(item(icons, 1)));
        item(icons, 1).performClick();
        settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_select_layout).getVisibility());
        // The Color category shows 32 items.
        assertEquals(32, list.getAdapter().getItemCount());
        // btn_finish closes the item list and shows the category icons again.
        activity.findViewById(R.id.btn_finish).performClick();
        settle();
        assertEquals(View.VISIBLE, icons.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bg_select_layout).getVisibility());
        // A Thanksgiving item's name finds that item, not a Mother's Day one.
        item(icons, 3).performClick();
        settle();
        String shown = name(item(list, 0));
        // The name shown on category 3's first item must resolve through BgImageManager to a
        // TKS_DAY resource.
        assertEquals(BgResType.TKS_DAY, ((BgImageRes) BgImageManager.getInstance(ctx).getRes(shown)).getBgType());
    }

    @Test
    public void colourPictureAndPatternBackgroundsShowInSavedPicture() {
        RecyclerView list = openCategory(1);
        item(list, 2).performClick(); // C3
        settle();
        // The mask on an item marks it as the current choice.
        assertEquals(View.VISIBLE, item(list, 2).findViewById(R.id.bg_icon_image_mask).getVisibility());
        assertColor(Color.parseColor("#4285f4"), corner());
        // the first item, C1, beside the Back bar and not under it
        TestUtil.tap(activity, item(list, 0));
        settle();
        // The first colour item is tapped through the window, and C1 turns the background white.
        assertColor(Color.WHITE, corner());

        item(list, 5).performClick(); // C6, a picture
        settle();
        // A picture background is checked by its centre colour appearing at the corner.
        assertColor(centre(bitmap("backgrounds/image/img_bg_1.jpg")), corner());

        activity.findViewById(R.id.btn_finish).performClick();
        list = openCategory(8); // Pattern
        item(list, 4).performClick(); // P5: 32px tiles of a circle, repeated (BgFilterResRulesTest)
        settle();
        Bitmap result = cov.getResultBitmap();
        // A 32 px tile at screen width is scaled into the result, so the period scales by the
        // result-to-screen ratio. A result twice the screen width gives 64.
        int period = result.getWidth() * 32 / ScreenInfoUtil.screenWidth(ctx);
        // Sampling half a period in lands in the middle of the first tile.
        assertColor(centre(bitmap("backgrounds/tile/image/tile_01.jpg")), result.getPixel(period / 2, 2));
    }

    @Test
    public void blurCategoryBlursTheTappedPhotoIntoTheBackground() {
        RecyclerView list = openCategory(2);
        assertEquals(2, list.getAdapter().getItemCount());
        item(list, 0).performClick();
        // The progress layout shows as soon as the blur item is clicked and hides once loading
        // settles.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        // PHOTO1 washed with white at alpha 51
        assertColor(Color.rgb(211, 147, 99), corner());
        // a photo that can no longer be read still ends the loading
        new File(ctx.getCacheDir(), "p1.png").delete();
        item(list, 0).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void galleryPickBecomesTheBackground() throws Exception {
        click(R.id.btn_blur);
        item((RecyclerView) activity.findViewById(R.id.recycler_bg_icon), 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        // The gallery is started in single-select mode. Its result returns the chosen Uri as a
        // string under SELECT_SINGLE_RESULT_URI_KEY.
        assertEquals(GalleryActivity.SELECT_SINGLE, started.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, -1));
        Uri green = TestUtil.photo(new File(ctx.getCacheDir(), "g.png"), 100, 100, Color.GREEN);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY, green.toString()));
        settle();
        assertColor(Color.GREEN, corner());
    }

    @Test
    public void magazineTemplateRebuildsTheCanvasUnderItsMask() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_magazine).getVisibility());
        click(R.id.btn_magazine);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_magazine);
        // Two magazine templates exist for two photos.
        assertEquals(2, list.getAdapter().getItemCount());
        item(list, 1).performClick(); // m_2_2: two cells stacked from 14 to 86 of the square
        settle();
        // Cell 0 starts at 14 percent of the view width, within 2 points.
        assertEquals(0.14f, cells().get(0).getLeft() / (float) cov.getWidth(), 0.02f);
        Bitmap result = cov.getResultBitmap();
        // The corner matches the mask asset's top-left pixel, so the mask is drawn over the whole
        // picture. The cells still show their own photos, and the rebuilt background is taken from
        // PHOTO1.
        assertColor(bitmap("magazines/mask/mask2_2.png").getPixel(0, 0), result.getPixel(2, 2));
        assertColor(PHOTO1, inResult(result, cells().get(0)));
        assertColor(PHOTO2, inResult(result, cells().get(1)));
        assertColor(PHOTO1, centre(cov.getBackgroundBitmap()));

        // no magazine template takes ten photos: the button goes
        ArrayList<String> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten copies of the first photo's Uri are enough to make an editor with ten photos.
            ten.add(activity.getIntent().getStringArrayListExtra("uris").get(0));
        }
        Intent intent = new Intent(ctx, TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", ten).putExtra("image_Number", 10);
        TemplateCollageActivity other = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        // MagazinePuzzleManage returns no template for ten photos, so the button is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.btn_magazine).getVisibility());
    }

    @Test
    public void frameIsDrawnAlongTheEdgesAndNoneRemovesIt() {
        click(R.id.btn_frame);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // 18 frame items, where item 0 is none.
        assertEquals(18, list.getAdapter().getItemCount());
        Bitmap before = cov.getResultBitmap();
        int middle = centre(before);
        // The click goes to the icon image inside the item rather than to the item itself.
        item(list, 1).findViewById(R.id.bg_icon_image).performClick();
        settle();
        FrameImageView frame = (FrameImageView) activity.findViewById(R.id.frame_view);
        assertNotNull(frame.getBitmapList());
        // The frame colour is read from the top-left pixel of the left edge asset.
        int colour = bitmap("frame/img/happyday/left.png").getPixel(0, 0);
        Bitmap result = cov.getResultBitmap();
        assertColor(colour, result.getPixel(2, result.getHeight() / 2));
        assertColor(colour, result.getPixel(result.getWidth() / 2, result.getHeight() - 3));
        // The frame paints the left and bottom edges and leaves the picture's centre unchanged.
        assertEquals(middle, centre(result));
        Bitmap screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new android.graphics.Canvas(screen));
        // The frame view draws the same colour on screen near its left edge.
        assertColor(colour, screen.getPixel(1, screen.getHeight() / 2));
        item(list, 0).findViewById(R.id.bg_icon_image).performClick();
        settle();
        // None clears the frame bitmaps, and the edge no longer shows the frame colour.
        assertNull(frame.getBitmapList());
        assertNotEquals(colour, cov.getResultBitmap().getPixel(2, result.getHeight() / 2));
    }

    @Test
    public void filterAppliesToAllCellsReplacesAndNoneRestores() {
        // The copies keep the loaded photos before any filter, so expected colours can be computed
        // from the originals.
        Bitmap[] loaded = {copy(cell(0)), copy(cell(1))};
        click(R.id.btn_filter);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(19, list.getAdapter().getItemCount());
        settle();
        // Different preview colours at the same pixel show that the list icons were rendered with
        // their filters.
        assertNotEquals(icon(item(list, 0)).getPixel(5, 5), icon(item(list, 1)).getPixel(5, 5));

        item(list, 3).performClick();
        settle();
        // Item 5 is applied after item 3. The cells must equal TONE_PURE applied to the originals,
        // so a new filter replaces the old one instead of stacking on it.
        item(list, 5).performClick();
        settle();
        assertEquals(View.VISIBLE, item(list, 5).findViewById(R.id.bg_icon_image_mask).getVisibility());
        Bitmap result = cov.getResultBitmap();
        for (int i = 0; i < 2; i++) {
            int expected = GPUFilter.filterForType(loaded[i], GPUFilterType.TONE_PURE).getPixel(5, 5);
            assertEquals(expected, cell(i).getPixel(5, 5));
            assertColor(expected, inResult(result, cells().get(i)));
        }
        item(list, 0).performClick();
        settle();
        // Item 0 restores the exact photo colours.
        assertEquals(PHOTO1, cell(0).getPixel(5, 5));
        assertEquals(PHOTO2, cell(1).getPixel(5, 5));
    }

    @Test
    public void effectOnSelectedCellOnlyShowsInSavedPicture() {
        ImageLayout first = cells().get(0);
        // Tapping the centre of the first cell selects it, so the effect applies to that cell
        // only.
        tap(first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f);
        click(R.id.btn_fx);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(15, list.getAdapter().getItemCount());
        item(list, 7).performClick(); // A7, VIDEO_INVERT
        settle();
        // VIDEO_INVERT maps PHOTO1 (200, 120, 60) to (255 - 200, 255 - 120, 255 - 60) = (55, 135,
        // 195), while cell 1 keeps PHOTO2.
        assertEquals(Color.rgb(55, 135, 195), cell(0).getPixel(5, 5));
        assertEquals(PHOTO2, cell(1).getPixel(5, 5));
        assertColor(Color.rgb(55, 135, 195), inResult(cov.getResultBitmap(), first));
    }

    // --- helpers ---

    private static void settle() {
        // Three rounds let work posted by the executor to the looper, or the other way round, run
        // to its end. Each round also moves the clock 100 ms for delayed posts.
        for (int i = 0; i < 3; i++) {
            TestUtil.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private RecyclerView openCategory(int position) {
        click(R.id.btn_blur);
        item((RecyclerView) activity.findViewById(R.id.recycler_bg_icon), position).performClick();
        settle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first makes the holder for that position bound. An unbound position gives null
        // and throws on itemView.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View item) {
        return ((android.widget.TextView) item.findViewById(R.id.bg_itme_name)).getText().toString();
    }

    private static Bitmap icon(View item) {
        ImageView view = (ImageView) item.findViewById(R.id.list_item_image);
        // The item icon must be a BitmapDrawable, or this cast fails.
        return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int corner() {
        // (2, 2) is just inside the picture edge, where the background shows past the cells.
        return cov.getResultBitmap().getPixel(2, 2);
    }

    /** The saved picture's pixel at the centre of a cell. */
    private int inResult(Bitmap result, ImageLayout cell) {
        // The same width ratio scales both axes, which assumes the saved picture keeps the view's
        // proportions.
        float scale = result.getWidth() / (float) cov.getWidth();
        return result.getPixel((int) ((cell.getLeft() + cell.getWidth() / 2f) * scale),
                (int) ((cell.getTop() + cell.getHeight() / 2f) * scale));
    }

    private Bitmap bitmap(String asset) {
        return mobi.alriro.lib.bitmap.BitmapUtil.getImageFromAssetsFile(ctx.getResources(), asset);
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private List<ImageLayout> cells() {
        return cov.getPuzzle().getImageLayouts();
    }

    private Bitmap cell(int i) {
        return cells().get(i).getmBitmap();
    }

    private static Bitmap copy(Bitmap b) {
        // An immutable ARGB_8888 copy is not affected when filters later replace the cell bitmap.
        return b.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void tap(float x, float y) {
        // Down and up, 50 ms apart, go to the collage view so it can select the cell under the
        // point.
        ViewGroup collage = (ViewGroup) activity.findViewById(R.id.collage_view);
        long t = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void assertColor(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // Alpha is ignored. Channel differences of 7, 7 and 7 sum to 21 and pass, while 8 on each
        // sums to 24 and fails.
        assertTrue(String.format("expected #%08x, was #%08x", expected, actual), d < 24);
    }
}
