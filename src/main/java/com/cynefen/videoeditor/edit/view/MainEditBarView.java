/*
 * Presents the main edit toolbar. It inflates view_main_edit_bar and sends taps on its eleven tool
 * buttons and its down arrow through one shared click handler. That handler turns the tapped
 * view's id into a MainEditAction and passes it to the MainEditBarListener, so the host implements
 * a single callback. Until a listener is set, taps are ignored.
 */
package com.cynefen.videoeditor.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.videoplus.musicvideo.slideshowtemp.R;

//视频编辑框
public class MainEditBarView extends FrameLayout{

    private MainEditBarListener listener;

    /**
     * A single instance serves every button and tells them apart by view id.
     */
    private BarClickListener clickListener = new BarClickListener();

    /**
     * Only constructors taking an AttributeSet exist, so the bar is created with attributes such
     * as layout inflation supplies.
     */
    public MainEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainEditBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every id looked up must exist in the layout, since setOnClickListener is called on each
     * result without a null check.
     */
    private void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_main_edit_bar, this, true);
        View btn;
        btn = findViewById(R.id.edit);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.text);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.filter);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.sticker);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.movieSticker);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.music);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.record);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.trans);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.specialEffect);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.fitBg);
        btn.setOnClickListener(clickListener);
        btn = findViewById(R.id.addRes);
        btn.setOnClickListener(clickListener);

        findViewById(R.id.main_edit_arrow_down).setOnClickListener(clickListener);
    }

    public void setMainEditBarListener(MainEditBarListener listener){
        this.listener = listener;
    }

    /**
     * One value per clickable view: music maps to MutiMusic, record to RecordAudio and the down
     * arrow to Back, while the rest match their ids by name.
     */
    public enum MainEditAction{
        Edit, Text, Filter, Sticker, MovieSticker, MutiMusic, RecordAudio, Trans, SpecialEffect, FitBg, AddRes, Back,
    }

    class BarClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {

            // Taps that arrive before setMainEditBarListener are dropped, not queued.
            if(listener == null)
                return;
            // A view whose id is not in this chain produces no callback.
            if(v != null) {
                if (v.getId() == R.id.edit) {
                    listener.onMainEditAction(MainEditAction.Edit);
                } else if (v.getId() == R.id.text) {
                    listener.onMainEditAction(MainEditAction.Text);
                } else if (v.getId() == R.id.filter) {
                    listener.onMainEditAction(MainEditAction.Filter);
                } else if (v.getId() == R.id.sticker) {
                    listener.onMainEditAction(MainEditAction.Sticker);
                } else if (v.getId() == R.id.movieSticker) {
                    listener.onMainEditAction(MainEditAction.MovieSticker);
                } else if (v.getId() == R.id.music) {
                    listener.onMainEditAction(MainEditAction.MutiMusic);
                } else if (v.getId() == R.id.record) {
                    listener.onMainEditAction(MainEditAction.RecordAudio);
                } else if (v.getId() == R.id.trans) {
                    listener.onMainEditAction(MainEditAction.Trans);
                } else if (v.getId() == R.id.specialEffect) {
                    listener.onMainEditAction(MainEditAction.SpecialEffect);
                } else if (v.getId() == R.id.fitBg) {
                    listener.onMainEditAction(MainEditAction.FitBg);
                } else if(v.getId() == R.id.addRes){
                    listener.onMainEditAction(MainEditAction.AddRes);
                } else if(v.getId() == R.id.main_edit_arrow_down){
                    listener.onMainEditAction(MainEditAction.Back);
                }
            }
        }
    }

    /**
     * Implemented by the host to react to toolbar taps.
     */
    public interface MainEditBarListener{
        void onMainEditAction(MainEditAction action);
    }

}
