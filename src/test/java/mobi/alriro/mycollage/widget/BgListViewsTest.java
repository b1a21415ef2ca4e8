/*
 * Mounts each background picker view alone in a plain Activity and drives it with clicks. The
 * first test checks that each of the four category buttons has an icon and opens a list whose size
 * matches BgImageManager's count for that type. The second collects every icon bitmap shown across
 * three list openings, one of them repeated, and checks that dispose() has recycled each one.
 */
package mobi.alriro.mycollage.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.TestUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The two background pickers, each alone in an activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgListViewsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own freshly
     * set-up Activity.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    private void click(View view) {
        view.performClick();
        TestUtil.idle();
    }

    @Test
    public void listViewCategoryButtonsShowAnImageAndOpenTheirList() {
        BgImageListView view = new BgImageListView(a, null);
        a.setContentView(view);
        TestUtil.idle();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        int[] ids = {R.id.btn_color_bg, R.id.btn_tile_bg, R.id.btn_love_bg, R.id.btn_emoji_bg};
        BgResType[] types = {BgResType.COLOR, BgResType.TILE, BgResType.LOVE, BgResType.EMOJI};
        for (int i = 0; i < ids.length; i++) {
            assertNotNull(((ImageView) view.findViewById(ids[i])).getDrawable());
            click(view.findViewById(ids[i]));
            // A category tap makes the selection layout visible.
            assertEquals(View.VISIBLE, view.findViewById(R.id.bg_select_layout).getVisibility());
            // The list must show exactly as many items as the manager reports for the same type,
            // so a wrong type mapping fails here.
            assertEquals(BgImageManager.getInstance(a).getCount(types[i]), list.getAdapter().getItemCount());
            // The list is closed before the next button, so each category opens from the same
            // closed state.
            view.hideList();
        }
    }

    @Test
    public void newViewDisposeReleasesTheIconsOfEveryListOpened() {
        BgImageNewView view = new BgImageNewView(a, null);
        a.setContentView(view);
        TestUtil.idle();
        RecyclerView icons = (RecyclerView) view.findViewById(R.id.recycler_bg_icon);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        List<Bitmap> shown = new ArrayList<>();
        // Reopening a list that was already shown checks that bitmaps from both openings are
        // released, not only the latest ones.
        for (int position : new int[]{1, 3, 1}) { // Color, Thanksgiving, Color again
            click(icons.findViewHolderForAdapterPosition(position).itemView);
            // Only rows the RecyclerView has laid out are collected, so the check covers the
            // bitmaps that were actually shown.
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.bg_icon_image);
                shown.add(((BitmapDrawable) icon.getDrawable()).getBitmap());
            }
            view.hideList();
        }
        view.dispose();
        for (Bitmap bitmap : shown) {
            // Every collected bitmap, including those from the first Color opening, must be
            // recycled after dispose().
            assertTrue(bitmap.isRecycled());
        }
    }
}
