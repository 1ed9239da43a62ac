/*
 * Holds one running app's summed memory in megabytes, its pid and process name lists, a selection
 * flag and a type code, all set through setters. toString prints every field except the two flags.
 */
package com.cydalin.mobilego.process.model;

import java.io.Serializable;
import java.util.List;

/**
 * 运行进程信息
 */
public class ProcessInfo extends ProcessBase implements Serializable {
	private double memory;
	private List pids;
	private List processNames;
	private boolean selected = false;
	private boolean ignored = false;
	/**
	 * The process monitor sets 1 for a non-system app and 2 for a system app; it stays 0 when
	 * never set.
	 */
	private int processType;


	public void setMemory(double memory) {
		this.memory = memory;
	}


	public void setProcessType(int processType) {
		this.processType = processType;
	}

	
	public void setProcessNames(List processNames) {
		this.processNames = processNames;
	}
	

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public void setPids(List pids) {
		this.pids = pids;
	}



	@Override
	public String toString() {
		return "ProcessInfo [appName=" + appName + ", memory=" + memory
				+ ", packageName=" + packageName + ", processName="
				+ processNames + ", pid=" + pids + ", processType="
				+ processType + "]";
	}
}
