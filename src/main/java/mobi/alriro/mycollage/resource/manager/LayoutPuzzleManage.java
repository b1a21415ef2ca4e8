/*
 * Builds, once per process, a fixed catalogue of collage layout templates grouped by how many
 * images each layout holds, and hands out one group at a time. The private constructor creates 216
 * PuzzleRes entries across 20 lists, each through iniItem, which fills in the entry's fields and
 * then calls loadDataFromFile on it, so all of that work runs inside the first getSingletManager
 * call. The list at index k-1 holds the layouts for k images, and getPuzzleRess maps an image
 * count onto that index. Lookups through the WBManager interface give nothing back: both getRes
 * overloads return null and isRes returns false, so only getCount and getPuzzleRess expose data.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

/**
 * 模板的布局读入
 *
 */

public class  LayoutPuzzleManage implements WBManager {

    /**
     * Context handed to the constructor on first creation; the same object is also passed to every
     * PuzzleRes built there.
     */
    private Context context;

    /**
     * The single shared instance, created lazily by getSingletManager and never cleared or
     * replaced anywhere in this class.
     */
    private static LayoutPuzzleManage bManager;
    /**
     * Outer list with one inner list per image count, in ascending order: index 0 holds the
     * 1-image layouts and index 19 the 20-image layouts. It is filled only in the constructor and
     * the outer list is never handed out, so its size stays 20 for the life of the instance.
     */
    private List<List<PuzzleRes>> puzzles;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     * Only the context of the first call is kept; contexts passed later are ignored, so this
     * method cannot swap in a different context. The first call also pays for building and loading
     * all 216 templates.
     */
    public static LayoutPuzzleManage getSingletManager(Context context){
        // The null check is what makes construction happen once; everything after the first call
        // is a plain field read.
        if (bManager==null){
            bManager=new LayoutPuzzleManage(context);
        }
        return bManager;
    }
    /**
     * Reports the number of image-count groups, which is 20, not the number of templates. A caller
     * that wants every template has to ask getPuzzleRess for each group in turn and sum their
     * sizes.
     */
    @Override
    public int getCount(){
        return puzzles.size();
    }
    /**
     * Lookup by index is not served here; every call returns null whatever the index, so callers
     * going through WBManager must handle null.
     */
    @Override
    public WBRes getRes(int index) {
        return null;
    }

