/*
 * Plays short asset sounds through one shared SoundPool. The first getInstance call builds the
 * player, and its constructor starts a background thread that creates the pool and loads two
 * assets under keys 0 and 1. play(id) looks the key up and does nothing while the pool is unset or
 * the key has no loaded id, so early calls are skipped silently.
 */
package com.soltelor.hiroad.login;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {
        private SoundPool soundPool;  
        private HashMap<Integer, Integer> soundIds;
          
        public static SoundPlayer instance;
          
        public SoundPlayer (final Context context)
        {  
        	soundIds = new HashMap<Integer, Integer>();
            new Thread()  
            {  
                @Override  
                public void run()  
                {  
                    // Up to three streams at once on the system audio stream, with quality
                    // argument 0.
                    soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);  
                    AssetFileDescriptor fd = null;  
                    try  
                    {  
                        fd = context.getAssets().openFd(  
                                "sound/laohuji.mp3");        
                        soundIds.put(0, soundPool.load(fd, 1)); 
                        fd.close();
                        fd = context.getAssets().openFd("sound/whistle.mp3");  
                        soundIds.put(1, soundPool.load(fd, 1)); 
                        fd.close();
                    }  
                    catch (IOException e)  
                    {  
                        // If the first asset fails to open, neither key is stored; if only the
                        // second fails, key 1 stays absent and play(1) does nothing.
                        e.printStackTrace();  
                    }  
                }  
            }.start();  
        }  
          
        /**
         * Only the context from the call that creates the instance is kept; contexts passed on
         * later calls are ignored.
         */
        public static SoundPlayer getInstance(Context context)
        {  
            if (instance == null)  
            {  
                synchronized (SoundPlayer.class)  
                {  
                    if (instance == null)  
                    {  
                        instance = new SoundPlayer(context);  
                    }  
                }  
            }  
            return instance;  
        }  
        public void play(int id) {
            if(soundPool != null && soundIds.get(id) != null) {  
                // Arguments are left and right volume 1, priority 0, loop 0 (play once) and rate
                // 1.
                soundPool.play(soundIds.get(id), 1, 1, 0, 0, 1);  
            }  
        }

}
