/*
 * Bottom adjustment panel with a two-state padding button and two seek bars, whose changes all go
 * to one AdjustBarInProgressListener. The layout is inflated and wired in the constructor, so the
 * public setters act on views that already exist. The button's selected state is both what the
 * user sees and what gets reported: the callback receives the state before the click, and the
 * state is then flipped through setSelectPaddingModel.
 */
package mobi.alriro.mycollage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.mycollage.R;

public class AdjustBarView extends FrameLayout {

    private View paddingModelBtn;
    private SeekBar seekBar_in;
    private SeekBar seekRoundBar;

    private AdjustBarInProgressListener adjustBarProgressListener;

    private View.OnClickListener listener;

    public AdjustBarView(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater mInflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_adjust_bar, this, true);

        paddingModelBtn = findViewById(R.id.btn_padding_model);
        paddingModelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener the click does nothing at all, not even toggling the button.
                if(adjustBarProgressListener != null){
                    // A selected button reports margin true, then setSelectPaddingModel(true)
                    // deselects it; an unselected one reports false and becomes selected.
                    if (paddingModelBtn.isSelected()){
                        adjustBarProgressListener.onMarginModeChanged(true);
                        setSelectPaddingModel(true);
                    }else{
                        adjustBarProgressListener.onMarginModeChanged(false);
                        setSelectPaddingModel(false);
                    }
                }


            }
        });

        seekBar_in = findViewById(R.id.adjust_seek_bar_in);
        seekBar_in.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is forwarded whether it comes from the user or from
                // setSeekBarInProgress, because SeekBar.setProgress also fires this callback when
                // the value changes.
                if(adjustBarProgressListener != null){
                    adjustBarProgressListener.onProgressChanged(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundBar = findViewById(R.id.adjust_seek_bar_round);
        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {



                if(adjustBarProgressListener != null){
                    adjustBarProgressListener.onRoundChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * The flag is inverted: passing true leaves the button unselected, so the next click reports
     * margin mode false.
     */
    public void setSelectPaddingModel(boolean isCrop){
        paddingModelBtn.setSelected(!isCrop);
    }

    private void showSelected(View v){
    }

    public void setAdjustBarProgressListener(AdjustBarInProgressListener adjustBarProgressListener) {
        this.adjustBarProgressListener = adjustBarProgressListener;
    }

    public void setSwitchOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Because of the seek bar callback above, a programmatic update also reaches the listener.
     */
    public void setSeekBarInProgress(int progress){
        if(seekBar_in!=null){
            seekBar_in.setProgress(progress);
        }
    }
    public void setSeekRoundBarProgress(int progress){
        if(seekRoundBar !=null){
            seekRoundBar.setProgress(progress);
        }
    }

    /**
     * Values are the raw SeekBar progress of each bar, passed on unscaled, plus the button's state
     * before the click.
     */
    public interface AdjustBarInProgressListener{

        void onMarginModeChanged(boolean margin);

        void onProgressChanged(int progress);

        void onRoundChanged(int round);

    }



}
