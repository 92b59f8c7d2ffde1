/*
 * Result built by MemoryCleanHelper.buildConfig: suggestedScore holds the threshold passed in, and
 * when a recent clean blocks a new one, enabled becomes false and cleanScore gets a lowered score.
 */
package com.nordelor.clean.function.memoryclean2;

public class MemoryCleanConfig {

	private boolean enabled;
	private int cleanScore;
	private int suggestedScore;
	private MemoryCleanInterval timeType;


	public enum MemoryCleanInterval{
		/**
		 * The only interval, a window of about 15 seconds.
		 */
		TIME15
	};

	public int getCleanScore() {
		return cleanScore;
	}
	public void setCleanScore(int cleanScore) {
		this.cleanScore = cleanScore;
	}
	
	
	public void setSuggestedScore(int suggestedScore) {
		this.suggestedScore = suggestedScore;
	}
	public void setTimeType(MemoryCleanInterval timeType) {
		this.timeType = timeType;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}



	
	
}
