/*
 * Shows a grid of device photos or videos from MediaStore and reports a tapped item to the host
 * activity as a one-element MediaItem list, then signals the optional TransferListener. onStart
 * starts a cursor loader whose arguments requestMedia packs into a Bundle; onCreateLoader unpacks
 * them and onLoadFinished hands the cursor to bindData, which fills or reuses the adapter. The
 * media type (1 photo, 2 video) chooses which query runs and how a row becomes a Uri.
 * mSavedInstanceState carries the grid scroll state from onDestroyView or onSaveInstanceState to
 * the next bindData, which applies it once.
 */
package mobi.alriro.mycollage.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.utils.IconBitmapPool;
import mobi.alriro.mycollage.utils.SuppressExceptionCursorLoader;
import mobi.alriro.mycollage.widget.adapters.GalleryMediaAdapter;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.MediaSelectedListener;
import vn.tungdx.mediapicker.utils.MediaUtils;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

  /**
   * Keys written in onSaveInstanceState and read back in onCreate when the fragment is recreated.
   */
  private static final String KEY_MEDIA_TYPE = "media_type";
  private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";
  private static final String KEY_GRID_STATE = "grid_state";
  /**
   * Keys that requestMedia writes and onCreateLoader reads; a missing WHERE key gives a null
   * selection, which means no row filter.
   */
  private static final String LOADER_EXTRA_URI = "loader_extra_uri";
  private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
  private static final String LOADER_EXTRA_WHERE = "loader_extra_loader_where";

  private TransferListener listener;
  private Context mContext;
  private GridView mGridView;
  private GalleryMediaAdapter mMediaAdapter;
  private MediaSelectedListener mMediaSelectedListener;
  private MediaOptions mMediaOptions;
  private int mMediaType;
  private List<MediaItem> mMediaSelectedList;
  /**
   * True until the first onStart, so that start uses initLoader and every later start uses
   * restartLoader.
   */
  private boolean isCreate = true;
  private int loaderID = 0;
  /**
   * Each onCreate increments this counter, so every fragment created in the process gets a new
   * value for loaderID.
   */
  private static int lastLoaderId = 0;



  /**
   * Outlives the view: onDestroyView stores the grid state here and bindData reads it once the new
   * view has data.
   */
  private Bundle mSavedInstanceState = new Bundle();

  /**
   * Zero when the first newInstance is used or after system recreation; the layout listener in
   * initView then computes the column count from the grid width.
   */
  private int mNumColumns;
  private int mPhotoSize;
  private int mPhotoSpacing;
  private String selectFolder;

  /**
   * The listener is set on the instance, not in the arguments, so a fragment the system recreates
   * has a null listener and the end callback is skipped.
   */
  public static GalleryFragment newInstance(MediaOptions mMediaOptions, TransferListener listener) {

    Bundle args = new Bundle();
    args.putParcelable("extra_media_options", mMediaOptions);

    GalleryFragment fragment = new GalleryFragment();
    fragment.listener = listener;
    fragment.setArguments(args);
    return fragment;
  }

  private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";

  /**
   * Passing "all" leaves the folder key out, so onCreate reads null and requestPhotos queries
   * every image instead of one folder.
   */
  public static GalleryFragment newInstance(MediaOptions mMediaOptions,String folder,int NumColumns, TransferListener listener) {

    Bundle args = new Bundle();
    args.putParcelable("extra_media_options", mMediaOptions);
    if(!"all".equals(folder)) {
      args.putString(BUNDLE_SELECT_FOLDER, folder);
    }

    GalleryFragment fragment = new GalleryFragment();
    fragment.listener = listener;
    fragment.setArguments(args);
    fragment.mNumColumns = NumColumns;
    return fragment;
  }


  /**
   * Media listener
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement MediaSelectedListener, or this cast throws
    // ClassCastException.
    mMediaSelectedListener = (MediaSelectedListener) activity;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lastLoaderId++;
    loaderID=lastLoaderId;

    if (savedInstanceState != null) {

      // From rotate device (configuration changes)
      mMediaOptions = savedInstanceState.getParcelable("extra_media_options");
      mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
      mMediaSelectedList = savedInstanceState.getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);
      mSavedInstanceState = savedInstanceState;
    }
    else {
      // From the fragment arguments
      mMediaOptions = getArguments().getParcelable("extra_media_options");
      // media type: 1 = photo, 2 = video
      if(!mMediaOptions.canSelectPhotoAndVideo() && !mMediaOptions.canSelectPhoto()){
        // Video only when the options allow neither photo alone nor photo and video together.
        mMediaType = 2;
      }else{
        mMediaType = 1;
      }

      mMediaSelectedList = mMediaOptions.getMediaListSelected();
      if(mMediaSelectedList!=null && mMediaSelectedList.size()>0){
        // An existing selection overrides that choice: the first selected item's type wins, so the
        // grid opens on the kind already picked.
        mMediaType = mMediaSelectedList.get(0).getType();
      }
    }

    // Read from the arguments on both paths, since the folder is not part of the saved state.
    selectFolder = getArguments().getString(BUNDLE_SELECT_FOLDER);

    mPhotoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
    mPhotoSpacing = 0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
    initView(rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Set here, before onStart runs the loaders, because onCreateLoader and the adapter are built
    // with this context.
    mContext = getActivity();
  }

  private void requestPhotos(boolean restart) {
    if(selectFolder!=null){
      String[] PROJECT = new String[]{
              MediaStore.Images.Media._ID,
              MediaStore.Images.Media.DATA,
      };
      // Only files directly inside the folder, not in its subfolders
      final String folder = selectFolder.replace("'", "''");
      // Quotes are doubled so the folder is a valid SQL literal. For "/sdcard/DCIM" this keeps
      // "/sdcard/DCIM/a.jpg" and drops "/sdcard/DCIM/sub/a.jpg" and "/sdcard/DCIM2/a.jpg".
      final String WHERE = MediaStore.Images.Media.DATA + " LIKE '" + folder + "/%' AND " + MediaStore.Images.Media.DATA+" NOT LIKE '"+folder+"/%/%'";
      requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECT, WHERE, restart);
    }else{
      requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaUtils.PROJECT_PHOTO, restart);
    }

  }

  private void requestVideos(boolean restart) {
    requestMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaUtils.PROJECT_VIDEO, restart);
  }



  private void requestMedia(Uri uri, String[] project, boolean restart) {
    Bundle args = new Bundle();
    args.putStringArray(LOADER_EXTRA_PROJECT, project);
    args.putString(LOADER_EXTRA_URI, uri.toString());

    if (restart) {
      // This path always uses loader id 0, while the folder query below uses loaderID.
      getLoaderManager().restartLoader(0, args, this);
    }
    else {
      getLoaderManager().initLoader(0, args, this);
    }
  }

  private void requestMedia(Uri uri, String[] project, String where, boolean restart) {
    Bundle args = new Bundle();
    args.putStringArray(LOADER_EXTRA_PROJECT, project);
    args.putString(LOADER_EXTRA_URI, uri.toString());
    args.putString(LOADER_EXTRA_WHERE, where);

    if (restart) {
      getLoaderManager().restartLoader(loaderID, args, this);
    }
    else {
      getLoaderManager().initLoader(loaderID, args, this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if(mGridView!=null) {
      mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
    }
    mSavedInstanceState.putParcelable("extra_media_options", mMediaOptions);
    mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
    // The cast needs the list to be an ArrayList or null; any other List type throws
    // ClassCastException here.
    mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST, (ArrayList<? extends Parcelable>) mMediaSelectedList);
    // Copying the whole bundle also keeps a grid state stored by onDestroyView when the view is
    // already gone.
    outState.putAll(mSavedInstanceState);
  }



  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    final Uri uri = Uri.parse(bundle.getString(LOADER_EXTRA_URI));
    final String[] project = bundle.getStringArray(LOADER_EXTRA_PROJECT);
    final String loaderWhere = bundle.getString(LOADER_EXTRA_WHERE);

    // Rows are sorted newest first by date_added.
    return new SuppressExceptionCursorLoader(mContext, uri, project, loaderWhere, null,  "date_added DESC");
  }

  private void bindData(Cursor cursor) {
      if (cursor != null && !cursor.isClosed() && cursor.getCount()>0) {
        switchToData();

        // The adapter is built once, with mNumColumns; later loads only swap the cursor and
        // refresh the type, so the columns it already knows are kept.
        if (mMediaAdapter == null) {
          mMediaAdapter = new GalleryMediaAdapter(mContext, cursor, 0, mMediaType, mMediaOptions);
          mMediaAdapter.setNumColumns(mNumColumns);
        }
        else {
          mMediaAdapter.setMediaType(mMediaType);
          mMediaAdapter.swapCursor(cursor);

        }

        // A recreated view starts without an adapter, so the existing one is attached to the new
        // grid.
        if (mGridView.getAdapter() == null) {
          mGridView.setAdapter(mMediaAdapter);
        }
        if (mMediaSelectedList != null) {
          mMediaAdapter.setMediaSelectedList(mMediaSelectedList);
        }

        // Restored after the data is bound so the saved position has rows to point at. The state
        // is removed once applied, so a later load keeps the current position.
        Parcelable gridState = mSavedInstanceState.getParcelable(KEY_GRID_STATE);
        if (gridState != null) {
          mGridView.onRestoreInstanceState(gridState);
          mSavedInstanceState.remove(KEY_GRID_STATE);
        }

        mMediaAdapter.notifyDataSetChanged();
        return;
      }

    // A null, closed or empty cursor hides the grid instead of showing an empty one.
    switchToError();
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    bindData(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's cursor so it no longer reads from the cursor the loader is releasing.
    if (mMediaAdapter != null) mMediaAdapter.swapCursor(null);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    final Object item = parent.getAdapter().getItem(position);

    // Only cursor items become a selection; any other item type is ignored.
    if (item instanceof Cursor) {
      final Uri uri;
      if (mMediaType == 1) {
        uri = MediaUtils.getPhotoUri((Cursor) item);
      }
      else {
        uri = MediaUtils.getVideoUri((Cursor) item);
      }

      MediaItem mediaItem = new MediaItem(mMediaType, uri);
      List<MediaItem> mediaItemList = new ArrayList<MediaItem>();
      mediaItemList.add(mediaItem);
      mMediaSelectedListener.onHasSelected(mediaItemList);
      // The list is cleared right after the callback, so a listener that keeps the reference later
      // sees it empty; it must copy the items it needs.
      mediaItemList.clear();
      if (listener != null) {
        listener.TransferListenerEnd();
      }
    }
  }



  /**
   * active media selected type
   */
  public void switchMediaSelector() {
      // Toggling is only allowed when both photos and videos can be selected; otherwise the type
      // stays fixed.
      if(!mMediaOptions.canSelectPhotoAndVideo()){
        return;
      }

    if (mMediaType == 1) {
      mMediaType = 2;
    }
    else {
      mMediaType = 1;
    }

    switch (mMediaType) {
      case 1:
        requestPhotos(true);
        break;
      case 2:
        requestVideos(true);
        break;
    }
  }

  public List<MediaItem> getMediaSelectedList() {
    return mMediaSelectedList;
  }

  public boolean hasMediaSelected() {
    return mMediaSelectedList != null && mMediaSelectedList.size() > 0;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if(mGridView!=null) {
      // Saved so the next view returns to the same scroll position when bindData restores it.
      mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
      mGridView=null;
    }
  }

  public int getMediaType() {
    return mMediaType;
  }

  private void switchToData() {
    mGridView.setVisibility(View.VISIBLE);
  }

  private void switchToError() {
    mGridView.setVisibility(View.GONE);
  }

  public interface TransferListener {
    void TransferListenerEnd();
  }

  private void initView(View rootView) {
    mGridView = rootView.findViewById(R.id.grid);
    mGridView.setOnItemClickListener(this);
    mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        if (mMediaAdapter != null&&mMediaAdapter.getNumColumns() == 0) {
          // Both sides are ints, so the division already truncates and floor changes nothing.
          // Example: width 1000, photo size 270, spacing 0 gives 3 columns and item height 1000 /
          // 3 = 333.
          int numColumns = (int) Math.floor(mGridView.getWidth() / (mPhotoSize + mPhotoSpacing));
          if (numColumns > 0) {
            final int itemHeight =  mGridView.getWidth() / numColumns - mPhotoSpacing;
            mMediaAdapter.setNumColumns(numColumns);
            mMediaAdapter.setItemHeight(itemHeight);

          }
        }
      }
    });
  }

  @Override
  public void onStart() {
    // The first start reuses or creates the loader. Later starts restart it so media added while
    // stopped shows up. Videos are loaded while the media type is video.
    if (mMediaType == 2) {
      requestVideos(!isCreate);
    } else {
      requestPhotos(!isCreate);
    }
    isCreate = false;
    super.onStart();
  }

  @Override
  public void onStop() {
    // Adapter resources are released on stop unless the icon bitmap pool reports that it is
    // caching.
    if( !IconBitmapPool.getSingleton().isCache() ){
      release();
    }
    super.onStop();
  }


  @Override
  public void onDestroy() {
    LoaderManager loaderManager = getLoaderManager();
    // Only the loader under loaderID is destroyed here.
    loaderManager.destroyLoader(loaderID);
    super.onDestroy();
  }

  public void release(){
    if( mMediaAdapter != null ){
      mMediaAdapter.release();
    }
  }

  public void notifyMediaAdapterData(){
    if(mMediaAdapter!=null){
      mMediaAdapter.notifyDataSetChanged();
    }
  }

}
