/*
 * Wraps one native ad card in a RelativeLayout behind NativeManagerInterface, so a rotating
 * container can read its load flag, show or hide it, and follow its next-manager link.
 * Construction inflates the card into this view and keeps references to its children, including a
 * Facebook ads MediaView. One static NativeAdCache is shared by all instances. Shown state is just
 * visibility: showAd and hideAd set it and getIsShow reads it.
 */
package org.galmerix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

import org.galmerix.lib.util.LogUtil;
import org.galmerix.libnativemanager.NativeAdLoadSuccessListener;
import org.galmerix.libnativemanager.NativeManagerInterface;
import org.galmerix.libnativemanager.R$id;
import org.galmerix.libnativemanager.R$layout;
import org.galmerix.libnativemanager.nativead.NativeAdCache;
import org.galmerix.libnativemanager.nativead.NativeAdRequestListener;

public class BM_view_fb_native_view extends RelativeLayout implements NativeManagerInterface {


    /**
     * Next link in a chain of managers; rotation code calls getNextButtonAdManager repeatedly
     * until it reaches a loaded ad.
     */
    NativeManagerInterface nextButtonAdManager;
    /**
     * Load flag returned by getIsSuccess; when it is true the container uses the longer fb delay
     * and shows this view first.
     */
    private boolean success = false;
    private boolean allViewClickable = false;
    private String placementId = "";
    private RelativeLayout bigAdLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView btnView;
    private ImageView imageView;
    private View labelView;
    /**
     * Selects which card layout initViews inflates; it still holds this HOMETOP value when the
     * constructors run initViews.
     */
    private NativeManagerInterface.AdType adType = NativeManagerInterface.AdType.HOMETOP;//广告这个界面
    private NativeAdLoadSuccessListener loadSuccessListener;
    private NativeAdLoadSuccessListener loadSuccessListener1;

    private MediaView mediaView;
    /**
     * Static, so every instance shares one cache; it stays null until an instance is constructed
     * or getAdCache is called.
     */
    static NativeAdCache adCache = null;
    NativeAdRequestListener adRequestListener = null;


    private Context context;

    private boolean bigImageLightShow = false;
    boolean canReload = true;
    Handler handler = new Handler();
    private View mediaLayout;

    public TextView getBtnView() {

        return btnView;
    }

    public BM_view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public BM_view_fb_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    public void setIsCanReload(boolean b) {
        canReload = b;

    }


    /**
     * Inflates with attachToRoot true, so the card's views become children of this layout and
     * findViewById can reach them. Any exception or error is logged and swallowed, which leaves
     * the fields after the failing lookup null.
     */
    private void initViews() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Because adType is still HOMETOP here, the chain resolves to
            // bm_view_home_common_native; the final fallback is the same layout.
            View child = inflater.inflate(
                    adType == NativeManagerInterface.AdType.HOMETOP ? R$layout.bm_view_home_common_native :
                            adType == NativeManagerInterface.AdType.SHARE ? R$layout.bm_view_share_common_native :
                                    adType == NativeManagerInterface.AdType.SAVE ? R$layout.bm_view_save_common_native :
                                            adType == NativeManagerInterface.AdType.BACK ? R$layout.bm_view_back_common_native : adType == NativeManagerInterface.AdType.BANNER ? R$layout.bm_view_banner_common_native : adType == NativeManagerInterface.AdType.CHARGE ? R$layout.bm_view_charge_common_native : adType == NativeManagerInterface.AdType.EXIT ? R$layout.bm_view_exit_common_native : R$layout.bm_view_home_common_native,
                    this,
                    true);
            bigAdLayout = (RelativeLayout) findViewById(R$id.big_ad);//广告的整个界面的view id
            bigAdLayout.setOnClickListener(new FbNativeViewClickListener(this));

            titleView = (TextView) findViewById(R$id.card_name);
            iconView = (ImageView) findViewById(R$id.card_icon);
            descView = (TextView) findViewById(R$id.card__des);
            imageView = (ImageView) findViewById(R$id.card_image);
            btnView = (TextView) findViewById(R$id.card_btn);
            labelView = (ImageView) findViewById(R$id.card_label);

            mediaView = (MediaView) findViewById(R$id.fb_ad);
            mediaLayout = findViewById(R$id.ly_mediaview);
        } catch (Exception e) {
            LogUtil.error("FaceBookAdActivity", e.toString());
        } catch (Throwable e) {
            LogUtil.error("FaceBookAdActivity", e.toString());
        }

        // Runs even when inflation failed, so the shared cache exists once any instance has been
        // built.
        if (adCache == null) {
            adCache = new NativeAdCache();
        }
    }


    /**
     * Returns whatever setNextButtonAdManager stored, or null if nothing was set.
     */
    @Override
    public NativeManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }


    public void setNextButtonAdManager(NativeManagerInterface nativeAdButtonManager) {
        nextButtonAdManager = nativeAdButtonManager;
    }


    public void setIsCanAllViewClick(boolean bAll) {
        allViewClickable = bAll;
    }


    @Override
    public boolean getIsSuccess() {
        return success;
    }


    /**
     * get原生广告缓存
     */
    public static NativeAdCache getADCache() {
        // Unlike getAdCache, this does not create the cache, so it returns null before any
        // instance is constructed.
        return adCache;
    }


    /**
     * 设置广告位ID
     */
    public void setPLACEMENT_ID(String type) {
        placementId = type;
    }


    /**
     * 设置广告加载成功监听
     */
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public void setNativeAdLoadSuccessListener1(NativeAdLoadSuccessListener loadSuccessListener1) {
        this.loadSuccessListener1 = loadSuccessListener1;
    }


    /**
     * 返回当前广告是否显示了
     */
    @Override
    public boolean getIsShow() {
        // Only VISIBLE counts as shown; both the INVISIBLE state set by hideAd and GONE read as
        // hidden.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }


    @Override
    public String getClassName() {
        // BM_view_native_layout.isAdEnabled matches this exact string to apply the fb rate; any
        // other string would make that method disable this view.
        return "view_fb_native_view";
    }

    public static NativeAdCache getAdCache() {
        if (adCache == null) {
            adCache = new NativeAdCache();
        }
        return adCache;
    }

    @Override
    public void setBigImageLightShow(boolean b) {
        // BM_view_native_layout.setBigImageLightShow pushes its own flag into each managed view
        // through this method.
        bigImageLightShow = b;

    }


    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }


}
