/*
 * Holds one server group and its songs; a list of groups sorts into tab order through compareTo.
 */
package com.dorvatro.beauty.videoeditor.music.bean;

import java.util.List;

/**
 * A tab of the music library: its songs (conf), ordered by sort_num.
 */
public class MusicGroupBean implements Comparable<MusicGroupBean> {
    private int id;
    private String name;
    private String icon;
    private int sort_num;
    private List<MusicBean> conf;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public List<MusicBean> getConf() {
        return conf;
    }

    public void setConf(List<MusicBean> conf) {
        this.conf = conf;
    }

    @Override
    public int compareTo(MusicGroupBean other) {
        // Integer.compare orders ascending without the overflow a subtraction could give, e.g. 1
        // before 3; equal sort_num values compare as 0, so a stable sort keeps their received
        // order.
        return Integer.compare(sort_num, other.sort_num);
    }
}