    /**
     * Lookup by name likewise returns null for any name, even a name such as t_1_1 that exists in
     * the catalogue.
     */
    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Always false, so no name is reported as belonging to this manager.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Fills puzzles in a fixed order: one list per image count from 1 to 20, each added to puzzles
     * right after its last entry, so a group's position in puzzles is its image count minus one.
     * Within a group, an entry's name is t_<count>_<position>, where position counts additions
     * from 1, while the JSON file number under templates/img_number_<count>/ need not match it.
     * The list order is what callers see.
     */
    private LayoutPuzzleManage(Context context){
        this.context=context;
        // Must exist before the first group is added to it.
        puzzles=new ArrayList<>();
        // Group for 1 image, stored at index 0, with 23 layouts named t_1_1 to t_1_23. Example:
        // t_1_1 sits at list position 0 and reads template30.json.
        List<PuzzleRes> puzzleRes0=new ArrayList<>();
        puzzleRes0.add(iniItem(context,"t_1_1","templates/img_number_1/template30.json",1));
        puzzleRes0.add(iniItem(context,"t_1_2","templates/img_number_1/template34.json",1));
        puzzleRes0.add(iniItem(context,"t_1_3","templates/img_number_1/template31.json",1));
        puzzleRes0.add(iniItem(context,"t_1_4","templates/img_number_1/template10.json",1));
        puzzleRes0.add(iniItem(context,"t_1_5","templates/img_number_1/template28.json",1));
        puzzleRes0.add(iniItem(context,"t_1_6","templates/img_number_1/template29.json",1));
        puzzleRes0.add(iniItem(context,"t_1_7","templates/img_number_1/template32.json",1));
        puzzleRes0.add(iniItem(context,"t_1_8","templates/img_number_1/template33.json",1));
        puzzleRes0.add(iniItem(context,"t_1_9","templates/img_number_1/template25.json",1));
        puzzleRes0.add(iniItem(context,"t_1_10","templates/img_number_1/template26.json",1));
        puzzleRes0.add(iniItem(context,"t_1_11","templates/img_number_1/template27.json",1));
        puzzleRes0.add(iniItem(context,"t_1_12","templates/img_number_1/template12.json",1));
        puzzleRes0.add(iniItem(context,"t_1_13","templates/img_number_1/template3.json",1));
        puzzleRes0.add(iniItem(context,"t_1_14","templates/img_number_1/template19.json",1));
        puzzleRes0.add(iniItem(context,"t_1_15","templates/img_number_1/template20.json",1));
        puzzleRes0.add(iniItem(context,"t_1_16","templates/img_number_1/template24.json",1));
        puzzleRes0.add(iniItem(context,"t_1_17","templates/img_number_1/template6.json",1));
        puzzleRes0.add(iniItem(context,"t_1_18","templates/img_number_1/template1.json",1));
        puzzleRes0.add(iniItem(context,"t_1_19","templates/img_number_1/template9.json",1));
        puzzleRes0.add(iniItem(context,"t_1_20","templates/img_number_1/template5.json",1));
        puzzleRes0.add(iniItem(context,"t_1_21","templates/img_number_1/template8.json",1));
        puzzleRes0.add(iniItem(context,"t_1_22","templates/img_number_1/template4.json",1));
        puzzleRes0.add(iniItem(context,"t_1_23","templates/img_number_1/template2.json",1));
        // Adding the group here, after its last entry, fixes it at index 0. Moving or dropping any
        // of these add calls shifts every later group and breaks the count-to-index mapping in
        // getPuzzleRess.
        puzzles.add(puzzleRes0);
        // Group for 2 images at index 1, 22 layouts; t_2_1 reads template28.json, so names and
        // file numbers do not line up here either.
        List<PuzzleRes> puzzleRes1=new ArrayList<>();
        puzzleRes1.add(iniItem(context,"t_2_1","templates/img_number_2/template28.json",2));
        puzzleRes1.add(iniItem(context,"t_2_2","templates/img_number_2/template27.json",2));
        puzzleRes1.add(iniItem(context,"t_2_3","templates/img_number_2/template26.json",2));
        puzzleRes1.add(iniItem(context,"t_2_4","templates/img_number_2/template16.json",2));
        puzzleRes1.add(iniItem(context,"t_2_5","templates/img_number_2/template17.json",2));
        puzzleRes1.add(iniItem(context,"t_2_6","templates/img_number_2/template29.json",2));
        puzzleRes1.add(iniItem(context,"t_2_7","templates/img_number_2/template9.json",2));
        puzzleRes1.add(iniItem(context,"t_2_8","templates/img_number_2/template10.json",2));
        puzzleRes1.add(iniItem(context,"t_2_9","templates/img_number_2/template3.json",2));
        puzzleRes1.add(iniItem(context,"t_2_10","templates/img_number_2/template19.json",2));
        puzzleRes1.add(iniItem(context,"t_2_11","templates/img_number_2/template20.json",2));
        puzzleRes1.add(iniItem(context,"t_2_12","templates/img_number_2/template25.json",2));
        puzzleRes1.add(iniItem(context,"t_2_13","templates/img_number_2/template18.json",2));
        puzzleRes1.add(iniItem(context,"t_2_14","templates/img_number_2/template1.json",2));
        puzzleRes1.add(iniItem(context,"t_2_15","templates/img_number_2/template21.json",2));
        puzzleRes1.add(iniItem(context,"t_2_16","templates/img_number_2/template24.json",2));
        puzzleRes1.add(iniItem(context,"t_2_17","templates/img_number_2/template14.json",2));
        puzzleRes1.add(iniItem(context,"t_2_18","templates/img_number_2/template11.json",2));
        puzzleRes1.add(iniItem(context,"t_2_19","templates/img_number_2/template6.json",2));
        puzzleRes1.add(iniItem(context,"t_2_20","templates/img_number_2/template12.json",2));
        puzzleRes1.add(iniItem(context,"t_2_21","templates/img_number_2/template5.json",2));
        puzzleRes1.add(iniItem(context,"t_2_22","templates/img_number_2/template8.json",2));
        puzzles.add(puzzleRes1);
        // Group for 3 images at index 2, with 16 layouts, t_3_1 to t_3_16.
        List<PuzzleRes> puzzleRes2=new ArrayList<>();
        puzzleRes2.add(iniItem(context,"t_3_1","templates/img_number_3/template17.json",3));
        puzzleRes2.add(iniItem(context,"t_3_2","templates/img_number_3/template16.json",3));
        puzzleRes2.add(iniItem(context,"t_3_3","templates/img_number_3/template15.json",3));
        puzzleRes2.add(iniItem(context,"t_3_4","templates/img_number_3/template9.json",3));
        puzzleRes2.add(iniItem(context,"t_3_5","templates/img_number_3/template10.json",3));
        puzzleRes2.add(iniItem(context,"t_3_6","templates/img_number_3/template18.json",3));
        puzzleRes2.add(iniItem(context,"t_3_7","templates/img_number_3/template14.json",3));
        puzzleRes2.add(iniItem(context,"t_3_8","templates/img_number_3/template11.json",3));
        puzzleRes2.add(iniItem(context,"t_3_9","templates/img_number_3/template12.json",3));
        puzzleRes2.add(iniItem(context,"t_3_10","templates/img_number_3/template4.json",3));
        puzzleRes2.add(iniItem(context,"t_3_11","templates/img_number_3/template7.json",3));
        puzzleRes2.add(iniItem(context,"t_3_12","templates/img_number_3/template3.json",3));
        puzzleRes2.add(iniItem(context,"t_3_13","templates/img_number_3/template1.json",3));
        puzzleRes2.add(iniItem(context,"t_3_14","templates/img_number_3/template5.json",3));
        puzzleRes2.add(iniItem(context,"t_3_15","templates/img_number_3/template2.json",3));
        puzzleRes2.add(iniItem(context,"t_3_16","templates/img_number_3/template6.json",3));
        puzzles.add(puzzleRes2);
        // Group for 4 images at index 3, with 18 layouts; t_4_1 to t_4_4 read template17 to
        // template20.
        List<PuzzleRes> puzzleRes3=new ArrayList<>();
        puzzleRes3.add(iniItem(context,"t_4_1","templates/img_number_4/template17.json",4));
        puzzleRes3.add(iniItem(context,"t_4_2","templates/img_number_4/template18.json",4));
        puzzleRes3.add(iniItem(context,"t_4_3","templates/img_number_4/template19.json",4));
        puzzleRes3.add(iniItem(context,"t_4_4","templates/img_number_4/template20.json",4));
        puzzleRes3.add(iniItem(context,"t_4_5","templates/img_number_4/template1.json",4));
        puzzleRes3.add(iniItem(context,"t_4_6","templates/img_number_4/template12.json",4));
        puzzleRes3.add(iniItem(context,"t_4_7","templates/img_number_4/template13.json",4));
        puzzleRes3.add(iniItem(context,"t_4_8","templates/img_number_4/template14.json",4));
        puzzleRes3.add(iniItem(context,"t_4_9","templates/img_number_4/template16.json",4));
        puzzleRes3.add(iniItem(context,"t_4_10","templates/img_number_4/template10.json",4));
        puzzleRes3.add(iniItem(context,"t_4_11","templates/img_number_4/template9.json",4));
        puzzleRes3.add(iniItem(context,"t_4_12","templates/img_number_4/template5.json",4));
        puzzleRes3.add(iniItem(context,"t_4_13","templates/img_number_4/template2.json",4));
        puzzleRes3.add(iniItem(context,"t_4_14","templates/img_number_4/template3.json",4));
        puzzleRes3.add(iniItem(context,"t_4_15","templates/img_number_4/template4.json",4));
        puzzleRes3.add(iniItem(context,"t_4_16","templates/img_number_4/template6.json",4));
        puzzleRes3.add(iniItem(context,"t_4_17","templates/img_number_4/template7.json",4));
        puzzleRes3.add(iniItem(context,"t_4_18","templates/img_number_4/template8.json",4));
        puzzles.add(puzzleRes3);
        // Group for 5 images at index 4, with 15 layouts.
        List<PuzzleRes> puzzleRes4=new ArrayList<>();
        puzzleRes4.add(iniItem(context,"t_5_1","templates/img_number_5/template15.json",5));
        puzzleRes4.add(iniItem(context,"t_5_2","templates/img_number_5/template1.json",5));
        puzzleRes4.add(iniItem(context,"t_5_3","templates/img_number_5/template11.json",5));
        puzzleRes4.add(iniItem(context,"t_5_4","templates/img_number_5/template12.json",5));
        puzzleRes4.add(iniItem(context,"t_5_5","templates/img_number_5/template13.json",5));
        puzzleRes4.add(iniItem(context,"t_5_6","templates/img_number_5/template14.json",5));
        puzzleRes4.add(iniItem(context,"t_5_7","templates/img_number_5/template2.json",5));
        puzzleRes4.add(iniItem(context,"t_5_8","templates/img_number_5/template9.json",5));
        puzzleRes4.add(iniItem(context,"t_5_9","templates/img_number_5/template10.json",5));
        puzzleRes4.add(iniItem(context,"t_5_10","templates/img_number_5/template6.json",5));
        puzzleRes4.add(iniItem(context,"t_5_11","templates/img_number_5/template8.json",5));
        puzzleRes4.add(iniItem(context,"t_5_12","templates/img_number_5/template3.json",5));
        puzzleRes4.add(iniItem(context,"t_5_13","templates/img_number_5/template4.json",5));
        puzzleRes4.add(iniItem(context,"t_5_14","templates/img_number_5/template7.json",5));
        puzzleRes4.add(iniItem(context,"t_5_15","templates/img_number_5/template5.json",5));
        puzzles.add(puzzleRes4);
        // Group for 6 images at index 5, with 13 layouts.
        List<PuzzleRes> puzzleRes5=new ArrayList<>();
        puzzleRes5.add(iniItem(context,"t_6_1","templates/img_number_6/template11.json",6));
        puzzleRes5.add(iniItem(context,"t_6_2","templates/img_number_6/template12.json",6));
        puzzleRes5.add(iniItem(context,"t_6_3","templates/img_number_6/template13.json",6));
        puzzleRes5.add(iniItem(context,"t_6_4","templates/img_number_6/template1.json",6));
        puzzleRes5.add(iniItem(context,"t_6_5","templates/img_number_6/template10.json",6));
        puzzleRes5.add(iniItem(context,"t_6_6","templates/img_number_6/template8.json",6));
        puzzleRes5.add(iniItem(context,"t_6_7","templates/img_number_6/template3.json",6));
        puzzleRes5.add(iniItem(context,"t_6_8","templates/img_number_6/template7.json",6));
        puzzleRes5.add(iniItem(context,"t_6_9","templates/img_number_6/template9.json",6));
        puzzleRes5.add(iniItem(context,"t_6_10","templates/img_number_6/template2.json",6));
        puzzleRes5.add(iniItem(context,"t_6_11","templates/img_number_6/template4.json",6));
        puzzleRes5.add(iniItem(context,"t_6_12","templates/img_number_6/template5.json",6));
        puzzleRes5.add(iniItem(context,"t_6_13","templates/img_number_6/template6.json",6));
        puzzles.add(puzzleRes5);
        // Group for 7 images at index 6, with 10 layouts; t_7_5 to t_7_10 read template1 to
        // template6.
        List<PuzzleRes> puzzleRes6=new ArrayList<>();
        puzzleRes6.add(iniItem(context,"t_7_1","templates/img_number_7/template10.json",7));
        puzzleRes6.add(iniItem(context,"t_7_2","templates/img_number_7/template7.json",7));
        puzzleRes6.add(iniItem(context,"t_7_3","templates/img_number_7/template8.json",7));
        puzzleRes6.add(iniItem(context,"t_7_4","templates/img_number_7/template9.json",7));
        puzzleRes6.add(iniItem(context,"t_7_5","templates/img_number_7/template1.json",7));
        puzzleRes6.add(iniItem(context,"t_7_6","templates/img_number_7/template2.json",7));
        puzzleRes6.add(iniItem(context,"t_7_7","templates/img_number_7/template3.json",7));
        puzzleRes6.add(iniItem(context,"t_7_8","templates/img_number_7/template4.json",7));
        puzzleRes6.add(iniItem(context,"t_7_9","templates/img_number_7/template5.json",7));
        puzzleRes6.add(iniItem(context,"t_7_10","templates/img_number_7/template6.json",7));
        puzzles.add(puzzleRes6);
        // Group for 8 images at index 7, with 7 layouts; t_8_1 reads template7.json and the rest
        // shift by one.
        List<PuzzleRes> puzzleRes7=new ArrayList<>();
        puzzleRes7.add(iniItem(context,"t_8_1","templates/img_number_8/template7.json",8));
        puzzleRes7.add(iniItem(context,"t_8_2","templates/img_number_8/template1.json",8));
        puzzleRes7.add(iniItem(context,"t_8_3","templates/img_number_8/template2.json",8));
        puzzleRes7.add(iniItem(context,"t_8_4","templates/img_number_8/template3.json",8));
        puzzleRes7.add(iniItem(context,"t_8_5","templates/img_number_8/template4.json",8));
        puzzleRes7.add(iniItem(context,"t_8_6","templates/img_number_8/template5.json",8));
        puzzleRes7.add(iniItem(context,"t_8_7","templates/img_number_8/template6.json",8));
        puzzles.add(puzzleRes7);
        // Group for 9 images at index 8, with 8 layouts.
        List<PuzzleRes> puzzleRes8=new ArrayList<>();
        puzzleRes8.add(iniItem(context,"t_9_1","templates/img_number_9/template7.json",9));
        puzzleRes8.add(iniItem(context,"t_9_2","templates/img_number_9/template8.json",9));
        puzzleRes8.add(iniItem(context,"t_9_3","templates/img_number_9/template1.json",9));
        puzzleRes8.add(iniItem(context,"t_9_4","templates/img_number_9/template2.json",9));
        puzzleRes8.add(iniItem(context,"t_9_5","templates/img_number_9/template3.json",9));
        puzzleRes8.add(iniItem(context,"t_9_6","templates/img_number_9/template4.json",9));
        puzzleRes8.add(iniItem(context,"t_9_7","templates/img_number_9/template5.json",9));
        puzzleRes8.add(iniItem(context,"t_9_8","templates/img_number_9/template6.json",9));
        puzzles.add(puzzleRes8);
        // Group for 10 images at index 9, with 10 layouts; here each t_10_n reads templaten.json,
        // so name and file number match.
        List<PuzzleRes> puzzleRes9=new ArrayList<>();
        puzzleRes9.add(iniItem(context,"t_10_1","templates/img_number_10/template1.json",10));
        puzzleRes9.add(iniItem(context,"t_10_2","templates/img_number_10/template2.json",10));
        puzzleRes9.add(iniItem(context,"t_10_3","templates/img_number_10/template3.json",10));
        puzzleRes9.add(iniItem(context,"t_10_4","templates/img_number_10/template4.json",10));
        puzzleRes9.add(iniItem(context,"t_10_5","templates/img_number_10/template5.json",10));
        puzzleRes9.add(iniItem(context,"t_10_6","templates/img_number_10/template6.json",10));
        puzzleRes9.add(iniItem(context,"t_10_7","templates/img_number_10/template7.json",10));
        puzzleRes9.add(iniItem(context,"t_10_8","templates/img_number_10/template8.json",10));
        puzzleRes9.add(iniItem(context,"t_10_9","templates/img_number_10/template9.json",10));
        puzzleRes9.add(iniItem(context,"t_10_10","templates/img_number_10/template10.json",10));
        puzzles.add(puzzleRes9);
        // Group for 11 images at index 10, with 8 layouts, each t_11_n reading templaten.json.
        List<PuzzleRes> puzzleRes10=new ArrayList<>();
        puzzleRes10.add(iniItem(context,"t_11_1","templates/img_number_11/template1.json",11));
        puzzleRes10.add(iniItem(context,"t_11_2","templates/img_number_11/template2.json",11));
        puzzleRes10.add(iniItem(context,"t_11_3","templates/img_number_11/template3.json",11));
        puzzleRes10.add(iniItem(context,"t_11_4","templates/img_number_11/template4.json",11));
        puzzleRes10.add(iniItem(context,"t_11_5","templates/img_number_11/template5.json",11));
        puzzleRes10.add(iniItem(context,"t_11_6","templates/img_number_11/template6.json",11));
        puzzleRes10.add(iniItem(context,"t_11_7","templates/img_number_11/template7.json",11));
        puzzleRes10.add(iniItem(context,"t_11_8","templates/img_number_11/template8.json",11));
        puzzles.add(puzzleRes10);
        // Group for 12 images at index 11, with 10 layouts. t_12_1 reads template6.json and t_12_2
        // to t_12_6 read template1 to template5; from t_12_7 on, name and file number match again.
        List<PuzzleRes> puzzleRes11=new ArrayList<>();
        puzzleRes11.add(iniItem(context,"t_12_1","templates/img_number_12/template6.json",12));
        puzzleRes11.add(iniItem(context,"t_12_2","templates/img_number_12/template1.json",12));
        puzzleRes11.add(iniItem(context,"t_12_3","templates/img_number_12/template2.json",12));
        puzzleRes11.add(iniItem(context,"t_12_4","templates/img_number_12/template3.json",12));
        puzzleRes11.add(iniItem(context,"t_12_5","templates/img_number_12/template4.json",12));
        puzzleRes11.add(iniItem(context,"t_12_6","templates/img_number_12/template5.json",12));
        puzzleRes11.add(iniItem(context,"t_12_7","templates/img_number_12/template7.json",12));
        puzzleRes11.add(iniItem(context,"t_12_8","templates/img_number_12/template8.json",12));
        puzzleRes11.add(iniItem(context,"t_12_9","templates/img_number_12/template9.json",12));
        puzzleRes11.add(iniItem(context,"t_12_10","templates/img_number_12/template10.json",12));
        puzzles.add(puzzleRes11);
        // Group for 13 images at index 12, with 8 layouts, each t_13_n reading templaten.json.
        List<PuzzleRes> puzzleRes12=new ArrayList<>();
        puzzleRes12.add(iniItem(context,"t_13_1","templates/img_number_13/template1.json",13));
        puzzleRes12.add(iniItem(context,"t_13_2","templates/img_number_13/template2.json",13));
        puzzleRes12.add(iniItem(context,"t_13_3","templates/img_number_13/template3.json",13));
        puzzleRes12.add(iniItem(context,"t_13_4","templates/img_number_13/template4.json",13));
        puzzleRes12.add(iniItem(context,"t_13_5","templates/img_number_13/template5.json",13));
        puzzleRes12.add(iniItem(context,"t_13_6","templates/img_number_13/template6.json",13));
        puzzleRes12.add(iniItem(context,"t_13_7","templates/img_number_13/template7.json",13));
        puzzleRes12.add(iniItem(context,"t_13_8","templates/img_number_13/template8.json",13));
        puzzles.add(puzzleRes12);
        // Group for 14 images at index 13, with 8 layouts matching their file numbers.
        List<PuzzleRes> puzzleRes13=new ArrayList<>();
        puzzleRes13.add(iniItem(context,"t_14_1","templates/img_number_14/template1.json",14));
        puzzleRes13.add(iniItem(context,"t_14_2","templates/img_number_14/template2.json",14));
        puzzleRes13.add(iniItem(context,"t_14_3","templates/img_number_14/template3.json",14));
        puzzleRes13.add(iniItem(context,"t_14_4","templates/img_number_14/template4.json",14));
        puzzleRes13.add(iniItem(context,"t_14_5","templates/img_number_14/template5.json",14));
        puzzleRes13.add(iniItem(context,"t_14_6","templates/img_number_14/template6.json",14));
        puzzleRes13.add(iniItem(context,"t_14_7","templates/img_number_14/template7.json",14));
        puzzleRes13.add(iniItem(context,"t_14_8","templates/img_number_14/template8.json",14));
        puzzles.add(puzzleRes13);

        // Group for 15 images at index 14, with 8 layouts matching their file numbers.
        List<PuzzleRes> puzzleRes14=new ArrayList<>();
        puzzleRes14.add(iniItem(context,"t_15_1","templates/img_number_15/template1.json",15));
        puzzleRes14.add(iniItem(context,"t_15_2","templates/img_number_15/template2.json",15));
        puzzleRes14.add(iniItem(context,"t_15_3","templates/img_number_15/template3.json",15));
        puzzleRes14.add(iniItem(context,"t_15_4","templates/img_number_15/template4.json",15));
        puzzleRes14.add(iniItem(context,"t_15_5","templates/img_number_15/template5.json",15));
        puzzleRes14.add(iniItem(context,"t_15_6","templates/img_number_15/template6.json",15));
        puzzleRes14.add(iniItem(context,"t_15_7","templates/img_number_15/template7.json",15));
        puzzleRes14.add(iniItem(context,"t_15_8","templates/img_number_15/template8.json",15));
        puzzles.add(puzzleRes14);

        // Group for 16 images at index 15, with 8 layouts matching their file numbers.
        List<PuzzleRes> puzzleRes15=new ArrayList<>();
        puzzleRes15.add(iniItem(context,"t_16_1","templates/img_number_16/template1.json",16));
        puzzleRes15.add(iniItem(context,"t_16_2","templates/img_number_16/template2.json",16));
        puzzleRes15.add(iniItem(context,"t_16_3","templates/img_number_16/template3.json",16));
        puzzleRes15.add(iniItem(context,"t_16_4","templates/img_number_16/template4.json",16));
        puzzleRes15.add(iniItem(context,"t_16_5","templates/img_number_16/template5.json",16));
        puzzleRes15.add(iniItem(context,"t_16_6","templates/img_number_16/template6.json",16));
        puzzleRes15.add(iniItem(context,"t_16_7","templates/img_number_16/template7.json",16));
        puzzleRes15.add(iniItem(context,"t_16_8","templates/img_number_16/template8.json",16));
        puzzles.add(puzzleRes15);

        // Group for 17 images at index 16, with 9 layouts matching their file numbers.
        List<PuzzleRes> puzzleRes16=new ArrayList<>();
        puzzleRes16.add(iniItem(context,"t_17_1","templates/img_number_17/template1.json",17));
        puzzleRes16.add(iniItem(context,"t_17_2","templates/img_number_17/template2.json",17));
        puzzleRes16.add(iniItem(context,"t_17_3","templates/img_number_17/template3.json",17));
        puzzleRes16.add(iniItem(context,"t_17_4","templates/img_number_17/template4.json",17));
        puzzleRes16.add(iniItem(context,"t_17_5","templates/img_number_17/template5.json",17));
        puzzleRes16.add(iniItem(context,"t_17_6","templates/img_number_17/template6.json",17));
        puzzleRes16.add(iniItem(context,"t_17_7","templates/img_number_17/template7.json",17));
        puzzleRes16.add(iniItem(context,"t_17_8","templates/img_number_17/template8.json",17));
        puzzleRes16.add(iniItem(context,"t_17_9","templates/img_number_17/template9.json",17));
        puzzles.add(puzzleRes16);

        // Group for 18 images at index 17, with 5 layouts.
        List<PuzzleRes> puzzleRes17=new ArrayList<>();
        puzzleRes17.add(iniItem(context,"t_18_1","templates/img_number_18/template1.json",18));
        puzzleRes17.add(iniItem(context,"t_18_2","templates/img_number_18/template2.json",18));
        puzzleRes17.add(iniItem(context,"t_18_3","templates/img_number_18/template3.json",18));
        puzzleRes17.add(iniItem(context,"t_18_4","templates/img_number_18/template4.json",18));
        puzzleRes17.add(iniItem(context,"t_18_5","templates/img_number_18/template5.json",18));
        puzzles.add(puzzleRes17);

        // Group for 19 images at index 18, with 5 layouts.
        List<PuzzleRes> puzzleRes18=new ArrayList<>();
        puzzleRes18.add(iniItem(context,"t_19_1","templates/img_number_19/template1.json",19));
        puzzleRes18.add(iniItem(context,"t_19_2","templates/img_number_19/template2.json",19));
        puzzleRes18.add(iniItem(context,"t_19_3","templates/img_number_19/template3.json",19));
        puzzleRes18.add(iniItem(context,"t_19_4","templates/img_number_19/template4.json",19));
        puzzleRes18.add(iniItem(context,"t_19_5","templates/img_number_19/template5.json",19));
        puzzles.add(puzzleRes18);

        // Group for 20 images at index 19, with 5 layouts. This is the last group, so puzzles ends
        // with 20 lists and getCount returns 20.
        List<PuzzleRes> puzzleRes19=new ArrayList<>();
        puzzleRes19.add(iniItem(context,"t_20_1","templates/img_number_20/template1.json",20));
        puzzleRes19.add(iniItem(context,"t_20_2","templates/img_number_20/template2.json",20));
        puzzleRes19.add(iniItem(context,"t_20_3","templates/img_number_20/template3.json",20));
        puzzleRes19.add(iniItem(context,"t_20_4","templates/img_number_20/template4.json",20));
        puzzleRes19.add(iniItem(context,"t_20_5","templates/img_number_20/template5.json",20));
        puzzles.add(puzzleRes19);

    }

