package com.dorvatro.beauty.videoeditor.widget2.opbar;

// Hands the main bar's full-screen tool container to the effect bar.
class EffectFullToolTask implements Runnable {
    final FunctionSelectListener holder;
    final EffectOpBar2 effectBar;

    EffectFullToolTask(FunctionSelectListener holder, EffectOpBar2 effectBar) {
        this.holder = holder;
        this.effectBar = effectBar;
    }

    @Override
    public void run() {
        effectBar.setFullTool(holder.mainBar.fullTool);
    }
}
