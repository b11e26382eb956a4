/*
 * Plays three short sound effects from one SoundPool, gated by a static flag that all instances
 * share. The constructor reloads that flag from the "sound_open" preference and maps START, NORMAL
 * and END to the IDs the pool returns when it loads each raw resource.
 */
package com.galvemex.car_treasure_750.multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galvemex.car_treasure_750.R;
import com.galvemex.library.util.PrefUtil;

import java.util.HashMap;

/**
 * 声音类
 */

public class Sound {
	private SoundPool soundPool;
	public static int START = 1;
	public static int NORMAL = 2;
	public static int END = 3;
	private Context mContext;
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	public static boolean open = true;

	public Sound(Context context) {
		mContext = context;
		open = PrefUtil.getBoolean(mContext, "sound_open", true);
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundMap.put(START, soundPool.load(mContext, R.raw.start, 1));
		soundMap.put(NORMAL, soundPool.load(mContext, R.raw.normal, 1));
		soundMap.put(END, soundPool.load(mContext, R.raw.end, 1));
	}

	/**
	 * 播放声音
	 *
	 * @param id START、NORMAL、END
	 */
	public void play(int id) {
		if (open) {
			// Plays at full volume on both channels, priority 0, no looping and rate 1; the id
			// must be one of the three keys mapped in the constructor.
			soundPool
					.play(soundMap.get(id), 1, 1, 0, 0, 1);
		}
	}

	/**
	 * 设置开关
	 */
	public static void setOpen(boolean flag) {
		// Changes only the in-memory flag; the next Sound constructed reads "sound_open" again and
		// overwrites it.
		open = flag;
	}

	/**
	 * 获取开关
	 */
	public static boolean getOpen() {
		return open;
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
		}
	}
}
