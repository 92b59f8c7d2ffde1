/*
 * Result built by FileCleanHelper.buildConfig: whether a file clean is allowed, the score
 * threshold, a lowered suggested score, and which time window blocked the clean.
 */
package com.nordelor.clean.function.fileclean;

public class FileCleanConfig {

	private boolean enabled;
	private int cleanScore;
	private int suggestedScore;
	private FileCleanInterval timeType;

	public int getSuggestedScore() {
		return suggestedScore;
	}
	public void setSuggestedScore(int suggestedScore) {
		this.suggestedScore = suggestedScore;
	}
	
	/**
	 * TIME_20 covers the first 20006 ms after the last clean; TIME_5_MINUTE covers the time after
	 * that up to 300000 ms.
	 */
	public enum FileCleanInterval{
		TIME_20,
		TIME_5_MINUTE
	};
	
	public void setCleanScore(int cleanScore) {
		this.cleanScore = cleanScore;
	}
	
	
	public void setTimeType(FileCleanInterval timeType) {
		this.timeType = timeType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}




	
	
}
