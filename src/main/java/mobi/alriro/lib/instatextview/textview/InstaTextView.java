/*
 * Shows a text-entry overlay with an EditText, one sample item per typeface in the static list and
 * a done button. addText or editText sets the target drawer, and open fills the field, highlights
 * a typeface and raises the keyboard. done hides the keyboard and the overlay and ignores blank
 * text. Otherwise it either updates the edited drawer and tells the listener, or places a new
 * SmallTextSticker centred on the sticker canvas. The static settings are read in the constructor,
 * so they only affect views made after they are set.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysutillib.R;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

/**
 * The text editor shown over the collage: a field, the typefaces to choose from and done. Done adds
 * the text as a new sticker, or changes the text sticker that was opened for editing.
 */
public class InstaTextView extends FrameLayout {
    /**
     * Shared by every instance; position i is the typeface of font item i and the value tfIndex
     * points into.
     */
    private static List<Typeface> tfList = new ArrayList<>();
    private static boolean editButtonClickEffect;
    private static int editSelectRectVisibility = View.VISIBLE;

    private EditText editText;
    private LinearLayout fontList;
    private StickerCanvasView stickerCanvasView;
    private OnTextEditedListener onTextEditedListener;
    /** The drawer being edited, null for new text. */
    private TextDrawer editDrawer;
    /**
     * Index into tfList chosen by open or an item tap; done reads it.
     */
    private int tfIndex;

    public interface OnTextEditedListener {
        void onTextEdited();
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static void setEditButtonClickEffect(boolean effect) {
        editButtonClickEffect = effect;
    }

    public static void setEditSelectRectVisibility(int visibility) {
        editSelectRectVisibility = visibility;
    }

    public InstaTextView(Context context) {
        this(context, null);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_insta_text, this, true);
        editText = findViewById(R.id.edit_text);
        fontList = findViewById(R.id.font_list);
        findViewById(R.id.text_select_rect).setVisibility(editSelectRectVisibility);
        View btnDone = findViewById(R.id.btn_text_done);
        if (editButtonClickEffect) {
            btnDone.setBackgroundResource(R.drawable.ripple_bg);
        }
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Child i of fontList matches tfList entry i, which selectTypeface relies on when
        // highlighting.
        for (int i = 0; i < tfList.size(); i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText("Abc");
            item.setTextSize(20);
            item.setTextColor(Color.WHITE);
            item.setTypeface(tfList.get(i));
            int pad = ScreenInfoUtil.dip2px(context, 10);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTypeface(index);
                }
            });
            fontList.addView(item);
        }
        // Taps on the editor's backdrop must not reach the collage below.
        setClickable(true);
        // Hidden until open shows it.
        setVisibility(View.GONE);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        stickerCanvasView = view;
    }

    public void setOnTextEditedListener(OnTextEditedListener listener) {
        onTextEditedListener = listener;
    }

    /** Opens the editor for new text. */
    public void addText() {
        editDrawer = null;
        // New text starts on typeface 0, so tfList must not be empty here.
        open("", 0);
    }

    /** Opens the editor with a text sticker's text and typeface. */
    public void editText(TextDrawer drawer) {
        editDrawer = drawer;
        // The drawer's typeface must be an entry of tfList, found by equals; otherwise indexOf
        // gives -1 and selectTypeface cannot look it up.
        open(drawer.getText(), tfList.indexOf(drawer.getTypeface()));
    }

    private void open(String text, int index) {
        editText.setText(text);
        editText.setSelection(text.length());
        selectTypeface(index);
        setVisibility(View.VISIBLE);
        // Focus comes first so the soft keyboard opens for the field.
        editText.requestFocus();
        getImm().showSoftInput(editText, 0);
    }

    private void selectTypeface(int index) {
        tfIndex = index;
        for (int i = 0; i < fontList.getChildCount(); i++) {
            fontList.getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#4285f4") : Color.TRANSPARENT);
        }
        editText.setTypeface(tfList.get(index));
    }

    private void done() {
        String text = editText.getText().toString();
        Typeface typeface = tfList.get(tfIndex);
        getImm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(View.GONE);
        // Whitespace-only text closes the editor without adding a sticker or changing an edited
        // drawer.
        if (text.trim().length() == 0) {
            return;
        }
        if (editDrawer != null) {
            editDrawer.setText(text);
            editDrawer.setTypeface(typeface);
            // Only the drawer changes here; a SmallTextSticker keeps its old bitmap until its
            // updateBitmap runs.
            onTextEditedListener.onTextEdited();
        } else {
            addSticker(new TextDrawer(text, typeface, ScreenInfoUtil.dip2px(getContext(), 36)));
        }
    }

    /** Centres the text on the canvas, scaled down (about its centre) when it is wider than the canvas. */
    private void addSticker(TextDrawer drawer) {
        int width = stickerCanvasView.getWidth();
        SmallTextSticker sticker = new SmallTextSticker(drawer, width);
        // Keeps the text within 90% of the canvas width: a 1200-pixel-wide bitmap on a 1000-pixel
        // canvas gets 900 / 1200 = 0.75, and narrower ones keep 1.
        float scale = Math.min(1f, width * 0.9f / sticker.getWidth());
        Matrix translate = new Matrix();
        // Puts the bitmap's centre on the canvas centre; addSticker scales about the bitmap's
        // centre, so the scaled text stays centred.
        translate.postTranslate((width - sticker.getWidth()) / 2f,
                (stickerCanvasView.getHeight() - sticker.getHeight()) / 2f);
        Matrix size = new Matrix();
        size.postScale(scale, scale);
        // An identity matrix stands for no flip.
        stickerCanvasView.addSticker(sticker, new Matrix(), translate, size);
        stickerCanvasView.setVisibility(View.VISIBLE);
        stickerCanvasView.onShow();
        // From here the canvas takes touches that miss every sticker.
        stickerCanvasView.setTouchResult(true);
    }

    private InputMethodManager getImm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
