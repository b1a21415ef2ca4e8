/*
 * Hosts a layered collage editor: a CollageView of image cells over a background image, with a
 * shadow view, a mask image, a frame overlay and a sticker canvas, all inflated from one layout.
 * setPuzzle installs a layout, then setImages works out a decode size and a source URI for each
 * cell and starts recursionLayoutImage, which decodes the cells one after another; each decode
 * callback starts the next. After the last cell it applies the shadow, the first padding and the
 * mask. Background, padding, corner round and the 1:1 or 4:5 aspect are applied to both the
 * collage view and the shadow view so the two stay aligned. getResultBitmap draws the same layers
 * in screen order onto an export bitmap, while the sticker callbacks clear the select flag on
 * every image sticker before flagging one and switch the canvas's touch result through the
 * handler.
 */
package mobi.alriro.mycollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.ImageExtras;
import mobi.alriro.lib.collage.PuzzleExtras;
import mobi.alriro.lib.collage.SelectedLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.MoveStickerStateCallback;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.manager.ColorBgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.widget.ImageSticker;

/**
 * Implements MoveStickerStateCallback so the sticker canvas reports taps, edit-button presses,
 * moves and double clicks here. Those callbacks share selectedSticker, textSticker and NumberSize
 * with addSticker.
 */
public class CollageOperationView extends FrameLayout implements MoveStickerStateCallback {

	private CollageView collageView;

	private ImageView bgImageView;

	private FrameImageView frameImageView;

	private ImageView maskImageView;

	private ShadowBackgroundView shadowView;

	private RelativeLayout selectLayoutCan;

	/**
	 * Last background chosen through setBackground(BgImageRes) or setBackground(int). It is
	 * cleared when the first load finishes and in onDestroy, unlike bgImageRes, which init seeds
	 * with entry 0 and export reads for its name.
	 */
	private BgImageRes curBgImageRes;

	/**
	 * Height available for 4:5 mode: the screen height minus a fixed dip allowance (smaller on min
	 * screens) and the ad height. It is recomputed on every size change.
	 */
	private int maxHeight;
	/**
	 * Side length used by 1:1 mode, taken from the collage config's screen width on the first size
	 * change only.
	 */
	private int maxWidth;
	/**
	 * Stays true until the first onSizeChanged. setPuzzle resizes the children only after it turns
	 * false, which means only when a layout is switched later.
	 */
	private boolean isCreate = true;
	/**
	 * While true, the end of the image-loading chain applies the default padding of 3 and then
	 * clears this flag, so the default is applied once.
	 */
	private boolean isCreatePadding = true;

	/**
	 * Bound to the thread that builds the view. It defers work until after the current layout or
	 * touch pass.
	 */
	private Handler handler = new Handler();
	/**
	 * Background bitmap owned by this view and shown in bgImageView. Replacing it with a different
	 * bitmap recycles the old one.
	 */
	private Bitmap bgBitmap;
	private BgImageRes bgImageRes;
	/**
	 * Padding in layout units as last passed to setAllpadding. Export and useCollagePadding reuse
	 * it.
	 */
	private float relativelyPadding;
	private float relativelyRound;
	private static final String collage_bg_cache = "foto_collage_blur_cache";
	private ArrayList<Uri> uriList;
	private GPUFilterType nowBgFilterType = GPUFilterType.NOFILTER;
	private PuzzleExtras puzzleExtras;
	private LayoutPuzzle puzzle;
	private CollageLoadingListener collageLoadingListener;
	private CollageImageLoadingListener collageImageLoadingListener;
	private StickerCanvasView surfaceView;
	private ImageSticker selectedSticker;
	private SmallTextSticker textSticker;

	private EditTextStickerInterface textStickerInterface;

	/**
	 * Transparent border in pixels added on every side of each sticker bitmap.
	 */
	private int margin = 5;
	private boolean isShadow = false;
	/**
	 * Chooses the larger decode-size table in setImages.
	 */
	private boolean ishighLayoutSize = true;
	public boolean isUseCollagePadding = true;
	/**
	 * Number of image stickers added with isNumber set. addSticker increments it, and removing
	 * such a sticker through editButtonClicked decrements it.
	 */
	private int NumberSize = 0;
	private boolean isMagazineShow = true;

	/**
	 * When true, the canvas's touch result is reset to false after a deletion or after a tap on
	 * empty space.
	 */
	private boolean isEnableNoSelectStickerTouch = true;
	public void hideFrameAndStickers(){
		frameImageView.setVisibility(View.GONE);
		surfaceView.setVisibility(View.GONE);
	}

	public CollageOperationView(Context context) {
		super(context);
		init();
	}

