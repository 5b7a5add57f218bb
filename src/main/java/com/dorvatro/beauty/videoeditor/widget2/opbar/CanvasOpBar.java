/*
 * Operation bar for the canvas: it inflates a layout with a rotate button, a flip button and a
 * horizontal color list, and edits the video view handed in through setVideoInfo. Rotate and flip
 * change fields on the slide show's input resources directly, then seek to the current play time
 * so the edit is redrawn. Picking a color sets the view's background; picking none sets blur size
 * 16 instead. Until a view is set, clicks and color choices have no effect.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import app.slideshow.control.SlideShowManager;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.ColorAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.ItemSpacingDecoration;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import org.galmerix.lib.util.ScreenUtil;

public class CanvasOpBar extends NormalOpBar implements View.OnClickListener,ColorAdapter.ColorSelectListener{
    /**
     * Null until setVideoInfo; every handler below checks it before use.
     */
    private VideoImageShowView videoView;
    public CanvasOpBar(Context context) {
        super(context);
    }

    /**
     * The layout is attached to this bar itself, so the findViewById calls that follow search
     * inside it.
     */
    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.op_bar_canvas,this,true);
          View transPose_btn =  findViewById(R.id.transpose_btn);
          View flip_btn =  findViewById(R.id.flip_btn);
          transPose_btn.setOnClickListener(this);
          flip_btn.setOnClickListener(this);
          initRatioList();
          bindButtons();
    }

    /**
     * Builds the horizontal color picker in color_list. It passes 15 dp, converted to pixels, for
     * all three spacing arguments, and sends selections back to this bar.
     */
    private void initRatioList() {
        RecyclerView ratioList =  findViewById(R.id.color_list);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(ScreenUtil.dip2px(getContext(),15),ScreenUtil.dip2px(getContext(),15),ScreenUtil.dip2px(getContext(),15));
        ratioList.addItemDecoration(itemSpacingDecoration);
        ColorAdapter adapter = new ColorAdapter();
        adapter .setListener(this);
        ratioList.setAdapter(adapter);
    }

    /**
     * The rotate button adds 90 degrees to every non-null resource. The result is wrapped into
     * 0..359, so 270 becomes 360 and then 0.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.transpose_btn){
            if(videoView == null){
                return;
            }
            if(videoView.isPlaying()){
                videoView.pause();
            }
            SlideShowManager slideShowManager = videoView.getInputOperator();
            if(slideShowManager == null){
                return;
            }
            for (InputRes resource : slideShowManager.getResources()) {
                if (resource != null) {
                    int curRotate = resource.rotation + 90;
                    while (curRotate < 0)
                        curRotate += 360;
                    while (curRotate >= 360)
                        curRotate -= 360;
                    resource.rotation = curRotate;
                }
            }
        }else if(v.getId() == R.id.flip_btn){
            if(videoView == null){
                return;
            }
            if(videoView.isPlaying()){
                videoView.pause();
            }
            SlideShowManager slideShowManager = videoView.getInputOperator();
            if(slideShowManager == null){
                return;
            }
            // Flip reads and changes only the resource at index 0, while rotate changes all of
            // them.
            InputRes resAt = slideShowManager.getResAt(0);
            if(resAt == null){
                return;
            }
            boolean flipV = resAt.flipVertical;
            boolean flipH = resAt.flipHorizontal;
            int curRotate = resAt.rotation;
            // Rotation is normalized before the test; for example, -90 becomes 270.
            while (curRotate < 0)
                curRotate += 360;
            while (curRotate >= 360)
                curRotate -= 360;
            // A sideways resource flips along the other axis
            if(curRotate+ resAt.layerIndex == 90 || curRotate + resAt.layerIndex == 270){
                // The test adds layerIndex to the normalized rotation. With layerIndex 0 and
                // rotation 90, flipHorizontal toggles; with rotation 0 or 180, flipVertical
                // toggles.
                flipH = !flipH;
            }else{
                flipV = !flipV;
            }
            resAt.flipHorizontal = flipH;
            resAt.flipVertical = flipV;
        }else{
            // Clicks from any other view return here and skip the redraw seek.
            return;
        }
        // Re-seeks to the current play time so the edited resources are shown at the same
        // position.
        videoView.seekTo(videoView.getCurPlayMs(),false);
    }

    /**
     * Exit and pause take the same steps: animate the bar out, then call clearState.
     */
    @Override
    protected void onExit() {
        hideWithAnimation();
        clearState();
    }
    private void clearState(){

    }
    /**
     * Title text for this bar, read from the op_bar_canvas string resource.
     */
    protected String getTile(){
        return getContext().getResources().getString(R.string.op_bar_canvas);
    }
    @Override
    protected void onPause() {
        hideWithAnimation();
        clearState();
    }

    /**
     * Nothing else assigns videoView, so this must be called before the bar's buttons or colors do
     * anything.
     */
    public void setVideoInfo(VideoImageShowView videoView) {
        this.videoView = videoView;
    }

    /**
     * The tag from the color adapter is passed unchanged as the background color.
     */
    @Override
    public void onColorSelected(int tag) {
        if(videoView !=null){
            videoView.setBgColor(tag);
        }
    }

    /**
     * Choosing no color sets blur size 16 on the view; it does not reset the background color.
     */
    @Override
    public void onNoneSelected() {
        if(videoView !=null){
            videoView.setBlurSize(16);
        }

    }
}
