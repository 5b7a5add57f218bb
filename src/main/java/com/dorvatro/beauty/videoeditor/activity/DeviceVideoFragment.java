/*
 * Fragment that shows the device's local videos in a two-column grid, but only once storage read
 * and write permission is held. onCreateView inflates the layout and keeps the RecyclerView.
 * onActivityCreated then either builds the grid at once or asks for permission, and the result
 * comes back through onRequestPermissionsResult into EasyPermissions and on to
 * onPermissionsGranted. A click listener set beforehand is handed to the adapter when the grid is
 * built.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.adapter.AlbumAdapter;
import com.dorvatro.beauty.videoeditor.adapter.decoration.SpacingItemDecoration;
import com.dorvatro.beauty.videoeditor.model.LocalVideo;
import com.dorvatro.beauty.videoeditor.animation.VideoLoader;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.util.ScreenUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class DeviceVideoFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private List<LocalVideo> videos;
    private RecyclerView recyclerView;
    private AlbumAdapter.OnAlbumClickListener clickListener;

    /**
     * Needs recyclerView from onCreateView. The click listener reaches the adapter only here, so
     * setClickListener must run before this call for clicks to be delivered.
     */
    private void setupVideoGrid() {
        videos = VideoLoader.loadVideos(getContext(), 1000L);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtil.dpToPx(getContext(), 4.0F)));
        AlbumAdapter adapter = new AlbumAdapter(getContext(), videos);
        if (clickListener != null) {
            adapter.setOnAlbumClickListener(clickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * The listener is only stored; it takes effect the next time setupVideoGrid builds an adapter,
     * not on one already attached.
     */
    public void setClickListener(AlbumAdapter.OnAlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        setupVideoGrid();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Starts empty so that videos is non-null while permission is pending or refused.
        videos = new ArrayList<>();
        // Before Android M, permissions are granted at install, so the grid is built directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!EasyPermissions.hasPermissions(getContext(), perms)) {
                // Request code 17 links this request to the callbacks; the string is the rationale
                // text EasyPermissions shows to the user.
                EasyPermissions.requestPermissions(this, "查看设备视频资源", 17, perms);
            } else {
                setupVideoGrid();
            }
        } else {
            setupVideoGrid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_local, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
