/*
 * Lets the user cut a region out of an image and save it as a DIY sticker that goes back to the
 * calling screen. The image URI comes either from an image share intent or from a "uri" string
 * extra. Each resume loads a scaled bitmap into cutoutView asynchronously. The draw and shape
 * buttons switch between freehand cutting and a shape picked from a bottom panel. The cutout
 * button writes the PNG on a background executor, records a StickerRes in list and resMap, and
 * posts COMPLETE to mHandler. On the main thread, mHandler then passes the result to openActivity
 * and finishes.
 */
package mobi.alriro.newsticker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.cutoutlayout.view.CutoutView;
import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.AsyncBitmapCrop23;
import mobi.alriro.lib.bitmap.AsyncBitmapCropExecute;
import mobi.alriro.lib.bitmap.OnBitmapCropListener;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.util.StickerSwap;

public class CutoutActivity extends FragmentActivityTemplate {
    private Uri imageUri;
    private String directory;
    private FrameLayout btnDraw, btnShape, cutoutContent;
    private CutoutShapeLayout shapeLayout;
    private CutoutView cutoutView;
    private Bitmap resultBitmap;

    /**
     * Message codes that the worker thread in cutout() sends to mHandler.
     */
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;

    /**
     * Filled on the worker thread before COMPLETE is sent and read on the main thread only after
     * it arrives, so the message orders the handoff. Each successful cutout appends one name and
     * its resource.
     */
    private List<String> list = new ArrayList<>();
    private Map<String, StickerRes> resMap = new HashMap<>();

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity,
     * which is the main thread. Dialog and finish calls made here therefore run on the UI thread
     * even though the messages come from a background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    dismissProcessDialog();
                    break;
                case COMPLETE:
                    dismissProcessDialog();
                    openActivity(list, resMap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share with a non-image type leaves imageUri null and shows no warning. An image share
        // without EXTRA_STREAM shows a warning and finishes.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else if (intent != null) {
            String uriString = intent.getStringExtra("uri");
            if (uriString != null) imageUri = Uri.parse(uriString);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUI();
        // The crop runs again on every resume, including returns from other screens. The progress
        // dialog stays up until the listener fires.
        if (imageUri != null) {
            showProcessDialog();
            AsyncBitmapCropExecute.asyncBitmapCrop(this, imageUri, 800, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    dismissProcessDialog();
                    cutoutView.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void initView() {
        cutoutContent = findViewById(R.id.cutout_content);
        cutoutView = findViewById(R.id.cutout_view);
        // isFirst also stores the first-use flag, so the guide overlay appears only once while
        // that preference is kept.
        if (isFirst()) {
            setGuideLayout();
        }
        FrameLayout btnBack = findViewById(R.id.btn_cutoutback);
        final FrameLayout btnCutout = findViewById(R.id.btn_cutout);
        btnDraw = findViewById(R.id.btn_draw);
        btnShape = findViewById(R.id.btn_shape);

        // 波纹效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnBack.setBackgroundResource(R.drawable.ripple_bg);  // 点击效果
            btnCutout.setBackgroundResource(R.drawable.ripple_bg);
            btnDraw.setBackgroundResource(R.drawable.ripple_bg);
            btnShape.setBackgroundResource(R.drawable.ripple_bg);
        }

        // Draw mode is selected when the screen opens, so its highlight overrides the ripple
        // background set just above.
        btnDraw.setBackgroundResource(R.color.cutout_btn_selected);
        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundResource(R.color.cutout_btn_selected);
                btnShape.setBackgroundColor(Color.parseColor("#00000000"));
                // Clearing the shape returns cutoutView to freehand outlining.
                cutoutView.setShape(null);
                if (shapeLayout != null) {
                    // Slides the shape panel down by its own height over 200 ms and removes it. The
                    // reference is then dropped, so the next shape click builds a new panel.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0f, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                    ((ViewGroup) shapeLayout.getParent()).removeView(shapeLayout);
                    shapeLayout = null;
                }
            }
        });

        btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                btnShape.setBackgroundResource(R.color.cutout_btn_selected);

