/*
 * Splash screen that underlines and wires the privacy-policy link, loads the magic-finger, music,
 * magic-effect and GIF-sticker resources, and starts a remote-config fetch. Three runnables are
 * posted to one Handler created on the main thread, to run 500, 1500 and 2500 ms after onCreate.
 * onDestroy removes all three so that none of them runs after the activity is gone.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.RemoteConfigManager;
import com.cynefen.videoeditor.material.store.music.MusicStore;
import app.sticker.GifStickerManager;
import app.effect.magic.MagicEffectManager;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicFingerManager;

import pl.droidsonroids.gif.GifImageView;

public class LauncherActivity extends AppCompatActivity {

    GifImageView gifView;

    /**
     * These runnables are built when the field is initialised and each holds this activity until
     * the handler drops it.
     */
    private Runnable adTimeoutRunnable = new AdTimeoutRunnable(this);
    private Runnable firstStepRunnable = new LauncherImageRunnable(this);
    private Runnable secondStepRunnable = new LauncherAltImageRunnable(this);
    private Handler handler = new Handler();

    /**
     * MagicFingerManager receives the activity itself, while the music, effect and sticker loaders
     * get the application context.
     */
    private void initSdks() {
        MagicFingerManager.init(this);
        MusicStore.getInstance().loadMusic(getApplicationContext());
        MagicEffectManager.getInstance().load(getApplicationContext());
        GifStickerManager.getInstance().load(getApplicationContext());
    }

    private void setupLinkText() {
        TextView privacyText = (TextView) findViewById(R.id.privacy_policy);
        // setFlags replaces every other paint flag as well.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_dialog_layout);
        setupLinkText();
        initSdks();
        gifView = (GifImageView) findViewById(R.id.gifview);
        // Each delay counts from this point: first step at 500 ms, second step at 1500 ms, timeout
        // at 2500 ms.
        handler.postDelayed(firstStepRunnable, 500);
        handler.postDelayed(secondStepRunnable, 1500);
        handler.postDelayed(adTimeoutRunnable, 2500);
        // The manager is obtained with the application context, but the fetch is handed the
        // activity itself.
        RemoteConfigManager.getInstance(getApplicationContext()).fetchConfig(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(adTimeoutRunnable);
            handler.removeCallbacks(firstStepRunnable);
            handler.removeCallbacks(secondStepRunnable);
        }
    }
}
