/*
 * Runs one tick of the native ad rotation for a BM_view_native_layout and reads and writes its
 * package-private fields directly. Each tick shows the next enabled, loaded manager and moves
 * currentManager along the next-manager chain. It then either stops or calls startLoop to post the
 * next tick.
 */
package org.galmerix.view;

import org.galmerix.lib.util.LogUtil;

class NativeLoopTask implements Runnable {
    final BM_view_native_layout layout;

    NativeLoopTask(BM_view_native_layout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.adManagers == null) {
            return;
        }
        try {


            if (layout.adManagers.size() > 0) {
                if (layout.currentManager == null) {
                    // On the first tick, the fb view is chosen if it exists and the roll passes
                    // its rate; otherwise the first manager is chosen.
                    layout.currentManager = (layout.fbNativeView != null && layout.randomRoll <= layout.adRateItem.getFbRate())
                            ? layout.fbNativeView : layout.adManagers.get(0);
                }
                boolean hasSuccess = false;
                for (int i = 0; i < layout.adManagers.size(); i++) {
                    if (layout.isAdEnabled(layout.adManagers.get(i))) {
                        if (layout.adManagers.get(i).getIsSuccess()) {
                            hasSuccess = true;
                        }
                    }
                }
                if (!hasSuccess) {
                } else {
                    if (layout.listener != null) {
                        layout.listener.onLoopTick();
                    }

                    // Walks the chain until it reaches a manager that is both enabled and loaded;
                    // a null link throws, the exception is logged below, and no further tick is
                    // posted.
                    while (!(layout.isAdEnabled(layout.currentManager) && layout.currentManager.getIsSuccess())) {
                        layout.currentManager = layout.currentManager.getNextButtonAdManager();
                    }
                    for (int j = 0; j < layout.adManagers.size(); j++) {
                        layout.adManagers.get(j).hideAd();
                    }
                    if (layout.isAdEnabled(layout.currentManager)) {
                        if (layout.currentManager.getIsSuccess()) {
                            layout.currentManager.showAd();
                        }
                    }
                    // Advancing after the show makes the next tick start from the following
                    // manager in the chain.
                    layout.currentManager = layout.currentManager.getNextButtonAdManager();
                }
            }

            // 没有可见广告时继续轮询，最多重试 100 次
            if ((layout.hasVisibleAd && !layout.isLoop)
                    || layout.loopStopped
                    || (!layout.hasVisibleAd
                    && layout.retryCount++ >= 100)) {
                // Nothing is posted after this point. Because retryCount is post-incremented, the
                // stop happens when its old value reaches 100: that is 100 retries at startLoop's
                // 500 ms delay, about 50 seconds.
                return;
            }

            layout.startLoop();
        } catch (Exception e) {
            LogUtil.error(layout.tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(layout.tag, e.toString());
        }
    }
}
