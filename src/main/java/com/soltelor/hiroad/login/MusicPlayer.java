/*
 * Singleton that plays one asset audio file at a time through a reused MediaPlayer, muting other
 * audio via AudioHelper while it plays. Progress is reported by posting the current MusicInfoItem
 * itself on the default EventBus: a Timer started in onPrepared posts its position fraction, and
 * stop and onCompletion reset it to 0 with state STOP and lift the mute. stop also releases the
 * player, so the next play builds a new one.
 */
package com.soltelor.hiroad.login;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.soltelor.hiroad.model.MusicInfoItem;
import com.hiroad.common.AudioHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用音乐播放（单例模式）
 *
 */
public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public MusicInfoItem currentMusic;
	private MediaPlayer mediaPlayer;
	public static MusicPlayer instance;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			synchronized (MusicPlayer.class) {
				if (instance == null) {
					instance = new MusicPlayer();
				}
			}
		}
		return instance;
	}
	
	private Timer progressTimer;
	/**
	 * Kept from the last play so that onCompletion, which gets no Application, can unmute.
	 */
	private Application application;

	public void play(Application mApplication, MusicInfoItem music) {
		currentMusic = music;	// 当前音乐
		application = mApplication;
		
    	if (mediaPlayer == null) {
    		mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // 监听缓冲进度
            mediaPlayer.setOnBufferingUpdateListener(this);
            // 监听是否已经准备完毕
            mediaPlayer.setOnPreparedListener(this);
            // 监听播放是否完毕
            mediaPlayer.setOnCompletionListener(this);
            
            mediaPlayer.setLooping(false);
        }
        
        try {
        	// 静音其他播放器
        	AudioHelper.setMute(mApplication, true);	
        	// 获取assets下的音乐文件
            AssetFileDescriptor afd = mApplication.getAssets().openFd(music.getMusicPath());
            // Asset files sit inside the package, so the offset and length select the right bytes;
            // the descriptor may be closed as soon as setDataSource returns.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.d(MusicPlayer.class.getSimpleName(), "playAsset():" + e.toString());
        }
	}

	/**
	 * Unmutes only when something was actually playing; otherwise nothing changes.
	 */
	public void pause(Application mApplication) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// 取消静音
        	AudioHelper.setMute(mApplication, false);	
		}
	}
	
	/**
	 * Any exception from start, such as one for a wrong player state, is logged and swallowed.
	 */
	public void resume(Application mApplication) {
		try {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				// 静音其他播放器
	        	AudioHelper.setMute(mApplication, true);
				mediaPlayer.start();
			}
		} catch (Exception e) {
			Log.d(MusicPlayer.class.getSimpleName(), "reSrart():" + e.toString());
		}
		
	}

	public boolean isPlaying() {
		return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
	}

	/**
	 * Synchronised on the instance like the timer task, so the task never reads a player while
	 * stop is releasing it; after release the task sees null and returns.
	 */
	public synchronized void stop(Application mApplication) {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// 设置进度为0，并通知更新UI
		if (currentMusic != null) {
			currentMusic.setPlayProgress(0);
			currentMusic.setState(MusicInfoItem.State.STOP);
			EventBus.getDefault().post(currentMusic);
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// 取消静音
        	AudioHelper.setMute(mApplication, false);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// 重置进度并通知UI
		currentMusic.setPlayProgress(0);
		currentMusic.setState(MusicInfoItem.State.STOP);
		EventBus.getDefault().post(currentMusic);
		// 取消静音
		AudioHelper.setMute(application, false);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressTimer = new Timer();
		// 每隔5秒更新UI
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				float progress;
				synchronized (MusicPlayer.this) {
					if (mediaPlayer == null) {
						return;
					}
					// The 1.0f factor forces float division: 30000 ms into a 120000 ms track gives
					// 0.25 rather than the integer 0.
					progress = mediaPlayer.getCurrentPosition() * 1.0f / mediaPlayer.getDuration();
				}
				currentMusic.setPlayProgress(progress);
				EventBus.getDefault().post(currentMusic);
			}
		}, 1000, 5000);		// 1秒后触发，每隔5秒更新
	}

}
