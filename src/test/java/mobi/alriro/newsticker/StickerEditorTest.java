/*
 * Runs the collage editor with one 300×300 blue photo and exercises the sticker panel, its history
 * tab and the separate sticker menu screens, checking what lands on the editor's sticker surface
 * and in StickerHistory. startEditor builds and shows the editor, lets time pass, then takes the
 * sticker surface from the collage view. A test that restarts the editor first destroys the old
 * controller and sets StickerHistory's static instance to null by reflection, so the history has
 * to be loaded again from storage. The menu is tested by taking the intent the editor started for
 * a result, building the menu activity from that intent, and passing its result back to the
 * editor.
 */
package mobi.alriro.newsticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.ImageSticker;
import mobi.alriro.mycollage.widget.SelectStickerView;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sticker jobs in the editor: the panel, the history and the sticker menu screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorTest {
    private Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<TemplateCollageActivity> controller;
    private TemplateCollageActivity editor;
    private StickerCanvasView surface;
    private Intent menuIntent;

    @Before
    public void setUp() throws Exception {
        startEditor();
    }

    private void startEditor() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        // The photo is written to the cache folder, and its URI string goes in the "uris" extra
        // the editor reads.
        uris.add(TestUtil.photo(new File(ctx.getCacheDir(), "p.png"), 300, 300, Color.BLUE).toString());
        controller = Robolectric.buildActivity(TemplateCollageActivity.class,
                new Intent(ctx, TemplateCollageActivity.class).putStringArrayListExtra("uris", uris)).setup().visible();
        editor = controller.get();
        // A short wait lets the editor finish laying out before the surface is read.
        idle(100);
        surface = ((CollageOperationView) editor.findViewById(R.id.collage_operation_view)).getSurfaceView();
    }

    private static void idle(long ms) {
        // Queued work runs first, then the clock moves forward by ms and work scheduled in that
        // window runs, and a final idle runs anything those tasks posted; for example, idle(1000)
        // covers delays of up to one second.
        TestUtil.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestUtil.idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first, pre-order search that returns the first view of the type, which may be v
        // itself, or null if there is none.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private SelectStickerView openPanel() {
        editor.findViewById(R.id.btn_sticker).performClick();
        idle(100);
        // The panel is added to the window when the button is clicked, so it is found by class in
        // the decor view; null means the click added no panel.
        return find(editor.getWindow().getDecorView(), SelectStickerView.class);
    }

    /** The grid of the panel's current page. */
    private RecyclerView page(SelectStickerView panel) {
        ViewPager pager = panel.findViewById(R.id.sticker_pager);
        // The fragment is found by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter gives its pages, so only a page that is currently attached can be
        // found.
        return editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.sticker_content);
    }

    private static void tap(Activity activity, View target) {
        TestUtil.tap(activity, target);
        // The one-second wait gives the menu's reaction to the tap time to run.
        idle(1000);
    }

    @Test
    public void panelTapAddsSelectedStickerAndBackCloses() {
        SelectStickerView panel = openPanel();
        assertNotNull(panel);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.sticker_bar)).getChildAt(0);
        // With no history yet there are 22 category tabs; the tests below expect 23 once a history
        // tab is added.
        assertEquals(22, tabs.getChildCount());
        RecyclerView grid = page(panel);
        assertEquals(3, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.sticker_item)).getDrawable());

        cell.performClick();
        idle(100);
        // A tap on a grid cell places the sticker on the surface right away, without a confirm
        // step.
        assertEquals(1, surface.getStickersCount());
        ImageSticker sticker = (ImageSticker) surface.getStickers().get(0).getSticker();
        assertTrue(sticker.isSelect());
        // The new sticker is both selected and the surface's current removable sticker.
        assertSame(sticker, surface.getCurRemoveSticker());
        // Position 1 maps to s2.png (and position 2 to s3.png below), so grid positions count from
        // 0 while file names count from 1.
        assertEquals("stickers/popular/s2.png", StickerHistory.getInstance(editor).getStickerResHistory().get(0).getName());

        panel.findViewById(R.id.btn_back_sticker).performClick();
        // The panel's back button takes the panel out of the view hierarchy.
        assertNull(panel.getParent());
    }

    @Test
    public void historyTabShowsPlacedStickersInTheVisitAndAcrossStarts() throws Exception {
        page(openPanel()).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(100);
        // reopened in the same visit, the panel has the HISTORY tab first
        SelectStickerView reopened = openPanel();
        // After one pick, the history tab is added and the panel opens on it, holding that single
        // sticker.
        assertEquals(23, ((ViewGroup) ((ViewGroup) reopened.findViewById(R.id.sticker_bar)).getChildAt(0)).getChildCount());
        assertEquals(1, page(reopened).getAdapter().getItemCount());
        controller.pause().stop().destroy();
        Field instance = StickerHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the singleton makes the next getInstance read the saved history instead of
        // reusing the one in memory.
        instance.set(null, null);

        startEditor();
        SelectStickerView panel = openPanel();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.sticker_bar)).getChildAt(0);
        assertEquals(23, tabs.getChildCount());
        RecyclerView history = page(panel);
        // The history survives the restart: still 23 tabs, and the history page holds the one
        // sticker placed before.
        assertEquals(1, history.getAdapter().getItemCount());
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        assertEquals(1, surface.getStickersCount());
        // The s3.png picked before the restart is still the newest history entry after it.
        assertEquals("stickers/popular/s3.png", StickerHistory.getInstance(editor).getStickerResHistory().get(0).getName());
    }

    @Test
    public void pageSwipedAwayIsNotKeptAndComesBackNew() {
        SelectStickerView panel = openPanel();
        ViewPager pager = panel.findViewById(R.id.sticker_pager);
        int at = pager.getCurrentItem();
        Fragment left = editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + at);
        // Jumping three pages without animation puts the first page outside the pager's kept
        // range.
        pager.setCurrentItem(at + 3, false);
        idle(1000);
        pager.setCurrentItem(at, false);
        idle(1000);
        // the page left is gone from the editor's fragments, not kept there detached
        assertNull(left.getActivity());
        // Coming back builds a new page that again shows the three popular stickers.
        assertEquals(3, page(panel).getAdapter().getItemCount());
    }

    @Test
    public void stickerScreenWithoutATypeShowsPopular() {
        StickerActivity grid = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // Built with no extras, the screen falls back to the popular type and its three stickers.
        assertEquals(3, ((GridView) grid.findViewById(R.id.sticker_grid)).getCount());
    }

    private StickerMenuActivity openMenu() {
        openPanel();
        editor.findViewById(R.id.btn_sticker_more).performClick();
        // The menu is started for a result, and the same intent is reused later to send the result
        // back.
        menuIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickerTypeEnum.POPULAR, menuIntent.getSerializableExtra(StickerMenuActivity.STICKERTYPEENUM));
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, menuIntent).setup().visible().get();
        // The longer wait gives the menu's delayed loading time to finish before the grid is read.
        idle(3000);
        return menu;
    }

    @Test
    public void menuPicksReturnToTheCollage() {
        // Only test code unlocks a type.
        PreferencesUtil.save(ctx, "STICKER", "stickers/popular", true);
        StickerMenuActivity menu = openMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.ad_video_layout).getVisibility());
        GridView grid = menu.findViewById(R.id.sticker_grid);
        assertEquals(3, grid.getCount());
        tap(menu, grid.getChildAt(2));
        // The taps pick s3 and then s1; the counter counts both picks.
        tap(menu, grid.getChildAt(0));
        assertEquals("2", ((TextView) menu.findViewById(R.id.txt_selected_number)).getText().toString());

        menu.findViewById(R.id.btn_selected).performClick();
        ShadowActivity result = shadowOf(menu);
        // Confirming sets STICKER_RESULT, and receiveResult sends it back to the editor as if the
        // menu had returned.
        assertEquals(StickerMenuActivity.STICKER_RESULT, result.getResultCode());
        shadowOf(editor).receiveResult(menuIntent, result.getResultCode(), result.getResultIntent());
        idle(100);
        assertEquals(2, surface.getStickersCount());
        assertEquals("stickers/popular/s1.png", StickerHistory.getInstance(editor).getStickerResHistory().get(0).getName());
        // Both stickers are placed, and the history lists s1 before s3, the reverse of the pick
        // order.
        assertEquals("stickers/popular/s3.png", StickerHistory.getInstance(editor).getStickerResHistory().get(1).getName());
        // The next visit opens the page the menu returned (1), not the default (2 once there is a history).
        editor.findViewById(R.id.btn_sticker_more).performClick();
        // The extra carries the page index the menu returned.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra(StickerMenuActivity.STICKERINDEX, -1));
    }

    @Test
    public void lockedTypeOverlayTakesTapsAndBackReturnsNothing() {
        StickerMenuActivity menu = openMenu();
        // With the type still locked, the overlay is shown and takes the taps.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ad_video_layout).getVisibility());
        GridView grid = menu.findViewById(R.id.sticker_grid);
        tap(menu, grid.getChildAt(0));
        // A tap on a cell under the overlay selects nothing, so the counter stays at 0.
        assertEquals("0", ((TextView) menu.findViewById(R.id.txt_selected_number)).getText().toString());

        menu.findViewById(R.id.btn_back_menu).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
        // Leaving by the back button gives RESULT_CANCELED with no result intent, so the editor
        // receives nothing to place.
        assertNull(shadowOf(menu).getResultIntent());
    }
}
