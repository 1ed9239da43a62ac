/*
 * Serializable base that holds an app's display name and package name, with setters for both and a
 * getter for the package name only.
 */
package com.cydalin.mobilego.process.model;

import java.io.Serializable;

public class ProcessBase implements Serializable {
	protected String appName;
	protected String packageName;
	/**返回进程包名
	 * @return
	 */
	public String getPackageName() {
		return packageName;
	}
	/**设置程序名
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**设置包名
	 * @param packageName
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