	public CollageOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Caches the children of the inflated layout. The sticker canvas starts rendering at once and
	 * sends its events to this class, and bgImageRes starts as entry 0 of BgImageManager.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_collage_operation, this, true);
		collageView = findViewById(R.id.collage_view);
		bgImageView = findViewById(R.id.bg_image);
		maskImageView = findViewById(R.id.mask_image);
		shadowView = findViewById(R.id.shadow_view);

		frameImageView = findViewById(R.id.frame_view);

		selectLayoutCan = findViewById(R.id.select_layout_can);

		surfaceView = findViewById(R.id.surface_view);
		surfaceView.startRender();
		surfaceView.setStickerCallBack(this);
		surfaceView.setVisibility(View.VISIBLE);

		bgImageRes = (BgImageRes) BgImageManager.getInstance(getContext())
				.getRes(0);

		// Moving cells changes the outlines the shadow view traces, so the shadow view is redrawn
		// on every move.
		collageView.setOnMoveListener(new CollageView.OnMoveListener() {

			@Override
			public void onMove() {
				shadowView.invalidate();
			}
		});
	}

	/**
	 * The shadow view is hidden here until setShadow or the end of the loading chain shows it
	 * again.
	 */
	public void setPuzzle(LayoutPuzzle puzzle) {
		this.puzzle = puzzle;
		shadowView.setVisibility(View.GONE);
		collageView.setLayoutPuzzle(puzzle);
		puzzleExtras = puzzle.getPuzzleExtras();

		// Only a later layout switch reaches this block. isScale45 is read before the sizes are
		// reset to the screen width, so the current aspect survives the switch.
		if (!isCreate) {

			boolean scale45 = isScale45();
			CollageConfig collageConfig = CollageConfig.getSingleton();
			FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
			params.width = (int) collageConfig.getScreenWidth();
			params.height = (int) collageConfig.getScreenHeight();
			RelativeLayout.LayoutParams bgImageViewParams = (RelativeLayout.LayoutParams) bgImageView
					.getLayoutParams();
			bgImageViewParams.width = (int) collageConfig.getScreenWidth();
			bgImageViewParams.height = (int) collageConfig.getScreenWidth();

			RelativeLayout.LayoutParams collageViewParams = (RelativeLayout.LayoutParams) collageView
					.getLayoutParams();
			collageViewParams.width = (int) collageConfig.getScreenWidth();
			collageViewParams.height = (int) collageConfig.getScreenWidth();

			requestLayout();

			// Posted so that changeScale45 runs after the requestLayout above has been processed.
			if (scale45) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						changeScale45();
					}
				});
			}

			// The 200 ms delay lets the relayout and any 4:5 rescale settle before setAllpadding
			// derives its scale from the view widths.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setAllpadding(relativelyPadding);
				}
			}, 200);
		}

		shadowView.disableHardwareRendering(shadowView);
		shadowView.setPuzzle(puzzle);

		// A non-zero corner scale kept by the collage view is pushed again so the new shadow
		// outlines match it.
		if (collageView.getLayoutRoundScale() != 0) {
			setLayoutRound(collageView.getLayoutRoundScale());
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int adHeight =(int) getResources().getDimension(R.dimen.ad_height);
		if(SysConfig.isMinScreen()){
			maxHeight = ScreenInfoUtil.screenHeight(getContext())-ScreenInfoUtil.dip2px(getContext(),153)-adHeight;
		}else{
			maxHeight = ScreenInfoUtil.screenHeight(getContext())-ScreenInfoUtil.dip2px(getContext(),190)-adHeight;
		}

		// First size change only: fixes maxWidth and sizes this view from the collage config,
		// after which isCreate stays false.
		if (isCreate) {
			CollageConfig collageConfig = CollageConfig.getSingleton();
			maxWidth = (int) collageConfig.getScreenWidth();
			FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
			params.width = (int) collageConfig.getScreenWidth();
			params.height = (int) collageConfig.getScreenHeight();
			setLayoutParams(params);
			isCreate = false;
		}
	}

	/**
	 * Makes the background maxHeight tall and four fifths as wide, for example 1200 tall and 960
	 * wide. The collage view is scaled by the new size divided by its current size plus its
	 * padding on both sides, then this view takes the same size.
	 */
	public void changeScale45() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImageView
				.getLayoutParams();
		int width = (int) (maxHeight * 4f / 5f);
		params.width = width;
		params.height = maxHeight;
		collageView.scalingToY(params.height
				/ (collageView.getHeight() + collageView.getPaddingLayout() * 2));
		collageView.scalingToX(params.width
				/ (collageView.getWidth() + collageView.getPaddingLayout() * 2));

		FrameLayout.LayoutParams selfParams = (LayoutParams) getLayoutParams();
		selfParams.width = width;
		selfParams.height = maxHeight;

		requestLayout();
	}

	/**
	 * Square counterpart of changeScale45: the background and this view become maxWidth on each
	 * side, and the collage view is rescaled by the same new-over-current ratio.
	 */
	public void changeScale11() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImageView
				.getLayoutParams();
		params.width = params.height = maxWidth;
		collageView.scalingToY(params.height
				/ (collageView.getHeight() + collageView.getPaddingLayout() * 2));
		collageView.scalingToX(params.width
				/ (collageView.getWidth() + collageView.getPaddingLayout() * 2));

		FrameLayout.LayoutParams selfParams = (LayoutParams) getLayoutParams();
		selfParams.width = selfParams.height = maxWidth;

		requestLayout();
	}

	/**
	 * Any background that is not square counts as 4:5. The answer is based on the layout params,
	 * not on the measured size.
	 */
	public boolean isScale45() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImageView
				.getLayoutParams();
		if (params.width == params.height) {
			return false;
		} else {
			return true;
		}
	}

	public void rotationSelectLayout() {
		collageView.rotationLayout();
	}

	public void changeShapeSelectLayout() {
		collageView.changeShapeLayout();
		shadowView.invalidate();
	}

	public void flipHorizontal() {
		collageView.flipHorizontal();
	}

	public void flipVertical() {
		collageView.flipVertical();
	}

	public void imageZoomOut() {
		collageView.imageZoomOut();
	}

	public void imageZoomIn() {
		collageView.imageZoomIn();
	}

	/**
	 * The width is fixed at SysConfig.EXPORT_SIZE and the height follows the background view's
	 * on-screen aspect. For example, a 960x1200 view with an export width of 1080 gives a ratio of
	 * 1.25 and a height of 1350.
	 */
	public Bitmap getResultBitmap() {
		int width = SysConfig.EXPORT_SIZE;
		
		float ratio = bgImageView.getHeight()*1.0f/bgImageView.getWidth();
		int height = (int) (width*ratio);

		Bitmap resultBitmap = null;
		// On OutOfMemoryError the width is halved (the ratio is kept) and ARGB_8888 is tried
		// again. The next attempt halves the width again and uses ARGB_4444, and the last resort
		// is a bitmap 10 pixels wide.
		try {
			resultBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			try {
				width/=2;
				height = (int) (width*ratio);
				resultBitmap = Bitmap.createBitmap(width,height,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e2) {
				try {
					width/=2;
					height = (int) (width*ratio);
					resultBitmap = Bitmap.createBitmap(width,height,
							Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e3) {
					resultBitmap = Bitmap.createBitmap(10, (int) (10*ratio),
							Bitmap.Config.ARGB_4444);
				}
			}
		}

		if (resultBitmap == null) {
			return Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_4444);
		}

		Canvas canvas = new Canvas(resultBitmap);
		// With these flags set, every draw below is anti-aliased and uses bitmap filtering, which
		// matters because every layer is stretched to the output size.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawColor(Color.WHITE);
		// Collects background, shadow, mask, sticker and text flags as each layer is drawn.
		Map<String, String> exportInfo = new HashMap<String, String>();
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			exportInfo.put("background", bgImageRes.getName());
			// The background is stretched over the whole output, above the white fill.
			canvas.drawBitmap(bgBitmap, null, new Rect(0, 0,
					resultBitmap.getWidth(), resultBitmap.getHeight()), null);
		}

		// Share of the view left after removing the padding from both sides. For example, a width
		// of 960 with a padding of 3 gives 954/960. The collage layer is shrunk by this factor
		// about the output centre.
		float paddingScaleX = (bgImageView.getWidth() - relativelyPadding * 2)
				/ bgImageView.getWidth();
		float paddingScaleY = (bgImageView.getHeight() - relativelyPadding * 2)
				/ bgImageView.getHeight();

		// The shadow is drawn before the collage so the cells cover it. It gets the same scale
		// inputs as the collage layer so the outlines line up.
		if (shadowView.getVisibility() == View.VISIBLE) {
			shadowView.disableHardwareRendering(shadowView);
			shadowView.drawInBitmap(canvas, paddingScaleX, paddingScaleY,
					relativelyPadding, width, height,
					collageView.getWidth(), collageView.getHeight());

			exportInfo.put("isShadow", "YES");
		
		} else {
			exportInfo.put("isShadow", "NO");
		}

		// save and restore keep the padding scale limited to the collage layer, so the mask,
		// stickers and frame fill the full output.
		canvas.save();
		canvas.scale(paddingScaleX, paddingScaleY, resultBitmap.getWidth() / 2f,
				resultBitmap.getHeight() / 2f);
		collageView.getResultBitmap(canvas, width, height);
		canvas.restore();

		Drawable maskDrawable = maskImageView.getDrawable();
		// The magazine mask is stretched over the whole canvas whenever the mask view holds a
		// bitmap drawable.
		if (maskDrawable instanceof BitmapDrawable) {
			Bitmap maskBitmap = ((BitmapDrawable) maskDrawable).getBitmap();
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				canvas.drawBitmap(maskBitmap,
						new Rect(0, 0, maskBitmap.getWidth(), maskBitmap
								.getHeight()), new Rect(0, 0, canvas.getWidth(),
								canvas.getHeight()), null);
			}
			exportInfo.put("isMagazine", "YES");
		} else {
			exportInfo.put("isMagazine", "NO");
		}

		if (getStickerCount() != 0) {
			// The canvas renders its stickers into their own bitmap, which is stretched into the
			// output. That bitmap is recycled on a later handler pass, after this draw has used
			// it.
			final Bitmap stickers = surfaceView.getResultBitmap();
			canvas.drawBitmap(stickers,
					new Rect(0, 0, stickers.getWidth(), stickers.getHeight()),
					new Rect(0, 0, width, height), null);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (stickers != null && !stickers.isRecycled()) {
						stickers.recycle();
					}
				}
			});

			// isSticker and isText are set to YES only when a sticker of that type is present.
			List<StickerRenderable> list = surfaceView.getStickers();

			for (StickerRenderable stickerRenderable : list) {
				Sticker sticker = stickerRenderable.getSticker();
				if (sticker instanceof ImageSticker) {
					exportInfo.put("isSticker", "YES");
				} else if(sticker instanceof SmallTextSticker){
					exportInfo.put("isText", "YES");
				}
			}

		} else {
			exportInfo.put("isSticker", "NO");
			exportInfo.put("isText", "NO");
		}
		// The frame is drawn last, so it sits above the stickers.
		if (frameImageView.getBitmapList()!=null) {
			frameImageView.drawInBitmap(canvas);
		}
		
		return resultBitmap;
	}

	/**
	 * Layouts whose extras disallow padding ignore the call. Otherwise the collage view is scaled
	 * to fit inside the background minus the padding, converted to screen pixels, on each side.
	 * For example, a 1080-wide background, a padding of 10 px and a 1080-wide collage give a scale
	 * of 1060/1080, and the shadow view gets the same inset.
	 */
	public void setAllpadding(float padding) {
		if (puzzle != null && !puzzle.getPuzzleExtras().isSetPadding()) {
			return;
		}

		this.relativelyPadding = padding;

		CollageConfig collageConfig = CollageConfig.getSingleton();
		// When collage padding is turned off, only the inner cell padding is skipped. The outer
		// scaling and the shadow inset still follow the new value.
		if (isUseCollagePadding) {
			collageView.setAllpadding(padding);
		}
		
		float paddingScaleX = (bgImageView.getWidth() - collageConfig
				.layout2screen(padding) * 2) / collageView.getWidth();
		float paddingScaleY = (bgImageView.getHeight() - collageConfig
				.layout2screen(padding) * 2) / collageView.getHeight();

		collageView.scalingToX(paddingScaleX);
		collageView.scalingToY(paddingScaleY);

		int shadowPadding = (int) collageConfig.layout2screen(padding);
		shadowView.disableHardwareRendering(shadowView);
		shadowView.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
		if (puzzle!=null) {
			shadowView.setPathStrokeWidth(padding);
		}
		requestLayout();
	}

	/**
	 * Applied to the shadow view and the collage view together so the shadow corners match the
	 * cell corners. The value is kept for getLayoutRound.
	 */
	public void setLayoutRound(float round) {
		shadowView.disableHardwareRendering(shadowView);
		shadowView.setLayoutRound(round);
		collageView.setLayoutRound(round);
		this.relativelyRound = round;
	}

	public float getLayoutRound() {
		return relativelyRound;
	}

	public float getPaddingLayout() {
		return relativelyPadding;
	}

	/**
	 * Decodes image imageIndex of uriList at about 400 px, crops its centre to 400x400, blurs it
	 * with radius 18 and brightens it with a white wash of alpha 51 (20% of 255).
	 * collageLoadingListener must be set, and imageIndex must be within the list.
	 */
	public void setBlurBackground(int imageIndex) {
		if (uriList != null && uriList.size() > 0 ) {
			collageLoadingListener.startLoading();
			AsyncBitmapCrop23 asyncBitmapCrop23 = new AsyncBitmapCrop23();
			asyncBitmapCrop23.setData(getContext(), uriList.get(imageIndex), 400);
			asyncBitmapCrop23
					.setOnBitmapCropListener(new OnBitmapCropListener() {

						@Override
						public void onBitmapCropFinish(Bitmap bgBitmap) {
							// Only a live decoded bitmap is processed.
							if (bgBitmap != null && !bgBitmap.isRecycled()) {
								// The old background is recycled only once a new decode has
								// arrived, so a failed decode keeps the current background.
								if (CollageOperationView.this.bgBitmap != null && !CollageOperationView.this.bgBitmap.isRecycled()) {
									CollageOperationView.this.bgBitmap.recycle();
									CollageOperationView.this.bgBitmap = null;
								}
								Bitmap cropBitmap = BitmapCrop
										.cropCenterScaleBitmap(bgBitmap, 400,
												400);
								// After the crop the decoded source is no longer needed and is
								// recycled. cropBitmap is handed to the blur filter.
								if (bgBitmap!=null && !bgBitmap.isRecycled()) {
									bgBitmap.recycle();
								}
								// If the blur throws, the background becomes null and bgImageView
								// is cleared. endLoading still runs for every outcome of the
								// decode.
								try {
									CollageOperationView.this.bgBitmap = FastBlurFilter.blur(cropBitmap, 18, true);
								} catch (Exception e) {
									e.printStackTrace();
									CollageOperationView.this.bgBitmap = null;
								}
								if (CollageOperationView.this.bgBitmap != null && !CollageOperationView.this.bgBitmap.isRecycled()) {
									Canvas canvas = new Canvas(CollageOperationView.this.bgBitmap);
									canvas.drawColor(Color.argb((int)(255*0.2f), 255, 255, 255));
								}
								
								
								bgImageView.setImageBitmap(CollageOperationView.this.bgBitmap);
							}
							collageLoadingListener.endLoading();
						}
					});
			asyncBitmapCrop23.execute();
		}
	}

	/**
	 * Same pipeline as setBlurBackground(int), but the source is any given URI. A null URI does
	 * nothing and does not call the listener.
	 */
	public void setBlurBackground(Uri uri) {
		if (uri != null) {
			collageLoadingListener.startLoading();
			AsyncBitmapCrop23 asyncBitmapCrop23 = new AsyncBitmapCrop23();
			asyncBitmapCrop23.setData(getContext(), uri, 400);
			asyncBitmapCrop23
					.setOnBitmapCropListener(new OnBitmapCropListener() {

						@Override
						public void onBitmapCropFinish(Bitmap bgBitmap) {
							if (bgBitmap != null && !bgBitmap.isRecycled()) {
								if (CollageOperationView.this.bgBitmap != null && !CollageOperationView.this.bgBitmap.isRecycled()) {
									CollageOperationView.this.bgBitmap.recycle();
									CollageOperationView.this.bgBitmap = null;
								}
								Bitmap cropBitmap = BitmapCrop
										.cropCenterScaleBitmap(bgBitmap, 400,
												400);
								if (bgBitmap!=null && !bgBitmap.isRecycled()) {
									bgBitmap.recycle();
								}
								
								try {
									CollageOperationView.this.bgBitmap = FastBlurFilter.blur(cropBitmap, 18, true);
								} catch (Exception e) {
									e.printStackTrace();
									CollageOperationView.this.bgBitmap = null;
								}
								
								if (CollageOperationView.this.bgBitmap != null && !CollageOperationView.this.bgBitmap.isRecycled()) {
									Canvas canvas = new Canvas(CollageOperationView.this.bgBitmap);
									canvas.drawColor(Color.argb((int)(255*0.2f), 255, 255, 255));
								}
								bgImageView.setImageBitmap(CollageOperationView.this.bgBitmap);
							}
							collageLoadingListener.endLoading();
						}
					});
			asyncBitmapCrop23.execute();
		}
	}

	/**
	 * The bitmap is detached from the ImageView before it is recycled, so the view is not left
	 * holding a recycled bitmap.
	 */
	private void recycleBackground() {
		bgImageView.setImageBitmap(null);
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	/**
	 * Unlike setBackground, this accepts a null res or a null name and leaves bgImageRes and
	 * curBgImageRes unchanged. A resource named bg_blur blurs the first image instead of loading a
	 * local bitmap.
	 */
	public void initBackground(BgImageRes res) {
		recycleBackground();
		if (res != null && res.getName() != null) {
			if (res.getName() == "bg_blur") {
				setBlurBackground(0);
			} else {
				bgBitmap = res.getLocalImageBitmap();
				bgImageView.setImageBitmap(bgBitmap);
			}
		}
	}

	/**
	 * Records res as both the export background and the current choice before loading it. res must
	 * not be null.
	 */
	public void setBackground(BgImageRes res) {
		recycleBackground();
		bgImageRes = res;
		curBgImageRes = res;
		if (res.getName() == "bg_blur") {
			setBlurBackground(0);
		} else {
			bgBitmap = res.getLocalImageBitmap();
			bgImageView.setImageBitmap(bgBitmap);
		}
	}

	/**
	 * Takes ownership of the given bitmap. Passing the bitmap already held only rebinds it to the
	 * view, without recycling it.
	 */
	public void setBackground(Bitmap bitmap) {
		if (bgBitmap != bitmap) {
			recycleBackground();
			bgBitmap = bitmap;
		}
		bgImageView.setImageBitmap(bgBitmap);
	}

	/**
	 * Solid-colour background taken from ColorBgImageManager at colorindex. It also becomes the
	 * export and current background resource.
	 */
	public void setBackground(int colorindex) {
		recycleBackground();
		bgImageRes = (BgImageRes) ColorBgImageManager.getInstance(getContext())
				.getRes(colorindex);
		bgBitmap = bgImageRes.getLocalImageBitmap();
		curBgImageRes = bgImageRes;
		bgImageView.setImageBitmap(bgBitmap);
	}

	/**
	 * The asset is decoded at a sample factor chosen by device memory class: full size on large
	 * devices, 2 on middle devices and 4 on low devices. If none of these flags is set, the mask
	 * ends up empty.
	 */
	private void setMaskImage(String assetPath) {
		if (maskImageView.getVisibility() != View.VISIBLE) {
			maskImageView.setVisibility(View.VISIBLE);
		}
		BitmapUtil.RecycleImageView(maskImageView);
		Bitmap maskBitmap = null;
		if (MyCollageApplication.islargeMemoryDevice) {
			maskBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
					assetPath);
		} else if (MyCollageApplication.isMiddleMemoryDevice) {
			maskBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
					assetPath, 2);
		} else if (MyCollageApplication.isLowMemoryDevice) {
			maskBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),
					assetPath, 4);
		}
		maskImageView.setImageBitmap(maskBitmap);
	}

	/**
	 * Recycles the bitmap held by the mask view, so the mask layer draws nothing.
	 */
	private void hideMaskImage() {
		if (maskImageView.getVisibility() != View.VISIBLE) {
			maskImageView.setVisibility(View.VISIBLE);
		}
		BitmapUtil.RecycleImageView(maskImageView);
	}

	/**
	 * Hands the container to the collage view, which uses it for the selected cell, after making
	 * the container visible.
	 */
	public void useSelectLayoutCan() {
		if (selectLayoutCan.getVisibility() != View.VISIBLE) {
			selectLayoutCan.setVisibility(View.VISIBLE);
		}
		collageView.setSelectedLayoutCan(selectLayoutCan);
	}

	public BgImageRes getBackgroundRes() {
		return bgImageRes;
	}

	public BgImageRes getcurBackgroundRes() {
		return curBgImageRes;
	}

	public Bitmap getBackgroundBitmap() {
		return bgBitmap;
	}

	/**
	 * Entry point for loading the images. setPuzzle must run first, because puzzle is dereferenced
	 * below. It may start an independent blur decode for the background, then sizes each cell and
	 * maps each cell to a URI before starting the decode chain.
	 */
	public void setImages(final ArrayList<Uri> uriList) {
		this.uriList = uriList;
		
		if (collageImageLoadingListener != null) {
			collageImageLoadingListener.startCollageImageLoad();
		}

		if (puzzleExtras != null && puzzleExtras.isBlurBackground()) {
			// getBlurImageNumber is 1-based, and an index outside the list skips the blur. This
			// path uses 300 px, radius 16 and no white wash, and it does not call the loading
			// listener.
			int index = puzzleExtras.getBlurImageNumber() - 1;
			if (index >= 0 && index < uriList.size()) {
				AsyncBitmapCrop23 asyncBitmapCrop23 = new AsyncBitmapCrop23();
				asyncBitmapCrop23.setData(getContext(), uriList.get(index), 300);
				asyncBitmapCrop23
						.setOnBitmapCropListener(new OnBitmapCropListener() {

							@Override
							public void onBitmapCropFinish(Bitmap bgBitmap) {
								if (bgBitmap == null || bgBitmap.isRecycled()) {
									return;
								}
								if (CollageOperationView.this.bgBitmap != null && !CollageOperationView.this.bgBitmap.isRecycled()) {
									CollageOperationView.this.bgBitmap.recycle();
									CollageOperationView.this.bgBitmap = null;
								}
								Bitmap cropBitmap = BitmapCrop
										.cropCenterScaleBitmap(bgBitmap, 300,
												300);
								if (bgBitmap!=null && !bgBitmap.isRecycled()) {
									bgBitmap.recycle();
								}
								CollageOperationView.this.bgBitmap = FastBlurFilter.blur(cropBitmap, 16, true);
								bgImageView.setImageBitmap(CollageOperationView.this.bgBitmap);
							}
						});
				asyncBitmapCrop23.execute();
			}
			
		}
		
		List<ImageLayout> imageLayouts = puzzle.getImageLayouts();
		
		// allSize is the sum of each cell's longer side. It is the denominator used to share the
		// decode budget.
		float allSize = 0;
		RectF rectF = new RectF();
		for (ImageLayout imageLayout : imageLayouts) {
			imageLayout.getLocationRect(rectF);
			allSize +=Math.max(rectF.width(), rectF.height());
		}
		
		int newSize;
		// Decode budget by cell count and mode. For example, if the image quality were 1000, four
		// cells in high mode would get 850, and a middle-memory device would raise that to 1020.
		if (ishighLayoutSize) {
			if (puzzle.getImageLayouts().size() <= 3) {
				newSize = Math.round(0.7f*SysConfig.getImageQuality());
			}else if (puzzle.getImageLayouts().size() == 4) {
				newSize = Math.round(0.85f*SysConfig.getImageQuality());
			}else{
				newSize = SysConfig.getImageQuality();
			}
			if (MyCollageApplication.isMiddleMemoryDevice) {
				newSize = (int) (newSize*1.2f);
			}else if (MyCollageApplication.islargeMemoryDevice) {
				newSize = (int) (newSize*1.6f);
			}
			
		}else{
			if (puzzle.getImageLayouts().size() <= 3) {
				newSize = Math.round(0.45f*SysConfig.getImageQuality());
			}else if (puzzle.getImageLayouts().size() == 4) {
				newSize = Math.round(0.55f*SysConfig.getImageQuality());
			}else{
				newSize = Math.round(0.65f*SysConfig.getImageQuality());
			}
		}
		
		// Each cell gets a share of the budget in proportion to its longer side. For example,
		// cells of 300 and 100 with a budget of 800 get 600 and 200.
		float newRate = newSize/allSize;
		
		List<Uri> fitUris = new ArrayList<Uri>();
		int curOrderindex = 0;
		for (ImageLayout imageLayout : imageLayouts) {
			int order = imageLayout.getImageExtras().getImageOrder()-1;
			int nextOrderIndex;
			// layouts without an explicit order take the running index, which then advances
			if (order < 0) {
				nextOrderIndex = curOrderindex + 1;
			}else{
				nextOrderIndex = curOrderindex;
				curOrderindex = order;
			}
			
			// Indices past the end of the URI list add nothing, so fitUris can be shorter than the
			// cell list.
			if (curOrderindex < uriList.size()) {
				fitUris.add(uriList.get(curOrderindex));
			}
			
			imageLayout.getLocationRect(rectF);
			imageLayout.setImageSize((int)(Math.max(rectF.width(), rectF.height())*newRate));
			curOrderindex = nextOrderIndex;
		}
		
		recursionLayoutImage(0, 0, imageLayouts, fitUris);
	}
	
	/**
	 * Loads one cell per call, and each decode callback makes the next call, so the chain keeps
	 * one cell decode in flight at a time. The URI list must not be empty while cells remain.
	 */
	public void recursionLayoutImage(final int layoutIndex,final int imgIndex,final List<ImageLayout> imageLayouts,final List<Uri> uriList){
		
		if (layoutIndex < imageLayouts.size()) {
			AsyncBitmapCrop23 asyncBitmapCrop23 = new AsyncBitmapCrop23();
			
			final ImageLayout imageLayout = imageLayouts.get(layoutIndex);
			// The cell stays invisible until its bitmap has been set and its fade-in starts.
			imageLayout.setVisibility(View.INVISIBLE);
			asyncBitmapCrop23.setData(getContext(), uriList.get(imgIndex),imageLayout.getImageSize());
			asyncBitmapCrop23.setOnBitmapCropListener(new OnBitmapCropListener() {

				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					ImageExtras imageExtras = imageLayout.getImageExtras();

					// A failed decode leaves this cell invisible, but the chain still moves on to
					// the next cell.
					if (bitmap != null && imageExtras != null && !bitmap.isRecycled()) {
						if (imageExtras.isFlipHorizontal()) {
							bitmap = BitmapUtil.FlipHorizontal(bitmap, true);
						}
						if (imageExtras.isFlipVertical()) {
							bitmap = BitmapUtil.FlipVertical(bitmap, true);
						}

						imageLayout.setOriImageUri(uriList.get(imgIndex));
						imageLayout.setImageBitmap(bitmap);
						// Fades in from 0.1 to full alpha over 300 ms. Special-shape path cells
						// wait 100 ms, and other cells wait for the next handler pass.
						handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										imageLayout.setVisibility(View.VISIBLE);
										imageLayout.clearAnimation();
										AlphaAnimation alphaAnimation = new AlphaAnimation(
												0.1f, 1.0f);
										alphaAnimation.setDuration(300);
										imageLayout
												.startAnimation(alphaAnimation);
									}
								},imageLayout instanceof SpecialShapePathImageLayout ? 100 :0);
						
					}
					System.gc();

					int nextImgIndex = 0;

					// imgIndex moves forward with each cell and wraps to 0 after the last URI. For
					// example, 2 URIs over 3 cells use images 0, 1 and 0.
					if (imgIndex < uriList.size() - 1) {
						nextImgIndex = imgIndex + 1;
					}
					recursionLayoutImage(layoutIndex + 1, nextImgIndex, imageLayouts, uriList);
				}
			});
			asyncBitmapCrop23.execute();
			// The mask is set or cleared each time a cell decode starts.
			if (puzzleExtras != null && puzzleExtras.isMaskImage()) {
				setMaskImage(puzzleExtras.getMaskImagePath());
			} else {
				hideMaskImage();
			}
			
			return;
		}else{
			// After the last cell, a requested shadow is shown only if the layout allows padding.
			// The first completion also applies the default padding of 3 and clears curBgImageRes.
			if (isShadow) {
				if (puzzle!=null && !puzzle.getPuzzleExtras().isSetPadding()) {
					shadowView.setVisibility(View.GONE);
				} else {
					shadowView.disableHardwareRendering(shadowView);
					shadowView.setVisibility(View.VISIBLE);
				}
			}
			if (isCreatePadding) {
				setAllpadding(3);
				isCreatePadding = false;
				curBgImageRes = null;
			}
			
			if (puzzleExtras != null && puzzleExtras.isMaskImage()) {
				setMaskImage(puzzleExtras.getMaskImagePath());
			} 
			// This stop notification ends the start notification sent by setImages.
			if (collageImageLoadingListener != null){
				collageImageLoadingListener.stopCollageImageLoad();
			}
		}
	}
	
	
	/**
	 * The flag is stored even when the layout's padding rule hides the shadow, so the end of the
	 * loading chain applies it again.
	 */
	public void setShadow(boolean isShadow){
		if(isShadow){
			if (puzzle!=null && !puzzle.getPuzzleExtras().isSetPadding()) {
				shadowView.setVisibility(View.GONE);
			} else {
				shadowView.disableHardwareRendering(shadowView);
				shadowView.setVisibility(View.VISIBLE);
			}
		}else{
			shadowView.setVisibility(View.GONE);
		}
		this.isShadow = isShadow;
	}
	
	public boolean isShadow(){
		return isShadow;
	}
	
	public boolean isCreatePadding(){
		return isCreatePadding;
	}
	
	public void setIsCreatePadding(boolean isCreatePadding){
		this.isCreatePadding = isCreatePadding;
	}

	/**
	 * Replaces the image of the selected cell and records its source URI. Nothing happens when no
	 * cell is selected.
	 */
	public void setSelectedLayoutImage(Bitmap bitmap, Uri oriImageUri) {
		SelectedLayout selectedLayout = collageView.getSelectedLayout();
		if (selectedLayout != null) {
			ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
			if (imageLayout != null) {
				imageLayout.setImageBitmap(bitmap);
				imageLayout.setOriImageUri(oriImageUri);
			}
		}
	}

	public void setSelectedEditListener(
			CollageView.SelectedEditListener selectedEditListener) {
		collageView.setSelectedEditListener(selectedEditListener);
	}

	/**
	 * Releases everything this view owns: each cell bitmap (detached from its cell first), the
	 * background, the mask and the frame resources.
	 */
	public void onDestroy() {
		if (puzzle != null) {
			List<ImageLayout> imageLayouts = puzzle.getImageLayouts();
			for (ImageLayout imageLayout : imageLayouts) {
				Bitmap bitmap = imageLayout.getmBitmap();
				imageLayout.setImageBitmap(null);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		bgImageView.setImageBitmap(null);
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		BitmapUtil.RecycleImageView(maskImageView);
		curBgImageRes = null;
		
		if (frameImageView != null) {
			frameImageView.release();
		}
	}

	/**
	 * Clears the select flag on every image sticker and makes the new one the selected sticker.
	 * The given bitmap is copied onto a larger transparent bitmap with a margin-pixel border and
	 * then recycled, so the caller must not use it afterwards.
	 */
	public void addSticker(Bitmap bitmap, float x, float y, boolean isNumber) {
		try {
			List<StickerRenderable> list = surfaceView.getStickers();
			for (StickerRenderable stickerRenderable : list) {
				Sticker sticker = stickerRenderable.getSticker();
				if (sticker instanceof ImageSticker) {
					((ImageSticker) sticker).setIsSelect(false);
				}
			}
			ImageSticker sticker = new ImageSticker(getWidth());
			sticker.setNumber(isNumber);
			sticker.setIsSelect(true);

			Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth()
					+ margin * 2, bitmap.getHeight() + margin * 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap, margin, margin, null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			sticker.setBitmap(resultBitmap);

			// Scales the sticker so its height is a third of this view's height on min screens and
			// a fifth otherwise. For example, a view 1000 tall and a sticker 200 tall give a scale
			// of 1.0 on a normal screen.
			float scale;
			if(SysConfig.isMinScreen()){
				scale= (getHeight() / 3f) / sticker.getHeight();
			}else{
				scale= (getHeight() / 5f) / sticker.getHeight();
			}
			Matrix targetUpCorner = new Matrix();
			targetUpCorner.postTranslate(x - bitmap.getWidth() / 2, y
					- bitmap.getHeight() / 2);
			Matrix sizeMatrix = new Matrix();
			Matrix flipMatrix = new Matrix();
			sizeMatrix.postScale(scale, scale);
			selectedSticker = sticker;
			surfaceView.addSticker(sticker, flipMatrix, targetUpCorner, sizeMatrix);
			// Counts numbered stickers so that editButtonClicked can balance the count when one is
			// removed.
			if (isNumber) {
				NumberSize ++;
			}

			if (surfaceView.getVisibility() != View.VISIBLE) {
				surfaceView.setVisibility(View.VISIBLE);
			}
			surfaceView.onShow();

			// Posted so the canvas gets focus and selection, and accepts touches, after it has
			// taken in the new sticker.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					surfaceView.invalidate();
					surfaceView.findFocus();
					surfaceView.setSelected(true);
					surfaceView.setTouchResult(true);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-renders the cached text sticker and resizes the canvas's current sticker to the new
	 * bitmap size. Nothing happens without a cached text sticker.
	 */
	public void updateWatermarkSticker() {
		try {
			if (textSticker == null) {
				return;
			}
			textSticker.updateBitmap();
			int width = textSticker.getWidth();
			int height = textSticker.getHeight();
			surfaceView.replaceCurrentStickerSize(width,height);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCollageLoadingListener(
			CollageLoadingListener collageLoadingListener) {
		this.collageLoadingListener = collageLoadingListener;
	}

	public void setCollageImageLoadingListener(
			CollageImageLoadingListener collageImageLoadingListener) {
		this.collageImageLoadingListener = collageImageLoadingListener;
	}
	
	public void setSelectLayoutColor(int color){
		collageView.setSelectLayoutColor(color);
	}

	/**
	 * Only the two setBlurBackground methods call this listener, around each background decode,
	 * and it must be set before either of them runs.
	 */
	public interface CollageLoadingListener {

		public void startLoading();

		public void endLoading();
	}
	
	public void cancelSelectLayout(){
		collageView.cancelSelectLayout();
	}
	
	public SelectedLayout getSelectedLayout(){
		return collageView.getSelectedLayout();
	}
	
	/**
	 * Returns 0 before the sticker canvas exists.
	 */
	public int getStickerCount(){
		if (surfaceView !=null) {
			return surfaceView.getStickersCount();
		}
		
		return 0;
	}

	public void setTextStickerInterface(
			EditTextStickerInterface textStickerInterface) {
		this.textStickerInterface = textStickerInterface;
	}

	/**
	 * The edit button removes the canvas's current sticker. An image sticker has its bitmap
	 * recycled and its numbered count reduced. A text sticker releases its image, along with any
	 * other cached text sticker.
	 */
	@Override
	public void editButtonClicked() {
		Sticker sticker = surfaceView.getCurRemoveSticker();
		if (sticker instanceof ImageSticker) {
			boolean isNumber = ((ImageSticker)sticker).isNumber();
			if (isNumber) {
				NumberSize --;
			}
			selectedSticker = (ImageSticker) sticker;
			Bitmap bitmap = selectedSticker.getBitmap();
			if (bitmap!=null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			surfaceView.removeCurSelectedSticker();
			selectedSticker = null;
			List<StickerRenderable> list = surfaceView.getStickers();
			for (StickerRenderable stickerRenderable : list) {
				Sticker listedSticker = stickerRenderable.getSticker();
				if (listedSticker instanceof ImageSticker) {
					((ImageSticker) listedSticker).setIsSelect(false);
				}
			}
		}else if (sticker instanceof SmallTextSticker) {
			if (sticker!=null) {
				((SmallTextSticker) sticker).releaseImage();
			}
			
			if (textSticker != null && textSticker != sticker) {
				textSticker.releaseImage();
			}
			textSticker = null;
			surfaceView.removeCurSelectedSticker();
		}
		
		// When touches on unselected stickers are enabled, the canvas stops claiming touches after
		// the removal.
		if (isEnableNoSelectStickerTouch) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					surfaceView.setTouchResult(false);
					CollageOperationView.this.invalidate();
				}
			});
		}
	}

	@Override
	public void onImageDown(Sticker sticker) {
		
	}

	/**
	 * Tapping an image sticker toggles it. A sticker that was selected is deselected and the
	 * canvas selection is cancelled. Otherwise every other image sticker is deselected and this
	 * one is flagged. Any other sticker type is cached as the text sticker.
	 */
	@Override
	public void stickerSelected(Sticker sticker) {
		if (sticker instanceof ImageSticker) {
			selectedSticker = (ImageSticker) sticker;
			boolean wasSelected = selectedSticker.isSelect();
			List<StickerRenderable> list = surfaceView.getStickers();
			for (StickerRenderable stickerRenderable : list) {
				Sticker listedSticker = stickerRenderable.getSticker();
				if (listedSticker instanceof ImageSticker) {
					((ImageSticker) listedSticker).setIsSelect(false);
				}
			}
			if (wasSelected) {
				surfaceView.cancelSelected();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						surfaceView.setTouchResult(false);
					}
				});
			}else{
				selectedSticker.setIsSelect(true);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						surfaceView.setTouchResult(true);
					}
				});
			}
	
		}else{
			textSticker = (SmallTextSticker) sticker;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					surfaceView.setTouchResult(true);
				}
			});
		}
	}
	
	@Override
	public void onMoveSticker() {
		// Keeps the canvas claiming touches while a sticker is dragged.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				surfaceView.setTouchResult(true);
			}
		});
	}

	@Override
	public void noStickerSelected() {
		// Tapping empty space deselects every image sticker. When touches on unselected stickers
		// are enabled, the canvas gives up touches after 200 ms.
		List<StickerRenderable> list = surfaceView.getStickers();
		for (StickerRenderable stickerRenderable : list) {
			Sticker sticker = stickerRenderable.getSticker();
			if (sticker instanceof ImageSticker) {
				((ImageSticker) stickerRenderable.getSticker())
				.setIsSelect(false);
			}
		}
		
		if (isEnableNoSelectStickerTouch) {
			handler.postDelayed( new Runnable() {
				@Override
				public void run() {
					surfaceView.setTouchResult(false);
				}
			},200);
		}
	}

	@Override
	public void onDoubleClicked() {
		//显示文字编辑界面//
		if (textStickerInterface!=null) {
			// The editor opens only when the cached text sticker is the one the canvas currently
			// holds.
			if (textSticker!=null && textSticker==surfaceView.getCurRemoveSticker()) {
				textStickerInterface.editTextSticker(textSticker.getTextDrawer());
			}
		}
	}
	
	public LayoutPuzzle getPuzzle(){
		return puzzle;
	}

	public StickerCanvasView getSurfaceView(){
		return surfaceView;
	}
	
	public void setIsHighLayoutSize(boolean ishighLayoutSize){
		this.ishighLayoutSize = ishighLayoutSize;
	}

	public void hideStickerView(){
		// Hides the canvas with an animation, and only when stickers exist.
		if (getStickerCount()>0) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_bar_anim);
			surfaceView.clearAnimation();
			surfaceView.setAnimation(anim);
			surfaceView.setVisibility(View.INVISIBLE);
		}
	
	}
	
	public void showStickerView(){
		surfaceView.setVisibility(View.VISIBLE);
	}


	/**
	 * Sets the cell padding to zero but keeps relativelyPadding, so useCollagePadding can restore
	 * it.
	 */
	public void nonuseCollagePadding(){
		isUseCollagePadding = false;
		collageView.setAllpadding(0);
		requestLayout();
		collageView.requestLayout();
	}
	
	public void useCollagePadding(){
		isUseCollagePadding = true;
		collageView.setAllpadding(relativelyPadding);
		requestLayout();
		collageView.requestLayout();
	}
	
	public boolean isUseCollagePadding(){
		return isUseCollagePadding;
	}
	
	public void setImageMove(CollageView.ImageMoveGravity moveGravity){
		collageView.imageScrollBy(moveGravity);
	}
	
	/*设置是否可以点击没有选中的贴纸*/
	public void setEnableNoSelectStickerTouch(boolean isEnable){
		// The canvas claims touches exactly when tapping unselected stickers is disabled.
		this.isEnableNoSelectStickerTouch = isEnable;
		surfaceView.setTouchResult(!isEnable);
	}

	/**
	 * 设置边框图材
	 * @param imageRes
	 */
	public void setFrameImageViewRes(FrameImageRes imageRes) {
		// Invalidates the frame view so the new frame images are drawn.
		frameImageView.setFrameImageRes(imageRes);
		frameImageView.invalidate();
	}

	public FrameImageRes getFrameImageViewRes() {
		return frameImageView.getFrameImageRes();
	}
}
