/*
 * Builds one IconCollageView per LayoutPuzzle up front, filling it with that puzzle's ImageLayout
 * views, and serves these prebuilt views as horizontal list items instead of creating new ones per
 * item. setImages later pushes the cropped photos into every puzzle's image layouts. It also gives
 * each view a background: a blurred photo, an asset mask or icon loaded by device memory tier, or
 * a named background resource. onBindViewHolder moves a prebuilt view into the holder's
 * FrameLayout, marks it selected by comparing with MagazineView.selectPosition and reports taps to
 * OnSelectPosition. onDestroy recycles the shared blur bitmap and all views, after which the
 * adapter has no items.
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
import mobi.alriro.mycollage.widget.bean.MagazineView;

public class IconMsskListAdapter extends RecyclerView.Adapter<IconMsskListAdapter.CollageHolder> {

    private Context context;
    private OnSelectPosition onSelectPosition;
    private List<LayoutPuzzle> puzzles;

    private int lastSelected=0;
    /**
     * Entry i belongs to puzzles entry i, because the constructor adds exactly one view per puzzle
     * in list order; setImages and onBindViewHolder both rely on that alignment.
     */
    private List<IconCollageView> collageViews;
    /**
     * Blurred background made at most once and shared: while it exists and is not recycled, later
     * blur puzzles reuse it instead of blurring again.
     */
    private Bitmap bgBitmap;


    public IconMsskListAdapter(Context context, List<LayoutPuzzle> puzzles) {
        this.context=context;
        this.puzzles = puzzles;

        collageViews=new ArrayList<>();
        for (LayoutPuzzle puzzle : puzzles) {
            addTemplate(puzzle);
        }
    }
    /**
     * The ImageLayout views become direct children, so the puzzle and this view share the same
     * view objects and a later setImageBitmap on a layout shows here. A View can have only one
     * parent, so each puzzle can be added only once.
     */
    private void addTemplate(LayoutPuzzle puzzle){
            IconCollageView layout = new IconCollageView(context);

        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        layout.setLayoutParams(lp);
            for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
                layout.addView(imageLayout);
            }
            collageViews.add(layout);
    }

    /**
     * Expects images indexed from 0, while image orders and blur numbers in the extras count from
     * 1. The index counter walks puzzles and collageViews in step, so the n-th puzzle configures
     * the n-th view.
     */
    public void setImages(List<Bitmap> images) {
        CollageConfig config = CollageConfig.getSingleton();
        int index = 0;
        for (LayoutPuzzle puzzle : puzzles) {
            PuzzleExtras puzzleExtras = puzzle.getPuzzleExtras();
            // The size check also skips every background branch after onDestroy has cleared the
            // views, while the photo loop below still runs.
            if (puzzleExtras != null && puzzleExtras.isBlurBackground() && index < collageViews.size()) {//设置高斯模糊背景
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    int blurNum = puzzleExtras.getBlurImageNumber();
                    // The blur number is 1-based: 2 selects images.get(1), and 0 gives -1, which
                    // the range check rejects, leaving no blurred background.
                    int selectNum = blurNum - 1;
                    if (images.size() > selectNum && selectNum >= 0) {
                        Bitmap src = images.get(selectNum);
                        if (src != null && !src.isRecycled()) {
                            // The photo is cropped to 200 by 200 before blurring with radius 10,
                            // so the blur works on a small bitmap whatever the source size.
                            Bitmap crop = BitmapCrop.cropCenterScaleBitmap(src, 200, 200);
                            if (crop != null && !crop.isRecycled()) {
                                bgBitmap = FastBlurFilter.blur(crop, 10, true);
                                collageViews.get(index).setBgBitmap(bgBitmap);
                            }
                        }
                    }
                }
                String maskImagePath = puzzleExtras.getMaskImagePath();

                Bitmap imageBitmap = null;

                // When none of the three memory flags is set, imageBitmap stays null and a null
                // mask is passed on.
                if (MyCollageApplication.islargeMemoryDevice) {// 高配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath, 4);
                } else if (MyCollageApplication.isMiddleMemoryDevice) { // 中配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath, 6);
                } else if (MyCollageApplication.isLowMemoryDevice) { // 低配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), maskImagePath, 8);
                }
                IconCollageView iconCollageView = collageViews.get(index);
                iconCollageView.setMaskImage(imageBitmap);
                // This may be null when the blur could not be made, or a bitmap blurred for an
                // earlier puzzle.
                iconCollageView.setBgBitmap(bgBitmap);
                iconCollageView.setMaskAbove(imageBitmap);
            } else if (puzzleExtras != null && puzzleExtras.isHaveIcon() && index < collageViews.size()) {
                String iconPath = puzzleExtras.getIconImagePath();
                Bitmap imageBitmap = null;

                if (MyCollageApplication.islargeMemoryDevice) {// 高配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath, 4);
                } else if (MyCollageApplication.isMiddleMemoryDevice) { // 中配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath, 6);
                } else if (MyCollageApplication.isLowMemoryDevice) { // 低配手机
                    imageBitmap = BitmapUtil.getImageFromAssetsFile(context.getResources(), iconPath, 8);
                }

                IconCollageView iconCollageView = collageViews.get(index);
                // In the icon branch the icon asset itself becomes the background and the mask is
                // hidden.
                iconCollageView.setBgBitmap(imageBitmap);
                iconCollageView.hideMaskImage();
            }else if (puzzleExtras != null && puzzleExtras.isImageBackground() && index < collageViews.size()) {
                // When the resource is missing or has no icon bitmap, this view keeps whatever
                // background it had.
                BgImageRes bgImage = (BgImageRes) BgImageManager.getInstance(context).getRes(puzzleExtras.getImageBgName());
                if (bgImage != null && bgImage.getIconBitmap() != null){
                    // The icon stays out of the shared bgBitmap, so a later blur puzzle still
                    // blurs its photo.
                    IconCollageView iconCollageView = collageViews.get(index);
                    iconCollageView.setBgBitmap(bgImage.getIconBitmap());
                    iconCollageView.hideMaskImage();

                    config.layout2screen(2);
                    iconCollageView.setPuzzle(puzzle);
                    iconCollageView.setShadowVisibility(View.VISIBLE);
                }

            }
            // Layouts whose order is 0 or less take the next photo in sequence. Orders 0, 0, 2
            // give images 0, 1 and 1. An order at or beyond the list size throws
            // IndexOutOfBoundsException.
            int imageIndex = 0;
            for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
                ImageExtras imageExtras = imageLayout.getImageExtras();

                int order = imageExtras.getImageOrder() - 1;
                if (order < 0) {
                    order = imageIndex++;
                }
                Bitmap bitmap = images.get(order);
                if (imageExtras.isFlipVertical()) {
                    bitmap = BitmapUtil.FlipVertical(bitmap, false);
                }
                if (imageExtras.isFlipHorizontal()) {
                    bitmap = BitmapUtil.FlipHorizontal(bitmap, false);
                }
                imageLayout.setImageBitmap(bitmap, null, 1, 1);
                if (puzzleExtras != null && puzzleExtras.isSetPadding())
                    imageLayout.setPaddingLayout(config.layout2screen(3));
            }
            index++;
        }
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Width is 70 dp on small screens and 100 dp otherwise; height fills the list.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(context,(SysConfig.isMinScreen()?70:100)), RecyclerView.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);
        return new CollageHolder(frameLayout);
    }


    @Override
    public void onBindViewHolder(CollageHolder holder, final int position) {
        FrameLayout frameLayout = (FrameLayout) holder.itemView;
        // Clears what this holder showed before. Together with onViewRecycled, this detaches a
        // prebuilt collage view so it can be added to another holder.
        frameLayout.removeAllViews();
        final IconCollageView collageView = collageViews.get(position);
        // Selection is read from MagazineView's static field, so the highlighted item follows
        // whatever value that field holds.
        if(position==MagazineView.selectPosition){
            collageView.setSelected(true);
        }else{
            collageView.setSelected(false);
        }
        frameLayout.addView(collageView);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectPosition != null) {
                    // The listener receives the collage view, not the frame, together with the
                    // bound position.
                    onSelectPosition.onClickPosition(collageView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the prebuilt views, so it drops to zero after onDestroy.
        return collageViews.size();
    }

    @Override
    public void onViewRecycled(CollageHolder holder) {
        FrameLayout frameLayout = (FrameLayout) holder.itemView;
        frameLayout.removeAllViews();
    }

    public static class CollageHolder extends RecyclerView.ViewHolder {


        public CollageHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnSelectPosition(OnSelectPosition onSelectPosition) {
        this.onSelectPosition = onSelectPosition;
    }

    /**
     * Rebinds every item; the highlight then follows MagazineView.selectPosition.
     */
    public void setSelected(int position) {
        lastSelected = position;
        notifyDataSetChanged();
    }


    public interface OnSelectPosition {
        void onClickPosition(View v, int position);

    }

    /**
     * Releases in order: the shared blur bitmap, each view's children and resources, the view
     * list, then the photo on every puzzle layout.
     */
    public void onDestroy(){
        if (bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
            bgBitmap = null;
        }
        for (IconCollageView collageView : collageViews) {
            collageView.removeAllViews();
            collageView.recycle();
        }
        collageViews.clear();
        for (LayoutPuzzle puzzle : puzzles) {
            for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
                imageLayout.setImageBitmap(null);
            }
        }
    }

}
