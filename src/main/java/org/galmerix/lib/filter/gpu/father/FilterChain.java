package org.galmerix.lib.filter.gpu.father;

import android.graphics.ColorMatrix;

import java.util.List;

/**
 * Filters applied one after another, in list order. The list is the caller's own, so filters it
 * adds to the list directly are in the chain too.
 */
public class FilterChain extends GPUImageFilter {
    private final List<GPUImageFilter> filters;
    private boolean reuseFilters;

    public FilterChain(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /**
     * Reused filters stay in the list when the chain is destroyed, for the next chain over it.
     */
    public void setReuseFilters(boolean reuseFilters) {
        this.reuseFilters = reuseFilters;
    }

    public void destroy() {
        if (!reuseFilters) {
            filters.clear();
        }
    }

    /**
     * The preview draws the newest filter that changes the picture now.
     */
    @Override
    public ColorMatrix getColorMatrix() {
        GPUImageFilter[] all = filters.toArray(new GPUImageFilter[0]);
        for (int i = all.length - 1; i >= 0; i--) {
            ColorMatrix matrix = all[i].getColorMatrix();
            if (matrix != null) {
                return matrix;
            }
        }
        return null;
    }
}
