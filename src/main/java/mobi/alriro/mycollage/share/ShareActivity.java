/*
 * Shows a finished collage bitmap and lets the user save it or pass it to other apps. The bitmap
 * arrives through the static SwapBitmap.swapIn, and this activity then owns it and recycles it in
 * onDestroy. Each share button sets shareType and calls toShare, which hands the bitmap to a save
 * routine or to a static ShareTo helper. Save results come back through a listener and are posted
 * to handler, which sets sharePath for later taps on the save button and the preview. Clip history
 * strings in MyCollageApplication.stringList are written to preferences on back and on destroy,
 * and an ad box sits over a placeholder image.
 */
package mobi.alriro.mycollage.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AD300_250AdmobLoder;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.bitmap.output.save.SaveDIR;
import mobi.alriro.lib.bitmap.output.save.SaveDoneListener;
import mobi.alriro.lib.bitmap.output.save.SaveToSD;
import mobi.alriro.lib.bitmap.output.share.ShareTag;
import mobi.alriro.lib.bitmap.output.share.ShareToApp;
import mobi.alriro.lib.bitmap.output.share.ShareToFacebook;
import mobi.alriro.lib.bitmap.output.share.ShareToInstagram;
import mobi.alriro.lib.bitmap.output.share.ShareToMail;
import mobi.alriro.lib.bitmap.output.share.ShareToNoTagApp;
import mobi.alriro.lib.packages.OtherAppPackages;
import mobi.alriro.lib.swap.SwapBitmap;
import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import mobi.alriro.lib.view.image.PathView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.application.MyCollageApplication;

/**
 * 分享activity
 */
public class ShareActivity extends FragmentActivityTemplate {

    /**
     * Targets picked by the share buttons; toShare switches on the stored value to choose the
     * helper that receives shareBitmap.
     */
    public enum ShareType {SAVE, INS, FACEBOOK, TWITTER, MAIL, MORE, WHATSAPP, MESSAGE}

    /**
     * Set by each button listener right before toShare, which reads it, so the two must be called
     * in that order.
     */
    private ShareType shareType;
    /**
     * Stays null until a save succeeds; the save button's second tap and the preview tap both do
     * nothing while it is null.
     */
    private String sharePath;
    private PathView pathView;
    //是第一次点击键
    private boolean isFirstClick = true;

    /**
     * Created during field init, which runs as the activity is built on the main thread, so
     * runnables posted here from save callbacks update views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Owned by this activity after the handoff from SwapBitmap; every share helper receives this
     * same instance.
     */
    private Bitmap shareBitmap;

    /**
     * Container that hosts clipHistoryView only while the history list is open; its visibility
     * tells onKeyDown whether back should close the list or the screen.
     */
    public FrameLayout clipHistoryLayout;
    public ClipHistoryLayout clipHistoryView;
    private ShareCopyDialog copyDialog;
    private NativeAd nativeAdFacebook;

    private final static int THUMB_SIZE = 150;

