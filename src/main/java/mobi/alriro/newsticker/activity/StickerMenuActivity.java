/*
 * Shows a sticker picker: a grid of stickers for one category, plus a side drawer that lists the
 * categories, and hands the chosen stickers back to the caller. onCreate reads the category, the
 * drawer position and the DIY flag from the launching intent, then initUI wires the grid adapter,
 * the drawer adapter and every listener. Picking a category in the drawer only records
 * stickerIndex and typeEnum; the grid is reloaded when the drawer finishes closing. Taps on the
 * grid toggle sticker names in nameList and resMap, up to 20, and openActivity copies both into
 * StickerSwap before finishing with STICKER_RESULT.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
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
import mobi.alriro.newsticker.activity.adapter.StickerMenuAdapter;
import mobi.alriro.newsticker.resources.res.BannerRes;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;
import mobi.alriro.newsticker.util.StickerSwap;

public class StickerMenuActivity extends FragmentActivityTemplate {
    /**
     * Intent extra keys, read from the launching intent and written again into the result intent.
     */
    public static final String STICKERTYPEENUM = "StickerTypeEnum";
    public static final String STICKERINDEX = "stickerIndex";
    public static final String REMOVE = "remove";
    /**
     * Current category and its position in the drawer list; a stickerIndex of -1 means no
     * position, and the grid then falls back to index 0.
     */
    private StickerTypeEnum typeEnum;
    private int stickerIndex;

    private TextView txtSelected;
    private GridView stickerGrid;
    private StickerAdapter adapter;
    private StickerMenuAdapter menuAdapter;

    private RecyclerView menuList;
    private DrawerLayout mDrawer;
    private FrameLayout adLyout, btnOpenMenu, btnAddDiy, btnDelete, btnTop;

    /**
     * Used both as the request code for CutoutActivity and as the result code returned to the
     * caller.
     */
    public static final int STICKER_RESULT = 0x1002;
    public static final int PICK_IMAGE = 9;

    /**
     * Selected sticker names in tap order; resMap holds the StickerRes for each of those names.
     */
    private List<String> nameList = new ArrayList<>();
    private Map<String, StickerRes> resMap = new ArrayMap<>();

    /**
     * Schedules the first-run drawer hint in onResume.
     */
    private Handler mHandler = new Handler();

    /**
     * Overwritten in onCreate, where the intent extra defaults to false.
     */
    private boolean haveDiy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_menu);
        // Paired with putHistory in onDestroy.
        StickerHistory.getInstance(this);

        typeEnum = (StickerTypeEnum) getIntent().getSerializableExtra(STICKERTYPEENUM);
        stickerIndex = getIntent().getIntExtra(STICKERINDEX, 0);
        haveDiy = getIntent().getBooleanExtra(REMOVE, false);

        language = Locale.getDefault().getLanguage();

        // isFirst is evaluated first and marks "hdiy" as seen even when haveDiy is false, so the
        // menu position is forced to 1 only if the first launch already has the DIY flag.
        if (isFirst("hdiy") && haveDiy) {
            stickerIndex = 1;
        }

        initUI();

        // The ad layout is hidden once the category name's flag is set in StickerActivity's
        // preferences.
        if (isUnlock(typeEnum.getName())) {
            adLyout.setVisibility(View.GONE);
        } else {
            adLyout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so the DIY buttons match the category that came from the intent;
        // onDrawerClosed repeats this after the category changes.
        if (typeEnum == StickerTypeEnum.DIY) {
            btnAddDiy.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnAddDiy.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
        // On the very first resume the drawer opens at 600 ms and closes at 1600 ms, so it stays
        // visible for about a second; the close also fires onDrawerClosed, which reloads the grid.
        if (isFirst("first")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.openDrawer(menuList);
                }
            }, 600L);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawer.closeDrawer(menuList);
                }
            }, 1600L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapters are nulled after dispose so that null checks, such as the one in the grid click
        // listener, skip them.
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        if (menuAdapter != null) {
            menuAdapter.dispose();
            menuAdapter = null;
        }
        StickerHistory.getInstance(this).putHistory();
    }

    private void initUI() {

        btnTop = findViewById(R.id.btn_top);

        adLyout = (FrameLayout) findViewById(R.id.ad_video_layout);

        mDrawer = findViewById(R.id.contentDrawer);

        stickerGrid = findViewById(R.id.sticker_grid);

        FrameLayout btnBack = findViewById(R.id.btn_back_menu);
        FrameLayout btnOpen = findViewById(R.id.btn_selected);
        txtSelected = findViewById(R.id.txt_selected_number);
        menuList = findViewById(R.id.menu_list);
        btnOpenMenu = findViewById(R.id.btn_open_menu);

        btnAddDiy = findViewById(R.id.btn_add_diy);
        btnDelete = findViewById(R.id.btn_delete);

        // Both branches use 4 columns; only the background differs, grey for HISTORY.
        if (typeEnum != null) {
            switch (typeEnum) {
                case HISTORY:
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
                    stickerGrid.setNumColumns(4);
                    break;
                default:
                    findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                    stickerGrid.setNumColumns(4);
                    break;
            }
        }

        // Setting a listener, even a null one, makes the view clickable, so taps on the ad layout
        // are consumed and don't reach the views beneath it.
        adLyout.setOnClickListener(null);

        adapter = new StickerAdapter(this, typeEnum);
        stickerGrid.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);

        menuAdapter = new StickerMenuAdapter(this, haveDiy);
        // The incoming position is highlighted and scrolled into view unless it is -1.
        if (stickerIndex != -1) {
            menuAdapter.selectedPos(stickerIndex);
        }
        menuList.setAdapter(menuAdapter);
        if (stickerIndex != -1) {
            menuList.smoothScrollToPosition(stickerIndex);
        }

        menuList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The back-to-top button appears only when scrolling stops with the list at its
                // bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (isSlideToBottom(recyclerView)){
                        btnTop.setVisibility(View.VISIBLE);
                    }else {
                        btnTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuList.smoothScrollToPosition(0);
            }
        });

        menuAdapter.setOnItemClickListener(new StickerMenuAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // The adapter's view tag carries the BannerRes. Only state is recorded here; the
                // grid reloads in onDrawerClosed once the close animation ends.
                BannerRes entity = (BannerRes) view.getTag();
                stickerIndex = position;
                typeEnum = entity.getTypeEnum();

                mDrawer.closeDrawer(menuList);

                if (adapter != null) {
                    // Switching category always leaves delete mode.
                    adapter.setShowDelete(false);
                }
            }
        });

        btnOpenMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.openDrawer(menuList);
            }
        });

        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The menu button slides left by its own width while it is hidden; onDrawerClosed
                // plays the reverse.
                TranslateAnimation animation = new TranslateAnimation(0, -btnOpenMenu.getWidth(), 0, 0);
                animation.setDuration(200);
                btnOpenMenu.startAnimation(animation);
                btnOpenMenu.setVisibility(View.INVISIBLE);
                // Refreshes the lock state of the menu entries each time the drawer opens.
                menuAdapter.updateAdLock();

                if (isSlideToBottom(menuList)){
                    btnTop.setVisibility(View.VISIBLE);
                }else {
                    btnTop.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Runs on every close, including the first-run hint, so the grid is rebuilt even
                // if the category did not change.
                btnOpenMenu.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(-btnOpenMenu.getWidth(), 0, 0, 0);
                animation.setDuration(200);
                btnOpenMenu.startAnimation(animation);

                btnTop.setVisibility(View.INVISIBLE);

                stickerGrid.smoothScrollToPosition(0);

                if (typeEnum == StickerTypeEnum.DIY) {
                    btnAddDiy.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnAddDiy.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                }

                switch (typeEnum) {
                    case HISTORY:
                        findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
                        stickerGrid.setNumColumns(4);
                        break;
                    default:
                        findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
                        stickerGrid.setNumColumns(4);
                        break;
                }

                // -1 is mapped to position 0 before loading the category.
                if (stickerIndex == -1) {
                    adapter.notifyStickerType(0, typeEnum);
                } else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                }

                // Forces the GridView to rebuild its item views for the new data.
                adapter.notifyDataSetInvalidated();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter == null) {
                    return;
                }

                // Taps are ignored in delete mode; deletions go through the adapter's delete
                // listener instead.
                if (!adapter.isShowDelete()) {
                    StickerRes res = (StickerRes) adapter.getStickerAssetsManager().getRes(position);

                    // Toggle by name: remove returns true if the name was already chosen, so it is
                    // dropped. Otherwise it is added only while fewer than 20 are held; for
                    // example, with 20 chosen, tapping a new sticker shows the toast and changes
                    // nothing, while tapping a chosen one leaves 19. The list is not cleared when
                    // the category changes, so choices from several categories add up.
                    if (!nameList.remove(res.getName())) {
                        if (nameList.size() < 20) {
                            if (stickerIndex == -1) {
                                adapter.setSelected(0, position);
                            } else {
                                adapter.setSelected(stickerIndex, position);
                            }
                            nameList.add(res.getName());
                            resMap.put(res.getName(), res);
                        } else {
                            Toast.makeText(StickerMenuActivity.this, getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (stickerIndex == -1) {
                            adapter.setSelected(0, position);
                        } else {
                            adapter.setSelected(stickerIndex, position);
                        }
                    }
                    // The counter is refreshed on every tap, including when the limit blocks the
                    // add.
                    txtSelected.setText(String.valueOf(nameList.size()));
                }
            }
        });

        btnAddDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the image pick, the exception is caught and only
                    // logged.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnItemDeleteListener(new StickerAdapter.OnItemDeleteListener() {
            @Override
            public void itemDelete(StickerRes res) {
                // Removes the DIY icon file, then reloads the current category so the sticker
                // drops out of the grid.
                File file = new File(res.getIconFileName());
                file.delete();
                if (file.length() == 0) {
                    file.delete();
                }

                if (stickerIndex == -1) {
                    adapter.notifyStickerType(0, typeEnum);
                } else {
                    adapter.notifyStickerType(stickerIndex, typeEnum);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles delete mode on the grid.
                adapter.setShowDelete(!adapter.isShowDelete());
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current selection, which may be empty.
                openActivity(nameList, resMap);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Chinese locale adds a 10 dp left margin to the ad message.
        if ("zh".equals(language)) {
            TextView txtMessage = findViewById(R.id.txt_ad_messenge);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) txtMessage.getLayoutParams();
            params.leftMargin = ScreenInfoUtil.dip2px(this, 10);
            txtMessage.setLayoutParams(params);
        }
    }

    /**
     * Set in onCreate before initUI reads it.
     */
    private String language;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful gallery pick forwards the image URI to CutoutActivity and waits for it
        // under STICKER_RESULT; a missing URI only shows a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent intent = new Intent(this, CutoutActivity.class);
                    intent.putExtra("uri", uri.toString());
                    startActivityForResult(intent, STICKER_RESULT);
                } else {
                    Toast.makeText(getApplicationContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Any non-OK result that carries data for STICKER_RESULT returns the current category
            // and index to the caller and closes the picker.
            if (data != null) {
                if (requestCode == STICKER_RESULT) {
                    Intent intent = new Intent();
                    intent.putExtra(STICKERTYPEENUM, typeEnum);
                    intent.putExtra(STICKERINDEX, stickerIndex);
                    setResult(STICKER_RESULT, intent);
                    finish();
                }
            }
        }
    }

    /**
     * The selection travels through StickerSwap's static fields instead of intent extras. They
     * receive new collections, so later changes to nameList or resMap don't alter what was handed
     * over.
     */
    public void openActivity(List<String> stringList, Map<String, StickerRes> resMap) {
        Intent intent = new Intent();
        intent.putExtra(STICKERTYPEENUM, typeEnum);
        intent.putExtra(STICKERINDEX, stickerIndex);
        StickerSwap.stringList = new ArrayList<>(stringList);
        StickerSwap.resMap = new HashMap<>(resMap);
        setResult(STICKER_RESULT, intent);
        finish();
    }

    /**
     * Unlock flags are booleans in StickerActivity's preferences, keyed by category name.
     */
    private void setUnlock(String name) {
        PreferencesUtil.save(this, StickerActivity.STICKER_PREFERENCES, name, true);
    }

    private boolean isUnlock(String name) {
        return PreferencesUtil.getBoolean(this, StickerActivity.STICKER_PREFERENCES, name);
    }

    private void addFirst(String key) {
        PreferencesUtil.save(this, "menu", key, "1");
    }

    /**
     * Returns true only once per key: the first call finds no "1", stores "1" under the "menu"
     * preferences and returns true; every later call returns false.
     */
    private boolean isFirst(String key) {
        String value = PreferencesUtil.get(this, "menu", key);
        if ("1".equals(value)) {
            return false;
        } else {
            addFirst(key);
        }
        return true;
    }

    /**
     * At the bottom when visible extent plus offset reaches the full range; for example, extent
     * 800 plus offset 1200 against range 2000 is true. Content shorter than the view also counts,
     * since offset 0 plus extent already covers the range.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the picker directly, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


}
