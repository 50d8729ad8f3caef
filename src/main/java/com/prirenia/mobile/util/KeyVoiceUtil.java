package com.prirenia.mobile.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 拨号盘按键音（DTMF）
 */
public class KeyVoiceUtil {

	private static KeyVoiceUtil sInstance;

	private ToneGenerator mToneGenerator;

	public static synchronized KeyVoiceUtil getInstance() {
		if (sInstance == null) {
			sInstance = new KeyVoiceUtil();
		}
		return sInstance;
	}

	public void init(Context context) {
		if (mToneGenerator == null) {
			try {
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** digit 0-9 */
	public void play(int digit) {
		if (mToneGenerator != null) {
			mToneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + digit, 150);
		}
	}

	public void destroy() {
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
	}
}
