/*
 * Runs one media export as a foreground service: onStartCommand reads a VideoConvertParam from the
 * start intent, and startConversion builds a VideoConverter, AudioConverter, FrameConverter or
 * SlideshowExporter by its mediaType. Listeners report progress through broadcastStep and outcomes
 * through the post methods, whose runnables broadcast a final state, set finished and call
 * stopSelf on the handler thread. onDestroy releases the converters, broadcasts STATE_KILLED
 * unless finished is set, and kills the process.
 */
package org.cynefen.slideshow.save;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import media.kit.audio.convert.AudioConverter;
import media.kit.video.save.slideshow.export.FrameConverter;
import slideshow.export.SlideshowExporter;

import org.aurona.slideshow.save.SaveVideo;
import org.aurona.slideshow.save.VideoConvertParam;

/**
 * 视频保存服务
 */
public class ConvertService extends Service {
    /**
     * Static, so it counts null start intents for the whole process; the fourth one ends the job
     * with STATE_ERROR.
     */
    static int nullIntentCount = 0;
    VideoConvertParam param = null;
    Intent broadcastIntent;
    VideoConverter imageConverter = null;
    SaveVideo videoSaver = null;
    AudioConverter audioConverter = null;
    FrameConverter frameConverter = null;
    SlideshowExporter slideshowConverter = null;
    /**
     * Becomes the FrameConverter mode or the SlideshowExporter crop mode;
     * VideoConvertListener.onRetry raises it to at most 2, and each new start resets it.
     */
    int retryCount = 0;
    int lastProgress = 0;
    /**
     * Set by the error, failure, success and timeout runnables and by the failed-start paths;
     * onDestroy sends STATE_KILLED only while it is false.
     */
    boolean finished = false;
    
    public static String channelId = "save";//实例化通知栏的时候所需要的ID

    /**
     * Made when the service is constructed, on the main thread, so work that converter threads
     * post here runs there.
     */
    Handler handler = new Handler();
    int width = 0;
    int height = 0;
    /**
     * Width over height, taken once at start so every size reduction keeps the first proportions;
     * 1080 by 1920 gives 0.5625.
     */
    float aspectRatio = 1.0f;

    public static String broadcastAction = "org.cynefen.slideshow.convertservice";
    public static int state;
    public static int STATE_FINISHED = 1;
    public static int STATE_ERROR = 2;
    public static int STATE_STOPPED = 3;
    public static int STATE_CANCELLED = 4;
    public static int STATE_PAUSED = 5;
    public static int STATE_TIMEOUT = 6;
    public static int STATE_KILLED = 7;
    /** Receivers also tell apart a broken clip or sound, though nothing here sends these yet. */
    public static int INTENT_RECEIVER_STATE_VIDEO_DESTROYED = 8;
    public static int INTENT_RECEIVER_STATE_AUDIO_DESTROYED = 9;
    public static int INTENT_RECEIVER_STATE_AUDIO_INVALID = 10;
    public static int INTENT_RECEIVER_STATE_AUDIO_NO_DECODER = 11;

    // Scales the output down to the next standard size (0 when already at or below 640), keeping the aspect ratio and even dimensions
    final void computeOutputSize() {
        int outputWidth;
        int outputHeight;
        
        int maxSize = (width > height) ? width : height;
        // Stays 0 when the longer side is 640 or less, giving 0 by 0, which
        // SlideshowConvertListener rejects as too small.
        int outputSize = 0;
        
        if(maxSize > 1920){ 
        	outputSize = 1920;
        }else if(maxSize > 1280){
        	outputSize = 1280;
        }else if(maxSize > 720){
        	outputSize = 720;
        }else if(maxSize > 640){
        	outputSize = 640;
        }
        
        // Landscape 2400 by 1800 (ratio 1.333) gives 1920 by 1440; portrait 1080 by 1920 (0.5625)
        // gives a height of 2275, over 1280, so it becomes 720 by 1280.
        outputHeight = (int) (outputSize * 1.0f / aspectRatio);
        if(outputHeight > outputSize){
			outputWidth = (int) (outputSize * aspectRatio);
			outputHeight = outputSize;
		}else{
			outputWidth = outputSize;
		}
        if((outputHeight) % 2 == 1){
        	outputHeight -= 1;
        }
        
        if((outputWidth) % 2 == 1){
        	outputWidth -= 1;
        }
        width = outputWidth;
        height = outputHeight;
    }

    /**
     * Highest step sent so far; nothing resets it, so a restarted attempt sends no steps until it
     * passes the earlier peak.
     */
    int lastStep = -1;

    final void broadcastStep(final int step) {
        // Only rising steps go out: after 50, a repeated 50 or a 49 is dropped.
        if (step > lastStep) {
            lastStep = step;
            if (broadcastIntent == null) {
                broadcastIntent = new Intent(broadcastAction);
            }
            if (broadcastIntent != null) {
                broadcastIntent.putExtra("step", step);
                broadcastIntent.putExtra("state", state);
                sendBroadcast(broadcastIntent);
            }
        }
    }

    final void postTimeoutState() {
        handler.post(new TimeoutStopRunnable(this));
    }

    final void postFailureState() {
        handler.post(new FailureStopRunnable(this));
    }

