/*
 * Top menu bar with a single finish button whose clicks go to an OnBackMenuBarListener; the layout
 * is inflated and the button wired in the constructor.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.mycollage.R;

public class BackSuperiorMenuBar extends FrameLayout {

    private View finishBtn;

    private OnBackMenuBarListener onBackMenuBarListener;

    public BackSuperiorMenuBar(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater mInflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_back_superior_menu, this, true);

        finishBtn = findViewById(R.id.btn_finish);
        finishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks made before a listener is set are dropped, not queued.
                if(onBackMenuBarListener != null){
                    onBackMenuBarListener.onClickFinish();
                }

            }
        });
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null silences the button.
     */
    public void setOnBackMenuBarListener(OnBackMenuBarListener onBackMenuBarListener) {
        this.onBackMenuBarListener = onBackMenuBarListener;
    }

    public interface OnBackMenuBarListener{

        void onClickFinish();
    }



}
