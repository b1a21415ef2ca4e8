/*
 * Lets the user pick photos from the device's image folders, each shown as a tab page of
 * GalleryFragment, or take new ones with the camera. Picks arrive through the
 * MediaSelectedListener callbacks and pile up as URIs in uriList. A horizontal strip backed by
 * selectedListAdapter shows them, and the OK button sends them on as strings. The intent chooses
 * the mode and the pick limit held in selectSum: in single-pick mode the first pick is returned as
 * the activity result. iniActivity binds every view and list before any callback can run, and a
 * banner ad is loaded into the admob_ad container.
 */
package mobi.alriro.mycollage.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.ad.AdLoaderFactory;
import mobi.alriro.lib.ad.AdmobAdLoder;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.SysInfoUtil;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.utils.IconBitmapPool;
import mobi.alriro.mycollage.widget.adapters.GallerySelectedListAdapter;
import mobi.alriro.newsticker.view.PagerSlidingTabStrip;

import vn.tungdx.mediapicker.CropListener;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;

public class GalleryActivity extends FragmentActivityTemplate implements MediaSelectedListener, CropListener, FragmentManager.OnBackStackChangedListener{


	/**
	 * Start modes, read from the intent under START_ACTIVITY_KEY; they decide whether picks go to
	 * the collage screen or straight back to the caller.
	 */
	public static final int COLLAGE_ACTIVITY = 1;
	public static final int MAGAZINE_ACTIVITY = 2;
	public static final int SELECT_SINGLE = 3;

	/**
	 * Pick limit used when the intent carries no MAX_SELECT_PIC_KEY extra.
	 */
	public static final int MAX_IMAGE_SUM = 20;

	public static final String START_ACTIVITY_KEY = "start_activity_key";
	public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";

	public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";
	public static final String SELECT_ID_KEY = "select_id_key";

	private List<String> folderList;
	/**
	 * Created with the activity, so posted runnables (toasts, the iniActivity rerun) run on the
	 * thread that built it.
	 */
	private Handler handler = new Handler();
	/**
	 * Scratch copy of the latest selection from a fragment, cleared on every onHasSelected call
	 * before it is filled again.
	 */
	private List<MediaItem> mediaItemList = new ArrayList<MediaItem>();

	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;

	private NativeBannerAd nativeAdFacebook;
	private FrameLayout nativeView;

	private PagerSlidingTabStrip tab;
	private ViewPager pager;

	/**
	 * Fragments recorded as the pager builds them, so onDestroy can release each one.
	 */
	private List<GalleryFragment> galleryFragmentSet;

	private int startActivityType = COLLAGE_ACTIVITY;
	/**
	 * Placeholder until onCreate reads the intent. When an intent is present it becomes the
	 * MAX_SELECT_PIC_KEY extra or 20, and 1 in single-pick mode.
	 */
	private int selectSum = 10;
	private int magazineID = 0;

	private View okButton;
	private View bottomBar;
	private ImageView bgImage;


	private FrameLayout btn_gallery_camera;


