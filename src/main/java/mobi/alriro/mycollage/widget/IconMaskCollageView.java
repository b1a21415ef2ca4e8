/*
 * A collage tile: it inflates a layout that holds a background image, a child container, a
 * selection overlay, a mask overlay, a shadow view and a CollageView. setPuzzle must be called
 * before setImages, because setImages reads the puzzle's image layouts and extras. setImages can
 * blur one chosen photo into the background. It then gives each image layout a decode size from a
 * memory-scaled budget and loads the photos one after another through recursionLayoutImage, where
 * each finished crop starts the next. When the chain ends, the mask is applied and the loading
 * listener is told to stop. After recycle the background view is null, and only the blur callback
 * guards against that.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.SelectedLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageImageLoadingListener;
import mobi.alriro.mycollage.view.ShadowBackgroundView;

public class IconMaskCollageView extends RelativeLayout {
    /**
     * Created on the constructing thread; recursionLayoutImage posts each layout's fade-in through
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Background bitmap owned by this view: the blur callback recycles it before replacing it, so
     * a bitmap stored here by setBackground or initBackground can be recycled later.
     */
    private Bitmap bgBitmap;
    private ImageView bgImageView;
    private ImageView maskImageView;
    private RelativeLayout conteneur;
    private ShadowBackgroundView icon_shadow_view;
    private CollageView collageView;
    private View selectMask;
    private View.OnClickListener listener;

    public IconMaskCollageView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_maskicon_collage, this, true);

        bgImageView = findViewById(R.id.bg_image);
        conteneur = findViewById(R.id.conteneur);
        selectMask = findViewById(R.id.selected_mask_icon);

        maskImageView = findViewById(R.id.mask_image);
        icon_shadow_view = findViewById(R.id.icon_shadow_view);
        collageView = findViewById(R.id.collage_view);

        // On minimum-size screens the XML sizes are replaced: background and selection overlay
        // become 57dp, container and shadow 55dp, all centred. The container and the shadow share
        // the same LayoutParams object.
        if(SysConfig.isMinScreen()){
            LayoutParams lp = new LayoutParams(ScreenInfoUtil.dip2px(getContext(), 57), ScreenInfoUtil.dip2px(getContext(), 57));
            lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            bgImageView.setLayoutParams(lp);
            LayoutParams lp2 = new LayoutParams(ScreenInfoUtil.dip2px(getContext(), 55), ScreenInfoUtil.dip2px(getContext(), 55));
            lp2.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            conteneur.setLayoutParams(lp2);
            LayoutParams lp3 = new LayoutParams(ScreenInfoUtil.dip2px(getContext(), 57), ScreenInfoUtil.dip2px(getContext(), 57));
            lp3.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            selectMask.setLayoutParams(lp3);
            icon_shadow_view.setLayoutParams(lp2);
        }
    }

    /**
     * Only the one-argument overload is redirected into the container. The other addView overloads
     * are not overridden and still add to this layout itself.
     */
    @Override
    public void addView(View child) {
        // A child added while the container is still null is dropped rather than added here.
        if (conteneur != null) {
            conteneur.addView(child);
        }
    }

    private LayoutPuzzle puzzle;
    private PuzzleExtras puzzleExtras;

    /**
     * Also caches the puzzle's extras; setImages and recursionLayoutImage read these for the blur
     * background and the mask image.
     */
    public void setPuzzle(LayoutPuzzle puzzle) {
        this.puzzle = puzzle;
        collageView.setLayoutPuzzle(puzzle);
        puzzleExtras = puzzle.getPuzzleExtras();
    }

    public void initBackground(BgImageRes imageRes) {
        // A null resource, a null name or the name "bg_blur" leaves the current background
        // untouched. Only other names load a local bitmap into bgBitmap.
        if (imageRes == null) {
            return;
        } else {
            if (imageRes.getName() != null && !"bg_blur".equals(imageRes.getName())) {
                bgBitmap = imageRes.getLocalImageBitmap();
                bgImageView.setImageBitmap(bgBitmap);
            }
        }
    }

    public void setSelectedLayoutImage(Bitmap bitmap, Uri uri) {
        // Replaces the photo and its source URI in the currently selected cell. It does nothing if
        // no layout or no cell is selected.
        SelectedLayout selectedLayout = collageView.getSelectedLayout();
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.setImageBitmap(bitmap);
                imageLayout.setOriImageUri(uri);
            }
        }
    }

    private ArrayList<Uri> uriList;

    public void setImages(final ArrayList<Uri> uriList) {
        this.uriList = uriList;

        if (collageImageLoadingListener != null) {
            collageImageLoadingListener.startCollageImageLoad();
        }

        if (puzzleExtras != null) {
            if (puzzleExtras.isBlurBackground()) {
                // The blur image number is 1-based, so 2 picks uriList index 1. A number of 0, or
                // one past the list size, skips the blurred background.
                int blurNumber = puzzleExtras.getBlurImageNumber() - 1;
                if (blurNumber >= 0 && blurNumber < uriList.size()) {
                    AsyncBitmapCrop23 asyncBitmapCrop = new AsyncBitmapCrop23();
                    // The blur source is decoded at size 300, since it is cropped to 300x300 and
                    // blurred anyway.
                    asyncBitmapCrop.setData(getContext(), uriList.get(blurNumber), 300);
                    asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            // After recycle() the background view is gone, and the result is
                            // dropped.
                            if (bitmap != null && !bitmap.isRecycled() && bgImageView != null) {
                                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                    bgBitmap.recycle();
                                    bgBitmap = null;
                                }
                                // The decoded bitmap is center-cropped to 300x300 and then
                                // recycled, and only the blurred crop is kept as the new bgBitmap.
                                Bitmap cropped = BitmapCrop.cropCenterScaleBitmap(bitmap, 300, 300);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                bgBitmap = FastBlurFilter.blur(cropped, 16, true);
                                bgImageView.setImageBitmap(bgBitmap);
                            }
                        }
                    });
                    asyncBitmapCrop.execute();
                }
            }
        }

        // Sums the longer side of every layout rectangle; the budget below is shared out in
        // proportion to these sides.
        float puzzleLayoutAllSize = 0;
        final RectF rectF = new RectF();
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            imageLayout.getLocationRect(rectF);
            puzzleLayoutAllSize = puzzleLayoutAllSize + Math.max(rectF.width(), rectF.height());
        }
        int maxLayoutSize;
        // Budget from the image quality setting: up to 3 layouts get 70% of it, exactly 4 get 85%,
        // and more get all of it.
        if (puzzle.getImageLayouts().size() <= 3) {
            maxLayoutSize = Math.round(SysConfig.getImageQuality()*0.7f);
        } else if (puzzle.getImageLayouts().size() == 4) {
            maxLayoutSize = Math.round(SysConfig.getImageQuality()*0.85f);
        } else {
            maxLayoutSize = SysConfig.getImageQuality();
        }

        // Middle-memory devices raise the budget by 1.2 times and large-memory ones by 1.6 times;
        // the low-memory flag leaves it unchanged.
        if (MyCollageApplication.isMiddleMemoryDevice) {
            maxLayoutSize=(int)(maxLayoutSize*1.2f);
        }else if (MyCollageApplication.islargeMemoryDevice){
            maxLayoutSize=(int)(maxLayoutSize*1.6f);
        }

        // Example: quality 1000 with two layouts whose longer sides are 400 and 600 gives a budget
        // of 700, a sum of 1000 and per 0.7, so the decode sizes become 280 and 420.
        final float per = maxLayoutSize / puzzleLayoutAllSize;

        int imgNumber = 0;
        final List<Uri> list = new ArrayList<>();
        for (ImageLayout imageLayout : puzzle.getImageLayouts()) {
            // Image order is 1-based. A layout with order 0 or less takes the next sequential
            // index instead, so orders 2, 0, 0 map to indices 1, 0, 1.
            int order = imageLayout.getImageExtras().getImageOrder() - 1;
            if (order < 0) {
                order = imgNumber;
                imgNumber++;
            }
            // An order at or past the URI count adds nothing, so list can be shorter than the
            // layouts.
            if(order<uriList.size()){
                list.add(uriList.get(order));
            }
            imageLayout.getLocationRect(rectF);
            float size=Math.max(rectF.width(), rectF.height());
            imageLayout.setImageSize((int) (size*per));
        }

        recursionLayoutImage(0, 0, puzzle.getImageLayouts(), list);

    }

    /**
     * Loads one layout per call, and the crop callback makes the next call, so decodes run
     * strictly one after another. imgIndex wraps to 0 after the last URI, so extra layouts reuse
     * photos from the start: 3 URIs and 5 layouts give 0, 1, 2, 0, 1.
     */
    public void recursionLayoutImage(final int index, final int imgIndex, final List<ImageLayout> list, final List<Uri> uriList) {
        if (index < list.size()) {
            AsyncBitmapCrop23 asyncBitmapCrop = new AsyncBitmapCrop23();
            final ImageLayout imageLayout = list.get(index);
            // Hidden until its bitmap arrives, so it can fade in. If the crop returns null or a
            // recycled bitmap, the layout stays invisible.
            imageLayout.setVisibility(View.INVISIBLE);
            asyncBitmapCrop.setData(getContext(), uriList.get(imgIndex), imageLayout.getImageSize());
            asyncBitmapCrop.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    ImageExtras imageExtras = imageLayout.getImageExtras();
                    if (bitmap != null && imageExtras != null && !bitmap.isRecycled()) {
                        // Flips use the image extras of the layout and run before the bitmap is
                        // handed to the layout.
                        if (imageExtras.isFlipHorizontal()) {
                            bitmap = BitmapUtil.FlipHorizontal(bitmap, true);
                        }
                        if (imageExtras.isFlipVertical()) {
                            bitmap = BitmapUtil.FlipVertical(bitmap, true);
                        }
                        imageLayout.setOriImageUri(uriList.get(imgIndex));
                        imageLayout.setImageBitmap(bitmap);

                        // Shaped-path layouts wait 100 ms before fading in; other layouts fade in
                        // on the next handler turn. The fade goes from 0.1 to full opacity over
                        // 300 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imageLayout.setVisibility(View.VISIBLE);
                                imageLayout.clearAnimation();
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
                                alphaAnimation.setDuration(300);
                                imageLayout.startAnimation(alphaAnimation);
                            }
                        }, imageLayout instanceof SpecialShapePathImageLayout ? 100 : 0);
                    }
                    System.gc();
                    // This runs whether or not the crop succeeded, so one failed photo does not
                    // stop the chain.
                    int newImgIndex = 0;
                    if (imgIndex < uriList.size() - 1) {
                        newImgIndex = imgIndex + 1;
                    }
                    recursionLayoutImage(index + 1, newImgIndex, list, uriList);
                }
            });
            asyncBitmapCrop.execute();

            // Checked on every step, so the mask is reloaded from assets once per layout, or
            // hidden when the puzzle has none.
            if (puzzleExtras != null && puzzleExtras.isMaskImage()) {
                setMaskImage(puzzleExtras.getMaskImagePath());
            } else {
                hideMaskImage();
            }
        } else {
            // When the index passes the last layout, the mask is applied once more and the loading
            // listener, if any, is told loading has stopped.
            if (puzzleExtras != null) {
                if (puzzleExtras.isMaskImage()) {
                    setMaskImage(puzzleExtras.getMaskImagePath());
                }
            }

            if (collageImageLoadingListener != null) {
                collageImageLoadingListener.stopCollageImageLoad();
            }
        }
    }

    public void setShadowVisibility(int vis) {
        icon_shadow_view.disableHardwareRendering(icon_shadow_view);
        icon_shadow_view.setVisibility(vis);
    }

    public void setBackground(Bitmap bitmap) {
        // Stored as bgBitmap, so the blur callback in setImages may recycle this bitmap later.
        // setBgBitmap below shows a bitmap without taking ownership.
        if (bgBitmap != bitmap) {
            bgBitmap = bitmap;
        }
        bgImageView.setImageBitmap(bgBitmap);
    }

    public void setBgBitmap(Bitmap bmp) {
        bgImageView.setImageBitmap(bmp);
    }

    public void setMaskImage(Bitmap bitmap) {
        maskImageView.setImageBitmap(bitmap);
        if (maskImageView.getVisibility() != VISIBLE) {
            maskImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * The previous mask bitmap is released before decoding. Large-memory devices load the asset as
     * is, and middle and low ones pass 2 and 4. With no memory flag set, mask stays null and the
     * view shows nothing.
     */
    private  void setMaskImage(String assetPath) {
        if (maskImageView.getVisibility() != View.VISIBLE) {
            maskImageView.setVisibility(View.VISIBLE);
        }

        BitmapUtil.RecycleImageView(maskImageView);
        Bitmap mask = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            mask=BitmapUtil.getImageFromAssetsFile(getResources(),assetPath);
        }else if (MyCollageApplication.isMiddleMemoryDevice) {
            mask=BitmapUtil.getImageFromAssetsFile(getResources(),assetPath,2);
        }else if (MyCollageApplication.isLowMemoryDevice){
            mask=BitmapUtil.getImageFromAssetsFile(getResources(),assetPath,4);
        }

        maskImageView.setImageBitmap(mask);
    }

    public void hideMaskImage() {
        maskImageView.setVisibility(GONE);
    }

    //选中状态
    @Override
    public void setSelected(boolean selected) {
        // Toggles only the selection overlay. super is not called, so the view's own selected
        // state does not change.
        if (selected) {
            selectMask.setVisibility(VISIBLE);
        } else {
            selectMask.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void removeAllViews() {
        // Clears only the container that addView fills; the inflated background, mask and collage
        // views stay.
        if (conteneur != null) {
            conteneur.removeAllViews();
        }
    }

    private CollageImageLoadingListener collageImageLoadingListener;

    /**
     * After this, bgImageView is null: setBackground and setBgBitmap must not be called again, and
     * a pending blur result is dropped.
     */
    public void recycle() {
        BitmapUtil.RecycleImageView(bgImageView);
        bgImageView = null;
    }
}
