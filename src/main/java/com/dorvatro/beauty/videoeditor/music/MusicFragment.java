/*
 * Lists music tracks grouped into tabbed pages, plays a chosen track in a looping MediaPlayer,
 * lets the user pick a start and end on a clip panel, and posts the choice on EventBus before
 * finishing the host activity. onViewCreated starts LocalMusicLoader on an executor when a context
 * exists, or calls loadGroups directly; setupTabs then builds one tab and one RecyclerView page
 * per group. playMusic, showClipPanel, onRangeChanged and sendSelectedMusic share mediaPlayer,
 * currentUrl, durationMs and the two ratios, and releasePlayer resets the playback part of that
 * state. Downloaded songs are looked up in a per-package song folder on external storage through
 * getMusicPath.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.music.bean.BaseBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean;
import com.dorvatro.beauty.videoeditor.widget.CircularProgressView;
import com.dorvatro.beauty.videoeditor.widget.CornerImageView;
import com.dorvatro.beauty.videoeditor.widget.MusicClipView;
import com.cynefen.videoeditor.material.store.music.MusicEntity;

import app.net.download.TaskExecutors;
import app.net.download.core.DownloadListener;
import app.net.download.core.DownloadManager;
import org.galmerix.lib.util.PrefsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFragment extends BaseMusicFragment implements ViewPager.OnPageChangeListener,MusicMarker,MusicClipView.ClipRangeListener{
    List<com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean> groups = new ArrayList<>();
    ViewPager viewPager;
    MusicSearch searchView;
    TabLayout tabLayout;
    View loadingView;
    /**
     * Row last bound with the track at playingPath; clearSelection hides its playing indicator and
     * drops it.
     */
    MusicAdapter.MusicViewHolder currentHolder;
    MediaPlayer mediaPlayer;
    /**
     * Set by playMusic and cleared by releasePlayer; onBindViewHolder compares each row's path
     * with it to mark the playing row.
     */
    String playingPath;
    SeekBar seekBar;
    private View listContainer;
    private Thread progressThread;
    /**
     * Unlike playingPath, releasePlayer never clears this, so sendSelectedMusic can still apply
     * the chosen range after playback stops.
     */
    private String currentUrl;
    /**
     * Column list for a MediaStore audio query; the last entry is the external content URI wrapped
     * in double quotes rather than a column name.
     */
    public static final String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.DURATION,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
    };
    /**
     * Passed to matchesPattern, it fully matches any non-empty content without line breaks, since
     * no DOTALL flag is set.
     */
    private final String anyPattern = ".*";
    private ConstraintLayout rootLayout;
    private View clipPanel;
    private MusicClipView clipView;
    private TextView startTimeView;
    private TextView endTimeView;
    Handler handler = new Handler();
    /**
     * Track length in milliseconds, kept as a float so the ratio products in onRangeChanged and
     * showClipPanel keep their fraction until cast.
     */
    float durationMs;
    private View clipTrack;
    /**
     * Posted by resumePlayback and removed by pausePlayback and releasePlayer, so it only runs
     * while playback is meant to be active.
     */
    Runnable progressUpdater = new PlaybackProgressUpdater(this);
    /**
     * Selected range as fractions of the track length; the defaults 0 and 1 mean the whole track.
     */
    float startRatio = 0,endRatio = 1f;
    MusicBean currentBean;

    /**
     * Looks up the panel's views and attaches listeners only on the first call, then reuses the
     * cached fields. currentBean is stored even when the early return skips all view work.
     */
    private void showClipPanel(String title, MusicBean bean){
        currentBean = bean;
        Context context = getContext();
        if(rootLayout == null || context == null) {
            return;
        }

        if(clipPanel == null){
            clipPanel = rootLayout.findViewById(R.id.clip_panel);
            seekBar = (SeekBar) clipPanel.findViewById(R.id.progress_bar);
            clipView = (MusicClipView) clipPanel.findViewById(R.id.music_clip);
            clipView.setListener(this);
            startTimeView = (TextView) clipPanel.findViewById(R.id.start_time);
            endTimeView = (TextView) clipPanel.findViewById(R.id.end_time);
            clipTrack = clipPanel.findViewById(R.id.clip_track);
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            clipPanel.findViewById(R.id.close_aa).setOnClickListener(new MusicClickListener(this));
            clipPanel.findViewById(R.id.refresh_bt).setOnClickListener(new RefreshClickListener(this));
            clipPanel.setId(View.generateViewId());
        }
        if(!TextUtils.isEmpty(title)){
            ((TextView) clipPanel.findViewById(R.id.title)).setText(title);
        }
        clipPanel.setVisibility(View.VISIBLE);
        if (clipView != null) {
            // In trimmed mode the selection length is 25 seconds as a fraction of the track: for
            // durationMs 100000 it is 0.25; a non-positive duration is first replaced by 1000,
            // giving 25.
            if (trimmed) {
                if (durationMs <= 0f) {
                    durationMs = 1000f;
                }
                float selectionLength = 25_000f / durationMs;
                clipView.setRange(0f, 1f, selectionLength);
            } else {
                clipView.setRange(0f, 1f);
            }
        }
    }

    /**
     * Releases any earlier player first so only one track plays. Preparation is asynchronous and
     * is finished by MusicPreparedListener; an exception from setDataSource is printed and
     * swallowed, leaving playingPath and currentUrl already set to path and the clip panel not
     * shown.
     */
    void playMusic(String path,String name,MusicBean bean){
        if(TextUtils.isEmpty(path)){
            return;
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        try{
            playingPath = path;
            currentUrl = path;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
            mediaPlayer.prepareAsync();
            showClipPanel(name,bean);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Links tabs and pager in both directions, then adds one custom tab per group with its icon
     * loaded by Glide and its name. If the activity is destroyed mid-loop the method returns, so
     * some tabs may already be added while no adapter is set. With two or more groups the pager
     * opens on the second page.
     */
    void setupTabs(List<com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean> list){
        if(list == null || list.size() <= 0 || viewPager == null || tabLayout == null){
            return;
        }
        TabLayout.TabLayoutOnPageChangeListener tabViewPager = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabViewPager);
        TabLayout.ViewPagerOnTabSelectedListener tabsViewPager = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabsViewPager);
        for(int i = 0;i < list.size();i++){
            com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean musicGroupBean = list.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            View tabs = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.fragment_music_tab,null);
            ImageView background = (ImageView) tabs.findViewById(R.id.background_iv);
            TextView textView = (TextView) tabs.findViewById(R.id.name_tv);
            Context context = getContext();
            if(context != null && context instanceof Activity){
                if(((Activity) context).isDestroyed()){
                    return;
                }
            }
            if(context != null){
                com.bumptech.glide.Glide.with(context).load(musicGroupBean.getIcon()).into(background);
            }

            textView.setText(musicGroupBean.getName());
            tab.setCustomView(tabs);
            tabLayout.addTab(tab);
        }
        viewPager.setAdapter(new MusicPagerAdapter(list));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true);
        if(list.size() > 1){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Case-insensitive whole-string match: "rock.*" matches "Rock Anthem" but "rock" does not.
     * Empty inputs or an invalid regex give false.
     */
    boolean matchesPattern(String regex,String content){
        try {
            if(TextUtils.isEmpty(regex) || TextUtils.isEmpty(content)){
                return false;
            }
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            java.util.regex.Matcher matcher = pattern.matcher(content);
            return matcher.matches();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * true hides the list container, shows the search view and starts a SearchRunnable thread
     * unless one is already running; false reverses the views and interrupts that thread.
     * interrupt only signals, so the runnable must check for it to stop.
     */
    private void setPlaybackActive(boolean active){
        if(listContainer != null){
            listContainer.setVisibility(active ? View.GONE : View.VISIBLE);
        }
        if(searchView != null){
            searchView.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        if(active){
            if(progressThread == null){
                progressThread = new Thread(new SearchRunnable(this));
                progressThread.start();
            }
        } else if(progressThread != null){
            try{
                progressThread.interrupt();
            } catch (Exception e){
                e.printStackTrace();
            }
            progressThread = null;
        }
    }

    /**
     * Builds a MusicEntity and posts it with a millisecond range, then finishes the host activity.
     * The chosen ratios apply only when the bean's path equals the last played URL; otherwise the
     * whole track is sent. Example: time 60 s gives 60000 ms, and ratios 0.25 to 0.75 give 15000
     * to 45000.
     */
    void sendSelectedMusic(MusicBean bean){
        if(bean == null){
            return;
        }
        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setName(bean.getName());
        musicEntity.setTime(bean.getTime());
        musicEntity.setAlbum(bean.getIconFileName());
        musicEntity.setUrl(getMusicPath(bean));
        musicEntity.setType(35);
        int durationMs = bean.getTime() * 1000;
        MusicEvent musicEvent;
        if(TextUtils.isEmpty(currentUrl) || !currentUrl.equals(musicEntity.getUrl())){
            musicEvent = new MusicEvent(0,durationMs,musicEntity);
        } else {
            musicEvent = new MusicEvent((int) (startRatio * durationMs),(int) (endRatio * durationMs),musicEntity);
        }
        EventBus.getDefault().post(musicEvent);
        selectGroup(bean.getG_id());
        Activity hostActivity = getActivity();
        if(hostActivity != null){
            hostActivity.finish();
        }
    }

    /**
     * Formats as mm:ss by integer division, with minutes not wrapped at 60: 125000 ms gives
     * "02:05" and 3725000 ms gives "62:05".
     */
    private String formatTime(int millis){
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int secs = seconds % 60;
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(minutes < 10 ? "0" + minutes : minutes).append(":");
        timeBuilder.append(secs < 10 ? "0" + secs : secs);
        return timeBuilder.toString();
    }

    private void selectGroup(int groupId){

    }

    /**
     * The row update sits in its own try so a failure there still lets releasePlayer run.
     */
    void clearSelection(){
        try {
            if(currentHolder != null){
                currentHolder.playingIndicator.setVisibility(View.GONE);
                currentHolder = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        releasePlayer();
    }

    /**
     * Runs once per install: the "music_ff" flag is written before scanning, so a scan that fails
     * or finds no folder is not tried again.
     */
    private void initMusicFolder(){
        try{
            Context context = getContext();
            String initKey = PrefsHelper.get(context,"videoplus","music_ff");
            if(TextUtils.isEmpty(initKey)){
                if(context == null){
                    return;
                } else {
                    PrefsHelper.put(context,"videoplus","music_ff","music_ff");
                }
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/" + context.getPackageName() + "/song/");
                if(folder.exists()){
                    scanMusicFolder(folder.getAbsolutePath());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands the songs already in the folder to the media scanner.
     */
    private void scanMusicFolder(String path){
        // Every entry is passed, subdirectories included, with no MIME types and no completion
        // callback; listFiles returns null for a missing folder, and then nothing is scanned.
        File[] files = new File(path).listFiles();
        if(files != null && files.length > 0){
            String[] paths = new String[files.length];
            for(int i = 0;i < files.length;i++){
                paths[i] = files[i].getAbsolutePath();
            }
            android.media.MediaScannerConnection.scanFile(getContext(), paths, null, null);
        }
    }

    /**
     * Stopping the progress updater together with the player keeps it from reporting a frozen
     * position.
     */
    void pausePlayback(){
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }

        handler.removeCallbacks(progressUpdater);
    }

    /**
     * The updater is posted even when no player exists.
     */
    void resumePlayback(){
        if(mediaPlayer != null){
            mediaPlayer.start();
        }

        handler.post(progressUpdater);
    }

    /**
     * Without a MusicApi from the registry, any groups already loaded are shown, otherwise the
     * empty state; with one, the group list is requested asynchronously and MusicResponseCallback
     * handles the reply.
     */
    void loadGroups(){
        MusicApi musicApi = null;
        try {
            musicApi = ServiceRegistry.from(getContext()).getComponent().get(MusicApi.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(musicApi == null){
            if(groups.size() > 0){
                showContent();
                setupTabs(groups);
            } else {
                showEmpty();
            }
        } else {
            musicApi.getMusicGroups().enqueue(new MusicResponseCallback(this));
        }

    }

    /**
     * Pauses first so the progress updater is removed before the player is released. currentUrl
     * and the ratios are kept, and the clip panel is hidden.
     */
    void releasePlayer(){
        pausePlayback();
        if(mediaPlayer != null){
            mediaPlayer.release();
        }

        mediaPlayer = null;
        playingPath = null;
        currentBean = null;
        if(clipPanel != null){
            clipPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Local beans return their URL field as the path as it is. Other beans map their name into the
     * song folder, which is created if missing; the result is null without a context, bean or
     * name, when the folder cannot be made, or when resolveSongPath refuses the name.
     */
    public String getMusicPath(MusicBean bean){
        if(bean != null && bean.isLocal()){
            return bean.getMusicNetUrl();
        } else {
            Context context = getContext();
            if(context != null && bean != null && !TextUtils.isEmpty(bean.getName())){
                File fileFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/" + context.getPackageName() + "/song/");
                if(!fileFolder.exists() || !fileFolder.isDirectory()){
                    fileFolder.mkdirs();
                }
                if(fileFolder.exists()){
                    return resolveSongPath(fileFolder, bean.getName());
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Canonical paths keep the file inside the folder: "a.mp3" resolves to folder/a.mp3, while
     * "../a.mp3" or "." do not start with base plus separator and give null. The returned path is
     * the plain, non-canonical one.
     */
    private static String resolveSongPath(File folder, String name){
        try {
            String basePath = folder.getCanonicalPath();
            String targetPath = new File(folder, name).getCanonicalPath();
            if(targetPath.startsWith(basePath + File.separator)){
                return folder.getAbsolutePath() + File.separator + name;
            }
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the ratios, turns them into milliseconds and places the time labels along the track.
     * Example: track width 1000, from 0.2 and to 0.8, end label 100 wide, give start x 200 and end
     * x 700. If the start label would reach the end label, it moves to 10 px before it; if the end
     * label would overlap the start label, it moves to 10 px after it.
     */
    @Override
    public void onRangeChanged(float from, float to,boolean up) {
        startRatio = from;
        endRatio = to;
        int startTimeMs = (int) (durationMs * from);
        int endTimeMs = (int) (durationMs * to);
        if(startTimeView != null && endTimeView != null){
            if(clipTrack != null){
                int ww = (int) (clipTrack.getWidth() * from);
                int maxX = (int) (clipTrack.getWidth() * to) - endTimeView.getWidth();
                if((float)(ww + startTimeView.getWidth()) >= endTimeView.getX()){
                    ww = (int) (endTimeView.getX() - startTimeView.getWidth() - 10f);
                }

                if((float)maxX <= startTimeView.getWidth() + ww){
                    maxX = ww + startTimeView.getWidth() + 10;
                }
                startTimeView.setX(ww);
                endTimeView.setX(maxX);
            }
            startTimeView.setText(formatTime(startTimeMs));
            endTimeView.setText(formatTime(endTimeMs));
        }
        // Only changes flagged by up (finger lifted) move playback to the new start.
        if(up && mediaPlayer != null){
            mediaPlayer.seekTo(startTimeMs);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float disfor, int or) {

    }

    /**
     * Read only by showClipPanel, so a change applies from the next track shown.
     */
    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    private boolean trimmed = false;

    /**
     * The cast throws ClassCastException for any BaseBean that is not a MusicBean.
     */
    @Override
    public boolean isAvailable(BaseBean content) {
        return isDownloaded((com.dorvatro.beauty.videoeditor.music.bean.MusicBean) content);
    }

    @Override
    public void onPageSelected(int position) {
        // Work for the newly selected page runs in LoadRunnable, posted so it runs after the pager
        // finishes handling the selection.
        if(viewPager != null){
            viewPager.post(new LoadRunnable(this));
        }
    }

    /**
     * One adapter per group page, listing that group's conf beans; an absent group gives an empty
     * list.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder>{
        List<com.dorvatro.beauty.videoeditor.music.bean.MusicBean> musicList;
        int position = -1;
        final MusicFragment fragment = MusicFragment.this;

        MusicAdapter(com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean musicGroupBean){
            if(musicGroupBean != null){
                musicList = musicGroupBean.getConf();
            }
        }

        @Override
        public int getItemCount() {
            return musicList != null ? musicList.size() : 0;
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_music_item,parent,false));
        }

        /**
         * A null bean, or a destroyed activity, returns early and leaves a recycled holder showing
         * its previous row.
         */
        @Override
        public void onBindViewHolder(MusicViewHolder holder, int position) {
            com.dorvatro.beauty.videoeditor.music.bean.MusicBean musicBean = musicList.get(position);
            if(musicBean == null){
                return;
            }
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round);
            Context context = holder.itemView.getContext();
            if(context != null && context instanceof Activity){
                if(((Activity) context).isDestroyed()){
                    return;
                }
            }
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(musicBean.getIconFileName());
            requestBuilder.apply(requestOptions);
            requestBuilder.into(holder.coverView);
            holder.titleView.setText(musicBean.getName());
            // Material time is in seconds and formatTime expects milliseconds.
            holder.durationView.setText(formatTime(musicBean.getMaterial().getTime() * 1000));
            String path = getMusicPath(musicBean);
            // After binding, exactly one of progress, download button and ready icon is visible.
            // While progress shows, this holder's listener is registered for the track's URL.
            if(isDownloaded(musicBean)){
                // Both branches check the same URL, so an active download shows progress whatever
                // the file state.
                if(DownloadManager.getInstance().isDownloading(musicBean.getMusicNetUrl())){
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.readyIcon.setVisibility(View.GONE);
                    DownloadManager.getInstance().addListener(holder.downloadListener, musicBean.getMusicNetUrl());
                } else {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.readyIcon.setVisibility(View.GONE);
                }
            } else {
                if(DownloadManager.getInstance().isDownloading(musicBean.getMusicNetUrl())){
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.readyIcon.setVisibility(View.GONE);
                    DownloadManager.getInstance().addListener(holder.downloadListener, musicBean.getMusicNetUrl());
                } else {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.readyIcon.setVisibility(View.VISIBLE);
                }
            }
            // Because holders are recycled, currentHolder follows whichever holder last bound the
            // playing track; the indicator's selected state mirrors isPlaying.
            if(!TextUtils.isEmpty(path) && path.equals(playingPath)){
                currentHolder = holder;
                holder.playingIndicator.setVisibility(View.VISIBLE);
                if(mediaPlayer != null){
                    holder.playingIndicator.setSelected(mediaPlayer.isPlaying());
                }
            } else {
                holder.playingIndicator.setVisibility(View.GONE);
            }
        }

        /**
         * Each holder owns one download listener, created once and registered again on every bind
         * that shows progress.
         */
        class MusicViewHolder extends RecyclerView.ViewHolder{
            CornerImageView coverView;
            TextView titleView;
            TextView durationView;
            TextView downloadButton;
            View readyIcon;
            CircularProgressView progressView;
            View playingIndicator;
            DownloadListener downloadListener = new MusicDownloadListener(this);
            final MusicAdapter adapter = MusicAdapter.this;

            /**
             * Creates a new ViewHolder given a view item.
             *
             * @param itemView The view that should be represented by this ViewHolder.
             */
            MusicViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.cover_view);
                titleView = itemView.findViewById(R.id.title_tv);
                durationView = itemView.findViewById(R.id.duration);
                downloadButton = itemView.findViewById(R.id.download_button);
                readyIcon = itemView.findViewById(R.id.download_ready);
                progressView = itemView.findViewById(R.id.download_progress);
                playingIndicator = itemView.findViewById(R.id.download_playing);
                itemView.setOnClickListener(new MusicItemClickListener(this,MusicAdapter.this,itemView));
                playingIndicator.setOnClickListener(new PlayPauseClickListener(this,MusicAdapter.this));
                downloadButton.setOnClickListener(new MusicRowClickListener(this,MusicAdapter.this));
            }

            /**
             * The adapter position is read on the calling thread before the executor runs, so
             * SaveMusicEntityRunnable gets a fixed index; it is RecyclerView.NO_POSITION (-1) when
             * the holder is not bound.
             */
            final int refreshPosition(){
                final int pos = getAdapterPosition();
                TaskExecutors.getExecutor().execute(new SaveMusicEntityRunnable(this,pos));
                return pos;
            }
        }

    }

    /**
     * Builds each page's RecyclerView on demand and removes it in destroyItem; instantiateItem
     * returns the view itself, so isViewFromObject checks identity.
     */
    class MusicPagerAdapter extends PagerAdapter {
        private List<MusicGroupBean> groupList;

        MusicPagerAdapter(List<MusicGroupBean> groupList) {
            this.groupList = groupList;
        }

        @Override
        public int getCount() {
            return groupList != null ? groupList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(container.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new MusicAdapter(groupList.get(position)));
            container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Every path is appended, even an empty one. A non-empty path stops playback and shows the
     * search view; an empty path returns to the list.
     */
    public void addToHistory(String path) {
        searchHistory.add(path);
        boolean active = !TextUtils.isEmpty(path);
        if(active){
            clearSelection();
        }
        setPlaybackActive(active);
    }

    /**
     * Copy-on-write, so iteration on another thread works on a snapshot while the main thread
     * appends.
     */
    CopyOnWriteArrayList<String> searchHistory = new CopyOnWriteArrayList<>();
    /**
     * Local beans count as downloaded; others only when a file exists at the path from
     * getMusicPath.
     */
    public boolean isDownloaded(com.dorvatro.beauty.videoeditor.music.bean.MusicBean musicBean) {
        if(musicBean != null && musicBean.isLocal()){
            return true;
        }else {
            String path = getMusicPath(musicBean);
            if(!TextUtils.isEmpty(path)){
                return new File(path).exists();
            }
            return false;
        }
    }

    @Override
    public String getLocalPath(BaseBean bean) {
        return getMusicPath((com.dorvatro.beauty.videoeditor.music.bean.MusicBean) bean);
    }

    /**
     * Visibility changes are posted to each view so they run on the main thread, whichever thread
     * calls this.
     */
    @Override
    protected void showContent() {
        if(viewPager != null){
            viewPager.post(new ShowRunnable(this));
        }
        if(tabLayout != null){
            tabLayout.post(new ShowScrollRunnable(this));
        }
        if(loadingView != null){
            loadingView.post(new HideRunnable(this));
        }
    }

    @Override
    protected void showEmpty() {
        if(viewPager != null){
            viewPager.post(new HideViewRunnable(this));
        }
        if(tabLayout != null){
            tabLayout.post(new HideScrollRunnable(this));
        }
        if(loadingView != null){
            loadingView.post(new ShowViewRunnable(this));
        }
    }


    /**
     * Returns true only when it closed a visible search view, so the caller knows the action was
     * handled.
     */
    public boolean closeSearch() {
        if(searchView != null && searchView.getVisibility() == View.VISIBLE){
            setPlaybackActive(false);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // destroyed and recreated.
        EventBus.getDefault().register(this);
        initMusicFolder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.fragment_music,container,false);
        rootLayout = rootView;
        viewPager = rootView.findViewById(R.id.music_viewpager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        loadingView = rootView.findViewById(R.id.music_loading);
        listContainer = rootView.findViewById(R.id.container);
        searchView = (MusicSearch) rootView.findViewById(R.id.mask_container);
        searchView.setInfo(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the search thread and restores the list when the view goes away.
        setPlaybackActive(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent musicEvent){
        if(musicEvent != null ){
            // For these two event types every attached page rebinds, so rows pick up new download
            // state.
            if(musicEvent.type == 33 || musicEvent.type == 34){
                if(viewPager != null){
                    final int count = viewPager.getChildCount();
                    for(int index = 0;index < count;index ++){
                        View view = viewPager.getChildAt(index);
                        if(view == null || !(view instanceof RecyclerView)){
                            continue;
                        }
                        RecyclerView recyclerView = (RecyclerView) view;
                        if(recyclerView != null && recyclerView.getAdapter() != null){
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment always releases the player and hides the clip panel.
        clearSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // Groups are cleared first so a recreated view does not add tabs twice; with no context,
        // loadGroups finds no registry and an empty list, and shows the empty state.
        groups.clear();
        if(context == null){
            loadGroups();
        } else {
            TaskExecutors.getExecutor().execute(new LocalMusicLoader(this,context));
        }
    }
}
