package org.galmerix.lib.filter.gpu.render;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The last pass of a chain: it puts the picture on the output surface as it is.
 */
public class RenderFilter extends GPUImageFilter {
}
