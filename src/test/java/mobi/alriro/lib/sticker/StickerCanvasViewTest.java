/*
 * Tests the sticker layer of TemplateCollageActivity through synthetic multi-pointer touches on
 * its StickerCanvasView. setUp opens the editor with one photo, adds a 60 by 60 green bitmap
 * sticker centred on the CollageOperationView, and keeps its StickerRenderable. Each touch builds
 * a MotionEvent with one pointer per coordinate pair, then idles the executor and looper, so every
 * step settles before the next assertion. Geometry is read back from getCenter and getCorners.
 * Pairs 0 and 1 of the corners span the top edge, pair 0 is the delete point, and pair 2 is
 * dragged to scale.
 */
package mobi.alriro.lib.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.ImageSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker canvas of the editor: moving, scaling, rotating, selecting, deleting, the saved layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {
    private Context ctx = RuntimeEnvironment.getApplication();
    private StickerCanvasView surface;
    private StickerRenderable sticker;

    @Before
    public void setUp() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(TestUtil.photo(new File(ctx.getCacheDir(), "p.png"), 300, 300, Color.BLUE).toString());
        TemplateCollageActivity editor = Robolectric.buildActivity(TemplateCollageActivity.class,
                new Intent(ctx, TemplateCollageActivity.class).putStringArrayListExtra("uris", uris)).setup().visible().get();
        TestUtil.idle();
        CollageOperationView cov = editor.findViewById(R.id.collage_operation_view);
        surface = cov.getSurfaceView();
        Bitmap green = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The false flag is passed as shown. The sticker starts at the view's centre, so later
        // coordinates are relative to it.
        cov.addSticker(green, cov.getWidth() / 2f, cov.getHeight() / 2f, false);
        TestUtil.idle();
        sticker = surface.getStickers().get(0);
    }

    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs, and a trailing odd value is ignored. Pointer ids run
        // from 0 to n - 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Both precisions are 1 and meta state, button state, device, edge flags, source and flags
        // are 0. For pointer down and up, the caller folds the pointer index into the action.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        TestUtil.idle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // Four equal steps each move a quarter of the way. For a 40 px drag that is 10 px per
        // move.
        for (int i = 1; i <= 4; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Advancing the main looper 500 ms lets delayed callbacks posted by the tap run before the
        // next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static float side(float[] k) {
        // The length of the edge from corner 0 to corner 1, which is unaffected by rotation.
        return (float) Math.hypot(k[2] - k[0], k[3] - k[1]);
    }

    @Test
    public void dragScaleTapDeleteAndSavedLayer() {
        float[] c = sticker.getCenter();
        // Starting the drag on the centre moves the sticker by the full 40 by 30 offset.
        drag(c[0], c[1], c[0] + 40, c[1] + 30);
        float[] moved = sticker.getCenter();
        assertEquals(c[0] + 40, moved[0], 1);
        assertEquals(c[1] + 30, moved[1], 1);

        float[] k = sticker.getCorners();
        float side = side(k);
        // The drag target is corner 2 reflected through the centre and pushed out to twice its
        // distance. A corner 30 px from the centre is dragged to 60 px, which doubles the side and
        // keeps the centre in place.
        drag(k[4], k[5], 2 * k[4] - moved[0], 2 * k[5] - moved[1]);
        assertEquals(2 * side, side(sticker.getCorners()), 1);
        assertEquals(moved[0], sticker.getCenter()[0], 1);

        // The saved layer: the view's size, the sticker where it stands, no frame or handles.
        k = sticker.getCorners();
        Bitmap layer = surface.getResultBitmap();
        assertEquals(surface.getWidth(), layer.getWidth());
        assertEquals(Color.GREEN, layer.getPixel((int) moved[0], (int) moved[1]));
        // The point three quarters of the way from corner 2 towards the centre lies inside the
        // scaled sticker, so it must be green.
        assertEquals(Color.GREEN, layer.getPixel((int) (k[4] + 3 * (moved[0] - k[4]) / 4f), (int) (k[5] + 3 * (moved[1] - k[5]) / 4f)));
        // Corner 0 is transparent in the layer, so the handles drawn on screen stay out of the
        // saved picture.
        assertEquals(0, layer.getPixel((int) k[0], (int) k[1]));
        Bitmap screen = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(screen));
        // 8 px above corner 0, the on-screen drawing shows red, which the saved layer leaves
        // empty.
        assertEquals(Color.RED, screen.getPixel((int) k[0], (int) k[1] - 8));

        ImageSticker image = (ImageSticker) sticker.getSticker();
        // The sticker is selected after adding, so the first tap deselects it and the second
        // selects it again.
        tap(moved[0], moved[1]);
        assertFalse(image.isSelect());
        assertNull(surface.getCurRemoveSticker());
        tap(moved[0], moved[1]);
        assertTrue(image.isSelect());

        // A tap on corner 0 deletes the sticker and recycles its bitmap.
        tap(k[0], k[1]);
        assertEquals(0, surface.getStickersCount());
        assertTrue(image.getBitmap().isRecycled());
    }

    @Test
    public void twoFingersScaleAndRotate() {
        float[] c = sticker.getCenter();
        float[] k = sticker.getCorners();
        float side = side(k);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The second finger goes down 100 px right of the first, and the action carries pointer
        // index 1.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1], c[0] + 100, c[1]);
        // The second finger moves to 50 px below the centre. The distance halves from 100 to 50
        // and the angle turns from 0 to 90 degrees, which on screen with y pointing down is
        // clockwise.
        touch(MotionEvent.ACTION_MOVE, c[0], c[1], c[0], c[1] + 50);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0], c[1], c[0], c[1] + 50);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        float[] after = sticker.getCorners();
        assertEquals(side / 2, side(after), 1);
        // The top edge turned a quarter clockwise: (dx, dy) became (-dy, dx) / 2.
        assertEquals(-(k[3] - k[1]) / 2, after[2] - after[0], 1);
        assertEquals((k[2] - k[0]) / 2, after[3] - after[1], 1);
        assertEquals(1, surface.getStickersCount());
    }
}
