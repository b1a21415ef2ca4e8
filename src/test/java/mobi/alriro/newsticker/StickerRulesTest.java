/*
 * Checks the rules beneath the sticker screens without the editor: the DIY menu's 20-pick cap with
 * toggling by name, and StickerHistory's ordering, cap and persistence. The first test fills the
 * DIY folder with 21 numbered files and drives the grid with performItemClick. The second adds 26
 * entries to the history, saves it, clears the singleton by reflection and reloads the entries
 * through a HISTORY StickerManager.
 */
package mobi.alriro.newsticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.TestUtil;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The rules the sticker jobs rest on: the 20-pick limit, toggling by name, the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRulesTest {
    private Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void atMostTwentyPicksToggledByName() throws Exception {
        // i runs from 10 to 30, giving 21 names of equal length from 1600000000010 to
        // 1600000000030, and red values from 80 to 240.
        for (int i = 10; i < 31; i++)
            TestUtil.photo(new File(StickerManager.getDiyDir(ctx), "16000000000" + i + ".png"), 40, 40, Color.rgb(i * 8, 0, 0));
        StickerMenuActivity menu = Robolectric.buildActivity(StickerMenuActivity.class, new Intent(ctx, StickerMenuActivity.class)
                .putExtra(StickerMenuActivity.STICKERTYPEENUM, StickerTypeEnum.DIY).putExtra(StickerMenuActivity.REMOVE, true)).setup().get();
        GridView grid = menu.findViewById(R.id.sticker_grid);
        TextView counter = menu.findViewById(R.id.txt_selected_number);
        assertEquals(21, grid.getCount());
        for (int i = 0; i < 21; i++)
            grid.performItemClick(null, i, i);
        // The 21st tap is refused with the sticker_dialog_choose toast, so the counter stops at
        // 20.
        assertEquals("20", counter.getText().toString());
        assertEquals(menu.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        // Tapping a picked cell again unpicks it, which frees one place, so the later tap on cell
        // 20 is accepted.
        assertEquals("19", counter.getText().toString());
        grid.performItemClick(null, 20, 20);

        menu.findViewById(R.id.btn_selected).performClick();
        StickerRes first = (StickerRes) grid.getAdapter().getItem(0);
        StickerRes last = (StickerRes) grid.getAdapter().getItem(20);
        assertEquals(20, StickerSwap.stringList.size());
        assertFalse(StickerSwap.stringList.contains(first.getName()));
        // The confirmed list holds 20 names without the unpicked first cell, with the cell picked
        // last at the end.
        assertEquals(last.getName(), StickerSwap.stringList.get(19));
        // Newest file first, and a DIY pick decodes from its file.
        assertEquals(new File(StickerManager.getDiyDir(ctx), "1600000000030.png").getAbsolutePath(), first.getName());
        // The DIY pick decodes to a bitmap from its file.
        assertNotNull(StickerSwap.resMap.get(last.getName()).getLocalImageBitmap());
    }

    @Test
    public void historyNewestFirstLimitedAndKept() throws Exception {
        StickerHistory history = StickerHistory.getInstance(ctx);
        for (int i = 0; i < 23; i++)
            history.add(StickerManager.createRes(ctx, "stickers/popular/x" + i + ".png"));
        File diy = new File(StickerManager.getDiyDir(ctx), "1.png");
        TestUtil.photo(diy, 20, 20, Color.GREEN);
        history.add(StickerManager.createDiyRes(ctx, diy));
        history.add(StickerManager.createRes(ctx, "stickers/popular/s1.png"));
        // Adding x5 again moves it to the front instead of adding a copy, leaving 25 distinct
        // entries.
        history.add(StickerManager.createRes(ctx, "stickers/popular/x5.png"));
        List<String> names = new ArrayList<>();
        for (StickerRes res : history.getStickerResHistory())
            names.add(res.getName());
        assertEquals(24, names.size());
        assertEquals("stickers/popular/x5.png", names.get(0));
        assertEquals("stickers/popular/s1.png", names.get(1));
        assertEquals(diy.getAbsolutePath(), names.get(2));
        // The history keeps 24 entries, so of the 25 the oldest, x0, is dropped and x1 becomes the
        // last.
        assertEquals("stickers/popular/x1.png", names.get(23));
        // The history must be written out explicitly here before the reload below can read it.
        history.putHistory();

        Field instance = StickerHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Without clearing the singleton, the reload could reuse the history still in memory
        // instead of reading it back.
        instance.set(null, null);
        StickerManager reloaded = new StickerManager(ctx, StickerTypeEnum.HISTORY);
        assertEquals(24, reloaded.getCount());
        for (int i = 0; i < 24; i++)
            assertEquals(names.get(i), reloaded.getRes(i).getName());
        StickerRes file = (StickerRes) reloaded.getRes(2);
        // After reloading, the DIY entry comes back as a CACHE-type resource and decodes to its
        // green pixels.
        assertEquals(WBRes.LocationType.CACHE, file.getImageType());
        assertEquals(Color.GREEN, file.getLocalImageBitmap().getPixel(5, 5));
        // The asset entry s1 also decodes after reloading.
        assertNotNull(((StickerRes) reloaded.getRes(1)).getLocalImageBitmap());
    }
}
