/*
 * Builds the collage editor's scrollable bottom toolbar and reports each button press to one
 * BottomBarListener as a BottomBarBtns value. Template, magazine, adjust, filter, frame and fx act
 * as a single-choice group: a press clears the group through hideAllButton, then toggles the
 * pressed button. The row's width is derived from the screen width so that the buttons overflow
 * and scroll, and the first size change in the process plays a scroll-right-then-back animation.
 * The red badges on the sticker and background buttons stay hidden once a preference records that
 * the button was pressed. The static ShadowSelected flag is shared by every instance and decides
 * the shadow icon.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.mycollage.R;

public class BottomBarView extends FrameLayout {


    private View filterBtn;
    private View blurBtn;
    private View magazineBtn;
    private View shadowBtn;
    private View stickerBtn;
    private View templateBtn;

    private View adjustBtn;
    private View frameBtn;
    private View fxBtn;
    private View fontBtn;
    private ImageView shadowImage;
    private ImageView imgTune;
    private ImageView imgBg;

    private HorizontalScrollView bottomScroll;
    private View buttonsLayout;
    /**
     * Preference keys stored under the Tag name; each badge is hidden when its key holds the
     * matching code below.
     */
    private static final String BG_KEY = "btn_bg";
    private static final String STICKER_KEY = "btn_sticker";
    private static final int STICKER_KEY_CODE = 6;
    private static final int BG_KEY_CODE = 7;
    private int rowWidth;


    /**
     * Static, so the scroll hint plays only once per process, on the first instance whose size
     * changes.
     */
    private static boolean isScroll = true;
    private static final String Tag = "Tag";
    private Handler handler = new Handler();


    /**
     * Static shadow toggle, shared by all instances; the constructor and showAdjustBtn read it to
     * pick the shadow icon.
     */
    public static boolean ShadowSelected = false;
    public enum BottomBarBtns {
        BLUR, FONT, TEMPLATE,  STICKER, SHADOW, FILTER, ADJUST, FRAME, FX, MAGAZINE
    }

    private BottomBarListener bottomBarListener;

    public BottomBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_bar, this, true);
        // Example: on a 1080-pixel screen, 1080 / 5.5 * 10 = 1963.6, cast to 1963, roughly ten
        // buttons of 196 pixels each (see setButtonWidths).
        rowWidth = (int) (ScreenInfoUtil.screenWidth(getContext()) / 5.5 * 10);
        bottomScroll = findViewById(R.id.bottom_bar_scroll);
        bottomScroll.setMinimumWidth(rowWidth);
        buttonsLayout = findViewById(R.id.bottom_root_layout);
        buttonsLayout.setMinimumWidth(rowWidth);
        imgTune = findViewById(R.id.Img_adjust);
        imgBg  = findViewById(R.id.btn_blur_img);

        // A stored value equal to the code means the button was pressed before, so its red badge
        // stays hidden from the start.
        if(PreferencesUtil.getInt(getContext(),Tag, STICKER_KEY) == STICKER_KEY_CODE){
            findViewById(R.id.btn_sticker_red).setVisibility(GONE);
        }
        if (PreferencesUtil.getInt(getContext(),Tag, BG_KEY) == BG_KEY_CODE){
            findViewById(R.id.btn_bg_red).setVisibility(GONE);
        }

        blurBtn = findViewById(R.id.btn_blur);


        // The blur button reports BLUR but does not touch the selection group; pressing it saves
        // the background key, after which the badge is hidden.
        blurBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.BLUR);
                    PreferencesUtil.save(getContext(),Tag, BG_KEY,BG_KEY_CODE);
                    if (PreferencesUtil.getInt(getContext(),Tag, BG_KEY) == BG_KEY_CODE){
                        findViewById(R.id.btn_bg_red).setVisibility(GONE);
                    }
                }
            }
        });
        magazineBtn = findViewById(R.id.btn_magazine);
        // With no listener set, presses on this button and on the others do nothing: no selection
        // change and no preference write.
        magazineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.MAGAZINE);
                    magazineBtn.setSelected(!magazineBtn.isSelected());
                }
            }
        });
        stickerBtn = findViewById(R.id.btn_sticker);
        stickerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.STICKER);
                    PreferencesUtil.save(getContext(),Tag, STICKER_KEY,STICKER_KEY_CODE);
                    if (PreferencesUtil.getInt(getContext(),Tag, STICKER_KEY) == STICKER_KEY_CODE){
                        findViewById(R.id.btn_sticker_red).setVisibility(GONE);
                    }
                }
            }
        });

        templateBtn = findViewById(R.id.btn_template);
        templateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.TEMPLATE);
                    templateBtn.setSelected(!templateBtn.isSelected());
                }
            }
        });
        // Template starts as the selected button of the group.
        templateBtn.setSelected(true);

        fontBtn = findViewById(R.id.btn_font);
        fontBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    bottomBarListener.onClick(BottomBarBtns.FONT);
                }
            }
        });

        adjustBtn = findViewById(R.id.btn_adjust);
        adjustBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.ADJUST);
                    adjustBtn.setSelected(!adjustBtn.isSelected());
                }
            }
        });


        filterBtn = findViewById(R.id.btn_filter);
        filterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.FILTER);
                    filterBtn.setSelected(!filterBtn.isSelected());
                }
            }
        });

        frameBtn = findViewById(R.id.btn_frame);
        frameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.FRAME);
                    frameBtn.setSelected(!frameBtn.isSelected());
                }
            }
        });

        fxBtn = findViewById(R.id.btn_fx);
        fxBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarListener != null) {
                    hideAllButton();
                    bottomBarListener.onClick(BottomBarBtns.FX);
                    fxBtn.setSelected(!fxBtn.isSelected());
                }
            }

        });

        shadowBtn = findViewById(R.id.btn_shadow);
        // The shadow button uses the shadowListener field, which flips ShadowSelected and swaps
        // the icon before notifying the listener.
        shadowBtn.setOnClickListener(shadowListener);
        shadowImage  = findViewById(R.id.btn_shadow_img);
        if (ShadowSelected)
            shadowImage.setImageResource(R.mipmap.img_shadow_invalid);

        // When the row is wider than the screen, it gets the full row width and each button a
        // fixed width so that it scrolls; otherwise it just fills the screen.
        if (ScreenInfoUtil.screenWidth(getContext()) < rowWidth) {
            buttonsLayout.getLayoutParams().width = rowWidth;
            buttonsLayout.requestLayout();
            setButtonWidths();
        } else {
            buttonsLayout.getLayoutParams().width = ScreenInfoUtil.screenWidth(getContext());
            buttonsLayout.requestLayout();
        }

    }


    private OnClickListener shadowListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomBarListener != null) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // shadow state.
                ShadowSelected = !ShadowSelected;
                if (ShadowSelected) {
                    shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
                } else {
                    shadowImage.setImageResource(R.mipmap.img_shadow);
                }
                bottomBarListener.onClick(BottomBarBtns.SHADOW);
            }
        }
    };
    private OnClickListener bgListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomBarListener != null) {
                hideAllButton();
                bottomBarListener.onClick(BottomBarBtns.BLUR);
                blurBtn.setSelected(!blurBtn.isSelected());
            }
        }
    };
    /**
     * Undoes disappearAdjustBtn: makes shadow, adjust and blur pressable again and restores their
     * normal images, picking the shadow image from ShadowSelected.
     */
    public void showAdjustBtn() {
        shadowBtn.setClickable(true);
        adjustBtn.setClickable(true);
        if (ShadowSelected)
            shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
        else
            shadowImage.setImageResource(R.mipmap.img_shadow);
        imgTune.setImageResource(R.drawable.btn_collage_adjust_selector);
        blurBtn.setClickable(true);
        imgBg.setImageResource(R.drawable.btn_collage_bg_selector);
    }

    /**
     * Makes shadow, adjust and blur unpressable and shows their unavailable images; the other
     * buttons are not affected.
     */
    public void disappearAdjustBtn() {
        shadowBtn.setClickable(false);
        adjustBtn.setClickable(false);
        blurBtn.setClickable(false);
        shadowImage.setImageResource(R.mipmap.img_shadow_none);
        imgTune.setImageResource(R.mipmap.img_tune_none);
        imgBg.setImageResource(R.mipmap.img_bg_none);

    }

    /**
     * Integer division runs first: on a 1080-pixel screen, 1080 / 6 = 180, and 180 * 9 = 1620; on
     * 1000 pixels, 166 * 9 = 1494.
     */
    public void hideMagazine() {
        rowWidth = ScreenInfoUtil.screenWidth(getContext()) / 6 * 9;
        bottomScroll.setMinimumWidth(rowWidth);
        buttonsLayout.setMinimumWidth(rowWidth);
        magazineBtn.setVisibility(View.GONE);

    }

    /**
     * Same rule as hideMagazine with ten slots: 1080 / 6 * 10 = 1800 on a 1080-pixel screen.
     */
    public void showMagazine() {
        rowWidth = ScreenInfoUtil.screenWidth(getContext()) / 6 * 10;
        bottomScroll.setMinimumWidth(rowWidth);
        buttonsLayout.setMinimumWidth(rowWidth);
        magazineBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Repeated here because hideMagazine and showMagazine can change rowWidth after
        // construction.
        if (ScreenInfoUtil.screenWidth(getContext()) < rowWidth) {
            buttonsLayout.getLayoutParams().width = rowWidth;
            buttonsLayout.requestLayout();
        } else {
            buttonsLayout.getLayoutParams().width = ScreenInfoUtil.screenWidth(getContext());
            buttonsLayout.requestLayout();
        }

        // Scrolls right after 1000 ms and back by the same distance after 2300 ms, so the user
        // sees that the row scrolls; the distance is rowWidth passed through dip2px.
        if (isScroll && bottomScroll != null) {
            isScroll = false;
            // 延时1000毫秒执行的任务
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(ScreenInfoUtil.dip2px(getContext(), rowWidth), 0);
                }
            }, 1000);
            // 延时2300毫秒执行的任务
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomScroll.smoothScrollBy(-ScreenInfoUtil.dip2px(getContext(), rowWidth), 0);
                }
            }, 2300);
        }


    }

    /**
     * Clears only the single-choice group; sticker, font and shadow keep their state.
     */
    private void hideAllButton() {
        templateBtn.setSelected(false);
        blurBtn.setSelected(false);
        frameBtn.setSelected(false);
        filterBtn.setSelected(false);
        adjustBtn.setSelected(false);
        fxBtn.setSelected(false);
        magazineBtn.setSelected(false);
    }

    public void setBottomBarListener(BottomBarListener bottomBarListener) {
        this.bottomBarListener = bottomBarListener;
    }

    /**
     * Sets the shadow flag and icon without calling the listener, for callers that sync the bar to
     * the current state.
     */
    public void setShadowImage(boolean isSelected ) {
        if ( isSelected) {
            shadowImage.setImageResource(R.mipmap.img_shadow_invalid);
            ShadowSelected = true;
        } else {
            shadowImage.setImageResource(R.mipmap.img_shadow);
            ShadowSelected = false;
        }
    }
    /**
     * Gives all ten buttons a width of screenWidth / 5.5, cast to int; on a 1080-pixel screen that
     * is 196 pixels each.
     */
    private void setButtonWidths(){
        int btnWidth = (int) (ScreenInfoUtil.screenWidth(getContext()) / 5.5);
        blurBtn.getLayoutParams().width = btnWidth;
        stickerBtn.getLayoutParams().width = btnWidth;
        templateBtn.getLayoutParams().width = btnWidth;
        fontBtn.getLayoutParams().width = btnWidth;
        shadowBtn.getLayoutParams().width = btnWidth;
        frameBtn.getLayoutParams().width = btnWidth;
        filterBtn.getLayoutParams().width = btnWidth;
        adjustBtn.getLayoutParams().width = btnWidth;
        fxBtn.getLayoutParams().width = btnWidth;
        magazineBtn.getLayoutParams().width = btnWidth;
    }
    /**
     * Gets one call for each handled press, naming the pressed button.
     */
    public interface BottomBarListener {
        void onClick(BottomBarBtns bottomBarBtns);
    }

}
