/*
 * Feeds a single-page pager titled Video with a DeviceVideoFragment and gives that fragment the
 * album click listener if one is set. The listener is applied only in getItem, so it must be set
 * before the pager creates the page. FragmentPagerAdapter reuses fragments it has already created,
 * so a listener set afterward does not reach an existing page.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvatro.beauty.videoeditor.activity.DeviceVideoFragment;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[]{"Video"};
    private AlbumAdapter.OnAlbumClickListener albumListener;

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setOnAlbumClickListener(AlbumAdapter.OnAlbumClickListener l) {
        albumListener = l;
    }

    @Override
    public Fragment getItem(int position) {
        DeviceVideoFragment fragment = new DeviceVideoFragment();
        if (albumListener != null) {
            fragment.setClickListener(albumListener);
        }
        return fragment;
    }
}
