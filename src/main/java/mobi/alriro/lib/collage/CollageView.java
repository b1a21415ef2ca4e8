/*
 * Lays out a puzzle's ImageLayout cells as children and turns touches into selection, panning,
 * pinch zoom and photo swaps. setLayoutPuzzle replaces the children, and each layout pass places
 * every cell by stretching its rect in the puzzle's layout box onto the area from getAreaRect, so
 * scalingToX/Y needs only a new pass. Selection lives in selectedLayout, and each edit method acts
 * on that cell and does nothing when none is selected. onTouchEvent moves mode from TAP to PAN,
 * DRAG or PINCH; DRAG needs setSelectedLayoutCan first, since the floating copy is added to that
 * container.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.create.LayoutPuzzle;

/**
 * Shows a puzzle's cells. The cells fill an area of the view's size times scalingToX/Y, centred,
 * each at its rect stretched to that area, with the inner gaps and round corners set here. A tap
 * selects a cell; a drag or pinch moves or zooms the photo under the finger; the selected cell
 * dragged onto another swaps their photos.
 */
public class CollageView extends ViewGroup {

    /**
     * Direction for imageScrollBy: TOP moves the photo up and BOTTOM down, as screen y grows
     * downward.
     */
    public enum ImageMoveGravity {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Called after each layout pass, after a gap change and after a drag swaps two photos.
     */
    public interface OnMoveListener {
        void onMove();
    }

    /**
     * onSelectedEdit fires on every tap on a cell, even the same cell again; onCancelSelect fires
     * only when a selection existed.
     */
    public interface SelectedEditListener {
        void onSelectedEdit(SelectedLayout selectedLayout);

        void onCancelSelect();
    }

    /**
     * imageZoomOut divides by this, so one press of each cancels out, up to float rounding.
     */
    private static final float ZOOM_STEP = 1.1f;
    /**
     * Share of the content size per scroll step: on a 400 px wide cell one step is 20 px.
     */
    private static final float MOVE_STEP = 0.05f;
    /**
     * TAP until the finger passes touchSlop, PAN while moving the touched photo, DRAG once the
     * selected photo is pulled outside its shape, PINCH with a second finger, NONE after up or
     * cancel.
     */
    private static final int NONE = 0, TAP = 1, PAN = 2, PINCH = 3, DRAG = 4;

    private LayoutPuzzle puzzle;
    /**
     * Share of the view's width and height that the centred collage area takes; 1 fills the view,
     * and setLayoutPuzzle resets both to 1.
     */
    private float scalingX = 1;
    private float scalingY = 1;
    /**
     * Inner gap in layout units; setLayoutPuzzle resets it to 0 along with each new cell's gaps.
     */
    private float paddingLayout;
    /**
     * Corner radius in layout units; unlike the gap, it carries over to the next puzzle.
     */
    private float layoutRound;
    private SelectedLayout selectedLayout;
    private int selectColor = Color.parseColor("#1DE9B6");
    /**
     * Hosts the floating drag copy; while it is null a pan never becomes a DRAG.
     */
    private RelativeLayout selectedLayoutCan;
    /**
     * Non-null only while the drag copy is shown; hideDragView removes it and nulls it.
     */
    private ImageView dragView;
    private OnMoveListener onMoveListener;
    private SelectedEditListener selectedEditListener;

    private int mode = NONE;
    /**
     * Cell under the first finger at ACTION_DOWN; null means the gesture moves nothing.
     */
    private ImageLayout touchLayout;
    /**
     * down marks the gesture's start for the slop test, last the previous move for pan deltas,
     * lastDistance the previous finger spread for pinch ratios.
     */
    private float downX, downY, lastX, lastY, lastDistance;
    private int touchSlop;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutPuzzle(LayoutPuzzle puzzle) {
        // Clearing the selection before removing the children lets the listener hear
        // onCancelSelect and leaves no stale cell selected.
        cancelSelectLayout();
        removeAllViews();
        this.puzzle = puzzle;
        scalingX = scalingY = 1;
        paddingLayout = 0;
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            layout.setGaps(0, 0);
            // The kept radius is converted to screen pixels for each new cell.
            layout.setRound(CollageConfig.getSingleton().layout2screen(layoutRound));
            addView(layout);
        }
        requestLayout();
    }

