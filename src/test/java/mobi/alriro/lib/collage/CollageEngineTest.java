/*
 * Exercises the collage engine under Robolectric with native graphics, from template JSON down to
 * exported pixels and touch handling. Most tests parse a template into a LayoutPuzzle through
 * LayoutFactory and SampleLayoutBuilder, then mount it in a CollageView laid out at exactly S by
 * S. Each cell is filled with a solid bitmap tagged with a photo:i Uri, and the tests check child
 * bounds, pixels of an exported canvas, or which cell a synthetic touch selects. setUp sets the
 * CollageConfig singleton's screen size before any build, and every expected rectangle depends on
 * that. For example, the template value 50 becomes 100 px at S = 200. The helpers share only the
 * activity context and that singleton.
 */
package mobi.alriro.lib.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.collage.create.LayoutFactory;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.collage.create.SampleLayoutBuilder;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.view.CollageOperationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of the collage engine: templates to cells, geometry, drawing, photo order and touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEngineTest {

    /**
     * The side in pixels of the configured screen and of every CollageView laid out here, so a
     * template percentage p lands at 2p px.
     */
    private static final int S = 200;
    /**
     * Two cells given as left, top, width and height in percent: a left half and a right half of
     * the square.
     */
    private static final String TWO = "{\"c\":[[0,0,50,100],[50,0,50,100]]}";
    private Activity context;

    @Before
    public void setUp() {
        // A real set-up activity supplies the context for views, resources and the template
        // managers.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before any build, because cell rectangles are produced in pixels of this size.
        CollageConfig.getSingleton().setScreenSize(S, S);
    }

    /**
     * LayoutFactory feeds the parsed cells and extras into the builder, so the result is read only
     * after buildLayouts returns.
     */
    private LayoutPuzzle build(String json) throws Exception {
        SampleLayoutBuilder builder = new SampleLayoutBuilder(context);
        new LayoutFactory().buildLayouts(new JSONObject(json), builder);
        return builder.getResult();
    }

    /**
     * Colours go to cells by index. Fewer colours than cells leaves the rest without a bitmap or
     * Uri, and more colours than cells makes get(i) throw. The photo:i Uris let later checks see
     * whether two cells swapped photos.
     */
    private CollageView show(LayoutPuzzle puzzle, int... colors) {
        CollageView view = new CollageView(context, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(S, S));
        view.setLayoutPuzzle(puzzle);
        for (int i = 0; i < colors.length; i++) {
            ImageLayout layout = puzzle.getImageLayouts().get(i);
            layout.setImageBitmap(solid(colors[i], 100, 100));
            layout.setOriImageUri(Uri.parse("photo:" + i));
        }
        layout(view);
        return view;
    }

    /**
     * An exact measure followed by a layout gives children real bounds without attaching the view
     * to a window. Tests call this again after changing padding or scale.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(S, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(S, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, S, S);
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Left half red, right half blue. */
    private static Bitmap split() {
        Bitmap bitmap = solid(Color.RED, 100, 100);
        // Columns 50 to 99 become blue, so a horizontal mirror moves blue to x = 0.
        for (int x = 50; x < 100; x++) for (int y = 0; y < 100; y++) bitmap.setPixel(x, y, Color.BLUE);
        return bitmap;
    }

    /**
     * The white base makes any area the collage leaves unpainted, such as the gap between padded
     * cells, read as WHITE.
     */
    private static Bitmap export(CollageView view, int w, int h) {
        Bitmap result = solid(Color.WHITE, w, h);
        view.getResultBitmap(new Canvas(result), w, h);
        return result;
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0 and the event time is now. The event is recycled once dispatch
        // returns.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * One intermediate move at the midpoint gives the view motion before the lift. Dragging from x
     * 150 to x 50 crosses from the right cell into the left one.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void templateJsonBecomesCellsAndExtras() throws Exception {
        // Cell 1 carries o:3 and h:1, and cell 2 carries s and v:1. At the top level, b:2 sets the
        // blur photo count and m sets the mask path.
        LayoutPuzzle puzzle = build("{\"c\":[[0,0,50,100],[50,0,50,50,{\"o\":3,\"h\":1}],"
                + "[50,50,50,50,{\"s\":\"o\",\"v\":1}]],\"b\":2,\"m\":\"mask.png\"}");
        List<ImageLayout> cells = puzzle.getImageLayouts();
        assertEquals(3, cells.size());
        RectF rect = new RectF();
        cells.get(1).getLocationRect(rect);
        // Cell 1 is [50,0,50,50] percent of 200, which gives left 100, top 0, right 200 and bottom
        // 100.
        assertEquals(new RectF(100, 0, 200, 100), rect);
        assertEquals(3, cells.get(1).getImageExtras().getImageOrder());
        assertTrue(cells.get(1).getImageExtras().isFlipHorizontal());
        // A cell without an o entry reports order 0.
        assertEquals(0, cells.get(0).getImageExtras().getImageOrder());
        assertTrue(cells.get(2) instanceof SpecialShapePathImageLayout);
        assertTrue(cells.get(2).getImageExtras().isFlipVertical());
        PuzzleExtras extras = puzzle.getPuzzleExtras();
        // This template has no p key and padding is still set. In the next one, p:0 clears it.
        assertTrue(extras.isSetPadding());
        assertTrue(extras.isBlurBackground());
        assertEquals(2, extras.getBlurImageNumber());
        assertEquals("mask.png", extras.getMaskImagePath());
        assertFalse(extras.isHaveIcon() || extras.isImageBackground());

        PuzzleExtras plain = build("{\"c\":[[0,0,100,100]],\"p\":0}").getPuzzleExtras();
        assertFalse(plain.isSetPadding() || plain.isBlurBackground() || plain.isMaskImage());

        // a thumbnail builder places its cells by RelativeLayout params at its own size
        SampleLayoutBuilder small = new SampleLayoutBuilder(context, 90);
        // The 90-size builder lays out cells through RelativeLayout params instead of the
        // configured screen size.
        new LayoutFactory().buildLayouts(new JSONObject(TWO), small);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                small.getResult().getImageLayouts().get(1).getLayoutParams();
        // The thumbnail side is 90 dp converted to pixels and rounded. Cell 1 of TWO starts at
        // half of it and spans its full height.
        int size = Math.round(90 * context.getResources().getDisplayMetrics().density);
        assertEquals(size / 2, params.leftMargin);
        assertEquals(size, params.height);
    }

    @Test
    public void everyShippedTemplateHasItsPhotoCountInDistinctArrangements() throws Exception {
        // For each photo count k from 1 to 20, every shipped template must yield exactly k cells,
        // each within 0 to S horizontally and with positive width.
        for (int k = 1; k <= 20; k++) {
            Set<String> arrangements = new HashSet<>();
            List<PuzzleRes> group = LayoutPuzzleManage.getSingletManager(context).getPuzzleRess(k);
            for (PuzzleRes res : group) {
                LayoutPuzzle puzzle = build(res.getJsonObject().toString());
                assertEquals(res.getName(), k, puzzle.getImageLayouts().size());
                // The key joins each cell's rectangle and shape tag in order. Two templates
                // collide only if every cell and shape matches.
                StringBuilder key = new StringBuilder();
                RectF rect = new RectF();
                for (int i = 0; i < k; i++) {
                    ImageLayout layout = puzzle.getImageLayouts().get(i);
                    layout.getLocationRect(rect);
                    assertTrue(res.getName(), rect.left >= 0 && rect.right <= S && rect.width() > 0);
                    // The optional fifth element of a cell entry holds its extras. When it is
                    // missing, the text null is appended in its place.
                    JSONObject more = res.getJsonObject().getJSONArray("c").getJSONArray(i).optJSONObject(4);
                    key.append(rect).append(more == null ? null : more.opt("s"));
                }
                arrangements.add(key.toString());
            }
            // A set smaller than the group means two templates in that group give the same
            // arrangement.
            assertEquals(group.size(), arrangements.size());
        }
        // Magazine templates for 1 to 9 photos must all blur the background, use no padding, and
        // name a mask that loads from assets.
        for (int k = 1; k <= 9; k++) {
            for (PuzzleRes res : MagazinePuzzleManage.getSingletManager(context).getPuzzleRess(k)) {
                PuzzleExtras extras = build(res.getJsonObject().toString()).getPuzzleExtras();
                assertTrue(extras.isBlurBackground() && !extras.isSetPadding());
                assertNotNull(mobi.alriro.lib.bitmap.BitmapUtil.getImageFromAssetsFile(
                        context.getResources(), extras.getMaskImagePath()));
            }
        }
        assertTrue(MagazinePuzzleManage.getSingletManager(context).getPuzzleRess(10).isEmpty());
    }

    @Test
    public void paddingAndScaleKeepCellsInTheAreaAndPhotosUndistorted() throws Exception {
        CollageView view = show(build(TWO), Color.RED, Color.BLUE);
        // Padding 10 plus a scale of 180/200 on both axes leaves a 10 px margin on every side. The
        // left cell therefore starts at 10 and the right cell ends at 190.
        view.setAllpadding(10);
        view.scalingToX((S - 20f) / S);
        view.scalingToY((S - 20f) / S);
        layout(view);
        View left = view.getChildAt(0);
        View right = view.getChildAt(1);
        assertEquals(10, left.getLeft());
        assertEquals(10, left.getTop());
        assertEquals(190, left.getBottom());
        assertEquals(100, right.getLeft());
        assertEquals(190, right.getRight());
        assertEquals(10f, view.getPaddingLayout(), 0);

        // the saved picture: cells fill it, the inner gap shows between them
        Bitmap out = export(view, S, S);
        // (50, 100) lies inside the left cell. (100, 100) is on the seam that the padding leaves
        // unpainted over the white base.
        assertEquals(Color.RED, out.getPixel(50, 100));
        assertEquals(Color.WHITE, out.getPixel(100, 100));

        // 4:5: the cells stretch, the photo keeps its proportions (a centred 20 px square stays square)
        LayoutPuzzle one = build("{\"c\":[[0,0,100,100]]}");
        CollageView tall = show(one);
        Bitmap photo = solid(Color.RED, 100, 100);
        // A blue 20 by 20 square occupies 40 to 59 in both axes of the 100 px photo.
        for (int x = 40; x < 60; x++) for (int y = 40; y < 60; y++) photo.setPixel(x, y, Color.BLUE);
        one.getImageLayouts().get(0).setImageBitmap(photo);
        // Scaling only X by 0.8 gives a cell from 20 to 180, which is 160 by 200.
        tall.scalingToX(0.8f);
        layout(tall);
        assertEquals(20, tall.getChildAt(0).getLeft());
        assertEquals(180, tall.getChildAt(0).getRight());
        // The export uses the cell's own size. The counts along the middle row and column both
        // near 40 match a uniform factor of max(160/100, 200/100) = 2 on the 20 px square. A
        // stretched photo would give two different counts.
        Bitmap cell = export(tall, 160, 200);
        int across = 0, down = 0;
        for (int x = 0; x < 160; x++) if (cell.getPixel(x, 100) == Color.BLUE) across++;
        for (int y = 0; y < 200; y++) if (cell.getPixel(80, y) == Color.BLUE) down++;
        assertEquals(40, across, 2);
        assertEquals(40, down, 2);
    }

    @Test
    public void shapesClipThePhotoAndTaps() throws Exception {
        // The shaped cell covers 50 to 150 px on top of a full-square cell.
        LayoutPuzzle puzzle = build("{\"c\":[[0,0,100,100],[25,25,50,50,{\"s\":\"o\"}]]}");
        CollageView view = show(puzzle, Color.RED, Color.BLUE);
        Bitmap out = export(view, S, S);
        // (100, 100) is the centre of the shaped cell. (56, 56) is inside its bounding square but
        // still shows the red cell beneath, so the shape clips the photo.
        assertEquals(Color.BLUE, out.getPixel(100, 100));
        assertEquals(Color.RED, out.getPixel(56, 56));
        assertEquals(Color.RED, out.getPixel(1, 1));

        // taps find the topmost shape under the finger
        touch(view, MotionEvent.ACTION_DOWN, 56, 56);
        touch(view, MotionEvent.ACTION_UP, 56, 56);
        // (56, 56) lies within cell 1's rectangle yet selects cell 0, so hit testing follows the
        // shape and not the rectangle.
        assertSame(puzzle.getImageLayouts().get(0), view.getSelectedLayout().getSelectedImageLayout());
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertSame(puzzle.getImageLayouts().get(1), view.getSelectedLayout().getSelectedImageLayout());
    }

    @Test
    public void onlyTheSelectedCellSwapsWhenDraggedOntoAnother() throws Exception {
        LayoutPuzzle puzzle = build(TWO);
        CollageView view = show(puzzle, Color.RED, Color.BLUE);
        // A bare container is handed to setSelectedLayoutCan before any tap selects a cell.
        view.setSelectedLayoutCan(new RelativeLayout(context));
        // unselected, the drag pans the right photo and swaps nothing
        drag(view, 150, 100, 50, 100);
        // After the drag, the right cell still holds photo:1.
        assertEquals(Uri.parse("photo:1"), puzzle.getImageLayouts().get(1).getOriImageUri());
        touch(view, MotionEvent.ACTION_DOWN, 150, 100);
        touch(view, MotionEvent.ACTION_UP, 150, 100);
        // Once a tap has selected the right cell, the same drag drops it onto the left cell, and
        // cell 1 now holds photo:0.
        drag(view, 150, 100, 50, 100);
        assertEquals(Uri.parse("photo:0"), puzzle.getImageLayouts().get(1).getOriImageUri());
    }

    @Test
    public void photosFollowTheTemplateOrderAndFlips() throws Exception {
        File dir = context.getCacheDir();
        // split.png holds the red-left, blue-right bitmap, so mirroring it is visible at one
        // pixel.
        File splitFile = new File(dir, "split.png");
        try (FileOutputStream out = new FileOutputStream(splitFile)) {
            split().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(splitFile));
        uris.add(TestUtil.photo(new File(dir, "b.png"), 100, 100, Color.GREEN));
        uris.add(TestUtil.photo(new File(dir, "c.png"), 100, 100, Color.YELLOW));
        // orders (none, 3, none) take photos 1, 3, 2; the first is mirrored
        LayoutPuzzle puzzle = build("{\"c\":[[0,0,34,100,{\"h\":1}],[34,0,33,100,{\"o\":3}],[67,0,33,100]]}");
        CollageOperationView cov = new CollageOperationView(context);
        cov.setPuzzle(puzzle);
        cov.setImages(uris);
        // setImages loads photos on AsyncBitmapCrop23's executor, so idle drains it and the main
        // looper before the cells are read.
        TestUtil.idle();
        List<ImageLayout> cells = puzzle.getImageLayouts();
        assertEquals(uris.get(0), cells.get(0).getOriImageUri());
        assertEquals(uris.get(2), cells.get(1).getOriImageUri());
        assertEquals(uris.get(1), cells.get(2).getOriImageUri());
        Bitmap first = cells.get(0).getmBitmap();
        // The mirrored split photo shows blue at x = 0, where the unmirrored file is red.
        assertEquals(Color.BLUE, first.getPixel(0, first.getHeight() / 2));
    }
}
