/*
 * Shows a horizontal strip of magazine-style collage templates for a given photo count. initView
 * inflates the layout and builds one LayoutPuzzle per template resource from its JSON. It hands
 * these to IconMsskListAdapter, then starts an asynchronous crop of the photo URIs whose result is
 * pushed into the adapter. Taps come back through onClickPosition, which updates the adapter and
 * forwards the position to the MagazineItemClickListener; dispose releases the adapter's bitmaps
 * and views.
 */
package mobi.alriro.mycollage.widget.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;
import mobi.alriro.lib.collage.create.LayoutFactory;
import mobi.alriro.lib.collage.create.LayoutPuzzle;
import mobi.alriro.lib.collage.create.SampleLayoutBuilder;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.resource.manager.MagazinePuzzleManage;
import mobi.alriro.mycollage.resource.res.PuzzleRes;
import mobi.alriro.mycollage.utils.SampleAsyncMultiBitmapCrop;
import mobi.alriro.mycollage.widget.adapters.IconMsskListAdapter;

public class MagazineView extends FrameLayout implements IconMsskListAdapter.OnSelectPosition {
    private RecyclerView magazineRecyclerView;
    private ArrayList<Uri> uris;
    private int cropSize;
    private int imageNumber;
    private IconMsskListAdapter iconListAdapter;
    private ArrayList<LayoutPuzzle> puzzles;

    /**
     * Static, so all instances share it; the adapter reads it when binding to decide which item
     * looks selected.
     */
    public static int selectPosition = 0;

    public MagazineView(@NonNull Context context, ArrayList<Uri> uris, int cropSize, int imageNumber) {
        super(context);
        this.uris = uris;
        this.cropSize = cropSize;
        this.imageNumber = imageNumber;
        initView();
    }

    /**
     * Puzzles must exist before the adapter is made, since its constructor builds the views. The
     * crop starts only after the adapter is set, so the success callback can reach it.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.magazine_view, this, true);
        magazineRecyclerView = findViewById(R.id.recycler_magazine);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        magazineRecyclerView.setLayoutManager(linearLayoutManager);


        List<PuzzleRes> puzzleRess = MagazinePuzzleManage.getSingletManager(getContext()).getPuzzleRess(imageNumber);
        puzzles = new ArrayList<>();
        LayoutFactory factory = new LayoutFactory();
        for (PuzzleRes res : puzzleRess) {
            // A new builder per template; its size argument is 55 on small screens and 90
            // otherwise.
            SampleLayoutBuilder builder = new SampleLayoutBuilder(getContext(), SysConfig.isMinScreen()?55:90);
            factory.buildLayouts(res.getJsonObject(), builder);
            LayoutPuzzle puzzle = builder.getResult();
            puzzles.add(puzzle);

        }
        iconListAdapter = new IconMsskListAdapter(getContext(), puzzles);
        iconListAdapter.setOnSelectPosition(this);
        magazineRecyclerView.setAdapter(iconListAdapter);
        // On failure nothing happens, so the templates stay without photos; the start callback is
        // also ignored.
        SampleAsyncMultiBitmapCrop.AsyncMultiBitmapCropExecute(getContext(), uris, cropSize, new AsyncMultiBitmapsCrop.OnMultiBitmapCropListener() {
            @Override
            public void onMultiBitmapCropStart() {

            }

            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> data) {
                if (iconListAdapter != null)
                    iconListAdapter.setImages(data);
            }

            @Override
            public void onMultiBitmapCropFail() {

            }
        });
    }

    @Override
    public void onClickPosition(View v, final int position) {
        // The adapter is updated before the outside listener hears of the click.
        if (iconListAdapter != null)
            iconListAdapter.setSelected(position);
        if(itemClickListener!=null){
            itemClickListener.onClickRes(position);
        }
    }

    public void dispose(){
        if(iconListAdapter!=null)
            iconListAdapter.onDestroy();
    }

    public interface MagazineItemClickListener{
        void onClickRes(int position);
    }

    public void setMagazineItemClickListener(MagazineItemClickListener magazineItemClickListener) {
        this.itemClickListener = magazineItemClickListener;
    }

    /**
     * Null until set; clicks then only update the adapter.
     */
    private MagazineItemClickListener itemClickListener;

}