    private LinearLayout nativeView;
    private View facebookNativeView;
    private InterstitialAd admobInterstitialAd;
    private ImageView croutonBg;
    private TextView croutonText;
    private ImageView bgImage;
    private ImageView adbgImageView;
    private View rootView;
    private View croutonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);

        initCroutonLayout();
        bgImage = findViewById(R.id.bg_image);
        adbgImageView = findViewById(R.id.ad_img);

        rootView = findViewById(R.id.root_layout);

        // The static slot is cleared after reading so it no longer holds a reference to the
        // bitmap; only this field does from here on.
        shareBitmap = SwapBitmap.swapIn;
        SwapBitmap.swapIn = null;

        // A null or already recycled bitmap cannot be shown or shared, so the activity asks to
        // finish and shows a short red failure message.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            //保存失败
            finish();
            croutonBg.setBackgroundResource(android.R.color.holo_red_light);
            croutonText.setText(getText(R.string.warning_failed_save));
            Crouton.make(ShareActivity.this, croutonLayout, R.id.root_layout)
                    .setConfiguration(new Configuration.Builder().setDuration(800).build()).show();
        }


        pathView = findViewById(R.id.img_save_progressbar);

        clipHistoryLayout = findViewById(R.id.clipHistory_layout);
        clipHistoryView = new ClipHistoryLayout(this);
        clipHistoryView.setBtnClipBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
            }
        });
        // Picking an entry copies that string from the shared list into the dialog's edit box,
        // closes the list and shows the dialog again. copyDialog is only assigned further down,
        // but clicks cannot arrive before onCreate returns.
        clipHistoryView.setClipListViewOnItemClickListener(new ClipListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int position) {
                copyDialog.editText.setText(MyCollageApplication.stringList.get(position));
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
                showCopyDialog();
            }
        });

        findViewById(R.id.btn_share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap saves, and isFirstClick is cleared at once so later taps never
                // save a second copy. Later taps only show the path again, and do nothing while
                // the save runs; a failed save lets the next tap save again.
                if (isFirstClick) {
                    shareType = ShareType.SAVE;
                    toShare();
                    isFirstClick = false;
                } else if (sharePath != null) {
                    // Shows the saved path from character 19 onward, the same text the save
                    // callback shows.
                    croutonText.setText(sharePath.substring(19));
                    Crouton.make(ShareActivity.this, croutonLayout, R.id.root_layout)
                            .setConfiguration(new Configuration.Builder().setDuration(2000).build()).show();
                }

            }
        });

        findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.INS;
                toShare();
            }
        });


        findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.FACEBOOK;
                toShare();
            }
        });

        findViewById(R.id.btn_share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.TWITTER;
                toShare();
            }
        });

        findViewById(R.id.btn_share_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MESSAGE;
                toShare();
            }
        });


        findViewById(R.id.btn_share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MAIL;
                toShare();
            }
        });

        findViewById(R.id.btn_share_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written through the field, but this still reads the enum constant WHATSAPP; the
                // next listener does the same with MORE.
                shareType = shareType.WHATSAPP;
                toShare();
            }
        });

        findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = shareType.MORE;
                toShare();
            }
        });


        ImageView saveImageView = findViewById(R.id.save_image);
        saveImageView.setImageBitmap(shareBitmap);

        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens in a viewer only after a save. FileProvider turns the file
                // into a content URI whose authority is the package name, and the read grant flag
                // lets the receiving app open it.
                if (sharePath != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(sharePath);
                    Uri contenturi = FileProvider.getUriForFile(ShareActivity.this, getPackageName(), file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contenturi, "image/*");
                    startActivity(intent);
                }
            }
        });

        //返回
        findViewById(R.id.save_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyDialog = new ShareCopyDialog(this, R.style.MyDialog);

        // All eight button labels get the app font; the array has exactly as many slots as
        // assignments, so adding a label means growing it too.
        TextView[] textViews = new TextView[8];
        textViews[0] = findViewById(R.id.save_text);
        textViews[1] = findViewById(R.id.instagram_text);
        textViews[2] = findViewById(R.id.facebook_text);
        textViews[3] = findViewById(R.id.twitter_text);
        textViews[4] = findViewById(R.id.mail_text);
        textViews[5] = findViewById(R.id.more_text);
        textViews[6] = findViewById(R.id.whatsapp_text);
        textViews[7] = findViewById(R.id.message_text);
        for (TextView textView : textViews
        ) {
            textView.setTypeface(MyCollageApplication.TextFont);
        }
        nativeView = rootView.findViewById(R.id.ad_view);
        // The placeholder image is drawn first; the AdMob listener recycles it once a banner loads
        // over it.
        loadADBGImage();
        loadAdmobNormalAd();
        // Static reference to the collage screen; when it is still set, that screen is asked to
        // show its interstitial as this one opens.
        if (TemplateCollageActivity.templateCollageActivity != null) {
            TemplateCollageActivity.templateCollageActivity.showFbInterstitialAd();
        }
    }

    /**
     * Builds one crouton view that every message reuses, so callers only change croutonBg and
     * croutonText before showing it.
     */
    private void initCroutonLayout() {
        croutonLayout = LayoutInflater.from(this).inflate(R.layout.crouton_confirm_layout, null, true);
        croutonBg = croutonLayout.findViewById(R.id.crouton_bg);
        croutonText = croutonLayout.findViewById(R.id.crouton_text);
        croutonText.setTypeface(MyCollageApplication.TextFont);
    }

    /**
     * Pairs with onStop, which recycles the background; reloading here restores it each time the
     * screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBgImage();
    }

    /**
     * Chooses a sample factor from the device memory tier: full size, 2 or 4. If no tier flag is
     * set, back stays null and the ImageView is cleared.
     */
    private void loadBgImage() {
        Bitmap back = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "home/bg.png");
        } else if (MyCollageApplication.isMiddleMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "home/bg.png", 2);
        } else if (MyCollageApplication.isLowMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "home/bg.png", 4);
        }
        //把背景设置到ImageView对象
        bgImage.setImageBitmap(back);
    }

    /**
     * Same memory tiers as loadBgImage, but for the placeholder behind the ad box. It is loaded
     * only once in onCreate, since ad callbacks and onDestroy recycle it.
     */
    private void loadADBGImage() {
        Bitmap back = null;
        if (MyCollageApplication.islargeMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "share/img_share_adbg.jpg");
        } else if (MyCollageApplication.isMiddleMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "share/img_share_adbg.jpg", 2);
        } else if (MyCollageApplication.isLowMemoryDevice) {
            back = BitmapUtil.getImageFromAssetsFile(this.getResources(), "share/img_share_adbg.jpg", 4);
        }
        adbgImageView.setImageBitmap(back);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BitmapUtil.RecycleImageView(bgImage);
    }

    @Override
    public void onDestroy() {
        // Clip history is written before teardown, so strings added in the copy dialog survive
        // even if back was never pressed.
        saveClipHistoryToNative();
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        BitmapUtil.RecycleImageView(adbgImageView);
        super.onDestroy();
    }


    /**
     * Requests a native ad with the configured placement id. On error it falls back to the AdMob
     * banner, and on success addNativeAd puts it in the ad box; exceptions thrown by loadAd are
     * dropped.
     */
    private void loadNativeAd() {
        nativeAdFacebook = new NativeAd(this, SysConfig.facebook_banner_share_id);
        nativeAdFacebook.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                loadAdmobNormalAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addNativeAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        try {
            nativeAdFacebook.loadAd();
        } catch (Exception ex) {
        }
    }

    /**
     * Goes on only while nativeAdFacebook is set. It unregisters the old ad's views, empties the
     * box, stores newAd, inflates the native layout into the box and recycles the placeholder
     * image now covered by the ad.
     */
    public synchronized void addNativeAd(NativeAd newAd) {
        if (nativeAdFacebook == null) {
            return;
        }
        if (nativeAdFacebook != null) {
            nativeAdFacebook.unregisterView();
            nativeAdFacebook = null;
        }

        nativeView.removeAllViews();

        nativeAdFacebook = newAd;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        facebookNativeView = inflater.inflate(R.layout.facebook_native, null);

        inflateAd(newAd, facebookNativeView);
        nativeView.setVisibility(View.VISIBLE);
        nativeView.addView(facebookNativeView);
        BitmapUtil.RecycleImageView(adbgImageView);


    }

    /**
     * Fills the layout with the call to action, advertiser name and body text, and adds the ad
     * choices view. Registering the five views in clickableViews makes a tap on any of them open
     * the ad, with nativeAdMedia and adIconView passed as the media and icon targets.
     */
    public void inflateAd(NativeAd ad, View adView) {
        AdIconView adIconView = adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdImage);
        Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        LinearLayout adChoicesContainer = adView.findViewById(R.id.facebook_ad_choices);
        AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(adIconView);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);

    }

    /**
     * Loads a 300x250 banner into nativeView only when a network is connected and the WebView
     * check does not report trouble; loader errors are printed and leave the placeholder in place.
     */
    protected void loadAdmobNormalAd() {
        if (SysInfoUtil.isConnectingToInternet(MyCollageApplication.context)) {//判断网络是否可用
            if (SysInfoUtil.isWebViewMayNotOpen(this)) {
                return;
            }
            try {
                AD300_250AdmobLoder loader = (AD300_250AdmobLoder) AdLoaderFactory.get300_250AdLoader();
                loader.loadAdView(this, nativeView, SysConfig.admob_share_id);
                loader.getAdView().setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        BitmapUtil.RecycleImageView(adbgImageView);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an AdMob interstitial with a fixed unit id and starts loading it with a default
     * request.
     */
    private void loadAdmobInterstitialAd() {
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
    }

    /**
     * Back always saves the clip history. If the history list is open, it is closed and the screen
     * stays; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveClipHistoryToNative();
            if (clipHistoryLayout.getVisibility() == View.VISIBLE) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Stores the list as a map from index text to entry, e.g. ["a","b"] becomes {"0":"a","1":"b"},
     * under the preference name "clip".
     */
    private void saveClipHistoryToNative() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < MyCollageApplication.stringList.size(); i++) {
            map.put(String.valueOf(i), MyCollageApplication.stringList.get(i));
        }

        PreferencesUtil.save(this, "clip", map);
    }


    public void toShare() {
        switch (shareType) {
            case SAVE:
                toSaveImage();
                break;
            case INS:
                // Reads the hashtag setting from the "sysconfig" preferences. A missing value or
                // "y" opens the copy dialog first, and any other value shares straight to INS.
                String hashtag = PreferencesUtil.get(this, "sysconfig", "hashtag");
                if (hashtag == null || "y".equals(hashtag)) {
                    showCopyDialog();
                } else {
                    toInsImage();
                }

                break;
            case FACEBOOK:
                toFaceBookImage();

                break;
            case TWITTER:
                toTwitterImage();
                break;
            case MAIL:
                toMailImage();
                break;
            case MORE:
                toMoreImage();
                break;
            case WHATSAPP:
                toWhatsApp();
                break;
            case MESSAGE:
                toMessageImage();
                break;
            default:
                break;
        }

    }


    /**
     * 保存图片
     */
    public void toSaveImage() {
        // Hides the save icon and starts the PathView progress before the write, and the callbacks
        // below undo this.
        findViewById(R.id.img_save).setVisibility(View.GONE);
        pathView.start();
        pathView.setVisibility(View.VISIBLE);
        // Writes shareBitmap as a PNG into the app directory; the listener reports either a path
        // and URI or an exception.
        SaveToSD.saveImage(ShareActivity.this, shareBitmap, SaveDIR.APPDIR, Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                // Stored before posting, so the posted runnable and later taps see the same path.
                sharePath = path;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sharePath != null) {
                            // Shows the saved mask over the preview, the path message, stops the
                            // progress and relabels the button with the saved string.
                            findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
                            croutonText.setText(sharePath.substring(19));
                            Crouton.make(ShareActivity.this, croutonLayout, R.id.root_layout)
                                    .setConfiguration(new Configuration.Builder().setDuration(2000).build()).show();
                            pathView.stop();
                            TextView textView = findViewById(R.id.save_text);
                            textView.setTypeface(MyCollageApplication.TextFont);
                            textView.setText(getString(R.string.saved));
                        }
                    }
                });
            }

            @Override
            public void onSavingException(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the message red, stops and hides the progress and shows the save
                        // icon again. Resetting isFirstClick lets the next tap on the save button
                        // retry.
                        croutonBg.setBackgroundResource(android.R.color.holo_red_light);
                        croutonText.setText(getText(R.string.warning_failed_save));
                        Crouton.make(ShareActivity.this, croutonLayout, R.id.root_layout)
                                .setConfiguration(new Configuration.Builder().setDuration(800).build()).show();
                        pathView.stop();
                        pathView.setVisibility(View.GONE);
                        findViewById(R.id.img_save).setVisibility(View.VISIBLE);
                        isFirstClick = true;
                    }
                });
            }
        });


    }


    /**
     * 显示剪贴板对话框
     */
    public void showCopyDialog() {
        // Gives the dialog this activity before showing it, so the dialog can call back into it.
        copyDialog.setShareActivity(this);
        copyDialog.show();
    }

    /**
     * 分享到INS
     */
    public void toInsImage() {
        ShareToInstagram.shareImage(this, shareBitmap, true);
    }

    /**
     * 分享到更多
     */
    public void toMoreImage() {
        ShareToNoTagApp.shareImage(this, shareBitmap);
    }

    /**
     * 分享到facebook
     */
    public void toFaceBookImage() {
        ShareToFacebook.shareImage(this, shareBitmap);
    }

    public void toMessageImage() {
        ShareToFacebook.shareImageToMessageFromBitmap(this, shareBitmap);
    }

    /**
     * 分享到Twitter
     */
    public void toTwitterImage() {
        // Shares with the package named in OtherAppPackages.twitterPackage, passing the tag
        // "sharetw" and the default share tag text.
        ShareToApp.shareImage(this, OtherAppPackages.twitterPackage, "sharetw", ShareTag.getDefaultTag(this), shareBitmap);
    }

    /**
     * 分享到Mail
     */
    public void toMailImage() {
        ShareToMail.shareImage(this, shareBitmap);
    }

    public void toWhatsApp() {
        // Same call as toTwitterImage with the same tag, but with the package from
        // OtherAppPackages.whatsappPackage.
        ShareToApp.shareImage(this, OtherAppPackages.whatsappPackage, "sharetw", ShareTag.getDefaultTag(this), shareBitmap);
    }

    /**
     * 用邮件发送反馈
     */
    private void toMailFeedback(Activity activity) {
        try {
            Intent email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

            //收件人
            String[] tos = {"feedback@app.example"}; //需要注意，email必须以数组形式传入

            //抄送人   不需要抄送，则为空
            String[] ccs = {};
            email.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
            email.putExtra(android.content.Intent.EXTRA_CC, ccs);
            email.putExtra(android.content.Intent.EXTRA_TEXT, getInfo());
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");

            email.setType("message/rfc822");
            email = Intent.createChooser(email, "Choose Email Client");
            activity.startActivity(email);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 获取手机相关信息
     */
    private String getInfo() {
        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String model = android.os.Build.MODEL; // 手机型号
        String brand = android.os.Build.BRAND;//手机品牌

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneMgr.getDeviceId();
            phoneMgr.getSubscriberId();
        }
        int screenHeight = ScreenInfoUtil.screenHeight(this);
        int screenWidth = ScreenInfoUtil.screenWidth(this);
        String resolution = screenHeight + "*" + screenWidth;//分辨率
        String memory = getTotalMemory();
        return "手机型号：" + model + " 手机品牌：" + brand + " 分辨率：" + resolution + " 内存：" + memory + "\n Feedback:";
    }


    //读取系统总内存，按字节计算后格式化
    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";//系统内存信息文件
        String firstLine;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            firstLine = bufferedReader.readLine();//读取meminfo第一行，系统总内存大小
            String[] fields = firstLine.split("\\s+");
            for (String field : fields) {
                Log.i(firstLine, field + "\t");
            }
            //总内存
            totalMemory = Integer.parseInt(fields[1]) * 1024L;
            bufferedReader.close();
        } catch (Exception e) {
        }

        return Formatter.formatFileSize(this, totalMemory);
    }

    //构造带时间戳的唯一标识
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }



}
