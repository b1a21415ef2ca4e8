/*
 * Hosts a horizontal, scrollable strip of cutout shapes. On construction it inflates its own
 * layout into itself, finds the list, and gives it a horizontal linear layout manager and a fresh
 * shape adapter. Item taps reach callers only through the listener handed to OnItemClickListener,
 * which passes it on to that adapter.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.R;
import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;

public class CutoutShapeLayout extends FrameLayout{
    private LinearLayoutManager layoutManager;
    private RecyclerView shapeList;
    private CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        this(context,null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout makes the inflated content its children, which is what
        // lets the findViewById below find the list.
        inflater.inflate(R.layout.layout_shape,this,true);
        shapeList=findViewById(R.id.shape_list);
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager);
        adapter=new CutoutShapeAdapter(getContext());
        shapeList.setAdapter(adapter);
    }



    /**
     * Replaces any listener set before on the adapter; call it before the user can tap a row.
     */
    public void OnItemClickListener(CutoutShapeAdapter.OnItemClickListener listener){
        if(adapter!=null) adapter.setOnItemClickListener(listener);
    }

}
