/*
 * Text-to-speech init listener that does nothing for a non-zero status and, on success (0), sets
 * the activity's tts language to Chinese, ignoring any exception.
 */
package com.fenlaza.mapnotes;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class MainActivity$12 implements TextToSpeech.OnInitListener {
	final MainActivity this$0;

	MainActivity$12(final MainActivity activity) {
		super();
		this$0 = activity;
	}

	public void onInit(final int status) {
		if (status != 0) {
			return;
		}
		try {
			this$0.tts.setLanguage(Locale.CHINESE);
		} catch (Exception ignored) {
		}
	}

}
