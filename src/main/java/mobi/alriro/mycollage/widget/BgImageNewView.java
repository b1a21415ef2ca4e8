/*
 * Shows the collage background picker: a horizontal row of category icons and, in its place when a
 * category is chosen, a horizontal list of that category's backgrounds. Tapping the first icon
 * asks the BgItemClickListener for the gallery; any other icon goes through clickBtn with the
 * icon's BgResType, and a null type opens the blur list built from the puzzle's image layouts.
 * Picking a background stores it in selectRes before forwarding it, so reopening the same category
 * highlights it again. hideList swaps the icon row back in, and dispose releases the list
 * adapters.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;
import mobi.alriro.mycollage.view.CollageOperationView;
import mobi.alriro.mycollage.widget.adapters.BgIconRecyelerViewAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageBlurListAdapter;
import mobi.alriro.mycollage.widget.adapters.BgImageListAdapter;

public class BgImageNewView extends FrameLayout {

    private static boolean isScroll = true;
    private View listLayout;
    private Context mContext;
    private RecyclerView recyclerView;
    private BgImageListAdapter lastListAdapter;
    private BgImageManager bgImageManager;

    private OnShowListListener onShowListListener;
    private CollageOperationView.CollageLoadingListener loadingListener;
    private LayoutPuzzle puzzle;
    private BgImageBlurListAdapter.ClickBlurListener clickBlurListener;
    private BgItemClickListener clickListener;
    private BgImageListAdapter bgImageColorListAdapter;
    private BgImageListAdapter bgImageLoveListAdapter;
    private BgImageListAdapter bgImageMouthListAdapter;
    private BgImageListAdapter bgImageEasterListAdapter;
    private BgImageListAdapter bgImageWatercolorListAdapter;
    private BgImageListAdapter bgImageLovedayListAdapter;
    private BgImageListAdapter bgImageEmojiListAdapter;
    private BgImageBlurListAdapter bgImageBlurListAdapter;
    private BgImageListAdapter bgImageTileListAdapter;


    private RecyclerView recyclerViewBg;
    private LinearLayoutManager layoutManager;

    private int buttonWidth;
    private BgIconRecyelerViewAdapter adapter;
    private Handler handler = new Handler();

    /**
     * Last background chosen in a category list, or set through setSelectRes; null after a blur
     * pick. clickBtn and clickBlurBar read it to decide which item to highlight.
     */
    private BgImageRes selectRes;


    /**
     * puzzle may be null; clickBlurBar then builds the blur list without image layouts.
     */
    public BgImageNewView(Context context, LayoutPuzzle puzzle) {
        super(context);
        this.puzzle = puzzle;
        iniView();
    }





    /**
     * Wires the category icon row; it must run after the layout is inflated, since it looks up
     * R.id.recycler_bg_icon.
     */
    private void iniNewView() {
        recyclerViewBg = findViewById(R.id.recycler_bg_icon);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewBg.setLayoutManager(layoutManager);
        adapter = new BgIconRecyelerViewAdapter(getContext());
        recyclerViewBg.setAdapter(adapter);
        adapter.setOnBgClickIconItemListener(new BgIconRecyelerViewAdapter.onBgClickIconItemListener() {



            @Override
            public void onClick(BgImageRes bgImageRes, int position) {

                // Position 0 is the gallery entry; every other position opens a list for the
                // tapped icon's BgResType.
                if (position == 0){
                    if (clickListener!= null){
                        clickListener.onClickGallery();
                    }
                }else{
                    clickBtn(bgImageColorListAdapter, bgImageRes.getBgType());

                }



            }
        });
    }

    private void iniView(){

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout under this FrameLayout, so the
        // findViewById calls below find its views.
        inflater.inflate(R.layout.view_bg_image_newlist, this, true);

        iniNewView();
        listLayout = findViewById(R.id.bg_select_layout);
        recyclerView = findViewById(R.id.recycler_view);

        // A new LinearLayoutManager is needed because one manager cannot serve two RecyclerViews;
        // the field now holds the list's manager, while the icon row keeps its own.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        bgImageManager= BgImageManager.getInstance(getContext());



    }


    /**
     * Applies the app-wide font to the TextView with the given id, which must exist in the
     * inflated layout.
     */
    private void setTextFace(int id){
        TextView textView = findViewById(id);
        textView.setTypeface(MyCollageApplication.TextFont);
    }

    /**
     * Makes the icon a square of size pixels; its parent must be a LinearLayout, or the cast of
     * the layout params throws ClassCastException.
     */
    private void changeSize(SelectorImageView imageView,int size) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setLayoutParams(params);
    }

    public void setClickBlurListener(BgImageBlurListAdapter.ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;

    }


    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener){
        this.loadingListener = loadingListener;
    }

    /**
     * Shows the blur backgrounds. The adapter is built on first use only and reused until dispose
     * clears it.
     */
    private void clickBlurBar() {
        if (bgImageBlurListAdapter == null) {
            if (puzzle != null) {
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), puzzle.getImageLayouts(), loadingListener);
            }else {
                bgImageBlurListAdapter = new BgImageBlurListAdapter(getContext(), null,loadingListener);
            }
            // A blur pick clears selectRes, so no category item is highlighted afterwards, then
            // passes the picked Uri to the outer listener.
            bgImageBlurListAdapter.setClickBlurListener(new BgImageBlurListAdapter.ClickBlurListener() {
                @Override
                public void onClickItem(Uri uri) {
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

        // setSelectpos is static on the blur adapter, so this clears the blur highlight for every
        // instance whenever the stored pick belongs to a category other than IMAGE.
        if (selectRes != null && selectRes.getBgType() != BgResType.IMAGE) {
            BgImageBlurListAdapter.setSelectpos(-1);
        }

        recyclerView.setAdapter(bgImageBlurListAdapter);
        showListLayout();
        Answers.getInstance().logCustom(new CustomEvent("Layout").putCustomAttribute("layout_bg", "Blur"));

    }

    /**
     * Shows the list for bgResType, building an adapter when listAdapter is null. A null type
     * falls through to the blur list.
     */
    private void clickBtn(BgImageListAdapter listAdapter, final BgResType bgResType) {

        if (bgResType == null){
            clickBlurBar();
        }else{
            if (listAdapter == null) {
                // The field keeps the list built last, so that dispose releases it.
                listAdapter = this.lastListAdapter = new BgImageListAdapter(getContext(), bgResType);
                listAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Looks up the tapped item by its position within bgResType, so the
                        // adapter's order must match the manager's order for that type.
                        WBRes res = BgImageManager.getInstance(getContext()).getRes(position, bgResType);
                        if (clickListener != null) {
                            // The cast requires the manager to return BgImageRes for these types;
                            // selectRes is only updated when a clickListener is set.
                            BgImageRes bgImageRes = (BgImageRes) res;
                            selectRes = bgImageRes;
                            clickListener.onClickRes(bgImageRes);
                        }

                    }
                });
            }

            if (onShowListListener != null) {
                onShowListListener.onShowList();
            }

            // Example: if selectRes belongs to bgResType and indexOf gives 3, item 3 is
            // highlighted; if it belongs to another type or is null, -1 leaves nothing
            // highlighted.
            int pos = -1;
            if (selectRes != null && selectRes.getBgType() == bgResType) {
                pos = bgImageManager.indexOf(selectRes, bgResType);
            }

            listAdapter.setSelectPos(pos);

            recyclerView.setAdapter(listAdapter);

            showListLayout();
            Answers.getInstance().logCustom(new CustomEvent("Layout").putCustomAttribute("layout_bg", bgResType.toString()));
        }


    }


    /**
     * Returns from a background list to the category icon row.
     */
    public void hideList() {

        showBtnsLayout();
    }

    /**
     * The icon row gets the enter animation and the list area is hidden, so only one of the two is
     * visible at a time.
     */
    private void showBtnsLayout() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        recyclerViewBg.clearAnimation();
        recyclerViewBg.setAnimation(animation);
        recyclerViewBg.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);


    }

    /**
     * Mirror of showBtnsLayout: the list area animates in and the icon row is removed from the
     * layout.
     */
    private void showListLayout() {
        //列表显示
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gallery_anim);
        listLayout.clearAnimation();
        listLayout.setAnimation(animation);
        recyclerViewBg.clearAnimation();
        recyclerViewBg.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Releases the blur adapter and the list adapter built most recently; the icon row adapter is
     * only dropped.
     */
    public void dispose(){
        if (bgImageBlurListAdapter != null){
            bgImageBlurListAdapter.dispose();
            // Nulling the field makes the next clickBlurBar build a fresh blur adapter.
            bgImageBlurListAdapter = null;
        }
        if (lastListAdapter != null){
            lastListAdapter.dispose();
        }
        if (adapter != null){

            adapter = null;
        }


    }

    /**
     * adapter may be null, but imageView must not be, since its image is released without a check.
     */
    private void release(BgImageListAdapter adapter, SelectorImageView imageView) {

        if (adapter != null) {
            adapter.dispose();
        }


        imageView.releaseImage();

    }
    public void setOnGalleryClickListener(OnClickListener onGalleryClickListener){
    }

    public void setBgItemClickListener(BgItemClickListener clickListener) {
        this.clickListener = clickListener;
    }



    public void setOnShowListListener(OnShowListListener onShowListListener) {
        this.onShowListListener = onShowListListener;
    }

    /**
     * Presets which background counts as chosen; it takes effect the next time a category or blur
     * list opens.
     */
    public void setSelectRes(BgImageRes res){
        selectRes = res;
    }



    public interface OnShowListListener {
        void onShowList();
    }

    /**
     * Receives the two outcomes of the picker: a chosen background resource or a request to pick
     * from the gallery.
     */
    public interface BgItemClickListener {
        void onClickRes(BgImageRes res);

        public void onClickGallery();
    }
}
