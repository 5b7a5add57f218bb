/*
 * Callbacks a native ad view uses to report whether its load failed or succeeded.
 */
package com.dorvatro.beauty.videoeditor.ad;

public interface NativeAdLoadListener {

    public void onFailed();

    public void onSuccess();
}