    /**
     * layoutPath is the asset path of the layout JSON and imageNumber the number of images the
     * layout takes. Context, name, image number and layout path are all set before
     * loadDataFromFile runs, so keep the load after them; the icon type is set after the load.
     */
    private PuzzleRes iniItem(Context context,String name,String layoutPath,int imageNumber){
        // A new PuzzleRes on each call, so no two catalogue entries share an object even when two
        // calls name the same file.
        PuzzleRes puzzleRes=new PuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imageNumber);
        puzzleRes.setLayoutPath(layoutPath);
        puzzleRes.loadDataFromFile();
        puzzleRes.setIconType(WBRes.LocationType.ASSERT);
        return puzzleRes;
    }

    /**
     * Same steps as the four-argument iniItem, plus an icon file name set last, after loading and
     * after the icon type. iconFileName comes before layoutPath and both are Strings, so swapping
     * them compiles and hands the icon name to setLayoutPath. Java picks the overload by argument
     * count, so a call with four arguments never sets an icon file name.
     */
    private PuzzleRes iniItem(Context context,String name, String iconFileName, String layoutPath,int imageNumber){
        PuzzleRes puzzleRes=new PuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imageNumber);
        puzzleRes.setLayoutPath(layoutPath);
        // The icon file name has not been set yet when loadDataFromFile runs; it is assigned only
        // after loading and after the icon type.
        puzzleRes.loadDataFromFile();
        puzzleRes.setIconType(WBRes.LocationType.ASSERT);
        puzzleRes.setIconFileName(iconFileName);
        return puzzleRes;
    }

    /**
     * Returns the layouts for c images, where c is an image count from 1 to 20. The result is the
     * inner list itself, not a copy, so changes a caller makes to it show in every later call.
     * Example: c=3 gives puzzles.get(2), the 16 entries t_3_1 to t_3_16.
     */
    public List<PuzzleRes> getPuzzleRess(int c){
        // A count of 0 is treated as 1, so c=0 and c=1 both return the 1-image group at index 0.
        if (c==0)c=1;
        // Any c below 0 or above 20 gives an index outside 0 to 19, and get throws
        // IndexOutOfBoundsException; for example c=21 asks for index 20 and c=-1 for index -2.
        return  puzzles.get(c-1);
    }

}
