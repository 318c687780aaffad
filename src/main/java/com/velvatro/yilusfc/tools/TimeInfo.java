/*
 * Holds a start time and an end time as two longs, read and set within this package.
 */
package com.velvatro.yilusfc.tools;

class TimeInfo {

	private long startTime;
	private long endTime;
	 
    long getStartTime() {
		return startTime;
	}
	void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
 

	 
}
