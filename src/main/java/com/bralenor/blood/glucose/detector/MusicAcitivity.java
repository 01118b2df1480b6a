/*
 * Holds one shared MediaPlayer. playAudio releases any earlier clip before it creates and starts a
 * new one, and stopAudio stops, releases and clears it.
 */
package com.bralenor.blood.glucose.detector;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicAcitivity {

	static MediaPlayer myPlayer;

	public static void playAudio(Context context, int resId) {
		if (myPlayer != null) {
			myPlayer.release();
		}
		myPlayer = MediaPlayer.create(context, resId);
		myPlayer.start();
	}

	public static boolean IsAudioPlaying() {
		return myPlayer != null && myPlayer.isPlaying();
	}

	public static void stopAudio() {
		myPlayer.stop();
		myPlayer.release();
		myPlayer = null;
	}
}
