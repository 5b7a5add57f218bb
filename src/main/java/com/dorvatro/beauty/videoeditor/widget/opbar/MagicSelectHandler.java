package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.adapter.MagicOpAdapter;
import com.dorvatro.beauty.videoeditor.animation.Analytics;

import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;
import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

/**
 * Stores the chosen magic item, sets the button visibility to match its type, and logs its name.
 */
class MagicSelectHandler implements MagicOpAdapter.MagicSelectListener {

    final MagicOpBar _MagicOpBar;

    MagicSelectHandler(MagicOpBar _MagicOpBar) {
        this._MagicOpBar = _MagicOpBar;
    }
    @Override
    public void onMagicSelected(MagicBean magicbean) {
        // Rendering is paused even when magicbean is null, and showFirstTip also runs in that
        // case.
        _MagicOpBar.videoView.setRenderPaused(true);
        if (magicbean != null) {
            _MagicOpBar.magicBean = magicbean;
            if (_MagicOpBar.magicBean instanceof MagicRes) {
                // Only MagicRes items supply a seek bar scale; other items keep the previous
                // seekbarScalar.
                _MagicOpBar.seekbarScalar = ((MagicRes) _MagicOpBar.magicBean).scale;
                _MagicOpBar.videoView.setButtonsVisibility(0, 0);
            } else {
                _MagicOpBar.videoView.setButtonsVisibility(0, 8);
            }
            Analytics.logEvent(_MagicOpBar.getContext(), "Magic", "Magic", _MagicOpBar.magicBean.getMagicName());
        }
        _MagicOpBar.showFirstTip();
    }
}
