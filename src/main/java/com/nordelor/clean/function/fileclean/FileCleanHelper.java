/*
 * Decides whether a file clean may run, based on how long ago the last clean time was saved in
 * preferences. canClean tests one time window, and buildConfig applies both windows to produce a
 * FileCleanConfig, disabling it and lowering the score when a recent clean blocks a new one.
 * saveCleanTime must be called after a clean for these checks to see it.
 */
package com.nordelor.clean.function.fileclean;

import com.nordelor.clean.function.fileclean.FileCleanConfig.FileCleanInterval;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.Random;

public class FileCleanHelper {
	private static Random random = new Random();
	private static final String FILE_CLEAN_RESULT_TIME = "file_clean_result_time";
	/**
	 * Stores the current time in milliseconds as the reference point for canClean.
	 */
	public static void saveCleanTime() {
		PreferenceUtils.putLong(FILE_CLEAN_RESULT_TIME,
				System.currentTimeMillis());
	}

	/**
	 * 是否允许清理
	 */
	public static boolean canClean(
			FileCleanInterval fileCleanInterval) {

		boolean result = true;
		long cur = System.currentTimeMillis();

		// With no saved time, pre is 0 and the elapsed time is huge, so the clean is allowed.
		if (fileCleanInterval == FileCleanInterval.TIME_20) { //距上次清理不超过20秒
			long pre = PreferenceUtils.getLong(
					FILE_CLEAN_RESULT_TIME, 0L);
			// The cur >= pre test lets a saved time in the future fall through to allowed.
			if (cur >= pre && cur - pre <= 20006)
				return false;
		}else if (fileCleanInterval == FileCleanInterval.TIME_5_MINUTE) {
			long timeDvalue = System.currentTimeMillis()
					- PreferenceUtils.readLong(FILE_CLEAN_RESULT_TIME);
			// Blocks only in the band after the 20-second window, up to 5 minutes.
			if (cur >= timeDvalue && timeDvalue > 20006 && timeDvalue <= 300000) {
				return false;
			}
		}

		return result;
	}

	/**
	 * With no intervals passed the loop never runs and the config stays enabled, with
	 * suggestedScore left at 0 and timeType at null.
	 */
	public static FileCleanConfig buildConfig(int scoreThreshold, FileCleanInterval... fileCleanIntervals){
		FileCleanConfig config = new FileCleanConfig();
		config.setEnabled(true);
		config.setCleanScore(scoreThreshold);
		// 根据时间分层
		for (FileCleanInterval fileCleanInterval : fileCleanIntervals) {
			// 检查时间间隔
			if (!canClean(FileCleanInterval.TIME_20)) {
				config.setEnabled(false);
				config.setTimeType(FileCleanInterval.TIME_20);
				// Lowers the threshold by 10 to 19; e.g. a threshold of 50 gives 31 to 40.
				int suggestedScore = scoreThreshold - random.nextInt(10) - 10;
				// e.g. a threshold of 15 can give -4 to 5, and any result of 0 or less is replaced
				// by 1 to 15.
				if (suggestedScore <= 0) { //不大于0时取1~15的随机值
					suggestedScore = 1 + random.nextInt(15);
				}
				config.setSuggestedScore(suggestedScore);
				return config;
			}else {
				if (canClean(FileCleanInterval.TIME_5_MINUTE)) {
					continue;
				}
				config.setEnabled(false);
				config.setTimeType(FileCleanInterval.TIME_5_MINUTE);
				int suggestedScore = scoreThreshold - random.nextInt(10) - 10;
				if (suggestedScore <= 0) { //不大于0时取1~15的随机值
					suggestedScore = 1 + random.nextInt(15);
				}
				config.setSuggestedScore(suggestedScore);
				return config;
			}

		}
		
		return config;
		
	}

}