	/**
	 * One page per entry of folderList, whose first entry is the "all" pseudo-folder added in
	 * iniActivity.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public Fragment getItem(int position) {
			MediaOptions options = new MediaOptions.Builder().canSelectMultiPhoto(true).canSelectMultiVideo(false).canSelectBothPhotoVideo().setMediaListSelected(new ArrayList<>()).build();

			// selectSum is read each time a page is built, not when the adapter is made, so the
			// value onCreate sets is the one handed to fragments built afterwards.
			GalleryFragment fragment = GalleryFragment.newInstance(options, folderList.get(position), selectSum,null);
			galleryFragmentSet.add(fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab title is the last path segment. For example
			// "/storage/emulated/0/DCIM/Camera" gives "Camera". "all" has no slash, so lastIndexOf
			// returns -1 and substring(0) keeps the whole word.
			String folder = folderList.get(position);
			int lastSlash = folder.lastIndexOf("/");
			return folder.substring(lastSlash + 1, folder.length());
		}

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		// Views and the pager are bound before the intent is read, so the single-pick branch below
		// can hide the camera button and bottom bar that iniActivity found.
		iniActivity();
		Intent intent = getIntent();

		if(intent != null)
		{
			startActivityType = intent.getIntExtra(START_ACTIVITY_KEY, COLLAGE_ACTIVITY);
			selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, MAX_IMAGE_SUM);

			if(startActivityType == MAGAZINE_ACTIVITY)
			{
				magazineID = intent.getIntExtra(SELECT_ID_KEY, 0);
			}
			else if(startActivityType == SELECT_SINGLE)
			{
				selectSum = 1;
				btn_gallery_camera.setVisibility(View.GONE);
			}
		}
		// With the bottom bar gone, the pager's bottom margin is zeroed so it fills the space the
		// bar took.
		if(startActivityType == SELECT_SINGLE)
		{
			bottomBar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
			params.bottomMargin = 0;
			pager.setLayoutParams(params);
		}


			// Runs in every mode, whether or not an intent was present.
			loadAdmobNormalAd();


	}

	/**
	 * Called from onCreate and again after a non-camera permission is granted. It binds views,
	 * rebuilds the folder tabs and creates a fresh selection strip adapter over uriList.
	 */
	private void iniActivity() {
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton = findViewById(R.id.gallery_next);

		bgImage = findViewById(R.id.bg_image);

		bottomBar = findViewById(R.id.gallery_bottom_bar);

		btn_gallery_camera = findViewById(R.id.btn_gallery_camera_new);
		btn_gallery_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new shot is allowed only while fewer than selectSum photos are picked. If the
				// permission is missing, the picture is taken later from
				// onRequestPermissionsResult once it is granted.
				if (uriList.size()<selectSum) {
					if(requestPermission(Manifest.permission.CAMERA))takePicture();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyCollageApplication.context, "Please select "+selectSum+" photo only.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});


		selectImageNum = findViewById(R.id.gallery_num);
		selectedText = findViewById(R.id.tv_selected);

		selectImageNum.setTypeface(MyCollageApplication.TextFont);
		selectedText.setTypeface(MyCollageApplication.TextFont);

		TextView logoText = findViewById(R.id.app_logo_txt);
		logoText.setTypeface(MyCollageApplication.TextFont);

		tab = findViewById(R.id.indicator);
		pager = findViewById(R.id.pager);

		folderList = findFolder();
		// Put in front of the scanned folders, which may already have moved a DCIM folder to the
		// front, so "all" is always the first tab.
		folderList.add(0, "all");

		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tab.setViewPager(pager);

		// Made once: a rerun keeps the fragments recorded so far, as the new adapter reuses them.
		if (galleryFragmentSet == null) galleryFragmentSet = new ArrayList<>();

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Clears every pick and swaps in a new adapter with its own remove-on-click listener.
		// onHasNoSelected then hides the OK button, since the list is now empty.
		findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uriList.size()>0) {
					uriList.clear();
					selectedListAdapter = null;
					selectedListAdapter = new GallerySelectedListAdapter(MyCollageApplication.context, uriList);
					selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The bound check ignores clicks on positions that no longer exist in
							// uriList.
							if (uriList.size()>position) {
								uriList.remove(position);
								selectedListAdapter.removeData(position);
								selectedListAdapter.setItemClickListener(this);
								recyclerView.scrollToPosition(position-1);
								selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
								onHasNoSelected();
							}
						}
					});
					recyclerView.setAdapter(selectedListAdapter);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
					onHasNoSelected();
				}
			}
		});

		recyclerView = findViewById(R.id.gallery_recycler_view);

		layoutManager = new LinearLayoutManager(MyCollageApplication.context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		selectedListAdapter = new GallerySelectedListAdapter(MyCollageApplication.context, uriList);

		selectedListAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking a thumbnail removes that pick from both uriList and the adapter, then
				// updates the count. Removing the last pick hides OK through onHasNoSelected.
				if (uriList.size()>position) {
					uriList.remove(position);
					selectedListAdapter.removeData(position);
					selectedListAdapter.setItemClickListener(this);
					recyclerView.scrollToPosition(position-1);
					selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
					onHasNoSelected();
				}
			}
		});
		recyclerView.setAdapter(selectedListAdapter);
	}

	/**
	 * If the native banner fails to load, the listener falls back to the other ad loader. On
	 * success it builds the ad view.
	 */
	private NativeAdListener nativeAdListenerFacebook = new NativeAdListener() {

		@Override
		public void onError(Ad ad, AdError adError) {
			Log.i("onError", "onError: " + adError + ad);
			loadAdmobNormalAd();
		}

		@Override
		public void onAdLoaded(Ad ad) {
			inflateAd((NativeBannerAd)ad);
		}

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onMediaDownloaded(Ad ad) {

		}
        @Override
        public void onLoggingImpression(Ad ad) {

        }


    };

	/**
	 * Sample sizes 2 and 4 shrink the asset for middle and low memory tiers. If no tier flag is
	 * set, b stays null and the image view is cleared.
	 */
	private void loadBgImage()
	{
		Bitmap b = null;

		if(MyCollageApplication.islargeMemoryDevice)
		{
			b = BitmapUtil.getImageFromAssetsFile(getResources(), "home/bg.png");

		}else if(MyCollageApplication.isMiddleMemoryDevice)
		{
			b = BitmapUtil.getImageFromAssetsFile(getResources(), "home/bg.png", 2);
		}
		else if(MyCollageApplication.isLowMemoryDevice)
		{
			b = BitmapUtil.getImageFromAssetsFile(getResources(), "home/bg.png", 4);
		}

		bgImage.setImageBitmap(b);
	}

	/**
	 * Lists the parent folders of images whose _size is above the given bound, newest first by
	 * DATE_ADDED. Each folder appears once, at the place of its newest image. Paths whose last
	 * slash is at index 0 or missing are skipped. On any Throwable, the folders found so far are
	 * returned.
	 */
	private List<String> findFolder() {
		List<String> list = new ArrayList<String>();
		try {
			String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
			ContentResolver resolver = getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_size>?", new String[]{"100000"}, MediaStore.Images.Media.DATE_ADDED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					if (path != null && path.lastIndexOf("/") >= 1) {
						path = path.substring(0, path.lastIndexOf("/"));
						if (!list.contains(path))
							list.add(path);
					}
				}
				cursor.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Move the first camera folder to the front
		int index = -1;
		// Only the first folder whose path contains "DCIM" moves. For example [A, X/DCIM/Camera,
		// C] becomes [X/DCIM/Camera, A, C].
		for (String folder: list ) {
			if (folder.contains("DCIM")) {
				index = list.indexOf(folder);
				break;
			}
		}
		if (index != -1 && index != 0) {
			String temp = list.get(index);
			list.remove(index);
			list.add(0, temp);
		}
		return list;
	}


	@Override
	public void onBackStackChanged() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume because onStop recycles the bitmap held by bgImage.
		loadBgImage();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the strip for picks kept while the activity was stopped, for example after
		// returning from the collage screen.
		if(uriList.size()>0) {
			selectedListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}



	@Override
	protected void onStop() {
		super.onStop();
		// Frees cached icons and the background bitmap while the screen is not visible. onResume
		// brings the background back.
		IconBitmapPool.getSingleton().clear();
		BitmapUtil.RecycleImageView(bgImage);
	}

	@Override
	protected void onDestroy() {
		// Each fragment the pager built is released before the activity is torn down.
		for(GalleryFragment f:galleryFragmentSet)
		{
			if(f != null)
			{
				f.release();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(MediaItem mediaItem) {

	}

	@Override
	public void onHasNoSelected() {
		// Acts only when no picks remain: it hides and detaches OK and sets the tab dot to -1.
		if (uriList.size()==0 ) {
			okButton.setOnClickListener(null);
			okButton.setVisibility(View.GONE);
			tab.setDotsPosition(-1);
			tab.invalidate();
		}
	}

	private View.OnClickListener clickOkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Intents carry the URIs as strings.
			ArrayList<String> uris = new ArrayList<>();
			for (Uri uri : uriList) {

				uris.add(uri.toString());
			}

			// Only the collage mode starts the next screen, passing the URI strings under "uris"
			// and their count under "image_Number".
			if(startActivityType == COLLAGE_ACTIVITY)
			{
				Intent intent = new Intent(GalleryActivity.this, TemplateCollageActivity.class);
				intent.putStringArrayListExtra("uris", uris);
				intent.putExtra("image_Number", uris.size());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onHasSelected(List<MediaItem> selectedList) {
		// The limit is checked against picks already held. At or over it, only a toast is posted.
		if (uriList.size()<selectSum) {
			mediaItemList.clear();
			for (MediaItem mediaItem : selectedList) {
				mediaItemList.add(mediaItem);
			}

			if(mediaItemList.size()>0)
			{
				// Single-pick mode returns the first item's origin URI as a string under
				// SELECT_SINGLE_RESULT_URI_KEY and finishes. If that item or its URI is null, the
				// activity stays open.
				if(startActivityType == SELECT_SINGLE)
				{
					Intent intent = new Intent();

					MediaItem item = mediaItemList.get(0);

					if(item != null && item.getUriOrigin() != null) {
						intent.putExtra(SELECT_SINGLE_RESULT_URI_KEY, item.getUriOrigin().toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				}else {
					okButton.setOnClickListener(clickOkListener);
					okButton.setVisibility(View.VISIBLE);
					if(selectedListAdapter != null) {
						for(MediaItem item:mediaItemList) {
							// All items of this selection are appended. addData gets the index of
							// the new last entry, and the strip scrolls to it.
							uriList.add(item.getUriOrigin());
						}
						selectedListAdapter.addData(uriList.size() - 1);
						recyclerView.scrollToPosition(uriList.size() - 1);
						selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
					}
				}
			}
			// Marks the current tab as the source of a pick.
			tab.setDotsPosition(pager.getCurrentItem());
			tab.invalidate();
		}
		else
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyCollageApplication.context, "Please select "+selectSum+" photo only.", Toast.LENGTH_SHORT).show();
				}
			});

	}

	private Uri tempUri;

	/**
	 * Launches the camera, writing the photo into a new media store entry
	 */
	private void takePicture() {
		// An empty media store row is inserted first, so the camera app writes the photo to its
		// URI, which is kept in tempUri for onActivityResult.
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		// If the insert returned null, no output URI is passed, and onActivityResult then ignores
		// the result because tempUri is null.
		if (tempUri != null) {

			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}


	/**
	 * Request code matched in onActivityResult for the capture intent.
	 */
	public static final int REQUEST_CAMERA = 6;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful shot is added as a pick exactly like a gallery selection, making OK
		// visible.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA && selectedListAdapter!= null && tempUri!=null) {
				okButton.setVisibility(View.VISIBLE);
				okButton.setOnClickListener(clickOkListener);
				uriList.add(tempUri);
				selectedListAdapter.addData(uriList.size() - 1);
				recyclerView.scrollToPosition(uriList.size() - 1);
				selectImageNum.setText(String.valueOf(selectedListAdapter.getItemCount()));
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled capture deletes the row inserted by takePicture, so no empty entry is
			// left in the media store.
			if (requestCode == REQUEST_CAMERA) {
				deleteTemp();
			}
		}
	}

	private void deleteTemp() {
		if (tempUri != null) {
			getContentResolver().delete(tempUri, null, null);
		}
	}

	/**
	 * Used for every permission request here, the camera one included. onRequestPermissionsResult
	 * tells them apart by the permission name.
	 */
	public  static final int EXTERNAL_STORAGE_REQ_CODE = 10 ;
	/**
	 * Returns true only when the given permission is already granted. Otherwise it asks for it
	 * under EXTERNAL_STORAGE_REQ_CODE and returns false. Both branches issue the same request.
	 */
	public boolean requestPermission(final String permission) {
		boolean isGranted = true;

		int permissionCheck = ContextCompat.checkSelfPermission(this,
				permission);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			isGranted = false;
			// If don't have permission so prompt the user.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					permission)) {
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						EXTERNAL_STORAGE_REQ_CODE);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						EXTERNAL_STORAGE_REQ_CODE);
			}
			return false;
		}
		return isGranted;
	}





	@Override
	public void  onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
		switch (requestCode) {
			case EXTERNAL_STORAGE_REQ_CODE: {
				// The camera button's request: a grant takes the picture, and a refusal keeps the
				// gallery and its picks.
				if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						takePicture();
					}
					break;
				}
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Posted through the handler, so the rebuild with the newly granted access
					// runs after the callback returns.
					handler.post(new Runnable() {
						@Override
						public void run() {
							iniActivity();
						}
					});

				} else {
					// Without the other permission the gallery cannot work, so the screen closes.
					finish();
				}

				break;
			}
		}
	}

	private TextView selectImageNum;

	private TextView selectedText;

	private GallerySelectedListAdapter selectedListAdapter;

	private List<Uri> uriList = new ArrayList<>();


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes here, and false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	/**
	 * Attaches the listener before loading, so a failure can fall back to loadAdmobNormalAd.
	 * Exceptions thrown by loadAd are swallowed.
	 */
	private void loadNativeBannerAd() {
		nativeAdFacebook = new NativeBannerAd(this, SysConfig.facebook_native_banner_gallery_id);
		nativeAdFacebook.setAdListener(nativeAdListenerFacebook);

		try {
			nativeAdFacebook.loadAd();
		}
		catch (Exception e)
		{

		}
	}

	private void inflateAd(NativeBannerAd ad) {
		// Clears any earlier click registration before the ad is bound to a new view.
		ad.unregisterView();

		// Add the Ad view into the ad container.
		nativeView = findViewById(R.id.admob_ad);
		// The container is emptied first so it only ever holds the newest ad view.
		nativeView.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		View adView = inflater.inflate(R.layout.facebook_banner, nativeView, false);
		nativeView.addView(adView);

		// Add the AdChoices icon
		RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
		AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
		adChoicesContainer.addView(adChoicesView, 0);

		// Create native UI using the ad metadata.

		TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
		TextView nativeAdBody = adView.findViewById(R.id.native_ad_social_context);
		TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
		TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		// The button keeps its space when hidden, because INVISIBLE is used rather than GONE.
		nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdTitle.setText(ad.getAdvertiserName());
		nativeAdBody.setText(ad.getAdSocialContext());
		sponsoredLabel.setText(ad.getSponsoredTranslation());

		// Register the title, icon, body and CTA button to listen for clicks.
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdIcon);
		clickableViews.add(nativeAdBody);
		clickableViews.add(nativeAdCallToAction);

		// Clicks on the title, icon, body and call-to-action open the ad.
		ad.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
	}
	protected void loadAdmobNormalAd() {

		// Loads only when online and the web view check allows it. Any exception during setup is
		// printed, not thrown.
		if(SysInfoUtil.isConnectingToInternet(MyCollageApplication.context)) {
			if (SysInfoUtil.isWebViewMayNotOpen(this)) {
				return;
			}
			try {
				nativeView = findViewById(R.id.admob_ad);
				// The container is made visible before the loader fills it with its ad view.
				nativeView.setVisibility(View.VISIBLE);


				AdmobAdLoder adLoader = AdLoaderFactory.getDefaultAdLoader();

				adLoader.loadAdView(this, nativeView, SysConfig.admob_gallery_id);
				adLoader.getAdView().setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
