/*
 * Robolectric tests cover the editor's tools, each starting from a two-photo editor that setUp
 * opens with the four-coloured split photo on the left and solid blue on the right. Actions go
 * through button clicks, seek bar progress, and synthetic MotionEvents dispatched straight to the
 * collage view in its own coordinates. Each action is followed by settle. Results are read from
 * pixels of getResultBitmap or from the cells. photo() separates saturated photo pixels from the
 * low-spread pixels of the gaps, margins and shadow.
 */
package mobi.alriro.mycollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.filter.gpu.GPUFilter;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.widget.AdjustBarView;
import mobi.alriro.mycollage.widget.BottomBarView;

import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.at;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.cells;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.click;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.cov;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.near;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.open;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.settle;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.split;
import static mobi.alriro.mycollage.activity.TemplateCollageActivityTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's jobs: adjust bar, ratio, shadow and editing one cell, read from the
 * saved picture or the cells. The canvas is 320 px; the left cell of the first two-photo template
 * spans x 0..160.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageEditTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The editor under test; one test replaces it with an editor that has a missing photo.
     */
    private TemplateCollageActivity a;
    /**
     * Kept so that swaps and replacements can be checked against the blue photo's Uri.
     */
    private Uri blue;

    @Before
    public void setUp() throws Exception {
        BottomBarView.ShadowSelected = false;
        blue = TestUtil.photo(new File(tmp.getRoot(), "b.png"), 300, 200, Color.BLUE);
        // The split photo goes first, so the left cell shows the four quarters and the right cell
        // shows plain blue.
        a = open(split(new File(tmp.getRoot(), "a.png")), blue).get();
    }

    private Bitmap picture() {
        return cov(a).getResultBitmap();
    }

    private void seek(int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
        settle();
    }

    private boolean photo(int pixel) {
        // Uses the spread between the strongest and weakest channel: pure red gives 255 - 0 = 255
        // and counts as photo, while a grey of (200, 200, 200) gives 0 and does not.
        return Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)))
                - Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 150;
    }

    private void touch(int action, float x, float y) {
        // The down time is 0 and the meta state is 0; x and y are in the collage view's own
        // pixels, because the event is dispatched to that view directly.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        cov(a).dispatchTouchEvent(event);
        // obtain() takes the event from a pool, so it is recycled as soon as it has been
        // dispatched.
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private void drag(float x0, float x1, float y) {
        touch(MotionEvent.ACTION_DOWN, x0, y);
        // Moves in four equal steps: drag(60, 120, 80) passes through x 75, 90 and 105 and ends at
        // 120.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y);
        }
        touch(MotionEvent.ACTION_UP, x1, y);
        settle();
    }

    private void pinch(float cx, float cy, float d0, float d1) {
        // The two fingers carry ids 0 and 1, and each multi-pointer event reuses these.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        touch(MotionEvent.ACTION_DOWN, cx - d0, cy);
        // Puts pointer index 1 into the action bits, so that POINTER_DOWN and POINTER_UP refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Gives each finger's distance from cx at the second finger's down, the move, and its up.
        // pinch(80, 160, 20, 60) spreads the fingers from 40 px apart to 120 px apart, a factor of
        // 3.
        float[] ds = {d0, d1, d1};
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int p = 0; p < 2; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = cx + (p == 0 ? -ds[i] : ds[i]);
                coords[p].y = cy;
            }
            long t = SystemClock.uptimeMillis();
            // Builds a two-pointer event with x and y precision 1 and no meta state, button state,
            // edge flags, device or source.
            MotionEvent event = MotionEvent.obtain(0, t, actions[i], 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            cov(a).dispatchTouchEvent(event);
            event.recycle();
        }
        // The first finger lifts last, at the place where the move left it.
        touch(MotionEvent.ACTION_UP, cx - d1, cy);
        settle();
    }

    @Test
    public void borderWidthSetsGapsAndMarginUnlessTheTemplateForbidsPadding() {
        click(a, R.id.btn_adjust);
        assertTrue(((ViewGroup) a.findViewById(R.id.panel_layout)).getChildAt(0) instanceof AdjustBarView);
        // Before any border is set, a sample 0.03 across (x 9) is already red photo.
        assertTrue(near(at(picture(), 0.03, 0.25), Color.RED));
        seek(R.id.adjust_seek_bar_in, 20);
        Bitmap out = picture();
        // With border 20, x 9 falls in the outer margin and the centre falls in the gap between
        // the cells, while x 25 (0.08 across) is back in the photo.
        assertFalse(photo(at(out, 0.03, 0.25)));
        assertFalse(photo(at(out, 0.5, 0.25)));
        assertTrue(near(at(out, 0.08, 0.25), Color.RED));

        // the second template forbids padding: adjust, shadow and background are greyed out
        click(a, R.id.btn_template);
        template(a, 1);
        // The template that forbids padding leaves these three buttons unclickable.
        assertFalse(a.findViewById(R.id.btn_adjust).isClickable());
        assertFalse(a.findViewById(R.id.btn_shadow).isClickable());
        assertFalse(a.findViewById(R.id.btn_blur).isClickable());
        // back on the first, the border width chosen is applied again (over the blur kept)
        template(a, 0);
        assertTrue(a.findViewById(R.id.btn_adjust).isClickable());
        out = picture();
        assertFalse(near(at(out, 0.03, 0.25), Color.RED));
        assertTrue(near(at(out, 0.08, 0.25), Color.RED));
    }

    @Test
    public void cornerRoundRoundsTheCells() {
        click(a, R.id.btn_adjust);
        seek(R.id.adjust_seek_bar_in, 10);
        // 13.5/320 truncates to pixel 13 on both axes, just inside the cell's corner at border 10.
        // Rounding 30 cuts that corner off, while (40, 40) stays inside the rounded cell.
        assertTrue(photo(at(picture(), 13.5 / 320, 13.5 / 320)));
        seek(R.id.adjust_seek_bar_round, 30);
        Bitmap out = picture();
        assertFalse(photo(at(out, 13.5 / 320, 13.5 / 320)));
        assertTrue(photo(at(out, 40.0 / 320, 40.0 / 320)));
    }

    @Test
    public void marginModeRemovesAndRestoresTheInnerGapsOnly() {
        click(a, R.id.btn_adjust);
        seek(R.id.adjust_seek_bar_in, 20);
        click(a, R.id.btn_padding_model);
        Bitmap out = picture();
        // 0.49 across is x 156, just left of the centre line; photo there means the inner gap has
        // closed, while x 9 still lies in the margin.
        assertTrue(photo(at(out, 0.49, 0.25)));
        assertFalse(photo(at(out, 0.03, 0.25)));
        click(a, R.id.btn_padding_model);
        assertFalse(photo(at(picture(), 0.49, 0.25)));
    }

    @Test
    public void ratioToggleSwitchesBetweenSquareAndFourByFive() {
        // The cell's height-to-width ratio before the switch, which the stretched cell is compared
        // against.
        float cellRatio = cells(a).get(1).getHeight() / (float) cells(a).get(1).getWidth();
        click(a, R.id.btn_scale);
        assertTrue(cov(a).isScale45());
        // After the switch to 4:5, the button's label shows the other choice, 1:1.
        assertEquals("1:1", ((TextView) a.findViewById(R.id.btn_scale)).getText().toString());
        Bitmap out = picture();
        // The ratio must be 5/4 = 1.25, within 0.01.
        assertEquals(1.25f, out.getHeight() / (float) out.getWidth(), 0.01f);
        assertTrue(near(at(out, 0.75, 0.5), Color.BLUE));
        // The left cell still shows photo near the top and the bottom of the taller canvas.
        assertTrue(photo(at(out, 0.12, 0.1)) && photo(at(out, 0.12, 0.9)));
        // the cells stretch to the new height
        assertEquals(1.25f * cellRatio, cells(a).get(1).getHeight() / (float) cells(a).get(1).getWidth(), 0.06f);
        click(a, R.id.btn_scale);
        out = picture();
        assertEquals(out.getWidth(), out.getHeight());
    }

    @Test
    public void shadowTurnsOnAndOffUnderTheCells() {
        click(a, R.id.btn_adjust);
        seek(R.id.adjust_seek_bar_in, 20);
        Bitmap before = picture();
        // 0.955 of the height lies in the margin just below the left cell, where a shadow darkens
        // the background; the red channel is sampled to see it.
        int plain = at(before, 0.25, 0.955);
        click(a, R.id.btn_shadow);
        View shadow = cov(a).findViewById(R.id.shadow_view);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        Bitmap out = picture();
        assertTrue(Color.red(at(out, 0.25, 0.955)) < Color.red(plain) - 10);
        // under the cells only: the outer margin away from them stays as it was
        assertEquals(at(before, 0.01, 0.01), at(out, 0.01, 0.01));
        click(a, R.id.btn_shadow);
        assertEquals(View.GONE, shadow.getVisibility());
        // Turning the shadow off must restore the exact earlier pixel, not just a similar one.
        assertEquals(plain, at(picture(), 0.25, 0.955));
    }

    @Test
    public void selectingACellShowsTheCellBarUntilCancelOrATapOutside() {
        View cellBar = a.findViewById(R.id.cell_bar);
        assertEquals(View.GONE, cellBar.getVisibility());
        // (80, 160) is the centre of the left cell, which spans x 0..160.
        tap(80, 160);
        assertEquals(View.VISIBLE, cellBar.getVisibility());
        click(a, R.id.btn_cell_cancel);
        assertEquals(View.GONE, cellBar.getVisibility());
        assertNull(cov(a).getSelectedLayout());
        tap(240, 160);
        assertEquals(View.VISIBLE, cellBar.getVisibility());
        // x 1 lies in the outer margin, outside both cells, so the tap clears the selection.
        tap(1, 160);
        assertEquals(View.GONE, cellBar.getVisibility());
    }

    @Test
    public void draggingTheSelectedCellOntoAnotherSwapsTheirPhotos() {
        Uri first = cells(a).get(0).getOriImageUri();
        // The drag starts on the selected cell's centre and ends on the right cell's centre, (240,
        // 160).
        tap(80, 160);
        drag(80, 240, 160);
        assertEquals(blue, cells(a).get(0).getOriImageUri());
        assertEquals(first, cells(a).get(1).getOriImageUri());
        assertTrue(near(at(picture(), 0.25, 0.5), Color.BLUE));
    }

    @Test
    public void cellBarButtonsActOnTheSelectedPhotoOnly() {
        int[] buttons = {R.id.btn_cell_zoom_in, R.id.btn_cell_up, R.id.btn_cell_down, R.id.btn_cell_left,
                R.id.btn_cell_right, R.id.btn_cell_zoom_out, R.id.btn_cell_flip_h, R.id.btn_cell_rotate,
                R.id.btn_cell_flip_v, R.id.btn_cell_shape};
        Bitmap before = picture();
        // With no cell selected, a cell button leaves the picture the same pixel for pixel.
        click(a, R.id.btn_cell_flip_h);
        assertTrue(before.sameAs(picture()));
        tap(80, 160);
        for (int id : buttons) {
            click(a, id);
            Bitmap out = picture();
            // The resource entry name is the assertion message, so a failure names the button.
            // Each picture is compared with the previous one, so every button in turn has to
            // change something.
            assertFalse(a.getResources().getResourceEntryName(id), out.sameAs(before));
            // The right cell must still be blue after each button, which proves each button acted
            // on the selected cell alone.
            assertTrue(near(at(out, 0.75, 0.5), Color.BLUE));
            before = out;
        }
    }

    @Test
    public void replacePhotoPutsThePickedPhotoInTheSelectedCell() throws Exception {
        Uri yellow = TestUtil.photo(new File(tmp.getRoot(), "c.png"), 300, 200, Color.YELLOW);
        tap(80, 160);
        click(a, R.id.btn_cell_replace);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is asked for a single pick, and its answer comes back as a URI string under
        // SELECT_SINGLE_RESULT_URI_KEY.
        assertEquals(GalleryActivity.SELECT_SINGLE, gallery.getIntExtra(GalleryActivity.START_ACTIVITY_KEY, 0));
        // receiveResult delivers the result to onActivityResult as if the gallery had returned it.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY, yellow.toString()));
        settle();
        assertEquals(yellow, cells(a).get(0).getOriImageUri());
        assertTrue(near(at(picture(), 0.25, 0.5), Color.YELLOW));
        assertEquals(blue, cells(a).get(1).getOriImageUri());
    }

    /** An item of the list in the panel, scrolled into view. */
    private View listItem(int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        // A holder exists only for an item that is laid out, so the list is scrolled first and
        // settle lets it lay out.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void filterByTouchGoesToTheSelectedCellOnlyKeepsItsTurnAndStaysMarked() {
        // Selects the left cell through its view, so the filter that follows has a target.
        TestUtil.tap(a, cells(a).get(0));
        settle();
        click(a, R.id.btn_cell_rotate);
        Bitmap before = picture();
        click(a, R.id.btn_filter);
        TestUtil.tap(a, listItem(14)); // A14
        settle();
        Bitmap out = picture();
        // still turned: the yellow quarter, filtered, where the red one lay before the turn
        int turned = at(GPUFilter.filterForType(before, GPUFilterType.TONE_COCONUT), 0.125, 0.25);
        assertTrue(near(at(out, 0.125, 0.25), turned) && !near(turned, at(before, 0.125, 0.25)));
        // The right cell's pixel is unchanged, so the filter reached only the selected cell.
        assertEquals(at(before, 0.75, 0.5), at(out, 0.75, 0.5));
        assertNotNull(cov(a).getSelectedLayout());
        // reopened, the bars mark what is on: None for the frame, A14 for the filter
        click(a, R.id.btn_frame);
        assertEquals(View.VISIBLE, listItem(0).findViewById(R.id.bg_icon_image_mask).getVisibility());
        click(a, R.id.btn_filter);
        assertEquals(View.VISIBLE, listItem(14).findViewById(R.id.bg_icon_image_mask).getVisibility());
    }

    @Test
    public void filterOpensAndAppliesWhenAPhotoCouldNotBeLoaded() throws Exception {
        // No file is ever written at this path, so the first cell loads no bitmap.
        a = open(Uri.fromFile(new File(tmp.getRoot(), "gone.png")), blue).get();
        assertNull(cells(a).get(0).getmBitmap());
        click(a, R.id.btn_filter);
        listItem(14).performClick();
        settle();
        // With no cell selected, the filter reaches the blue cell too, and the missing bitmap in
        // the first cell does not stop it.
        assertFalse(near(at(picture(), 0.75, 0.5), Color.BLUE));
    }

    @Test
    public void panAndPinchMoveAndScaleThePhotoInItsCell() {
        // the red/green edge of the left photo lies near x 82
        assertTrue(near(at(picture(), 110.0 / 320, 0.25), Color.GREEN));
        // Drags across the top half of the left cell from x 60 to 120, moving the photo 60 px
        // right, so red reaches x 110.
        drag(60, 120, 80);
        Bitmap out = picture();
        assertTrue(near(at(out, 110.0 / 320, 0.25), Color.RED));
        // Pinches around the left cell's centre; the fingers spread from 40 to 120 px apart.
        pinch(80, 160, 20, 60);
        assertFalse(out.sameAs(picture()));
        assertTrue(near(at(picture(), 0.75, 0.5), Color.BLUE));
    }
}
