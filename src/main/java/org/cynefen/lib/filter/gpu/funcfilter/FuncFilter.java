package org.cynefen.lib.filter.gpu.funcfilter;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

import photo.filter.blend.gpu.factory.AudioComposer;

/**
 * A filter applied over a span of the play time, from startTime to endTime in ms (-1 = still
 * open). updateTime moves it along with playback; isActive says whether it applies now.
 */
public class FuncFilter extends GPUImageFilter {
    private final GPUImageFilter filter;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private int startTime;
    private int endTime = -1;
    private int time;

    public FuncFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A built-in filter of the given kind.
     */
    public FuncFilter(Context context, GPUFilterType filterType) {
        this(AudioComposer.createFilter(context, filterType));
        this.filterType = filterType;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void updateTime(int time) {
        this.time = time;
    }

    public boolean isActive() {
        return time >= startTime && (endTime == -1 || time <= endTime);
    }

    /**
     * The filter's colour change while it applies, none outside its span.
     */
    @Override
    public ColorMatrix getColorMatrix() {
        return isActive() && filter != null ? filter.getColorMatrix() : null;
    }
}
