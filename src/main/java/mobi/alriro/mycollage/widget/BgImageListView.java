/*
 * Background picker that swaps two states in place: a horizontally scrolling row of eleven buttons
 * (gallery, blur and nine image categories), and a RecyclerView listing the chosen category's
 * items. A category click builds or reuses an adapter, marks the current selection in it, shows
 * the list and logs an Answers event; hideList returns to the button row. Picks leave through
 * BgItemClickListener, the blur adapter's ClickBlurListener and the gallery click listener.
 * Meanwhile selectRes remembers the last image pick so reopened lists can highlight it. dispose
 * frees the adapters' and buttons' images.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageListAdapter;

public class BgImageListView extends FrameLayout {
    private BgImageManager bgImageManager;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BgImageListAdapter bgImageColorListAdapter, bgImageTileListAdapter, bgImageWatercolorListAdapter,
            bgImageLoveListAdapter, bgImageMouthListAdapter, bgImageEmojiListAdapter, bgImageLovedayListAdapter,
            bgImageUnicornListAdapter, bgImageEasterListAdapter;
    private BgImageBlurListAdapter bgImageBlurListAdapter;

    private SelectorImageView unicornBtn, easterBtn, lovedayBtn, galleryBtn, blurBtn;
    private SelectorImageView colorBtn, tileBtn, watercolorBtn, loveBtn, mouthBtn, emojiBtn;

    private View btnsLayout, listLayout;

    private BgItemClickListener clickListener;
    private BgImageBlurListAdapter.ClickBlurListener clickBlurListener;

    private CollageOperationView.CollageLoadingListener loadingListener;
    /**
     * Created with the constructing thread's looper; it runs the posted resize and the delayed
     * scroll hint.
     */
    private Handler handler = new Handler();

    private HorizontalScrollView bottomScroll;
    /**
     * Static, so the scroll hint in onSizeChanged runs at most once per process across all
     * instances, not once per view.
     */
    private static boolean isScroll = true;
    /**
     * Minimum pixel width of the button row: one button slot times eleven buttons.
     */
    private int buttonWidth;

    private OnShowListListener onShowListListener;

    /**
     * Lets the host mark the background already in use, so the next category list opened
     * highlights it.
     */
    public void setSelectRes(BgImageRes selectRes) {
        this.selectRes = selectRes;
    }

    private BgImageRes selectRes;
    private LayoutPuzzle puzzle;

    public BgImageListView(Context context, LayoutPuzzle puzzle) {
        super(context);
        this.puzzle = puzzle;
        iniView();
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_bg_image_list, this, true);
        if (SysConfig.isMinScreen()){
            // Example: at density 2, 56dp is 112px, giving a 1232px row, which is wider than a
            // 1080px screen, so the row scrolls.
            buttonWidth = ScreenInfoUtil.dip2px(getContext(), 56) * 11;
        }else {
            buttonWidth = ScreenInfoUtil.dip2px(getContext(), 90) * 11;
        }
        bottomScroll = findViewById(R.id.bottom_bar_scroll);
        bottomScroll.setMinimumWidth(buttonWidth);

        btnsLayout = findViewById(R.id.bg_select_type_ll);
        btnsLayout.setMinimumWidth(buttonWidth);
        listLayout = findViewById(R.id.bg_select_layout);

        galleryBtn = findViewById(R.id.btn_gallery_bg);
        blurBtn = findViewById(R.id.btn_blur_bg);
        galleryBtn.setImgID(R.mipmap.img_gallery);
        blurBtn.setImgID(R.mipmap.img_blur);
        galleryBtn.loadImage();
        blurBtn.loadImage();

        setTextFace(R.id.btn_gallery_text);
        setTextFace(R.id.btn_blur_text);

        colorBtn = findViewById(R.id.btn_color_bg);

        tileBtn = findViewById(R.id.btn_tile_bg);

        watercolorBtn = findViewById(R.id.btn_watercolor_bg);

        loveBtn = findViewById(R.id.btn_love_bg);

        mouthBtn = findViewById(R.id.btn_mouth_bg);

        emojiBtn = findViewById(R.id.btn_emoji_bg);

        unicornBtn = findViewById(R.id.btn_unicorn_bg);
        lovedayBtn = findViewById(R.id.btn_loveday_bg);
        easterBtn = findViewById(R.id.btn_easter_bg);
        // Each adapter argument is the field's value at this moment, captured by the button's
        // listener; clickBtn builds an adapter for the type when it receives null.
        initBtn(colorBtn, R.mipmap.img_bg_color, bgImageColorListAdapter, BgResType.COLOR, R.id.btn_color_text);
        initBtn(tileBtn, R.mipmap.img_bg_tile, bgImageTileListAdapter, BgResType.TILE, R.id.btn_tile_text);
        initBtn(watercolorBtn, R.mipmap.img_bg_watercolor, bgImageWatercolorListAdapter, BgResType.WATERCOLOR, R.id.btn_watercolor_text);
        initBtn(loveBtn, R.mipmap.img_bg_love, bgImageLoveListAdapter, BgResType.LOVE, R.id.btn_love_text);
        initBtn(mouthBtn, R.mipmap.img_bg_mouth, bgImageMouthListAdapter, BgResType.MOUTH, R.id.btn_mouth_text);
        initBtn(emojiBtn, R.mipmap.img_bg_emoji, bgImageEmojiListAdapter, BgResType.EMOJI, R.id.btn_emoji_text);
        initBtn(unicornBtn, R.mipmap.img_bg_unicorn, bgImageUnicornListAdapter, BgResType.UNICORN, R.id.btn_unicorn_text);
        initBtn(lovedayBtn, R.mipmap.img_bg_loveday, bgImageLovedayListAdapter, BgResType.LOVEDAY, R.id.btn_loveday_text);
        initBtn(easterBtn, R.mipmap.img_bg_easter, bgImageEasterListAdapter, BgResType.EASTER, R.id.btn_easter_text);

        blurBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBlurBar();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Singleton that maps list positions to resources and back for each category.
        bgImageManager = BgImageManager.getInstance(getContext());
    }

    /**
     * Sets the button's image, routes its click to clickBtn with the given adapter and type, and
     * applies the app font to its label.
     */
    private void initBtn(SelectorImageView imageView, int resId, final BgImageListAdapter adapter, final BgResType type, int textID) {
        imageView.setImgID(resId);
        imageView.loadImage();
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBtn(adapter, type);
            }
        });
        setTextFace(textID);
    }

    private void setTextFace(int textID) {
        TextView textView = findViewById(textID);
        textView.setTypeface(MyCollageApplication.TextFont);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row width becomes the larger of the screen width and buttonWidth, so buttons spread
        // over a wide screen and scroll on a narrow one.
        if (ScreenInfoUtil.screenWidth(getContext()) < buttonWidth) {
            btnsLayout.getLayoutParams().width = buttonWidth;
            btnsLayout.requestLayout();
        } else {
            btnsLayout.getLayoutParams().width = ScreenInfoUtil.screenWidth(getContext());
            btnsLayout.requestLayout();
        }
        if (SysConfig.isMinScreen()) {
            // Posted so the resize runs after the current layout pass; every button becomes a 50dp
            // square on small screens.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int size = ScreenInfoUtil.dip2px(getContext(), 50);
                    changeSize(galleryBtn, size);
                    changeSize(blurBtn, size);
                    changeSize(colorBtn, size);
                    changeSize(tileBtn, size);
                    changeSize(watercolorBtn, size);
                    changeSize(loveBtn, size);
                    changeSize(mouthBtn, size);
                    changeSize(emojiBtn, size);
                    changeSize(lovedayBtn, size);
                    changeSize(unicornBtn, size);
                    changeSize(easterBtn, size);
                }
            });
        }
        // Scrolls toward the end after one second and back at 2.3 seconds, showing that more
        // buttons lie off screen.
        if (isScroll && bottomScroll != null) {
            isScroll = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The distance runs the pixel width through dip2px again, so at densities of 1
                    // or more it is at least the row width; the scroll view stops at its ends.
                    bottomScroll.smoothScrollBy(ScreenInfoUtil.dip2px(getContext(), buttonWidth), 0);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(-ScreenInfoUtil.dip2px(getContext(), buttonWidth), 0);
                }
            }, 2300);
        }
    }

    private void changeSize(SelectorImageView imageView, int size) {
        // The cast requires each button's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setLayoutParams(params);
    }

    public void setClickBlurListener(BgImageBlurListAdapter.ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    private void clickBlurBar() {
        // The blur adapter is created once and reused; dispose clears it, so a later click builds
        // a new one.
        if (null == bgImageBlurListAdapter) {
            if (puzzle != null) {
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), puzzle.getImageLayouts(), loadingListener);
            } else {
                // Without a puzzle the adapter gets null instead of the puzzle's image layouts.
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), null, loadingListener);
            }
            bgImageBlurListAdapter.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
                @Override
                public void onClickItem(Uri uri) {
                    // A blur pick replaces any image background, so the remembered selection is
                    // cleared and category lists then open with nothing highlighted.
                    selectRes = null;
                    if (clickBlurListener != null) {
                        clickBlurListener.onClickItem(uri);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShowList();
        }
        // setSelectpos is static on the adapter class. A remembered resource of a non-IMAGE type
        // means the current background is not a blur pick, so the blur highlight is cleared; with
        // nothing remembered it is left as it was.
        if (selectRes != null && selectRes.getBgType() != BgResType.IMAGE) {
            BgImageBlurListAdapter.setSelectpos(-1);
        }
        recyclerView.setAdapter(bgImageBlurListAdapter);
        showListLayout();
        Answers.getInstance().logCustom(new CustomEvent("Layout")
                .putCustomAttribute("layout_bg", "Blur"));
    }

    private void clickBtn(BgImageListAdapter adapter, final BgResType type) {
        if (null == adapter) {
            adapter = new BgImageListAdapter(getContext(), type);
            adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Resolves the tapped position through the manager for this category and casts
                    // the result to BgImageRes.
                    WBRes wbRes = BgImageManager.getInstance(getContext()).getRes(position, type);
                    // selectRes is updated only when a listener is set, so picks made without one
                    // are not remembered.
                    if (clickListener != null) {
                        BgImageRes res = (BgImageRes) wbRes;
                        selectRes = res;
                        clickListener.onClickRes(res);
                    }
                }
            });
        }
        if (onShowListListener != null) {
            onShowListListener.onShowList();
        }
        // Example: a remembered TILE resource highlights its index in the TILE list but gives -1,
        // no highlight, in every other category.
        adapter.setSelectPos((selectRes != null && selectRes.getBgType() == type) ? bgImageManager.indexOf(selectRes, type) : -1);
        recyclerView.setAdapter(adapter);
        showListLayout();
        // Logs the category name as the layout_bg attribute of a Layout event.
        Answers.getInstance().logCustom(new CustomEvent("Layout")
                .putCustomAttribute("layout_bg", type.toString()));
    }

    public void hideList() {
        showBtnsLayout();
    }

    /**
     * Running animations on both views are cleared first so a quick toggle leaves no stale
     * animation; only the view being shown is animated.
     */
    private void showBtnsLayout() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        btnsLayout.clearAnimation();
        btnsLayout.setAnimation(anim);
        this.listLayout.setVisibility(GONE);
        this.btnsLayout.setVisibility(VISIBLE);
    }

    private void showListLayout() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        listLayout.setAnimation(anim);
        btnsLayout.clearAnimation();
        this.listLayout.setVisibility(VISIBLE);
        this.btnsLayout.setVisibility(GONE);
    }

    /**
     * After the blur adapter is disposed and dropped, the image of each of the eleven buttons is
     * released.
     */
    public void dispose() {
        if (null != bgImageBlurListAdapter) {
            bgImageBlurListAdapter.dispose();
            bgImageBlurListAdapter = null;
        }
        blurBtn.releaseImage();
        galleryBtn.releaseImage();
        release(bgImageColorListAdapter, colorBtn);
        release(bgImageTileListAdapter, tileBtn);
        release(bgImageWatercolorListAdapter, watercolorBtn);
        release(bgImageLoveListAdapter, loveBtn);
        release(bgImageMouthListAdapter, mouthBtn);
        release(bgImageEmojiListAdapter, emojiBtn);
        release(bgImageLovedayListAdapter, lovedayBtn);
        release(bgImageUnicornListAdapter, unicornBtn);
        release(bgImageEasterListAdapter, easterBtn);
    }

    /**
     * The adapter may be null; the button image is released either way.
     */
    private void release(BgImageListAdapter adapter, SelectorImageView imageView) {
        if (adapter != null) {
            adapter.dispose();
        }
        imageView.releaseImage();
    }

    /**
     * The gallery button gets no listener in iniView, so this sets its only one.
     */
    public void setOnGalleryClickListener(View.OnClickListener listener) {
        galleryBtn.setOnClickListener(listener);
    }

    public void setBgItemClickListener(BgItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnShowListListener(OnShowListListener onShowListListener) {
        this.onShowListListener = onShowListListener;
    }

    /**
     * Receives the BgImageRes picked from an image category list.
     */
    public interface BgItemClickListener {
        void onClickRes(BgImageRes res);
    }

    /**
     * Called just before a category's list replaces the button row.
     */
    public interface OnShowListListener {
        void onShowList();
    }
}
