/*
 * Lists running apps that may be cleaned, measures their memory, and reports and lowers device
 * memory use through ActivityManager. getRunningApps groups running processes by package and drops
 * packages that isKillable rejects. It then builds one ProcessInfo for each installed package that
 * still has processes, summing their PSS in megabytes. getMemoryUsagePercent combines available
 * memory from ActivityManager with MemTotal from /proc/meminfo, both in kilobytes. cleanMemory
 * reads that percent, calls killBackgroundApps on the same killable list, then reads it again.
 * getInstance keeps the first Context it is given, and later calls get that same instance.
 */
package com.cydalin.mobilego.process.logic;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.cydalin.mobilego.appinfo.AppListStore;
import com.cydalin.mobilego.daemon.util.NumberUtil;
import com.cydalin.mobilego.process.model.ProcessInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessMonitor {

	/**
	 * Set in kilobytes by each call to getMemoryUsagePercent; only the latest reading is kept.
	 */
	private long availMemory;
	private long totalMemory;

	private Context context;
	private ActivityManager activityManager;
	/**
	 * Created lazily by getInstance; later calls return it whatever Context they pass.
	 */
	private static ProcessMonitor instance = null;

	public ProcessMonitor(Context context) {
		this.context = context;
		this.activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	// 返回指定PID进程占用的PssMb

	@TargetApi(Build.VERSION_CODES.ECLAIR)
    private double getTotalPssMb(List pids) {
		// Stays 0 if any step throws, for example when an element of pids is not an Integer.
		double total = 0;
		int pidArray[];
		try{
		pidArray = new int[pids.size()];
		for (int i = 0; i < pids.size(); i++)
			pidArray[i] = (Integer) pids.get(i);
		Debug.MemoryInfo[] memoryInfoArray = activityManager
				.getProcessMemoryInfo(pidArray);

		double sum = 0;
		for (int i = 0; i < memoryInfoArray.length; i++)
			sum += memoryInfoArray[i].getTotalPss() / 1024.0;
		total = NumberUtil.round(sum, 2);
		}catch(Exception e){
		}
		return total;
	}
	/* 计算占用百分比 */

	public static String formatPercent(long partSize, long totalSize) {
		// Returns null when either size is zero, so callers that parse the result must expect it.
		if (partSize != 0L && totalSize != 0L) {
			NumberFormat numberformat = NumberFormat.getInstance();
			numberformat.setMaximumFractionDigits(0);
			// Gives a whole percent in the default locale; a part of 3 and a total of 4 give 75.0,
			// formatted as "75".
			return numberformat.format((float) partSize / totalSize * 100.0F);
		} else {
			return null;
		}
	}
	
	public long getAvailableMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so dividing by 1024 gives kilobytes, the unit getTotalMemory
		// returns.
		return memoryInfo.availMem / 1024;
	}
	
	/** 获得运行的apk列表
	 * @param clean 是否清理
	 * @return
	 */
	public List getRunningApps(boolean clean) {
		PackageManager pm = this.context.getPackageManager();
		List<ApplicationInfo> installApps = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<ProcessInfo> processInfoList = new ArrayList<ProcessInfo>();
		// Packages on the stored white list are passed to isKillable so that they are left out.
		List ignorePackageList = AppListStore.getInstance(context).listInstalledApps(AppListStore.TYPE_WHITE_LIST);
		Map<String, List<RunningAppProcessInfo>> runningAppMap = new HashMap<String, List<RunningAppProcessInfo>>();
		// 建立 packageName=>RunningAppProcessInfo list的Map关系，只包含可清理的包
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// A process can host several packages, so it is added under each killable package in
			// its pkgList, and one process may count toward several entries.
			for(int i=0;i<appProcess.pkgList.length;i++){
				String packageName=appProcess.pkgList[i];
				if (isKillable(packageName,ignorePackageList)){
				if (runningAppMap.containsKey(packageName))
					runningAppMap.get(packageName).add(appProcess);
				else{
					List<RunningAppProcessInfo> processList = new ArrayList<RunningAppProcessInfo>();
					processList.add(appProcess);
					runningAppMap.put(packageName, processList);
				}
				}
			}
		}
		
		// 只为已安装的应用生成ProcessInfo
		
		for (ApplicationInfo info : installApps) {
			// Only packages that are both installed and in the map get a ProcessInfo, so a running
			// package missing from the installed list is dropped.
			if (runningAppMap.containsKey(info.packageName)) {
					ProcessInfo processInfo = buildProcessInfo(info, runningAppMap.get(info.packageName),clean,pm);
					processInfoList.add(processInfo);
			}
			
		}

		runningAppMap.clear();
		return processInfoList;
	}

	
	private ProcessInfo buildProcessInfo(ApplicationInfo info,
			List<RunningAppProcessInfo> runningApps,boolean clean,PackageManager pm) {
		ProcessInfo processInfo = new ProcessInfo();
		List pids = new ArrayList();
		List processNames = new ArrayList();
		for (RunningAppProcessInfo serviceApp : runningApps) {
			processNames.add(serviceApp.processName);
			pids.add(serviceApp.pid);
		}
		// Memory and package name are always set, and these are all that killBackgroundApps reads
		// when clean is true.
		processInfo.setMemory(getTotalPssMb(pids));
		processInfo.setPackageName(info.packageName);
		// Without clean, the label, pid and process name lists, selection and type are filled in
		// too; type 1 marks a non-system app and type 2 a system one.
		if(!clean){
			processInfo.setAppName((String) info.loadLabel(pm));
			processInfo.setMemory(getTotalPssMb(pids));
			processInfo.setPackageName(info.packageName);
			processInfo.setProcessNames(processNames);
			processInfo.setPids(pids);
			processInfo.setSelected(true);
			if (!isSystemApp(info.flags))
				processInfo.setProcessType(1);
			else
				processInfo.setProcessType(2);
		}
		return processInfo;
	}

	/*
	 * 判断是否系统应用
	 */
	public boolean isSystemApp(int flags) {
		boolean flag = false;
		if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			flag = true;
		}
		// An updated system app also counts as a system app.
		if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			flag = true;
		}
		return flag;
	}

	public boolean isOwnPackage(String packageName) {
		return packageName.equals(context.getPackageName());
	}
	/* 判断包名是否可以清理，去除系统进程 */
	public boolean isKillable(String packageName,List ignorePackageList) {
		// Rejects the listed prefixes, white-listed packages, this app itself and any name
		// containing launcher; for example com.example.launcher2 is not killable.
		if (packageName.startsWith("com.android")
				|| packageName.startsWith("com.google.android")
				|| packageName.startsWith("android")||ignorePackageList.contains(packageName)||isOwnPackage(packageName)
				||packageName.contains("launcher"))
			return false;
		return true;
	}
	
	public long getTotalMemory() {
		String line;
		long totalKb = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 2048);
			line = reader.readLine();
			// Only the first line is read. It is cut from MemTotal: onward and every run of
			// non-digits is removed, so "MemTotal:  2048000 kB" yields 2048000 kB.
			line = line.substring(line.indexOf("MemTotal:"));
			reader.close();
			line = line.replaceAll("\\D+", "");
			totalKb =  Long.parseLong(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalKb;
	}
	
	public String getMemoryUsagePercent(){
		availMemory = getAvailableMemory();
		totalMemory = getTotalMemory();
		// Used memory is total minus available, both in kilobytes; a total of 2000000 with 500000
		// available gives "75".
		return formatPercent(totalMemory-availMemory, totalMemory);
	}
	
	public void killBackgroundApps(){
		// Passing true builds the list in its short form, since only package names are needed
		// here; a NoSuchMethodError is caught per package so the loop goes on.
		List<ProcessInfo> processList = this.getRunningApps(true);
		for(ProcessInfo processInfo : processList){
			try {
				activityManager.killBackgroundProcesses(processInfo
						.getPackageName());
			} catch (NoSuchMethodError noSuchMethodErr) {
				System.out.println("KillProcess NoSuchMethodError");
			}
		}
	}

	/**
	 * Both readings are parsed with Integer.parseInt, so getMemoryUsagePercent must return plain
	 * digits for this to succeed.
	 */
	public String cleanMemory() {
		//在清理前，给都内存使用率设置的值
		int usedPercent = Integer.parseInt(getMemoryUsagePercent());
		//开始清理内存
		killBackgroundApps();
		//在清理后，获得现在内存使用率
		int usedPercentAfter = Integer.parseInt(getMemoryUsagePercent());
		//如果当前内存使用率比清理之前的内存使用率高，将现在的内存使用率设置为之前的那个
		if(usedPercentAfter>usedPercent){
			usedPercentAfter = usedPercent;
		}

        return String.valueOf(usedPercentAfter);
	}
	/*单例模式*/
	public static synchronized ProcessMonitor getInstance(Context context) {
		// Synchronized on the class, so concurrent first calls create only one instance.
		if (null == instance) {
			instance = new ProcessMonitor(context);
		}
		return instance;
	}


}
