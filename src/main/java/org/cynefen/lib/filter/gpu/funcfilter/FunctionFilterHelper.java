package org.cynefen.lib.filter.gpu.funcfilter;

import java.io.Serializable;

import org.galmerix.lib.filter.gpu.GPUFilterType;

/**
 * What the exporter needs to make one filter segment again: the mode (1 = a built-in type, 2 = an
 * asset picture blended at intensity percent, 3 = an asset lookup table), the picture's asset
 * path, and the span in ms (end -1 = not closed yet).
 */
public class FunctionFilterHelper implements Serializable {
    private final GPUFilterType filterType;
    private int filterMode = 1;
    private int intensity = 100;
    private String imageName;
    private int startTime;
    private int endTime = -1;

    public FunctionFilterHelper(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
