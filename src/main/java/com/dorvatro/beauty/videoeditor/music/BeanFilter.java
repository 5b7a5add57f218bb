package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.BaseBean;

/**
 * A filter interface for beans list
 */

public interface BeanFilter<T extends BaseBean> {
    /**
     * Decides for each bean whether it passes this filter.
     */
    boolean matches(T bean);

    String getLabel(T tab);
}
