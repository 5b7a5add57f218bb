/*
 * A FrameLayout that requests one unified native ad for a configurable ad unit id and, once the ad
 * arrives, fills a separately inflated ad view with it and shows that view in place of its
 * placeholder layout. loadAd2 builds an AdLoader with two callbacks. On success,
 * AdmobNativeLoadListener sets loadedAdView, calls bindAdView and then showAd. On failure,
 * AdmobLoadFailListener calls onFailed. Both callbacks read successListener at the moment they
 * fire, so the listener has to be set before the result arrives. destroyAd releases the SDK ad and
 * clears the image views.
 */
package com.dorvatro.beauty.videoeditor.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dorvatro.beauty.videoeditor.R;

public class AdmobNaitveAd extends FrameLayout {

    private TextView headlineText;
    private ImageView iconImage;
    private TextView bodyText;
    private ImageView coverImage;
    private View closeImage;

    private Bitmap iconBitmap;
    private Bitmap coverBitmap;

    /**
     * Default unit id, kept by the two XML constructors unless setAdUnitId is called before
     * loading.
     */
    private String adUnitId = "download_native";
    /**
     * Set true only by showAd; getIsSuccess reports it.
     */
    private boolean loaded = false;
    /**
     * Package-private so the two SDK callback classes in this package can notify it.
     */
    NativeAdLoadListener successListener;
    private Context context;
    private Handler handler = new Handler();

    private int adWidth = 320;

    /**
     * Inflated once in initViews with no parent; every loaded ad is bound into this same view,
     * which the success callback also makes loadedAdView.
     */
    UnifiedNativeAdView inflatedAdView;
    private RelativeLayout adContainer;

    /**
     * Null until an ad has loaded; showAd does nothing while it is null.
     */
    UnifiedNativeAdView loadedAdView;

    public AdmobNaitveAd(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    public AdmobNaitveAd(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Constructor used from code, for example by NativeLevel to make one view per ad unit id it
     * tries.
     */
    public AdmobNaitveAd(Context context,String adUnitId){            
        super(context);
        this.context = context; 
        setAdUnitId(adUnitId);  
        initViews();      
    }
    
    /**
     * Registers each asset view with the UnifiedNativeAdView so the SDK knows which view shows
     * which asset, then fills them from the ad. Missing optional assets hide their views instead
     * of showing empty text.
     */
    final void bindAdView(
        UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The layout bound here must contain a MediaView with this id, otherwise the setVisibility
        // call below fails.
        MediaView mediaView = adView.findViewById(R.id.media_view);
        adView.setMediaView(mediaView);

        mediaView.setVisibility(View.VISIBLE);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    
    
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // INVISIBLE keeps the body's space in the layout, so the rows below do not shift when the
        // ad has no body text.
        if (nativeAd.getBody() == null) {
          adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
          adView.getBodyView().setVisibility(View.VISIBLE);
          ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
    
        if (nativeAd.getCallToAction() == null) {
          adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
          adView.getCallToActionView().setVisibility(View.VISIBLE);
          ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
    
        // GONE, unlike the text fields, removes the icon's space entirely when the ad has no icon.
        if (nativeAd.getIcon() == null) {
          adView.getIconView().setVisibility(View.GONE);
        } else {
          ((ImageView) adView.getIconView()).setImageDrawable(
              nativeAd.getIcon().getDrawable());
          adView.getIconView().setVisibility(View.VISIBLE);
        }
    
        // Registering the ad comes last, after every asset view has been set and filled.
        adView.setNativeAd(nativeAd);
      }
    /**
     * Inflates the placeholder layout straight into this frame. The ad layout is inflated without
     * a parent, so it stays detached until showAd adds it. The cast requires the root of
     * download_native_ad to be a UnifiedNativeAdView.
     */
    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.download_ad_simple_v2, this, true);
        inflatedAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.download_native_ad, null);
        adContainer = inflatedAdView.findViewById(R.id.ad_container);
        headlineText = inflatedAdView.findViewById(R.id.ad_headline);
        iconImage = inflatedAdView.findViewById(R.id.ad_app_icon);
        bodyText = inflatedAdView.findViewById(R.id.ad_body);
        coverImage = inflatedAdView.findViewById(R.id.ad_cover_icon);
        closeImage = (ImageView) inflatedAdView.findViewById(R.id.ad_close_btn);
    }
    
    /**
     * Adds the loaded ad view as the only child, full width and wrap-content height, then reports
     * success. Any exception is printed and swallowed, so callers never see a failure from here.
     */
    final void showAd() {
        try {

            if(loadedAdView == null){
                return;
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Without this guard a second call would add loadedAdView again while it already has
            // this frame as parent, which Android rejects with an exception.
            if(adShown){
                return;
            }

            // Drops the placeholder inflated in initViews so only the ad is visible.
            removeAllViews();

            addView(loadedAdView, layoutParams);
            loadedAdView.setVisibility(VISIBLE);
            loadedAdView.invalidate();

            adShown = true;

            loaded = true;

            if (successListener != null) {
                successListener.onSuccess();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set once by showAd so later calls leave the view tree alone.
     */
    boolean adShown = false;
    /**
     * Destroys the SDK ad view, ignoring any error, then releases the image bitmaps.
     */
    public void destroyAd() {
        try {
            if(loadedAdView != null) {
                loadedAdView.destroy();
            }
        }
        catch (Throwable e) {

        }

        // The image views are cleared before their bitmaps are recycled so no view is left
        // pointing at a recycled bitmap; the isRecycled checks prevent recycling twice.
        iconImage.setImageBitmap(null);
        coverImage.setImageBitmap(null);

        if(iconBitmap != null && !iconBitmap.isRecycled()){
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if(coverBitmap != null && !coverBitmap.isRecycled()){
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    /**
     * Each call starts a new, independent load through loadAd2.
     */
    public void reloadAd() {
        loadAd2();
    }

    /**
     * Starts an asynchronous request for the current adUnitId. The result arrives through
     * AdmobNativeLoadListener on success or AdmobLoadFailListener on failure. Video assets start
     * muted.
     */
    public void loadAd2() {
        Log.d("AdmobNaitveDownloadAd"," load");

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        Log.d("AdmobNaitveDownloadAd","load pid=" + adUnitId);
        builder.forUnifiedNativeAd(new AdmobNativeLoadListener(this));

        VideoOptions videoOptions = new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build();

        builder.withNativeAdOptions(adOptions);
        // The AdListener passed here only reacts to load failures; success goes through the
        // listener given to forUnifiedNativeAd.
        AdLoader adLoader = builder.withAdListener(new AdmobLoadFailListener(this)).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public String getClassName() {
        return "AdmobNaitveDownloadAd";
    }

    /**
     * Reflects this view's visibility, not whether an ad has loaded.
     */
    public boolean getIsShow() {
        return getVisibility() == VISIBLE;
    }

    public boolean getIsSuccess() {
        return loaded;
    }

    public void setBigImageLightShow(boolean isHorizontal) {

    }

    /**
     * Passing null detaches the listener; both callbacks check for null before using it.
     */
    public void setNativeAdLoadSuccessListener(NativeAdLoadListener listener){
        this.successListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
