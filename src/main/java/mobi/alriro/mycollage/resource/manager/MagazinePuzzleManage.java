/*
 * Holds the magazine collage templates in one process-wide instance, built on the first
 * getSingletManager call. The constructor fills nine groups in order, so the group at index k-1
 * holds the two templates for k photos. Each template reads its JSON layout from the assets as it
 * is built. getPuzzleRess maps a photo count to its group, and getCount reports the number of
 * groups. The WBManager lookups by index or name return nothing.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

/**
 * Magazine templates: a mask image over the cells and a blurred photo behind them. Group k holds
 * the templates for k photos; there are groups for 1 to 9 photos only.
 */
public class MagazinePuzzleManage implements WBManager {

    /**
     * The single instance. Its templates hold the Context passed on the first call, and later
     * calls do not replace it.
     */
    private static MagazinePuzzleManage bManager;
    private List<List<PuzzleRes>> puzzles;

    /**
     * The first call builds all eighteen templates and reads their JSON assets on the calling
     * thread. Later calls return the same instance and ignore their context.
     */
    public static MagazinePuzzleManage getSingletManager(Context context) {
        if (bManager == null) {
            bManager = new MagazinePuzzleManage(context);
        }
        return bManager;
    }

    /**
     * getPuzzleRess relies on this group order: the group for k photos must sit at index k-1.
     */
    private MagazinePuzzleManage(Context context) {
        puzzles = new ArrayList<>();
        List<PuzzleRes> puzzleRes0 = new ArrayList<>();
        puzzleRes0.add(iniItem(context, "m_1_1", "magazines/img_number_1/template1.json", 1));
        puzzleRes0.add(iniItem(context, "m_1_2", "magazines/img_number_1/template2.json", 1));
        puzzles.add(puzzleRes0);
        List<PuzzleRes> puzzleRes1 = new ArrayList<>();
        puzzleRes1.add(iniItem(context, "m_2_1", "magazines/img_number_2/template1.json", 2));
        puzzleRes1.add(iniItem(context, "m_2_2", "magazines/img_number_2/template2.json", 2));
        puzzles.add(puzzleRes1);
        List<PuzzleRes> puzzleRes2 = new ArrayList<>();
        puzzleRes2.add(iniItem(context, "m_3_1", "magazines/img_number_3/template1.json", 3));
        puzzleRes2.add(iniItem(context, "m_3_2", "magazines/img_number_3/template2.json", 3));
        puzzles.add(puzzleRes2);
        List<PuzzleRes> puzzleRes3 = new ArrayList<>();
        puzzleRes3.add(iniItem(context, "m_4_1", "magazines/img_number_4/template1.json", 4));
        puzzleRes3.add(iniItem(context, "m_4_2", "magazines/img_number_4/template2.json", 4));
        puzzles.add(puzzleRes3);
        List<PuzzleRes> puzzleRes4 = new ArrayList<>();
        puzzleRes4.add(iniItem(context, "m_5_1", "magazines/img_number_5/template1.json", 5));
        puzzleRes4.add(iniItem(context, "m_5_2", "magazines/img_number_5/template2.json", 5));
        puzzles.add(puzzleRes4);
        List<PuzzleRes> puzzleRes5 = new ArrayList<>();
        puzzleRes5.add(iniItem(context, "m_6_1", "magazines/img_number_6/template1.json", 6));
        puzzleRes5.add(iniItem(context, "m_6_2", "magazines/img_number_6/template2.json", 6));
        puzzles.add(puzzleRes5);
        List<PuzzleRes> puzzleRes6 = new ArrayList<>();
        puzzleRes6.add(iniItem(context, "m_7_1", "magazines/img_number_7/template1.json", 7));
        puzzleRes6.add(iniItem(context, "m_7_2", "magazines/img_number_7/template2.json", 7));
        puzzles.add(puzzleRes6);
        List<PuzzleRes> puzzleRes7 = new ArrayList<>();
        puzzleRes7.add(iniItem(context, "m_8_1", "magazines/img_number_8/template1.json", 8));
        puzzleRes7.add(iniItem(context, "m_8_2", "magazines/img_number_8/template2.json", 8));
        puzzles.add(puzzleRes7);
        List<PuzzleRes> puzzleRes8 = new ArrayList<>();
        puzzleRes8.add(iniItem(context, "m_9_1", "magazines/img_number_9/template1.json", 9));
        puzzleRes8.add(iniItem(context, "m_9_2", "magazines/img_number_9/template2.json", 9));
        puzzles.add(puzzleRes8);
    }

    /**
     * The context and layout path are set before loadDataFromFile, which opens the asset at that
     * path through the context; loading earlier would fail and leave the JSON null. A template
     * whose asset fails to load keeps a null JSON but is still added to its group.
     */
    private PuzzleRes iniItem(Context context, String name, String layoutPath, int imageNumber) {
        PuzzleRes puzzleRes = new PuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imageNumber);
        puzzleRes.setLayoutPath(layoutPath);
        puzzleRes.loadDataFromFile();
        puzzleRes.setIconType(WBRes.LocationType.ASSERT);
        return puzzleRes;
    }

    @Override
    public int getCount() {
        // Counts groups, not templates, which is nine here.
        return puzzles.size();
    }

    /**
     * Single templates are reached only through getPuzzleRess. These lookups always return null or
     * false.
     */
    @Override
    public WBRes getRes(int index) {
        return null;
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * The templates for c photos (0 is taken as 1); an empty list for a count with none.
     */
    public List<PuzzleRes> getPuzzleRess(int c) {
        // For example, c = 0 becomes 1 and gives index 0, the one-photo group. c = 9 gives index
        // 8. c = 10 exceeds the nine groups and yields a new empty list.
        if (c == 0) c = 1;
        if (c > puzzles.size()) {
            return new ArrayList<>();
        }
        return puzzles.get(c - 1);
    }
}
