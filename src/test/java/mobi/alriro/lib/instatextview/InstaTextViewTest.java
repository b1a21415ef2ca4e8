/*
 * Drives the full TemplateCollageActivity, opened with one blue photo, to test the InstaTextView
 * text editor end to end. setUp starts the activity visible, drains photo loading, takes the
 * sticker surface from the CollageOperationView, and finds the InstaTextView by walking the
 * window's view tree. addText opens the editor with the FONT button. type then fills the edit
 * field, picks a typeface by its child position in the font list and presses done, and addText
 * returns the newest sticker on the surface. Taps go straight to the surface with explicit times,
 * so two taps 100 ms apart form a double tap and widely spaced ones stay single.
 */
package mobi.alriro.lib.instatextview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.view.CollageOperationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Text jobs in the editor: FONT, done, double tap to edit, the text in the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {
    private Context ctx = RuntimeEnvironment.getApplication();
    private TemplateCollageActivity editor;
    private StickerCanvasView surface;
    private InstaTextView textView;

    @Before
    public void setUp() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        // The photo Uri is passed as a string in the uris extra, which the editor reads on start.
        uris.add(TestUtil.photo(new File(ctx.getCacheDir(), "p.png"), 300, 300, Color.BLUE).toString());
        editor = Robolectric.buildActivity(TemplateCollageActivity.class,
                new Intent(ctx, TemplateCollageActivity.class).putStringArrayListExtra("uris", uris)).setup().visible().get();
        // Draining loading here means the collage and its surface are ready before any test
        // clicks.
        TestUtil.idle();
        surface = ((CollageOperationView) editor.findViewById(R.id.collage_operation_view)).getSurfaceView();
        textView = find(editor.getWindow().getDecorView());
    }

    /**
     * A depth-first search in child order returns the first InstaTextView found, or null when the
     * tree holds none.
     */
    private InstaTextView find(View v) {
        if (v instanceof InstaTextView) return (InstaTextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            InstaTextView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The typeface index selects a child of font_list, and the tests expect it to match
     * FontManager's resource at the same index. The order is text, then font, then done, then
     * idle, so the sticker exists before returning.
     */
    private void type(String text, int typeface) {
        ((EditText) textView.findViewById(R.id.edit_text)).setText(text);
        ((ViewGroup) textView.findViewById(R.id.font_list)).getChildAt(typeface).performClick();
        textView.findViewById(R.id.btn_text_done).performClick();
        TestUtil.idle();
    }

    /**
     * The sticker list grows at its end, so the last entry is the one just added.
     */
    private SmallTextSticker addText(String text, int typeface) {
        editor.findViewById(R.id.btn_font).performClick();
        assertEquals(View.VISIBLE, textView.getVisibility());
        type(text, typeface);
        assertEquals(View.GONE, textView.getVisibility());
        return (SmallTextSticker) surface.getStickers().get(surface.getStickersCount() - 1).getSticker();
    }

    /**
     * Down and up share the caller's time. Only the spacing between calls decides whether two taps
     * count as a double tap.
     */
    private void tap(float x, float y, long time) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
            surface.dispatchTouchEvent(e);
            e.recycle();
        }
        TestUtil.idle();
    }

    /**
     * Sampling every second pixel on both axes counts about a quarter of the exact #ff2d55 pixels,
     * which is enough to tell text from no text.
     */
    private int textPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (b.getPixel(x, y) == Color.parseColor("#ff2d55")) n++;
        return n;
    }

    @Test
    public void doneAddsSelectedTextStickerInChosenTypeface() {
        SmallTextSticker sticker = addText("Hi", 2);
        assertEquals(1, surface.getStickersCount());
        assertEquals("Hi", sticker.getTextDrawer().getText());
        assertSame(FontManager.getInstance().getRes(2).getFontTypeface(ctx), sticker.getTextDrawer().getTypeface());
        // A newly added text becomes the surface's current sticker.
        assertSame(sticker, surface.getCurRemoveSticker());
        assertTrue(sticker.getWidth() > 0);
    }

    @Test
    public void doneWithEmptyFieldAddsNothing() {
        editor.findViewById(R.id.btn_font).performClick();
        type("", 0);
        assertEquals(View.GONE, textView.getVisibility());
        assertEquals(0, surface.getStickersCount());
    }

    @Test
    public void doubleTapEditsTextAndKeepsItsPlace() {
        SmallTextSticker sticker = addText("Hi", 0);
        StickerRenderable renderable = surface.getStickers().get(0);
        float[] center = renderable.getCenter();
        int width = sticker.getWidth();
        // The drawn top-edge length divided by the sticker's own width gives its display scale.
        // Taking the x difference alone assumes the sticker is unrotated, as it is right after
        // adding.
        float scale = (renderable.getCorners()[2] - renderable.getCorners()[0]) / width;
        tap(center[0], center[1], 1000);
        // These two taps at 1000 and 1100 ms form a double tap on the sticker centre.
        tap(center[0], center[1], 1100);
        assertEquals(View.VISIBLE, textView.getVisibility());
        assertEquals("Hi", ((EditText) textView.findViewById(R.id.edit_text)).getText().toString());
        type("Hello world", 3);
        assertEquals("Hello world", sticker.getTextDrawer().getText());
        assertSame(FontManager.getInstance().getRes(3).getFontTypeface(ctx), sticker.getTextDrawer().getTypeface());
        // Longer text makes the sticker wider. The checks that follow expect the same centre and
        // the same scale.
        assertTrue(sticker.getWidth() > width);
        float[] after = renderable.getCenter();
        assertEquals(center[0], after[0], 0.5f);
        assertEquals(center[1], after[1], 0.5f);
        float[] c = renderable.getCorners();
        assertEquals(sticker.getWidth() * scale, c[2] - c[0], 0.5f);
        // The edit changes the existing sticker in place rather than adding a second one.
        assertEquals(1, surface.getStickersCount());
    }

    @Test
    public void textShowsInSavedPictureUntilDeleted() {
        addText("WWW", 0);
        // Share renders the saved picture into SwapBitmap.swapIn, where the sampled text pixels
        // are counted.
        editor.findViewById(R.id.btn_share).performClick();
        assertTrue(textPixels(SwapBitmap.swapIn) > 20);
        float[] c = surface.getStickers().get(0).getCorners();
        // A tap at the first corner removes the sticker. Time 5000 keeps it apart from earlier
        // taps.
        tap(c[0], c[1], 5000);
        assertEquals(0, surface.getStickersCount());
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals(0, textPixels(SwapBitmap.swapIn));
    }
}
