/*
 * Static helper that requests or releases transient audio focus on the music stream and reports
 * whether the audio service granted the request.
 */
package com.hx.socialapp.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

public class MediaUtils {
	
	/**
	 * Throws so the class can only be used through its static method.
	 */
	private MediaUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	@TargetApi(8)
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		
		boolean bool = false;
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		if(bMute) {
			
			// Transient focus with no listener asks other players to pause briefly; the method
			// returns true only when the request is granted.
			int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, 
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				
				bool = true;
				
			}
			
		}
		else {
			
			// Abandons with the same null listener that the request used.
			int result = am.abandonAudioFocus(null);
			
			if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				
				bool = true;
				
			}
			
		}
		
		return bool;
		
	}
}
