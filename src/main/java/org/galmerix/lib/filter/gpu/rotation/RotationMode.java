package org.galmerix.lib.filter.gpu.rotation;

/**
 * Clockwise quarter turns of the picture on the surface, in order (ordinal() * 90 degrees).
 */
public enum RotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
