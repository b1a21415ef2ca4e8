/*
 * Runs the collage editor. It reads the photo uris and a count from the launching intent, builds
 * the first template for that count, and loads the photos into the canvas after the first layout
 * pass. Each bottom-bar button puts one bar into the single panel slot through showPanel, and the
 * bars report back through the listener interfaces this class implements. A template or magazine
 * choice goes through changePuzzle, which clears the filter state and reloads every photo.
 * Replacing a photo, picking a background and the sticker menu all come back through
 * onActivityResult, sorted by request code.
 */
package mobi.alriro.mycollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;
import mobi.alriro.lib.collage.CollageConfig;
import mobi.alriro.lib.collage.CollageView;
import mobi.alriro.lib.collage.SelectedLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.create.LayoutFactory;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.collage.create.SampleLayoutBuilder;
import mobi.alriro.lib.filter.gpu.GPUFilter;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.manager.LayoutPuzzleManage;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.resource.res.FrameImageRes;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.share.ShareActivity;
import mobi.alriro.mycollage.utils.SampleAsyncMultiBitmapCrop;
import mobi.alriro.mycollage.view.CollageImageLoadingListener;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.view.EditTextStickerInterface;
import mobi.alriro.mycollage.widget.AdjustBarView;
import mobi.alriro.mycollage.widget.BackSuperiorMenuBar;
import mobi.alriro.mycollage.widget.BgImageNewView;
import mobi.alriro.mycollage.widget.BottomBarView;
import mobi.alriro.mycollage.widget.FilterBarView;
import mobi.alriro.mycollage.widget.FrameBarView;
import mobi.alriro.mycollage.widget.FxBarView;
import mobi.alriro.mycollage.widget.SelectStickerView;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.FrameListAdapter;
import mobi.alriro.mycollage.widget.adapters.IconListAdapter;
import mobi.alriro.mycollage.widget.bean.MagazineView;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;

/**
 * The collage editor. It joins the collage canvas to the bottom bar, the bar shown for each bottom
 * button, the cell bar of the selected cell and the top bar's back, ratio and share buttons.
 */
