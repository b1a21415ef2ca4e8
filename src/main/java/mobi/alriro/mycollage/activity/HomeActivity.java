/*
 * Home screen that shows a logo, title and background image and opens GalleryActivity in collage
 * mode once the external storage write permission is granted. The images are read from assets in
 * onStart, with an extra argument chosen by the memory class flags of MyCollageApplication, and
 * recycled in onStop, so each restart loads them again. When started with ACTION_VIEW and
 * permission is already held, it forwards straight to the gallery and finishes. A refused
 * permission request closes the activity.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dagger.internal.Preconditions;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class HomeActivity extends FragmentActivityTemplate {

  private ImageView logoImage;
  private ImageView textImage;
  private ImageView collage;
  private ImageView bgImage;
  private String intentAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Preconditions.checkNotNull(this);
    setContentView(R.layout.activity_home);
    intentAction = getIntent().getAction();
    iniActivity();
  }

  private void iniActivity() {
    logoImage = findViewById(R.id.app_log_img);
    textImage = findViewById(R.id.app_text_img);
    bgImage = findViewById(R.id.bg_image);
    collage = findViewById(R.id.btn_collage);

    collage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On the first tap without permission this only shows the request; the gallery opens on a
        // later tap once permission is granted.
        if (requestPermission()){
          Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
          intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY);
          startActivity(intent);
        }
      }
    });

    if (requestPermission()) {// runtime storage permission
      // ACTION_VIEW skips the home screen only when permission is already granted; otherwise the
      // request is shown and the user stays here.
      if (Intent.ACTION_VIEW.equals(this.intentAction)) {
        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.COLLAGE_ACTIVITY);
        startActivity(intent);
        finish();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Bitmap logoImageSource = null;
    Bitmap textImageSource = null;
    Bitmap bgImageSource = null;
    // Large-memory devices use the plain call; middle and low memory pass 2 and 4 as the extra
    // argument.
    if (MyCollageApplication.islargeMemoryDevice) {
      logoImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_collageicon" + ".png");
      textImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_mycollage" + ".png");
      bgImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_home_bg.jpg");
    } else if (MyCollageApplication.isMiddleMemoryDevice) {
      logoImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_collageicon" + ".png", 2);
      textImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_mycollage" + ".png", 2);
      bgImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_home_bg.jpg", 2);
    } else if (MyCollageApplication.isLowMemoryDevice) {
      logoImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_collageicon" + ".png", 4);
      textImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_mycollage" + ".png", 4);
      bgImageSource =
          BitmapUtil.getImageFromAssetsFile(getResources(), "home/img_home_bg.jpg", 4);
    }

    // When none of the three memory flags is set, all three bitmaps stay null and the image views
    // are cleared.
    logoImage.setImageBitmap(logoImageSource);
    textImage.setImageBitmap(textImageSource);
    bgImage.setImageBitmap(bgImageSource);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Paired with the loading in onStart, so the bitmaps are only held while the activity is
    // started.
    BitmapUtil.RecycleImageView(logoImage);
    BitmapUtil.RecycleImageView(textImage);
    BitmapUtil.RecycleImageView(bgImage);
  }

  public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

  public boolean requestPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // request the permission
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            EXTERNAL_STORAGE_REQ_CODE);
      } else {
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            EXTERNAL_STORAGE_REQ_CODE);
      }
      // False means the permission is not held yet; the request result arrives later in
      // onRequestPermissionsResult.
      return false;
    } else {
      return true;
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults
  ){
    switch (requestCode){
      case EXTERNAL_STORAGE_REQ_CODE:{
        // close when the storage permission was not granted
        if (grantResults.length <= 0
            || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          // An empty result array, as for a cancelled request, also closes the activity.
          finish();
        }

        return;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      finish();
      // Back finishes the activity and returns false instead of passing the key on to the default
      // handling.
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }
}
