/*
 * Hosts a uCrop view in an op bar with its crop frame locked to 9:16, plus a ruler and a
 * horizontal scroller. setImgPath drives setup: it makes the output folder, picks a timestamped
 * output path, then wires the crop view, ruler and scroller in that order. setupScrollView hands
 * the scroller to the ruler that setupRuleView created. onExit crops and saves through
 * CropSaveCallback. onPause and cancel report a null path to the CropListener, and so does every
 * caught setup or save exception, because each catch calls onPause.
 */
package com.dorvatro.beauty.videoeditor.rhythm.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.widget.opbar.NormalOpBar;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class CropOpBar extends NormalOpBar {
    /**
     * 结果回调
     */
    public interface CropListener {
        /**
         * @param path 裁剪好的图片路径
         */
        void onCropped(String path);
    }

    /**
     * ucrop实现
     */
    UCropView cropView;
    GestureCropImageView cropImageView;
    private OverlayView overlayView;
    RuleView ruleView;
    MyHorizontalScrollView scrollView;

    /**
     * 裁剪图片保存目录
     */
    private String cropDir;
    /**
     * 输入图片路径
     */
    private String sourcePath;
    /**
     * 生成图片路径
     */
    String outputPath;

    /**
     * 裁剪结果回调
     */
    CropListener cropCallback;

    /**
     * Built at field initialisation with this bar and attached to the crop image view in
     * setupCropView.
     */
    private TransformImageView.TransformImageListener transformListener = new CropTransformListener(this);

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CropOpBar(Context context) {
        super(context);
    }

    /**
     * Must run after setupRuleView, because it dereferences ruleView when it hands the scroller
     * over.
     */
    private void setupScrollView() {
        MyHorizontalScrollView horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        this.scrollView = horizontalScrollView;
        horizontalScrollView.setOnScrollListener(new CropScrollListener(this));
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.ruleView.setHorizontalScrollView(this.scrollView);
    }

    /**
     * Returns early and leaves cropImageView null if the path is empty or the file is missing. A
     * later saveCrop then throws inside its try, and its catch turns that into onPause, so the
     * listener receives null.
     */
    private void setupCropView() {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        File file = new File(sourcePath);
        if (!file.exists()) {
            return;
        }
        Uri sourceUri = Uri.fromFile(file);
        if (sourceUri == null) {
            return;
        }

        try {
            cropView = (UCropView) findViewById(R.id.ucrop);
            cropImageView = cropView.getCropImageView();
            cropImageView.setTransformImageListener(transformListener);
            overlayView = cropView.getOverlayView();

            cropImageView.setMaxBitmapSize(0);
            cropImageView.setMaxScaleMultiplier(10.0f);
            cropImageView.setImageToWrapCropBoundsAnimDuration(500);
            overlayView.setFreestyleCropEnabled(true);
            overlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
            overlayView.setCircleDimmedLayer(false);
            overlayView.setShowCropFrame(true);
            overlayView.setCropFrameColor(getResources().getColor(R.color.ucrop_color_default_crop_frame));
            overlayView.setCropFrameStrokeWidth(
                    getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
            overlayView.setShowCropGrid(true);
            overlayView.setCropGridRowCount(2);
            overlayView.setCropGridColumnCount(2);
            overlayView.setCropGridColor(getResources().getColor(R.color.ucrop_color_default_crop_grid));
            overlayView.setCropGridStrokeWidth(
                    getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
            // 9:16
            cropImageView.setTargetAspectRatio(2160 / 3840f);
            cropImageView.setScaleEnabled(true);
            cropImageView.setRotateEnabled(false);
            // This later call overrides the freestyle setting made above, so the user cannot
            // resize the frame away from the target ratio.
            overlayView.setFreestyleCropEnabled(false);
            cropImageView.setMaxResultImageSizeX(720);
            cropImageView.setMaxResultImageSizeY(1280);

            // The output URI is fixed here from outputPath, which setImgPath must set before this
            // method runs.
            cropImageView.setImageUri(sourceUri, Uri.fromFile(new File(outputPath)));
        } catch (Exception e) {
            e.printStackTrace();
            onPause();
        }
    }

    private void setupRuleView() {
        this.ruleView = (RuleView) findViewById(R.id.ruleView);
        this.ruleView.setScaleChangeListener(new CropScaleListener(this));
        this.ruleView.setDefaultScaleValue(9.0f);
    }

    /**
     * 保存裁剪后图片
     */
    private void saveCrop() {
        try {
            // Writes a JPEG at quality 90 to the output URI given in setupCropView. The save runs
            // through the callback, not on return.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new CropSaveCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            onPause();
        }
    }

    @Override
    protected void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.per_op_bar_crop, this, true);
        bindButtons();
    }

    @Override
    protected String getTile() {
        return "Crop";
    }

    /**
     * Doubles as the error path for every catch in this class. A null path tells the listener that
     * no crop was produced.
     */
    @Override
    protected void onPause() {
        if (cropCallback != null) {
            cropCallback.onCropped(null);
        }
        hideWithAnimation();
    }

    @Override
    protected void onExit() {
        // Starts the save and then hides right away; the bar does not wait for the callback.
        saveCrop();
        hideWithAnimation();
    }

    public void cancel() {
        onPause();
    }

    /**
     * 设置显示的图片路径
     *
     * @param imgPath 图片路径
     */
    public void setImgPath(String imgPath) {
        try {
            // Resolves to <external storage root>/.picsjoin/<package name>/Crop.
            cropDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    ".picsjoin" + File.separator + getContext().getPackageName() + File.separator + "Crop";
            try {
                File cropFile = new File(cropDir);
                if (!cropFile.exists()) {
                    cropFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only reports failure; execution continues past this catch, so the setup steps
                // below still run.
                onPause();
            }
            this.sourcePath = imgPath;
            // The millisecond timestamp gives each call a new name of the form crop_<millis>.jpg,
            // so earlier crops are not overwritten.
            this.outputPath = cropDir + File.separator + "crop_" + System.currentTimeMillis() + ".jpg";
            setupCropView();
            setupRuleView();
            setupScrollView();
        } catch (Exception e) {
            e.printStackTrace();
            onPause();
        }
    }

    /**
     * 设置裁剪回调
     *
     * @param listener 回调
     */
    public void setiCropV(CropListener listener) {
        this.cropCallback = listener;
    }
}