    /**
     * Keeps the size its params give, even past the parent's, so the scales stay relative to the
     * canvas square; MATCH_PARENT takes the canvas size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        CollageConfig config = CollageConfig.getSingleton();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fixed positive sizes win over the spec: params of 1080x1080 in a 720 px parent still
        // measure 1080x1080.
        if (params != null && params.width > 0 && params.height > 0) {
            width = params.width;
            height = params.height;
        } else if (params != null && params.width == LayoutParams.MATCH_PARENT && config.getScreenWidth() > 0) {
            width = (int) config.getScreenWidth();
            height = (int) config.getScreenHeight();
        }
        setMeasuredDimension(width, height);
        RectF bounds = new RectF();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            cellBounds((ImageLayout) child, getAreaRect(), bounds);
            // Each edge is rounded before subtracting, so the measured size matches what onLayout
            // gives and neighbouring cells share edges without a one-pixel gap.
            child.measure(MeasureSpec.makeMeasureSpec(Math.round(bounds.right) - Math.round(bounds.left), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(bounds.bottom) - Math.round(bounds.top), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF area = getAreaRect();
        RectF bounds = new RectF();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            cellBounds((ImageLayout) child, area, bounds);
            child.layout(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right),
                    Math.round(bounds.bottom));
            child.invalidate();
        }
        // Fires after every layout pass, including those started by scalingToX/Y.
        if (onMoveListener != null) {
            onMoveListener.onMove();
        }
    }

    /**
     * With a 1000x800 view and scalingX 0.9, w is 900 and left is 50.
     */
    private RectF getAreaRect() {
        float w = getMeasuredWidth() * scalingX;
        float h = getMeasuredHeight() * scalingY;
        float left = (getMeasuredWidth() - w) / 2;
        float top = (getMeasuredHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Needs a non-null puzzle. With layout width 100 and an area 900 wide starting at 50, kx is 9,
     * so a rect from 50 to 100 spans 500 to 950.
     */
    private void cellBounds(ImageLayout layout, RectF area, RectF out) {
        layout.getLocationRect(out);
        float kx = area.width() / puzzle.getLayoutWidth();
        float ky = area.height() / puzzle.getLayoutHeight();
        out.set(area.left + out.left * kx, area.top + out.top * ky, area.left + out.right * kx,
                area.top + out.bottom * ky);
    }

    /**
     * Cells are re-measured and re-placed on the next layout pass, not rescaled in place.
     */
    public void scalingToX(float scale) {
        scalingX = scale;
        requestLayout();
    }

    public void scalingToY(float scale) {
        scalingY = scale;
        requestLayout();
    }

    /** Inner gap in layout units. */
    public void setAllpadding(float padding) {
        paddingLayout = padding;
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getImageLayouts()) {
                // Only the inner gap is set and the border gap stays 0, so cells still reach the
                // collage's edge; no layout pass is needed because the gap is applied while
                // drawing.
                layout.setGaps(CollageConfig.getSingleton().layout2screen(padding), 0);
            }
        }
        if (onMoveListener != null) {
            onMoveListener.onMove();
        }
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /** Corner radius in layout units. */
    public void setLayoutRound(float round) {
        // Stored even with no puzzle, so setLayoutPuzzle applies it to the next cells.
        layoutRound = round;
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getImageLayouts()) {
                layout.setRound(CollageConfig.getSingleton().layout2screen(round));
            }
        }
    }

    public float getLayoutRoundScale() {
        return layoutRound;
    }

    /**
     * Draws every cell with the whole collage filling width x height, gaps and corners scaled
     * with it.
     */
    public void getResultBitmap(Canvas canvas, int width, int height) {
        // With no puzzle the canvas is left untouched.
        if (puzzle == null) {
            return;
        }
        RectF area = new RectF(0, 0, width, height);
        RectF screenArea = getAreaRect();
        // Gaps and corners are held in screen pixels, so they scale by the mean of the two ratios:
        // a 900x900 area saved at 1800x1800 gives k 2.
        float k = (width / screenArea.width() + height / screenArea.height()) / 2;
        RectF bounds = new RectF();
        for (ImageLayout layout : puzzle.getImageLayouts()) {
            cellBounds(layout, area, bounds);
            layout.drawImage(canvas, bounds, k);
        }
    }

    public SelectedLayout getSelectedLayout() {
        return selectedLayout;
    }

    /**
     * Null when nothing is selected; every edit method below checks this first.
     */
    private ImageLayout getSelectedImageLayout() {
        return selectedLayout == null ? null : selectedLayout.getSelectedImageLayout();
    }

    public void setSelectedEditListener(SelectedEditListener selectedEditListener) {
        this.selectedEditListener = selectedEditListener;
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void setSelectLayoutColor(int color) {
        // The new colour applies to the current highlight at once and to later selections.
        selectColor = color;
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.setCellSelected(true, color);
        }
    }

    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
        this.selectedLayoutCan = selectedLayoutCan;
    }

    private void selectLayout(ImageLayout layout) {
        // Clearing the previous highlight first keeps a single cell outlined.
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.setCellSelected(false, selectColor);
        }
        layout.setCellSelected(true, selectColor);
        selectedLayout = new SelectedLayout(layout);
        if (selectedEditListener != null) {
            selectedEditListener.onSelectedEdit(selectedLayout);
        }
    }

    public void cancelSelectLayout() {
        ImageLayout selected = getSelectedImageLayout();
        // With nothing selected no listener is told anything.
        if (selected == null) {
            return;
        }
        selected.setCellSelected(false, selectColor);
        selectedLayout = null;
        if (selectedEditListener != null) {
            selectedEditListener.onCancelSelect();
        }
    }

    public void rotationLayout() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.rotate();
        }
    }

    public void changeShapeLayout() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.changeShape();
        }
    }

    public void flipHorizontal() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.flipHorizontal();
        }
    }

    public void flipVertical() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.flipVertical();
        }
    }

    public void imageZoomIn() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            // Zoom compounds with no bound here: three presses give about 1.33.
            selected.zoomBy(ZOOM_STEP);
        }
    }

    public void imageZoomOut() {
        ImageLayout selected = getSelectedImageLayout();
        if (selected != null) {
            selected.zoomBy(1 / ZOOM_STEP);
        }
    }

    /** Moves the selected photo a twentieth of its cell that way. */
    public void imageScrollBy(ImageMoveGravity gravity) {
        ImageLayout selected = getSelectedImageLayout();
        if (selected == null) {
            return;
        }
        // Offsets are shares of the content size, so each press moves the same fraction whatever
        // the cell's pixel size.
        switch (gravity) {
            case LEFT:
                selected.scrollByShare(-MOVE_STEP, 0);
                break;
            case RIGHT:
                selected.scrollByShare(MOVE_STEP, 0);
                break;
            case TOP:
                selected.scrollByShare(0, -MOVE_STEP);
                break;
            case BOTTOM:
                selected.scrollByShare(0, MOVE_STEP);
                break;
        }
    }

    /** The topmost cell whose shape holds the point, in this view's coordinates. */
    private ImageLayout layoutAt(float x, float y) {
        // Walks from the last child so later cells, drawn on top, win where shapes overlap; the
        // point is shifted into the child's coordinates, which containsPoint expects.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ImageLayout layout = (ImageLayout) getChildAt(i);
            if (layout.containsPoint(x - layout.getLeft(), y - layout.getTop())) {
                return layout;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The cells never see touches themselves; all handling happens in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                touchLayout = layoutAt(x, y);
                // Starts as TAP even with no cell under the finger, so a tap on empty space clears
                // the selection on ACTION_UP.
                mode = TAP;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger on a touched cell switches to PINCH for the rest of the gesture
                // and drops any drag copy; the first-touched cell stays the one zoomed.
                if (touchLayout != null && event.getPointerCount() >= 2) {
                    hideDragView();
                    mode = PINCH;
                    lastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == PINCH && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // Skips a ratio when either spread is 0, so zoom never becomes 0 or infinite;
                    // 300 px after 200 px zooms by 1.5.
                    if (lastDistance > 0 && distance > 0) {
                        touchLayout.zoomBy(distance / lastDistance);
                    }
                    lastDistance = distance;
                    break;
                }
                // Moves with no cell touched, or single-finger moves left over after a pinch,
                // change nothing.
                if (touchLayout == null || mode == PINCH) {
                    break;
                }
                // Once past the slop the gesture never returns to TAP.
                if (mode == TAP && Math.hypot(x - downX, y - downY) > touchSlop) {
                    mode = PAN;
                }
                // Only the selected cell can be dragged out, and only after the finger leaves its
                // shape; any other cell just pans.
                if (mode == PAN && touchLayout == getSelectedImageLayout() && selectedLayoutCan != null
                        && !touchLayout.containsPoint(x - touchLayout.getLeft(), y - touchLayout.getTop())) {
                    mode = DRAG;
                }
                if (mode == DRAG) {
                    showDragView(x, y);
                } else if (mode == PAN) {
                    // Pixel deltas become shares of the cell: 40 px on a 400 px wide cell adds
                    // 0.1.
                    touchLayout.scrollByShare((x - lastX) / touchLayout.getWidth(), (y - lastY) / touchLayout.getHeight());
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Selects the cell under the point where the finger lifted, not where it landed.
                if (mode == TAP) {
                    ImageLayout layout = layoutAt(x, y);
                    if (layout != null) {
                        selectLayout(layout);
                    } else {
                        cancelSelectLayout();
                    }
                } else if (mode == DRAG) {
                    hideDragView();
                    ImageLayout target = layoutAt(x, y);
                    // A drop on the same cell or outside all cells swaps nothing, and the listener
                    // hears only of a real swap.
                    if (target != null && target != touchLayout) {
                        touchLayout.swapImage(target);
                        if (onMoveListener != null) {
                            onMoveListener.onMove();
                        }
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the copy and swaps nothing.
                hideDragView();
                mode = NONE;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private float distance(MotionEvent event) {
        // Reads only the first two pointers; any further fingers are ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** A small copy of the dragged photo follows the finger over the can. */
    private void showDragView(float x, float y) {
        // Built once per drag at a third of the cell's size, at least 1 px; later moves only
        // reposition it.
        if (dragView == null) {
            dragView = new ImageView(getContext());
            dragView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dragView.setAlpha(0.7f);
            dragView.setImageBitmap(touchLayout.getmBitmap());
            selectedLayoutCan.addView(dragView, new RelativeLayout.LayoutParams(
                    Math.max(1, touchLayout.getWidth() / 3), Math.max(1, touchLayout.getHeight() / 3)));
        }
        int[] mine = new int[2];
        int[] can = new int[2];
        // Window locations convert the touch point into the can's coordinates, and the margins
        // then centre the copy on the finger.
        getLocationInWindow(mine);
        selectedLayoutCan.getLocationInWindow(can);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        params.leftMargin = (int) (x + mine[0] - can[0]) - params.width / 2;
        params.topMargin = (int) (y + mine[1] - can[1]) - params.height / 2;
        dragView.setLayoutParams(params);
    }

    private void hideDragView() {
        if (dragView != null) {
            selectedLayoutCan.removeView(dragView);
            dragView = null;
        }
    }
}
