package org.cynefen.lib.filter.gpu.magicfinger.magic;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

/**
 * A magic effect of the magic bar. resType 0 is built in, 1 is online (zipPath is its zip URL and
 * prefix/postfix name its frames once the downloaded config is read); tip is its hint image and
 * scale its size-bar scale (0.5, the bar's own default, until a config sets it).
 */
public class MagicRes extends MagicBean {
    public int resType;
    public String zipPath;
    public String prefix;
    public String postfix;
    public String tip;
    public float scale = 0.5f;
}
