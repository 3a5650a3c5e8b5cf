/*
 * Text-to-speech init listener that does nothing for a non-zero status and, on success (0), sets
 * the activity's tts language to Chinese, ignoring any exception.
 */
package com.fenlaza.mapnotes;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final MainActivity activity;

	TtsInitListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onInit(final int status) {
		if (status != TextToSpeech.SUCCESS) {
			return;
		}
		try {
			activity.tts.setLanguage(Locale.CHINESE);
		} catch (Exception ignored) {
		}
	}

}