public class TemplateCollageActivity extends FragmentActivityTemplate implements
		BottomBarView.BottomBarListener, AdjustBarView.AdjustBarInProgressListener,
		IconListAdapter.OnSelectPosition, MagazineView.MagazineItemClickListener,
		CollageOperationView.CollageLoadingListener, CollageImageLoadingListener,
		CollageView.SelectedEditListener, FilterBarView.OnFilterBarViewListener,
		FxBarView.OnFilterBarViewListener, FrameListAdapter.OnClickResListener,
		BgImageNewView.BgItemClickListener, BgImageNewView.OnShowListListener,
		BgImageBlurListAdapter.ClickBlurListener, BackSuperiorMenuBar.OnBackMenuBarListener,
		SelectStickerView.OnStickerItemClickListener {

	/**
	 * Set while the editor exists; ShareActivity asks it for the interstitial.
	 */
	public static TemplateCollageActivity templateCollageActivity;

	/**
	 * Request codes for startActivityForResult. REQUEST_STICKER is matched first in
	 * onActivityResult, and the other two share the gallery branch.
	 */
	private static final int REQUEST_REPLACE = 1;
	private static final int REQUEST_BG = 2;
	private static final int REQUEST_STICKER = 3;

	/**
	 * The photos from the intent, in order. Every template change reloads the canvas from this
	 * list.
	 */
	private ArrayList<Uri> uris = new ArrayList<>();
	/**
	 * The photo count the templates are built for. It selects the template and magazine lists and
	 * defaults to the uri count.
	 */
	private int imageNumber;
	/**
	 * Pixel size of the thumbnails cropped for the template and magazine icon lists.
	 */
	private int cropSize;

	private CollageOperationView collageView;
	private BottomBarView bottomBarView;
	private FrameLayout panelLayout;
	private View cellBar;
	private View progressLayout;
	private View moreBtn;
	private TextView scaleBtn;

	private RecyclerView templateView;
	private IconListAdapter iconListAdapter;
	/**
	 * Icon-size builds of each template, kept in the same order as LayoutPuzzleManage's list, so a
	 * clicked position maps back to the same resource.
	 */
	private List<LayoutPuzzle> iconPuzzles;
	private AdjustBarView adjustBarView;
	private BgImageNewView bgView;
	private BackSuperiorMenuBar backBar;
	private MagazineView magazineView;
	private FilterBarView filterBarView;
	private FxBarView fxBarView;
	private FrameBarView frameBarView;
	private SelectStickerView selectStickerView;
	private InstaTextView instaTextView;

	/**
	 * Filtered bitmap on a cell -> the photo as it was loaded, so each filter starts from that
	 * photo.
	 */
	private Map<Bitmap, Bitmap> loadedPhotos = new HashMap<>();
	/**
	 * Filtered bitmap on a cell -> the filter or effect on it, for the filter bar when it is built
	 * again.
	 */
	private Map<Bitmap, GPUFilterType> filterTypes = new HashMap<>();

	/**
	 * The tab and page last returned by the sticker menu, sent back when the menu is opened again.
	 * An index of -1 means the menu has not returned yet.
	 */
	private StickerTypeEnum stickerType = StickerTypeEnum.POPULAR;
	private int stickerIndex = -1;
	/**
	 * Set when a sticker is placed, so the next STICKER click rebuilds the panel.
	 */
	private boolean stickerPlaced;
	/**
	 * Created on the main thread, so delayed runnables posted to it run there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		templateCollageActivity = this;
		// The launcher must send a "uris" string list extra. Each entry is parsed into a Uri.
		for (String uri : getIntent().getStringArrayListExtra("uris")) {
			uris.add(Uri.parse(uri));
		}
		// When "image_Number" is absent, the count falls back to the number of uris.
		imageNumber = getIntent().getIntExtra("image_Number", uris.size());
		// Uses 55 dp on screens that SysConfig.isMinScreen reports, else 90 dp, converted to
		// pixels.
		cropSize = ScreenInfoUtil.dip2px(this, SysConfig.isMinScreen() ? 55 : 90);

		CollageConfig.getSingleton().init(this);

		setContentView(R.layout.activity_template_collage);
		collageView = findViewById(R.id.collage_operation_view);
		collageView.setCollageLoadingListener(this);
		collageView.setCollageImageLoadingListener(this);
		collageView.setSelectedEditListener(this);
		collageView.useSelectLayoutCan();

		panelLayout = findViewById(R.id.panel_layout);
		cellBar = findViewById(R.id.cell_bar);
		progressLayout = findViewById(R.id.progress_layout);
		moreBtn = findViewById(R.id.btn_sticker_more);
		scaleBtn = findViewById(R.id.btn_scale);
		// The top bar needs scaleBtn and the cell bar needs cellBar, so both lookups come before
		// these calls.
		iniTopBar();
		iniCellBar();
		iniTextView();

		// The first template for this photo count is the starting one, matching setSelected(0) in
		// iniTemplateView. get(0) needs that list to be non-empty.
		LayoutPuzzle puzzle = buildPuzzle(LayoutPuzzleManage.getSingletManager(this).getPuzzleRess(imageNumber).get(0));
		collageView.setPuzzle(puzzle);
		// The first load ends with the default padding, which scales against the laid-out canvas:
		// it starts once the first layout pass is done.
		collageView.post(new Runnable() {
			@Override
			public void run() {
				collageView.setImages(uris);
			}
		});

		bottomBarView = new BottomBarView(this);
		bottomBarView.setBottomBarListener(this);
		((ViewGroup) findViewById(R.id.bottom_bar_layout)).addView(bottomBarView);
		// The adjust button shows only when the template allows padding.
		showAdjustBtn(puzzle);
		// When there are no magazine layouts for this photo count, the magazine button is hidden.
		if (MagazinePuzzleManage.getSingletManager(this).getPuzzleRess(imageNumber).isEmpty()) {
			bottomBarView.hideMagazine();
		}
		// Applies the current shadow choice, read from the static BottomBarView.ShadowSelected
		// field.
		collageView.setShadow(BottomBarView.ShadowSelected);

		iniTemplateView();
		// The template list is the panel shown at start.
		showPanel(templateView);
	}

	private void iniTopBar() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		scaleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After each tap the button's label names the other scale, the one the next tap
				// will choose.
				if (collageView.isScale45()) {
					collageView.changeScale11();
					scaleBtn.setText(R.string.template_scale_45);
				} else {
					collageView.changeScale45();
					scaleBtn.setText(R.string.template_scale_11);
				}
				// As after a template change, the padding is applied again once the new size is laid
				// out.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						collageView.setAllpadding(collageView.getPaddingLayout());
					}
				}, 200);
			}
		});
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result bitmap is left in the static SwapBitmap.swapIn field for the next
				// screen instead of being put in the intent.
				SwapBitmap.swapIn = collageView.getResultBitmap();
				startActivity(new Intent(TemplateCollageActivity.this, ShareActivity.class));
			}
		});
	}

	private void iniCellBar() {
		// A single listener serves every cell button, told apart by view id. Ids not listed here
		// do nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_cell_cancel) {
					collageView.cancelSelectLayout();
					cellBar.setVisibility(View.GONE);
				} else if (id == R.id.btn_cell_replace) {
					Intent intent = new Intent(TemplateCollageActivity.this, GalleryActivity.class);
					intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
					// The chosen photo comes back in onActivityResult, which puts it into the cell
					// that is still selected.
					startActivityForResult(intent, REQUEST_REPLACE);
				} else if (id == R.id.btn_cell_rotate) {
					collageView.rotationSelectLayout();
				} else if (id == R.id.btn_cell_flip_h) {
					collageView.flipHorizontal();
				} else if (id == R.id.btn_cell_flip_v) {
					collageView.flipVertical();
				} else if (id == R.id.btn_cell_zoom_in) {
					collageView.imageZoomIn();
				} else if (id == R.id.btn_cell_zoom_out) {
					collageView.imageZoomOut();
				} else if (id == R.id.btn_cell_up) {
					collageView.setImageMove(CollageView.ImageMoveGravity.TOP);
				} else if (id == R.id.btn_cell_down) {
					collageView.setImageMove(CollageView.ImageMoveGravity.BOTTOM);
				} else if (id == R.id.btn_cell_left) {
					collageView.setImageMove(CollageView.ImageMoveGravity.LEFT);
				} else if (id == R.id.btn_cell_right) {
					collageView.setImageMove(CollageView.ImageMoveGravity.RIGHT);
				} else if (id == R.id.btn_cell_shape) {
					collageView.changeShapeSelectLayout();
				}
			}
		};
		// Only the direct children of the cell bar's first child get the listener, so the buttons
		// must sit flat in that container.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) cellBar).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			buttons.getChildAt(i).setOnClickListener(listener);
		}
	}

	private void iniTextView() {
		// Added at index 1 of the root layout, over the whole screen: it draws above child 0 and
		// below any later children.
		instaTextView = new InstaTextView(this);
		((ViewGroup) findViewById(R.id.root_layout)).addView(instaTextView, 1,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		instaTextView.setStickerCanvasView(collageView.getSurfaceView());
		instaTextView.setOnTextEditedListener(new InstaTextView.OnTextEditedListener() {
			@Override
			public void onTextEdited() {
				collageView.updateWatermarkSticker();
			}
		});
		// Tapping a text sticker on the canvas reopens it in the text view for editing.
		collageView.setTextStickerInterface(new EditTextStickerInterface() {
			@Override
			public void editTextSticker(TextDrawer drawer) {
				instaTextView.editText(drawer);
			}
		});
	}

	private void iniTemplateView() {
		List<PuzzleRes> puzzleRess = LayoutPuzzleManage.getSingletManager(this).getPuzzleRess(imageNumber);
		iconPuzzles = new ArrayList<>();
		LayoutFactory factory = new LayoutFactory();
		for (PuzzleRes res : puzzleRess) {
			// Each template gets its own builder, sized with the same 55 or 90 used for cropSize.
			// buildPuzzle uses the one-argument builder instead.
			SampleLayoutBuilder builder = new SampleLayoutBuilder(this, SysConfig.isMinScreen() ? 55 : 90);
			factory.buildLayouts(res.getJsonObject(), builder);
			iconPuzzles.add(builder.getResult());
		}
		iconListAdapter = new IconListAdapter(this, iconPuzzles);
		iconListAdapter.setOnSelectPosition(this);
		iconListAdapter.setSelected(0);
		templateView = new RecyclerView(this);
		templateView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		templateView.setAdapter(iconListAdapter);
		// The thumbnails of all photos come back through this callback. If the crop fails, the
		// icons stay without photos.
		SampleAsyncMultiBitmapCrop.AsyncMultiBitmapCropExecute(this, uris, cropSize, new AsyncMultiBitmapsCrop.OnMultiBitmapCropListener() {
			@Override
			public void onMultiBitmapCropStart() {
			}

			@Override
			public void onMultiBitmapCropSuccess(List<Bitmap> data) {
				if (iconListAdapter != null) {
					iconListAdapter.setImages(data);
				}
			}

			@Override
			public void onMultiBitmapCropFail() {
			}
		});
	}

	/**
	 * Builds a template at the canvas size, for the collage itself.
	 */
	private LayoutPuzzle buildPuzzle(PuzzleRes res) {
		SampleLayoutBuilder builder = new SampleLayoutBuilder(this);
		new LayoutFactory().buildLayouts(res.getJsonObject(), builder);
		return builder.getResult();
	}

	private void showAdjustBtn(LayoutPuzzle puzzle) {
		if (puzzle.getPuzzleExtras().isSetPadding()) {
			bottomBarView.showAdjustBtn();
		} else {
			bottomBarView.disappearAdjustBtn();
		}
	}

	/**
	 * Puts view, or nothing when view is null, alone in the panel slot. It also hides the cell bar
	 * and removes a back bar left by the background list, resetting the panel's left shift.
	 */
	private void showPanel(View view) {
		cellBar.setVisibility(View.GONE);
		panelLayout.removeAllViews();
		if (backBar != null && backBar.getParent() != null) {
			((ViewGroup) backBar.getParent()).removeView(backBar);
			shiftPanel(0);
		}
		if (view != null) {
			panelLayout.addView(view);
		}
		// The sticker panel is taller than the other bars.
		View panelArea = (View) panelLayout.getParent();
		// The sticker panel gets WRAP_CONTENT. Every other view, and null, gets the fixed panel
		// height.
		panelArea.getLayoutParams().height = view != null && view == selectStickerView
				? ViewGroup.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.template_panel_height);
		panelArea.requestLayout();
		// The sticker "more" button is visible only next to the sticker panel.
		moreBtn.setVisibility(view != null && view == selectStickerView ? View.VISIBLE : View.GONE);
	}

	private void changePuzzle(LayoutPuzzle puzzle) {
		// The loaded originals are recycled and both maps cleared, because the new template
		// reloads every photo from uris.
		for (Bitmap bitmap : loadedPhotos.values()) {
			bitmap.recycle();
		}
		loadedPhotos.clear();
		filterTypes.clear();
		collageView.setPuzzle(puzzle);
		// uris is never updated by a cell replace, so replaced photos go back to the originals,
		// and all filters are lost.
		collageView.setImages(uris);
		showAdjustBtn(puzzle);
		// The blur list of the background view holds the old cells.
		if (bgView != null) {
			// A new background view is built on the next BLUR click.
			bgView.dispose();
			bgView = null;
		}
	}

	@Override
	public void onClick(BottomBarView.BottomBarBtns bottomBarBtns) {
		switch (bottomBarBtns) {
			case TEMPLATE:
				showPanel(templateView);
				break;
			case ADJUST:
				if (adjustBarView == null) {
					adjustBarView = new AdjustBarView(this);
					// Margin mode shows as selected when the collage padding is not in use, which
					// matches the mapping in onMarginModeChanged.
					adjustBarView.setSelectPaddingModel(!collageView.isUseCollagePadding());
					// The seek bars start from the canvas's current padding and corner round, cast
					// to int.
					adjustBarView.setSeekBarInProgress((int) collageView.getPaddingLayout());
					adjustBarView.setSeekRoundBarProgress((int) collageView.getLayoutRound());
					adjustBarView.setAdjustBarProgressListener(this);
				}
				showPanel(adjustBarView);
				break;
			case SHADOW:
				collageView.setShadow(BottomBarView.ShadowSelected);
				break;
			case BLUR:
				if (bgView == null) {
					bgView = new BgImageNewView(this, collageView.getPuzzle());
					bgView.setBgItemClickListener(this);
					bgView.setOnShowListListener(this);
					bgView.setClickBlurListener(this);
					bgView.setLoadingListener(this);
				}
				// The selection is refreshed from the canvas on each opening, and the list starts
				// hidden.
				bgView.setSelectRes(collageView.getcurBackgroundRes());
				bgView.hideList();
				showPanel(bgView);
				break;
			case MAGAZINE:
				if (magazineView == null) {
					// Built with the same uris and cropSize as the template icons.
					magazineView = new MagazineView(this, uris, cropSize, imageNumber);
					magazineView.setMagazineItemClickListener(this);
				}
				showPanel(magazineView);
				break;
			case FILTER:
				if (filterBarView != null) {
					// The bar is rebuilt on every click because its icons preview the current
					// target photo.
					filterBarView.dispose();
				}
				// The icons show the first target that has a photo; the bar marks that photo's filter.
				Bitmap shown = null;
				// The first non-null bitmap wins. With no cell selected and an empty first cell,
				// the second cell's photo is used.
				for (ImageLayout layout : filterTarget()) {
					if (shown == null) {
						shown = layout.getmBitmap();
					}
				}
				// The icons are cut from the loaded photo rather than the filtered copy, cropped
				// to 125 by 125. With no photo, the bar gets null.
				filterBarView = new FilterBarView(this, shown == null ? null : BitmapCrop.cropCenterScaleBitmap(loadedPhoto(shown), 125, 125));
				filterBarView.setmListener(this);
				// For a photo that was never filtered, or for no photo, the lookup gives null.
				filterBarView.selectFilter(filterTypes.get(shown));
				showPanel(filterBarView);
				break;
			case FX:
				if (fxBarView == null) {
					fxBarView = new FxBarView(this);
					fxBarView.setmListener(this);
				}
				showPanel(fxBarView);
				break;
			case FRAME:
				if (frameBarView == null) {
					frameBarView = new FrameBarView(this);
					frameBarView.setFrameOnItemClickListener(this);
				}
				// Before any frame is chosen the adapter's own mark, "None", stands.
				if (collageView.getFrameImageViewRes() != null) {
					frameBarView.setSelectRes(collageView.getFrameImageViewRes());
				}
				showPanel(frameBarView);
				break;
			case STICKER:
				// The tabs and the HISTORY page are read when the panel is built: once a sticker has
				// been placed since, it is built again.
				if (selectStickerView != null && stickerPlaced) {
					selectStickerView.dispose();
					selectStickerView = null;
				}
				if (selectStickerView == null) {
					// Reset so the new panel is reused until the next sticker is placed.
					stickerPlaced = false;
					selectStickerView = new SelectStickerView(this);
					selectStickerView.OnStickerItemClickListener(this);
					selectStickerView.setBackClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPanel(null);
						}
					});
					// moreBtn gets its listener only here, when the panel is built.
					moreBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TemplateCollageActivity.this, StickerMenuActivity.class);
							intent.putExtra(StickerMenuActivity.STICKERTYPEENUM, stickerType);
							// The last page returned by the menu is used when there is one.
							// Otherwise POPULAR's index is picked: 1 when the history is empty
							// (DIY 0, POPULAR 1), else 2.
							int index = stickerIndex;
							if (index < 0) {
								// The menu lists HISTORY (once there is one) and DIY before POPULAR.
								index = StickerHistory.getInstance(TemplateCollageActivity.this).getStickerResHistory().isEmpty() ? 1 : 2;
							}
							intent.putExtra(StickerMenuActivity.STICKERINDEX, index);
							intent.putExtra(StickerMenuActivity.REMOVE, true);
							startActivityForResult(intent, REQUEST_STICKER);
						}
					});
				}
				showPanel(selectStickerView);
				break;
			case FONT:
				instaTextView.addText();
				break;
		}
	}

	@Override
	public void onMarginModeChanged(boolean margin) {
		if (margin) {
			collageView.nonuseCollagePadding();
		} else {
			collageView.useCollagePadding();
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		// The progress value is passed straight in as the padding, the same value later read back
		// through getPaddingLayout.
		collageView.setAllpadding(progress);
	}

	@Override
	public void onRoundChanged(int round) {
		collageView.setLayoutRound(round);
	}

	@Override
	public void onClickPosition(View view, int position) {
		// position indexes both iconPuzzles and the resource list, which share one order. The
		// full-size puzzle is built fresh from the resource.
		iconListAdapter.setSelected(position);
		changePuzzle(buildPuzzle(LayoutPuzzleManage.getSingletManager(this).getPuzzleRess(imageNumber).get(position)));
	}

	@Override
	public void onClickRes(int position) {
		// The choice is kept in the static MagazineView.selectPosition field.
		MagazineView.selectPosition = position;
		changePuzzle(buildPuzzle(MagazinePuzzleManage.getSingletManager(this).getPuzzleRess(imageNumber).get(position)));
	}

	@Override
	public void startLoading() {
		// Both pairs of loading callbacks share one progress view, so whichever end call comes
		// first hides it.
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void endLoading() {
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void startCollageImageLoad() {
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void stopCollageImageLoad() {
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onSelectedEdit(SelectedLayout selectedLayout) {
		// The bar shows on selection, but showPanel hides it again whenever a bar is opened.
		cellBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCancelSelect() {
		cellBar.setVisibility(View.GONE);
	}

	/**
	 * The selected cell, else every cell.
	 */
	private List<ImageLayout> filterTarget() {
		List<ImageLayout> layouts = new ArrayList<>();
		SelectedLayout selectedLayout = collageView.getSelectedLayout();
		if (selectedLayout != null && selectedLayout.getSelectedImageLayout() != null) {
			layouts.add(selectedLayout.getSelectedImageLayout());
		} else {
			// The layouts are copied into a new list, so callers cannot change the puzzle's own
			// list.
			layouts.addAll(collageView.getPuzzle().getImageLayouts());
		}
		return layouts;
	}

	/**
	 * Maps the bitmap a cell shows back to its loaded photo. A bitmap that was never filtered is
	 * its own loaded photo, and null gives null.
	 */
	private Bitmap loadedPhoto(Bitmap shown) {
		Bitmap loaded = loadedPhotos.get(shown);
		return loaded != null ? loaded : shown;
	}

	@Override
	public void resourceFilterChanged(WBRes newres, String prefix, int totalCount, int index) {
		// The cast requires both the filter bar and the fx bar to send GPUFilterRes.
		GPUFilterType type = ((GPUFilterRes) newres).getFilterType();
		// Example: a cell shows photo P. The first filter makes F1 and stores F1 to P. The next
		// filter finds P through F1, makes F2 from P, maps F2 to P and recycles F1. P is never
		// recycled here.
		for (ImageLayout layout : filterTarget()) {
			Bitmap shown = layout.getmBitmap();
			Bitmap loaded = loadedPhoto(shown);
			// Empty cells and recycled photos are skipped, and their map entries stay as they
			// were.
			if (loaded == null || loaded.isRecycled()) {
				continue;
			}
			Bitmap filtered = GPUFilter.filterForType(loaded, type);
			// The entries move to the new key because both maps are keyed by what the cell shows.
			loadedPhotos.remove(shown);
			loadedPhotos.put(filtered, loaded);
			filterTypes.remove(shown);
			filterTypes.put(filtered, type);
			layout.replaceImageBitmap(filtered);
			// Only an earlier filtered copy is recycled. The loaded photo must stay so that later
			// filters can start from it.
			if (shown != loaded) {
				shown.recycle();
			}
		}
		// The filter bar marks the type while it is in the panel. Otherwise the fx bar marks it,
		// if it has been built.
		if (filterBarView != null && filterBarView.getParent() != null) {
			filterBarView.selectFilter(type);
		} else if (fxBarView != null) {
			fxBarView.selectFilter(type);
		}
	}

	@Override
	public void onFilterBarDisappear() {
	}

	@Override
	public void onClick(WBRes res) {
		// The frame bar must send a FrameImageRes, or the cast fails.
		collageView.setFrameImageViewRes((FrameImageRes) res);
	}

	@Override
	public void onClickRes(BgImageRes res) {
		collageView.setBackground(res);
	}

	@Override
	public void onClickGallery() {
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
		// The pick comes back under REQUEST_BG and becomes the canvas background.
		startActivityForResult(intent, REQUEST_BG);
	}

	@Override
	public void onClickItem(Uri uri) {
		collageView.setBlurBackground(uri);
	}

	@Override
	public void onShowList() {
		// The back bar is built once and attached only when it is not already attached, so
		// repeated calls do not stack it.
		if (backBar == null) {
			backBar = new BackSuperiorMenuBar(this);
			backBar.setOnBackMenuBarListener(this);
		}
		if (backBar.getParent() == null) {
			((ViewGroup) panelLayout.getParent()).addView(backBar, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// The list starts beside the bar, not under it.
			backBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// The measured width becomes the panel's left margin. showPanel and onClickFinish set
			// it back to 0.
			shiftPanel(backBar.getMeasuredWidth());
		}
	}

	/**
	 * The cast requires panelLayout to sit inside a FrameLayout.
	 */
	private void shiftPanel(int left) {
		((FrameLayout.LayoutParams) panelLayout.getLayoutParams()).leftMargin = left;
		panelLayout.requestLayout();
	}

	@Override
	public void onClickFinish() {
		if (bgView != null) {
			bgView.hideList();
		}
		((ViewGroup) backBar.getParent()).removeView(backBar);
		shiftPanel(0);
	}

	@Override
	public void stickerItemClick(StickerRes entity, int pagerPos, int pos) {
		addSticker(entity);
	}

	private void addSticker(StickerRes res) {
		Bitmap bitmap = res.getLocalImageBitmap();
		if (bitmap != null) {
			// The sticker is placed at the canvas centre, and the local bitmap is recycled right
			// after the call.
			collageView.addSticker(bitmap, collageView.getWidth() / 2f, collageView.getHeight() / 2f, false);
			bitmap.recycle();
			// Only stickers that were actually placed go into the history and set stickerPlaced. A
			// null bitmap adds nothing.
			StickerHistory.getInstance(this).add(res);
			stickerPlaced = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sticker results are matched on their own result code. Each name in
		// StickerSwap.stringList is looked up in resMap and added.
		if (requestCode == REQUEST_STICKER && resultCode == StickerMenuActivity.STICKER_RESULT && data != null) {
			stickerType = (StickerTypeEnum) data.getSerializableExtra(StickerMenuActivity.STICKERTYPEENUM);
			stickerIndex = data.getIntExtra(StickerMenuActivity.STICKERINDEX, 0);
			if (StickerSwap.stringList != null) {
				for (String name : StickerSwap.stringList) {
					StickerRes res = StickerSwap.resMap.get(name);
					addSticker(res);
				}
			}
		} else if (resultCode == RESULT_OK && data != null) {
			final Uri uri = Uri.parse(data.getStringExtra(GalleryActivity.SELECT_SINGLE_RESULT_URI_KEY));
			// The crop size is the screen width for a background. For a replace it is the selected
			// cell's image size, if a cell is still selected.
			int size = ScreenInfoUtil.screenWidth(this);
			SelectedLayout selectedLayout = collageView.getSelectedLayout();
			if (requestCode == REQUEST_REPLACE && selectedLayout != null && selectedLayout.getSelectedImageLayout() != null) {
				size = selectedLayout.getSelectedImageLayout().getImageSize();
			}
			AsyncBitmapCrop23 crop = new AsyncBitmapCrop23();
			crop.setData(this, uri, size);
			// Copied into a final local so the callback can tell the two cases apart.
			final boolean replace = requestCode == REQUEST_REPLACE;
			crop.setOnBitmapCropListener(new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					if (bitmap == null) {
						// A failed crop gives null and changes nothing.
						return;
					}
					if (replace) {
						collageView.setSelectedLayoutImage(bitmap, uri);
					} else {
						collageView.setBackground(bitmap);
					}
				}
			});
			crop.execute();
		}
	}

	/**
	 * An interstitial through the ad service, shown only once it has loaded.
	 */
	public void showFbInterstitialAd() {
		// A new ad object is made on each call. It is shown from onAdLoaded, so a failed load
		// shows nothing.
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(SysConfig.facebook_interstitial_id);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onBackPressed() {
		// Back first closes the text editor when it is open; only the next back leaves the screen.
		if (instaTextView.getVisibility() == View.VISIBLE) {
			instaTextView.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		collageView.onDestroy();
		// Only the values of loadedPhotos, the unfiltered originals, are recycled here.
		for (Bitmap bitmap : loadedPhotos.values()) {
			bitmap.recycle();
		}
		loadedPhotos.clear();
		if (iconListAdapter != null) {
			iconListAdapter.onDestroy();
			// thumbnails that arrive later find no adapter
			iconListAdapter = null;
		}
		if (magazineView != null) {
			magazineView.dispose();
		}
		if (bgView != null) {
			bgView.dispose();
		}
		if (filterBarView != null) {
			filterBarView.dispose();
		}
		if (fxBarView != null) {
			fxBarView.dispose();
		}
		if (frameBarView != null) {
			frameBarView.dispose();
		}
		if (selectStickerView != null) {
			selectStickerView.dispose();
		}
		// The sticker history is written out through putHistory only here, at teardown.
		StickerHistory.getInstance(this).putHistory();
		// The field is cleared only if it still points to this editor, so a newer one that has
		// already set it keeps its reference.
		if (templateCollageActivity == this) {
			templateCollageActivity = null;
		}
	}
}