                clickCutoutShape();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCutout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open shape panel before saving, so the panel is not left over the
                // view while the cutout runs.
                if (shapeLayout != null) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0f, shapeLayout.getHeight());
                    animation.setDuration(200);
                    shapeLayout.startAnimation(animation);
                    ((ViewGroup) shapeLayout.getParent()).removeView(shapeLayout);
                    shapeLayout = null;
                }
                cutout();
            }
        });
    }

    /** Saves the cut-out as a PNG in the DIY folder and sends COMPLETE; without an outline it does nothing. */
    private void cutout() {
        resultBitmap = cutoutView.getCutoutBitmap();
        if (resultBitmap == null) return;
        showProcessDialog();
        // The directory path is read on the main thread before the worker starts, and the worker
        // only reads the field.
        directory = StickerManager.getDiyDir(this).getPath();
        AsyncBitmapCrop23.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The name comes from the current time in milliseconds, so two saves in the same
                // millisecond would share one file.
                File file = new File(directory, System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // When the write fails, ERROR only closes the dialog. The activity stays open
                    // with list and resMap unchanged, so the user can try again.
                    mHandler.sendEmptyMessage(ERROR);
                    return;
                }
                // The resource is built from the saved file and keyed by its name in both list and
                // resMap.
                StickerRes res = StickerManager.createDiyRes(CutoutActivity.this, file);
                list.add(res.getName());
                resMap.put(res.getName(), res);
                mHandler.sendEmptyMessage(COMPLETE);
            }
        });
    }

    /**
     * Results go back through static StickerSwap fields instead of intent extras. The caller is
     * expected to read StickerSwap after getting STICKER_RESULT. Copies are stored so that later
     * changes to these collections do not reach the caller.
     */
    public void openActivity(List<String> stringList, Map<String, StickerRes> resMap) {
        Intent intent = new Intent();

        StickerSwap.stringList = new ArrayList<>(stringList);
        StickerSwap.resMap = new HashMap<>(resMap);
        setResult(StickerActivity.STICKER_RESULT, intent);
        finish();
    }

    private void clickCutoutShape() {
        // A single panel is created and reused while shapeLayout is non-null. Draw or cutout
        // clicks clear the field, which forces a rebuild here.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(this);
            FrameLayout.LayoutParams paramsTb = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTb.gravity = Gravity.BOTTOM;
            ((FrameLayout) findViewById(R.id.cutout_layout)).addView(shapeLayout, paramsTb);
        }
        // The panel is hidden first and shown when the slide starts after 100 ms. This keeps it
        // from appearing at its final position before the slide. A draw tap in between drops it.
        shapeLayout.setVisibility(View.INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shapeLayout == null) return;
                // 移动动画效果
                TranslateAnimation animation = new TranslateAnimation(0, 0, shapeLayout.getHeight(), 0f);
                animation.setDuration(200);
                shapeLayout.startAnimation(animation);
                shapeLayout.setVisibility(View.VISIBLE);
            }
        }, 100);

        // The listener is set again on every shape click and replaces the previous one. Each item
        // view is expected to carry its WBImageRes as its tag.
        shapeLayout.OnItemClickListener(new CutoutShapeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int pos, WBRes wbRes) {
                WBImageRes imageRes = (WBImageRes) view.getTag();
                cutoutView.setShape(imageRes);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the saved cutout bitmap is released here. The bitmap shown in cutoutView is not
        // handled by this method.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    private void setGuideLayout() {
        // A semi-transparent black overlay with the centered guide image covers the screen. One
        // tap anywhere on it hides it with GONE.
        cutoutContent.setVisibility(View.VISIBLE);

        ImageView imageView = new ImageView(CutoutActivity.this);
        imageView.setImageResource(R.drawable.guide);
        FrameLayout.LayoutParams cutoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cutoutParams.gravity = Gravity.CENTER;

        cutoutContent.addView(imageView, cutoutParams);
        cutoutContent.setBackgroundColor(Color.parseColor("#99000000"));
        cutoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoutContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 判断是否是第一次使用
     */
    private boolean isFirst() {
        // A missing value or anything other than "1" counts as first use, and isFirst then stores
        // "1" before returning true.
        String first = PreferencesUtil.get(getApplicationContext(), "diy", "first");
        if ("1".equals(first)) {
            return false;
        }
        first();
        return true;
    }

    /**
     * 记录使用过APP
     */
    private void first() {
        PreferencesUtil.save(getApplicationContext(), "diy", "first", "1");
    }

}
