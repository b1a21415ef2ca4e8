/*
 * Shows one small preview per collage layout in a RecyclerView and tracks which preview is
 * highlighted. The constructor builds an IconCollageView for each LayoutPuzzle up front, in the
 * same order, holding that puzzle's image layouts. setImages then loads photos, masks and
 * backgrounds into those views, and onBindViewHolder only moves a ready view into a frame. Taps go
 * to OnSelectPosition, and setSelected moves the highlight. onDestroy frees the shared blurred
 * background, the previews and the puzzles' images, after which the adapter reports no items.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.widget.IconCollageView;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.CollageHolder> {
    private Context context;
    private List<LayoutPuzzle> puzzles;
    /**
     * One view per puzzle at the same index; binding reuses these rather than building new ones.
     */
    private List<IconCollageView> collageViews;
    /**
     * Blurred background shared by every blur-background puzzle; recycled in onDestroy.
     */
    private Bitmap bgBitmap;

    /**
     * Position highlighted on bind; starts at the first item.
     */
    private int lastSelected = 0;

    private OnSelectPosition onSelectPosition;

    public static class CollageHolder extends RecyclerView.ViewHolder {


        public CollageHolder(View itemView) {
            super (itemView);
        }
    }

    public IconListAdapter(Context context, List<LayoutPuzzle> puzzles) {
        this.context = context;
        this.puzzles = puzzles;
        collageViews = new ArrayList<>();
        for (LayoutPuzzle puzzle : puzzles){
            addTemplate(puzzle);
        }
    }

    private void addTemplate(LayoutPuzzle puzzle) {
        IconCollageView collageView = new IconCollageView(context);
        collageView.setLayoutParams(new ViewPager.LayoutParams());
        for (ImageLayout imageLayout : puzzle.getImageLayouts()){
            collageView.addView(imageLayout);
        }
        collageViews.add(collageView);
    }


    /**
     * Precondition: every image order, and every fallback index, must fall within bitmaps, since
     * each layout reads bitmaps.get directly.
     */
    public void setImages(List<Bitmap> bitmaps) {

        CollageConfig config = CollageConfig.getSingleton();
        int index = 0;
        for (LayoutPuzzle puzzle : puzzles){
            PuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();
            // At most one background kind applies per puzzle, tested in this order: blur, icon,
            // then image background.
            if (puzzleExtras != null && puzzleExtras.isBlurBackground()) {
                // The blurred background is made at most once and kept in bgBitmap. Later blur
                // puzzles reuse it.
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    // The blur source number is one-based: 2 picks bitmaps[1], while 0, negatives
                    // or a number past the list skip the blur.
                    int backgroundImageNumber = puzzleExtras.getBlurImageNumber() - 1;
                    if (bitmaps.size() > backgroundImageNumber && backgroundImageNumber >= 0) {
                        Bitmap forBlurBtm = bitmaps.get(backgroundImageNumber);

                        if(forBlurBtm != null && !forBlurBtm.isRecycled()){
                            // The source is centre-cropped and scaled to 256 by 256 before
                            // FastBlurFilter blurs it.
                            forBlurBtm = BitmapCrop.cropCenterScaleBitmap(forBlurBtm, 256, 256);
                            if(forBlurBtm != null && !forBlurBtm.isRecycled()){
                                bgBitmap = FastBlurFilter.blur(forBlurBtm, 10, true);
                                collageViews.get(index).setBgBitmap(bgBitmap);
                            }
                        }

                    }
                }
                String maskImagePath = puzzleExtras.getMaskImagePath();
                Bitmap maskBitmap = null;

                // The mask is decoded according to the device memory flag: full call on large,
                // with argument 2 on middle and 4 on low memory; if no flag is set the mask stays
                // null.
                if (MyCollageApplication.islargeMemoryDevice) {
                    maskBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath);
                }else if(MyCollageApplication.isMiddleMemoryDevice){
                    maskBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath,2);
                }else if(MyCollageApplication.isLowMemoryDevice){
                    maskBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath,4);
                }

                IconCollageView collage = collageViews.get(index);
                collage.setMaskImage(maskBitmap);
                collage.setBgBitmap(bgBitmap);
                collage.setMaskAbove(maskBitmap);

            } else if(puzzleExtras != null && puzzleExtras.isHaveIcon() && index < collageViews.size()){

                String iconPath = puzzleExtras.getIconImagePath();
                Bitmap bgImage = null;

                if (MyCollageApplication.islargeMemoryDevice) {
                    bgImage = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath);
                }else if(MyCollageApplication.isMiddleMemoryDevice){
                    bgImage = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath,2);
                }else if(MyCollageApplication.isLowMemoryDevice){
                    bgImage = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath,4);
                }

                IconCollageView collage = collageViews.get(index);
                collage.setBgBitmap(bgImage);

                collage.hideMaskImage();
            }else if(puzzleExtras != null && puzzleExtras.isImageBackground() && index < collageViews.size()){

                // The background resource is looked up by name; a missing resource or icon leaves
                // this preview's background unchanged.
                BgImageRes bgImageRes = (BgImageRes) BgImageManager.getInstance(context).getRes(puzzleExtras.getImageBgName());
                if (bgImageRes != null && bgImageRes.getIconBitmap() != null) {
                    // The icon stays out of the shared bgBitmap field, so a blur puzzle bound
                    // later still blurs its own photo.
                    IconCollageView collage = collageViews.get(index);
                    collage.setBgBitmap(bgImageRes.getIconBitmap());
                    collage.hideMaskImage();
                    config.layout2screen(2F);
                    collage.setPuzzle(puzzle);
                    collage.setShadowVisibility(View.VISIBLE);

                }
            }

            // Fallback counter for layouts whose order is not set.
            int photoLayoutIndex = 0;

            for (ImageLayout imageLayout : puzzle.getImageLayouts()){
                ImageExtras imageExtras = imageLayout.getImageExtras();

                // Orders are one-based; a non-positive order takes the next fallback index, so
                // orders 0, 0, 3 map to bitmaps 0, 1 and 2.
                int order = imageExtras.getImageOrder()-1;
                if(order<0){
                    order=photoLayoutIndex++;
                }
                Bitmap bitmap = bitmaps.get(order);

                if (imageExtras.isFlipVertical()) {
                    bitmap = BitmapUtil.FlipVertical(bitmap, false);
                }
                if (imageExtras.isFlipHorizontal()){
                    bitmap = BitmapUtil.FlipHorizontal(bitmap, false);
                }

                imageLayout.setImageBitmap(bitmap, null, 1f,1f);

                // Padding is applied to each layout only when the puzzle asks for it.
                if (puzzleExtras != null && puzzleExtras.isSetPadding()){
                    imageLayout.setPaddingLayout(config.layout2screen(3));
                }
            }
            // Keeps index in step with the puzzle so the matching collage view is used.
            index++;
        }

    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = new FrameLayout(context);
        // Each cell is 70 dp wide on small screens and 100 dp otherwise, and fills the height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ScreenInfoUtil.dip2px(context, SysConfig.isMinScreen() ? 70 : 100), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new CollageHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollageHolder holder, final int position) {

        FrameLayout frame = (FrameLayout) holder.itemView;
        // The frame may still hold a collage from an earlier bind.
        frame.removeAllViews();
        final IconCollageView collageView = collageViews.get(position);
        if(position == lastSelected){
            collageView.setSelected(true);
        }else{
            collageView.setSelected(false);
        }

        // A View can have only one parent, so this relies on onViewRecycled having detached the
        // collage from the frame that last showed it.
        frame.addView(collageView);

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSelectPosition!= null){
                    // Reports the collage view itself and the position captured at this bind.
                    onSelectPosition.onClickPosition(collageView,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collageViews.size();
    }

    /**
     * Detaching here lets the collage be added to another frame on its next bind.
     */
    @Override
    public void onViewRecycled(CollageHolder holder) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
    }

    public void setOnSelectPosition(OnSelectPosition onSelectPosition) {
        this.onSelectPosition = onSelectPosition;
    }

    public interface OnSelectPosition{
        void onClickPosition(View view, int position);
    }

    /**
     * Records the highlighted position and rebinds every item, so the old highlight clears and the
     * new one shows.
     */
    public void setSelected(int position){
        lastSelected = position;
        notifyDataSetChanged();
    }

    public void onDestroy() {

        // Recycled once here, because every blur puzzle shares this bitmap.
        if(bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
            bgBitmap = null;
        }

        for (IconCollageView collageView : collageViews){
            collageView.removeAllViews();
            collageView.recycle();
        }
        // With the list empty, getItemCount returns 0 from here on.
        collageViews.clear();

        for(LayoutPuzzle puzzle : puzzles){
            for (ImageLayout layout : puzzle.getImageLayouts()){
                layout.setImageBitmap(null);
            }
        }
    }
}
