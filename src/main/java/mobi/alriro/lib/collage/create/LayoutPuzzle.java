package mobi.alriro.lib.collage.create;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * The cells of one template, built at a given size, and the template's extras.
 */
public class LayoutPuzzle {

    private List<ImageLayout> imageLayouts = new ArrayList<>();
    private PuzzleExtras puzzleExtras = new PuzzleExtras();
    private float layoutWidth;
    private float layoutHeight;

    public LayoutPuzzle(float layoutWidth, float layoutHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    public List<ImageLayout> getImageLayouts() {
        return imageLayouts;
    }

    public PuzzleExtras getPuzzleExtras() {
        return puzzleExtras;
    }

    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    /** Width of the box the cells' rects are given in. */
    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }
}