    final void postSuccessState() {
        handler.post(new SuccessStopRunnable(this));
    }

    final void postErrorState() {
        handler.post(new ErrorStopRunnable(this));
    }

    final void cleanup() {
    }

    /**
     * Needs param set first; it builds fresh converters from param and retryCount each time, so
     * the retry runnables call it to restart.
     */
    final void startConversion() {
        boolean prepared;
    	int type = param.mediaType;
        // A SaveVideo is created and wired for every media type, but nothing here starts it.
        videoSaver = new SaveVideo(param);
        videoSaver.setOnVideoProcessListener(new VideoSaveListener(this));
        if (type == 0) {
            imageConverter = new VideoConverter(getApplicationContext(), param);
            imageConverter.setProgressListener(new ImageSaveListener(this));
            prepared = imageConverter.start3() != -1;
        } else if (type == 1 || type == 2) {
            // Types 1 and 2 export audio as MP3 or WAV per param.mp3; once prepare succeeds, the
            // blocking conversion runs on a new thread in AudioStopRunnable.
            AudioConverter.OutputFormat outputFormat = param.mp3 ? AudioConverter.OutputFormat.OUT_PUT_MP3 : AudioConverter.OutputFormat.OUT_PUT_WAV;
            audioConverter = new AudioConverter(param.source, param.outputPath, outputFormat, param.startTime, param.durationMs, param.musicVolume);
            audioConverter.setContext(getApplicationContext());
            audioConverter.setListener(new AudioProcessListener(this));
            if (audioConverter.prepare()) {
                new Thread(new AudioStopRunnable(this)).start();
                prepared = true;
            } else {
                // A failed prepare reports a timeout and returns, skipping the error post below.
                postTimeoutState();
                return;
            }
        } else if (type == 3) {
            frameConverter = new FrameConverter(getApplicationContext(), param);
            frameConverter.setMode(retryCount);
            frameConverter.setListener(new VideoConvertListener(this));
            prepared = frameConverter.prepare();
            if (prepared && frameConverter != null) {
                frameConverter.start();
            }
        } else {
            // Any other type exports a slideshow and always counts as prepared; problems arrive
            // later through SlideshowConvertListener.onError.
            slideshowConverter = new SlideshowExporter(getApplicationContext(), param);
            slideshowConverter.setCropMode(retryCount);
            slideshowConverter.setListener(new SlideshowConvertListener(this));
            prepared = true;
            if (prepared && slideshowConverter != null) {
                slideshowConverter.start();
            }
        }

        if (!prepared) {
            postErrorState();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Goes to the foreground at once with notification id 1, built on the save channel on API 26
     * and later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notification = new Notification.Builder(this,channelId).build();
        }else{
            notification = new Notification();
        }
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(1, notification);
    }
    
    @Override
    public void onDestroy() {
        stopForeground(true);

        retryCount = 0;
        if (imageConverter != null) {
            imageConverter.cancel();
            imageConverter = null;
        }
        if (audioConverter != null) {
            audioConverter.stop();
            audioConverter.release();
            audioConverter = null;
        }
        if (frameConverter != null) {
            frameConverter.stop();
            frameConverter.release();
        }
        if (slideshowConverter != null) {
            slideshowConverter.stop();
            slideshowConverter.release();
        }
        if (broadcastIntent == null) {
            broadcastIntent = new Intent(broadcastAction);
        }
        // No outcome runnable ran, so receivers learn the export was cut short.
        if (!finished) {
            if (broadcastIntent == null) {
                broadcastIntent = new Intent(broadcastAction);
            }
            broadcastIntent.putExtra("state", STATE_KILLED);
            sendBroadcast(broadcastIntent);
        }
        stopForeground(true);
        super.onDestroy();
        // Killing the process ends every thread still working in it, such as the audio conversion
        // thread.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onLowMemory() {
        Log.e("SlideShow", "onLowMemory !!!!!!");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notification = new Notification.Builder(this,channelId).build();
        }else{
            notification = new Notification();
        }
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startForeground(1, notification);
        // A null intent comes from a system restart; the first three are only counted, and the
        // fourth ends the job.
        if (intent == null) {
            nullIntentCount++;
            Log.e("Service", "onStartCommand intent is null !!!!!!!!!!!!!!");
            if (nullIntentCount < 4) {
                return super.onStartCommand(intent, 3, startId);
            }
            Intent stateIntent = new Intent(broadcastAction);
            stateIntent.putExtra("state", STATE_ERROR);
            sendBroadcast(stateIntent);
            cleanup();
            finished = true;
            stopSelf();
            return Service.START_STICKY;
        }
        finished = false;
        broadcastIntent = new Intent(broadcastAction);
        intent.setExtrasClassLoader(VideoConvertParam.class.getClassLoader());
        param = (VideoConvertParam) intent.getParcelableExtra("param");
        if (param == null) {
            broadcastIntent.putExtra("state", STATE_ERROR);
            sendBroadcast(broadcastIntent);
            cleanup();
            finished = true;
            stopSelf();
        } else {
            // Each new job starts from retry 0 with the sizes from param.
            retryCount = 0;
            width = param.width;
            height = param.height;
            aspectRatio = (float) (width) / (float) (height);
            startConversion();
        }
        return super.onStartCommand(intent, 2, startId);
    }
}
