/*
 * Decides whether a memory clean may run by comparing the current time with the last clean time
 * saved in preferences. canClean applies the interval's window, and buildConfig turns a blocked
 * result into a disabled config with a lowered score. saveCleanTime must be called after a clean
 * for the window to apply.
 */
package com.nordelor.clean.function.memoryclean2;

import com.nordelor.clean.function.memoryclean2.MemoryCleanConfig.MemoryCleanInterval;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.Random;

public class MemoryCleanHelper {
	private static Random random = new Random();
	private static final String MEMORY_CLEAN_RESULT_TIME = "memory_clean_result_time";

	/**
	 * Stores the current time in milliseconds as the reference point for canClean.
	 */
	public static void saveCleanTime() {
		PreferenceUtils.putLong(MEMORY_CLEAN_RESULT_TIME,
				System.currentTimeMillis());
	}

	/**
	 * 是否允许清理
	 */
	public static boolean canClean(MemoryCleanInterval memoryCleanInterval) {
		boolean result = true;

		long timesInterval = 0;
		if (memoryCleanInterval == MemoryCleanInterval.TIME15) {
			// Any other interval, including null, leaves the window at 0, so almost any elapsed
			// time allows a clean.
			timesInterval = 15005L;
		}

		long currentTimes = System.currentTimeMillis();
		long lastCleanTimes = PreferenceUtils.readLong(MEMORY_CLEAN_RESULT_TIME);
		// A saved time later than now skips the check and keeps result true.
		if(lastCleanTimes <= currentTimes) {
			if(currentTimes - lastCleanTimes > timesInterval) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	public static MemoryCleanConfig buildConfig(int scoreThreshold, MemoryCleanInterval memoryCleanInterval){
		MemoryCleanConfig config = new MemoryCleanConfig();
		config.setEnabled(true);
		config.setSuggestedScore(scoreThreshold);
		config.setTimeType(memoryCleanInterval);

		// An allowed clean returns the config unchanged, with cleanScore left at 0.
		if (canClean(memoryCleanInterval)) {
			return config;
		}

		// 根据时间分层
		if(memoryCleanInterval == MemoryCleanInterval.TIME15) { //距上次清理不超过15秒
			int suggestedScore;
			// Lowers the threshold by 5 to 9; e.g. 50 gives 41 to 45.
			if(scoreThreshold >= 40 && scoreThreshold <= 60) {
				suggestedScore = scoreThreshold - random.nextInt(5) - 5;
				config.setCleanScore(suggestedScore);
				config.setEnabled(false);
			} else if(scoreThreshold > 60){
				suggestedScore = scoreThreshold - random.nextInt(10) - 10;
				config.setCleanScore(suggestedScore);
				config.setEnabled(false);
			}
		}
		
		// A threshold below 40 leaves the config enabled even when the window blocked the clean.
		return config;
		
	}

}
