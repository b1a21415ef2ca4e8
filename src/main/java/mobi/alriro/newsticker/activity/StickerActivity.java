/*
 * Shows a grid of stickers from one category and lets the user pick up to 20 to return to the
 * caller. The category and an index come from intent extras. Taps toggle a sticker's name in
 * stringList, which keeps the order of picks, and record it in resMap. The selected button copies
 * both collections into static StickerSwap fields and finishes with STICKER_RESULT. On destroy,
 * sticker history is saved and the adapter is disposed.
 */
package mobi.alriro.newsticker.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerAdapter;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;

public class StickerActivity extends FragmentActivityTemplate {
    /**
     * Static and written in every onCreate. It is true when the app's per-process memory class is
     * at least 96 MB.
     */
    public static boolean islargeMemoryDevice = false;
    private StickerTypeEnum typeEnum = StickerTypeEnum.POPULAR;
    private StickerAdapter adapter;
    private TextView txtNumber;
    private String language;
    /**
     * This result code is shared with CutoutActivity, so the caller handles both screens the same
     * way.
     */
    public static final int STICKER_RESULT = 4097;
    /**
     * Preferences file that holds the per-category unlock flags, keyed by category name.
     */
    public static String STICKER_PREFERENCES = "STICKER";

    private FrameLayout adLyout;
    public static final int PICK_IMAGE = 9;
    private List<String> stringList = new ArrayList<>();
    private Map<String, StickerRes> resMap = new ArrayMap<>();

    /**
     * Passed to adapter.setSelected with each toggled position. It defaults to 0 when the extra is
     * absent.
     */
    private int stickerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sicker);
        // The extra, when given, replaces the POPULAR default given at the field.
        if (getIntent().hasExtra("StickerTypeEnum"))
            typeEnum = (StickerTypeEnum) getIntent().getSerializableExtra("StickerTypeEnum");
        stickerIndex = getIntent().getIntExtra("stickerIndex", 0);

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        islargeMemoryDevice = (am.getMemoryClass() >= 96);

        language = Locale.getDefault().getLanguage();

        initUI();

        // The ad layout is hidden only when the current category has been marked as unlocked.
        if (isUnlock(typeEnum.getName())) {
            adLyout.setVisibility(View.GONE);
        } else {
            adLyout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sticker history is written out when the screen is destroyed, whatever way it was closed.
        StickerHistory.getInstance(getApplicationContext()).putHistory();

        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
    }

    private void initUI() {
        adLyout = (FrameLayout) findViewById(R.id.ad_video_layout);

        LinearLayout vediAd = (LinearLayout) findViewById(R.id.video_ad);

        GridView gridView = findViewById(R.id.sticker_grid);

        final FrameLayout btnBack = findViewById(R.id.btn_back_menu);

        FrameLayout btnSelected = findViewById(R.id.btn_selected);
        txtNumber = findViewById(R.id.txt_selected_number);

        adapter = new StickerAdapter(this, typeEnum);

        // Setting even a null click listener makes the view clickable. Taps on the ad layout are
        // therefore consumed and do not reach the views beneath it.
        adLyout.setOnClickListener(null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerRes sres = (StickerRes) adapter.getStickerAssetsManager().getRes(position);
                // A successful remove means the sticker was already picked, so the tap deselects
                // it. Otherwise it is added only while fewer than 20 are picked. For example, with
                // 20 picked, a new sticker shows the toast, but tapping a picked one drops the
                // count to 19.
                if (!stringList.remove(sres.getName())) {
                    if (stringList.size() < 20) {
                        stringList.add(sres.getName());
                        resMap.put(sres.getName(), sres);
                        adapter.setSelected(stickerIndex, position);
                    } else {
                        Toast.makeText(StickerActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                    }
                } else {
                    adapter.setSelected(stickerIndex, position);
                }
                // Refreshed after every tap, including rejected ones, so the label always matches
                // stringList.
                txtNumber.setText(String.valueOf(stringList.size()));

            }
        });

        btnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(stringList, resMap);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For Chinese locales the ad message gets a 10 dp left margin.
        if ("zh".equals(language)) {
            TextView adMessage = findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adMessage.getLayoutParams();
            lp.leftMargin = ScreenInfoUtil.dip2px(this, 10);
            adMessage.setLayoutParams(lp);
        }

        // History keeps the layout's column count on a gray background. Every other category uses
        // a lighter background and four columns.
        if (typeEnum != null) {
            switch (typeEnum) {
                case HISTORY:
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#c7c7c7"));
                    break;
                default:
                    findViewById(R.id.contentPanel).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    gridView.setNumColumns(4);
                    break;
            }
        }
    }

    /**
     * Both collections are copied into StickerSwap, and the intent is sent empty. The caller reads
     * the picks from those static fields.
     */
    protected void openActivity(List<String> stringList, Map<String, StickerRes> resMap) {
        Intent intent = new Intent();
        StickerSwap.stringList = new ArrayList<>(stringList);
        StickerSwap.resMap = new HashMap<>(resMap);
        setResult(STICKER_RESULT, intent);
        finish();
    }

    private void setUnlock(String category) {
        PreferencesUtil.save(this, STICKER_PREFERENCES, category, true);
    }

    private boolean isUnlock(String category) {
        return PreferencesUtil.getBoolean(this, STICKER_PREFERENCES, category);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling setResult, so the caller gets the default
        // canceled result and StickerSwap is left unchanged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

}
