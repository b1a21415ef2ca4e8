/*
 * Robolectric tests, rendering with native graphics, that drive CutoutActivity, and the DIY screen
 * of StickerMenuActivity, through real clicks and synthetic touch events. photo() writes the test
 * picture and start() launches the activity on it. at() turns photo pixels into view coordinates,
 * which touch(), drag() and traceDiamond() use to build gestures. assertSavedRedDiamond() then
 * checks the one PNG in the DIY directory and that StickerSwap's first entry points at it. Each
 * test starts an activity, gestures, clicks btn_cutout or btn_cutoutback, and reads the finish
 * state, the result code and the files.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import mobi.alriro.TestUtil;
import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerSwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DIY cut-out jobs: open, guide, draw and cut, shape mode, the DIY grid, no outline, Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {
    /**
     * The application context; both the cache file of photo() and StickerManager's DIY directory
     * are resolved from it.
     */
    private Context ctx = RuntimeEnvironment.getApplication();

    /** A 200x200 photo, red on the left half and green on the right. */
    private Uri photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Columns 0 to 99 stay red and columns 100 to 199 turn green, so any shape drawn with x
        // below 100 cuts pure red.
        b.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(b).drawRect(100, 0, 200, 200, green);
        // Every call rewrites the same cache file, so a test that calls photo() twice still has
        // one picture.
        File file = new File(ctx.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private CutoutActivity start(Intent intent) {
        // visible() attaches the window so the views are laid out with real sizes, which at() and
        // the drawing into bitmaps depend on.
        CutoutActivity a = Robolectric.buildActivity(CutoutActivity.class, intent).setup().visible().get();
        TestUtil.idle();
        return a;
    }

    private CutoutActivity start() throws Exception {
        // The photo's URI goes in as a string extra under "uri", unlike the share path, which uses
        // EXTRA_STREAM.
        return start(new Intent(ctx, CutoutActivity.class).putExtra("uri", photo().toString()));
    }

    /** Photo pixel (px, py) in the cut-out view's coordinates (the photo is fitted and centred). */
    private float[] at(View v, float px, float py) {
        // Scale and offsets for a fitted, centred photo; for a 400x600 view, s = 2, the photo
        // fills 400x400 starting 100 px down, and photo pixel (50, 100) maps to (100, 300).
        float s = Math.min(v.getWidth(), v.getHeight()) / 200f;
        return new float[]{(v.getWidth() - 200 * s) / 2 + px * s, (v.getHeight() - 200 * s) / 2 + py * s};
    }

    private void touch(View v, int action, float[] p) {
        // Down time and event time are both 0 for every event, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, p[0], p[1], 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(View v, float[] from, float[] to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        // Four moves at quarter steps, the last one on the end point; from (0, 0) to (100, 40)
        // they are (25, 10), (50, 20), (75, 30), (100, 40).
        for (int i = 1; i <= 4; i++)
            touch(v, MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4});
        touch(v, MotionEvent.ACTION_UP, to);
    }

    /** Traces a diamond of radius r around photo pixel (x, y). */
    private void traceDiamond(View v, float x, float y, float r) {
        // The corners go top, right, bottom, left, and the up event repeats the left corner; no
        // event returns to the top. With r = 40 around (50, 100), the corners are (50, 60), (90,
        // 100), (50, 140) and (10, 100): an 80x80 box entirely in the red half.
        touch(v, MotionEvent.ACTION_DOWN, at(v, x, y - r));
        touch(v, MotionEvent.ACTION_MOVE, at(v, x + r, y));
        touch(v, MotionEvent.ACTION_MOVE, at(v, x, y + r));
        touch(v, MotionEvent.ACTION_MOVE, at(v, x - r, y));
        touch(v, MotionEvent.ACTION_UP, at(v, x - r, y));
    }

    private File[] diyFiles() {
        return StickerManager.getDiyDir(ctx).listFiles();
    }

    /** The saved cut-out: about size x size, inside red, the corners of its box transparent. */
    private void assertSavedRedDiamond(int size) throws Exception {
        // There must be exactly one saved file, and StickerSwap's first key must map to a resource
        // whose icon is that file's absolute path.
        assertEquals(1, diyFiles().length);
        File file = diyFiles()[0];
        assertEquals(file.getAbsolutePath(), StickerSwap.resMap.get(StickerSwap.stringList.get(0)).getIconFileName());
        Bitmap png;
        try (FileInputStream in = new FileInputStream(file)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The ints widen to the double overload, so the size may differ by up to 3 px.
        assertEquals(size, png.getWidth(), 3);
        assertEquals(size, png.getHeight(), 3);
        int w = png.getWidth(), h = png.getHeight();
        assertEquals(Color.RED, png.getPixel(w / 2, h / 2));
        // (w - 6, h/2) lies just inside the diamond's right tip. The corner pixels fall outside
        // it; for 80x80, pixel (2, 2) sits 38 + 38 = 76 from the centre by the diamond's measure,
        // more than 40, so it must be fully transparent.
        assertEquals(Color.RED, png.getPixel(w - 6, h / 2));
        assertEquals(0, Color.alpha(png.getPixel(2, 2)));
        assertEquals(0, Color.alpha(png.getPixel(w - 3, h - 3)));
    }

    @Test
    public void sharedImageOpensCutoutWithGuideOnlyOnce() throws Exception {
        // The share path: ACTION_SEND with the picture as the EXTRA_STREAM Uri.
        Intent send = new Intent(ctx, CutoutActivity.class).setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, photo());
        CutoutActivity first = start(send);
        // cutout_content is the guide overlay, shown on this first launch.
        assertEquals(View.VISIBLE, first.findViewById(R.id.cutout_content).getVisibility());
        View v = first.findViewById(R.id.cutout_view);
        // Rendering the view shows the photo where at() expects it: photo pixel (50, 100) lands on
        // red.
        Bitmap screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(screen));
        float[] p = at(v, 50, 100);
        assertEquals(Color.RED, screen.getPixel((int) p[0], (int) p[1]));
        first.findViewById(R.id.cutout_content).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.cutout_content).getVisibility());
        // A second launch with the same intent starts with the guide hidden, so dismissing it
        // outlives the activity instance.
        assertEquals(View.GONE, start(send).findViewById(R.id.cutout_content).getVisibility());
        // A share with no stream extra makes the activity finish at once.
        CutoutActivity noImage = start(new Intent(ctx, CutoutActivity.class).setAction(Intent.ACTION_SEND).setType("image/png"));
        assertTrue(noImage.isFinishing());
    }

    @Test
    public void addDiyPicksPhotoDrawnOutlineIsCutSavedAndReturned() throws Exception {
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, new Intent(ctx, StickerMenuActivity.class)
                .putExtra(StickerMenuActivity.STICKERTYPEENUM, StickerTypeEnum.DIY)).setup().get();
        // btn_add_diy asks for a photo with ACTION_PICK. Feeding back a result with the photo URI
        // makes the menu start CutoutActivity, and that started intent is reused below.
        menu.findViewById(R.id.btn_add_diy).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent cutIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CutoutActivity.class.getName(), cutIntent.getComponent().getClassName());

        CutoutActivity cut = start(cutIntent);
        // A radius of 40 keeps the outline in the red half (x from 10 to 90), so the cut is
        // expected to be an 80 px red diamond.
        traceDiamond(cut.findViewById(R.id.cutout_view), 50, 100, 40);
        cut.findViewById(R.id.btn_cutout).performClick();
        TestUtil.idle();
        assertTrue(cut.isFinishing());
        assertEquals(StickerActivity.STICKER_RESULT, shadowOf(cut).getResultCode());
        assertSavedRedDiamond(80);

        // Handing the cut-out's result back to the menu makes the menu finish with its own
        // STICKER_RESULT.
        shadowOf(menu).receiveResult(cutIntent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertTrue(menu.isFinishing());
        assertEquals(StickerMenuActivity.STICKER_RESULT, shadowOf(menu).getResultCode());
    }

    @Test
    public void shapeIsMarkedPlacedMovedScaledAndCut() throws Exception {
        CutoutActivity cut = start();
        CutoutView v = cut.findViewById(R.id.cutout_view);
        cut.findViewById(R.id.btn_shape).performClick();
        // Half a second of main-looper time lets the shape panel appear before its list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = cut.findViewById(R.id.shape_list);
        assertTrue(list.isAttachedToWindow());
        // Picking the third shape moves the selection mark off the first item and onto it.
        list.getChildAt(2).performClick();
        TestUtil.idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_select).getVisibility());

        // The diamond sits 100 px wide in the middle: drag it to the red half, then shrink it by the handle.
        drag(v, at(v, 100, 100), at(v, 50, 100));
        // Draws one frame between the two drags; the bitmap is thrown away.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        // After the move, the 100 px box spans (0, 50) to (100, 150), so this drag starts on its
        // bottom-right corner. The check for 80 fits a scale about the centre (50, 100): the
        // corner distance goes from 50√2 to 40√2, a ratio of 0.8, and 100 × 0.8 = 80.
        drag(v, at(v, 100, 150), at(v, 90, 140));
        cut.findViewById(R.id.btn_cutout).performClick();
        TestUtil.idle();
        assertEquals(StickerActivity.STICKER_RESULT, shadowOf(cut).getResultCode());
        assertSavedRedDiamond(80);
    }

    @Test
    public void drawTappedRightAfterShapeDropsThePanel() throws Exception {
        CutoutActivity cut = start();
        cut.findViewById(R.id.btn_shape).performClick();
        // Draw is tapped before any looper time passes, and after 500 ms the shape list is not in
        // the hierarchy.
        cut.findViewById(R.id.btn_draw).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(cut.findViewById(R.id.shape_list));
    }

    @Test
    public void noOutlineCutsNothingAndBackGivesNoResult() throws Exception {
        CutoutActivity cut = start();
        View v = cut.findViewById(R.id.cutout_view);
        // Cut with no outline, then a tap that gives a single point, then cut again; neither
        // leaves a file or finishes the activity.
        cut.findViewById(R.id.btn_cutout).performClick();
        touch(v, MotionEvent.ACTION_DOWN, at(v, 50, 50));
        touch(v, MotionEvent.ACTION_UP, at(v, 50, 50));
        cut.findViewById(R.id.btn_cutout).performClick();
        TestUtil.idle();
        assertFalse(cut.isFinishing());
        assertEquals(0, diyFiles().length);
        // Clearing the list first shows that Back puts nothing into StickerSwap.
        StickerSwap.stringList = null;
        cut.findViewById(R.id.btn_cutoutback).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        assertNull(StickerSwap.stringList);
    }

    @Test
    public void diyGridShowsSavedFilesAndDeleteRemovesOne() throws Exception {
        for (String name : new String[]{"1.png", "2.png"}) {
            // Two 20x20 files are placed in the DIY directory before the menu opens, so the grid
            // must list both.
            TestUtil.photo(new File(StickerManager.getDiyDir(ctx), name), 20, 20, Color.RED);
        }
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, new Intent(ctx, StickerMenuActivity.class)
                .putExtra(StickerMenuActivity.STICKERTYPEENUM, StickerTypeEnum.DIY)).setup().get();
        GridView grid = menu.findViewById(R.id.sticker_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // btn_delete shows each cell's delete mark. getView with a null convertView builds a fresh
        // cell to check and click, and the click removes one file and one grid entry.
        menu.findViewById(R.id.btn_delete).performClick();
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.sticker_delete).getVisibility());
        cell.findViewById(R.id.sticker_delete).performClick();
        assertEquals(1, diyFiles().length);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
