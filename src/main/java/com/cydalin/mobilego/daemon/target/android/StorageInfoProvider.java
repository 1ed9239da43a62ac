/*
 * Reports free and total bytes for the internal data partition, a primary card and a secondary
 * card in one StorageInfo. Above Jelly Bean it gets mounted volume paths from StorageManager by
 * reflection, taking the first as the card and the second as the extra card. Older releases read
 * Environment's external storage state and ask ExternalSdLocator for a second card, then check
 * that card through the mount service. All sizes come from getStats.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.CalendarSource;
import com.cydalin.mobilego.daemon.target.StorageInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageInfoProvider implements CalendarSource {
	private Context context;
	public StorageInfoProvider(Context ctx) {
		this.context = ctx;
	}

	/**
	 * True when the filesystem at path reports a non-zero size; StatFs errors are not caught here.
	 */
	private boolean hasCapacity(File path) {
		boolean result = false;
		StatFs stats = new StatFs(path.getPath());
		long blockSize = stats.getBlockSize();

		result = stats.getBlockCount() * blockSize > 0L;

		return result;
	}

	/**
	 * True only if the path exists and the hidden mount service reports the volume as "mounted".
	 * From ICS on, that service is read from StorageManager's mMountService; before ICS, it is
	 * read from Environment's static mMntSvc. Reflection errors are printed and give false.
	 */
	private boolean isMounted(String path) {
		boolean result = false;
		File pathFile = new File(path);
		if(pathFile.exists()) {
			try {
				Object obj = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					StorageManager storageMgr = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
					Field field = storageMgr.getClass().getDeclaredField("mMountService");

					field.setAccessible(true);
					obj = field.get(storageMgr);
				} else {
					Environment.getExternalStorageState();

					Field field = Environment.class.getDeclaredField("mMntSvc");
					field.setAccessible(true);
					obj = field.get(null);
				}

				if(obj != null && obj instanceof IMountService) {
					String absPath = pathFile.getAbsolutePath();
					String s = ((IMountService)obj).getVolumeState(absPath);
					if("mounted".equals(s)) {
						result = true;
					}
				}

			} catch(Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Unlike hasCapacity, this swallows StatFs failures and returns zeros. Block counts are ints
	 * but blockSize is long, so the products stay in long: 4096-byte blocks times 1,000,000 gives
	 * 4,096,000,000 without int overflow.
	 */
	private StorageStats getStats(File path) {
		StorageStats stats = new StorageStats(this);

		try {
			StatFs st = new StatFs(path.getPath());
			long blockSize = st.getBlockSize();
			int nAvail = st.getAvailableBlocks();
			int nTotal = st.getBlockCount();

			stats.availableBytes = blockSize * nAvail;
			stats.totalBytes = blockSize * nTotal;
		} catch(Exception e) {

		}

		return stats;
	}

	//4.2以上版本
	private List getMountedVolumePaths()
	{
		// Keeps the volume paths whose state is MEDIA_MOUNTED, in the order StorageManager returns
		// them. Both methods are called by reflection, and a failure returns the paths collected
		// so far.
		List paths = new ArrayList();

		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		try {
			Method getPaths = sm.getClass().getMethod("getVolumePaths", null);
			String[] arr = (String[])getPaths.invoke(sm, null);

			for(int i=0;i < arr.length;i++) {
				Method getState = sm.getClass().getMethod("getVolumeState", String.class);
				String state = (String)getState.invoke(sm, arr[i]);

				Log.v("StorageInfoManager", "path["+ i +"]:" + arr[i]);

				if(state.equals(Environment.MEDIA_MOUNTED)) {
					Log.v("StorageInfoManager", "mounted path["+ i +"]" + arr[i]);
					paths.add(arr[i]);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return paths;
	}

	@Override
	public StorageInfo getStorageInfo() {
		StorageInfo baseInfo = new StorageInfo();

		// Internal space always comes from the data partition, whatever the SDK level.
		StorageStats stats = getStats(Environment.getDataDirectory()); //1.如何获得内置的自己路径
		baseInfo.memAvailable = stats.availableBytes;
		baseInfo.memTotal = stats.totalBytes;

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

			List paths = getMountedVolumePaths();
			int size = paths.size();
			// si is the index of the last mounted path, so si > 0 means a second volume exists.
			int si = size - 1;
			String path = null;

			if(size > 0)
			{
				path = (String)paths.get(0);

				if(path != null || path.equalsIgnoreCase("/storage/emulated/legacy")) {
					// The emulated legacy path is replaced by the external storage directory when
					// that directory exists, so stats are read from that directory instead.
					if(path.equalsIgnoreCase("/storage/emulated/legacy")) {
						String externalPath = null;

						if(Environment.getExternalStorageDirectory().exists())
							externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

						if(!TextUtils.isEmpty(externalPath))
							path = externalPath;
					}

					File privatePath = new File(path);
					StorageStats cardStats = getStats(privatePath); 

					baseInfo.sdAvailable = cardStats.availableBytes;
					baseInfo.sdTotal = cardStats.totalBytes;
					baseInfo.path = privatePath.getPath();

					baseInfo.state = 2;
				}
			}
			//2.检查si
			if(si>0)
			{
				path = (String)paths.get(1);

				if(path != null || path.equalsIgnoreCase("/storage/emulated/legacy")) {//外置卡路径
					if(path.equalsIgnoreCase("/storage/emulated/legacy")) {
						String externalPath = null;

						if(Environment.getExternalStorageDirectory().exists())
							externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

						if(!TextUtils.isEmpty(externalPath))
							path = externalPath;
					}

					File externalPathFile = new File(path);

					// With two volumes, the first block has already set path, so the second volume
					// lands in the sdExt fields with state 1.
					if(baseInfo.path == null) { 
						StorageStats cardStats = getStats(externalPathFile); //换成内部存储卡

						baseInfo.sdAvailable = cardStats.availableBytes;
						baseInfo.sdTotal = cardStats.totalBytes;
						baseInfo.path = externalPathFile.getPath();
						baseInfo.state = 2; 
					} else {
						StorageStats cardStats = getStats(externalPathFile); //获取外置的内置卡路径

						baseInfo.sdExtAvailable = cardStats.availableBytes;
						baseInfo.sdExtTotal = cardStats.totalBytes;
						baseInfo.sdExtPath = externalPathFile.getPath();
						baseInfo.state = 1;
					}
				}
			}

		} else {
			// Before API 17, the primary card is Environment's external storage directory, and
			// ExternalSdLocator supplies a possible second card.
			baseInfo.state = 0;

			File storagePath = Environment.getExternalStorageDirectory();
			String extStorageState = Environment.getExternalStorageState();

			File extCardPath = new ExternalSdLocator().findExternalStorage(storagePath);

			boolean removable = true;
			boolean mounted = "mounted".equals(extStorageState);

			// A mounted primary gives state 1; an unmounted primary that is still a sized
			// directory gives state 2 and is measured like a mounted one.
			if(mounted) {
				baseInfo.state = 1;
			} else {
				removable = false;
				if(storagePath != null && storagePath.isDirectory() && hasCapacity(storagePath))
					removable = true;
				if(removable == true)
					baseInfo.state = 2;
			}

			// When storage is neither mounted nor sized, a "shared" state reports zero sizes. A
			// located second card becomes the card with state 1, and otherwise both sizes are
			// reported as -1.
			if(removable == false && mounted == false) {
				if("shared".equals(extStorageState)) {
					baseInfo.sdAvailable = 0L;
					baseInfo.sdTotal = 0L;
				} else if(extCardPath != null && extCardPath.exists()) {
					baseInfo.state = 1;
					baseInfo.path = extCardPath.getPath();

					StorageStats cardStats = getStats(extCardPath);

					baseInfo.sdAvailable = cardStats.availableBytes;
					baseInfo.sdTotal = cardStats.totalBytes;

				} else {
					baseInfo.sdAvailable = -1L;
					baseInfo.sdTotal = -1L;
				}
			} else {
				baseInfo.path = storagePath.getAbsolutePath();

				StorageStats storageStats = getStats(storagePath);

				baseInfo.sdAvailable = storageStats.availableBytes;
				baseInfo.sdTotal = storageStats.totalBytes;

				// The second card is reported only when it exists and the mount service confirms
				// it is mounted.
				if(extCardPath != null && extCardPath.exists() && isMounted(extCardPath.getPath())) {
					StorageStats cardStats = getStats(extCardPath);

					baseInfo.sdExtPath = extCardPath.getPath();
					baseInfo.sdExtAvailable = cardStats.availableBytes;
					baseInfo.sdExtTotal = cardStats.totalBytes;
				}
			}
		}

		return baseInfo;
	}

}
