/*
 * The long-running service behind the daemon. onCreate turns off USB mass storage, builds a
 * DaemonConnectionManager as the backend, attaches a callback to it and runs DaemonInitTask on a
 * daemon thread. Each start request turns off USB mass storage again, takes a Wi-Fi lock if the
 * intent asks for one, and registers the USB-disconnect and shutdown receivers once. Binding hands
 * out the backend's binder. onDestroy stops the backend, unregisters both receivers and releases
 * the Wi-Fi and CPU locks.
 */
package com.cydalin.mobilego;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;

import com.cydalin.mobilego.daemon.ConnectionBase;
import com.cydalin.mobilego.daemon.ConnectionType;
import com.cydalin.mobilego.daemon.DaemonConnectionManager;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.lang.reflect.Field;

public class DaemonService extends Service {
	/**
	 * This is assigned in onCreate; registerConnectionCallback and onBind rely on it already being
	 * set.
	 */
	ConnectionBase backend;
	private PowerManager.WakeLock cpuWakeLock; // Used to force the CPU to stay
												// turned on.
	private WifiManager.WifiLock wifiLock; // Used to force the WiFi adapter to stay on.
	
	private BroadcastReceiver usbReceiver;
	private BroadcastReceiver shutdownReceiver;

	private final int startFlag = 1;

	public DaemonService() {
	}

	private void registerUsbReceiver() {
		// The null check stops a repeated onStart from registering a second receiver; onDestroy
		// unregisters it and clears the field.
		if (this.usbReceiver == null) {
			this.usbReceiver = new UsbDisconnectReceiver(DaemonService.this);
			IntentFilter usbFilter = new IntentFilter(
					"android.intent.action.UMS_DISCONNECTED");
			registerReceiver(usbReceiver, usbFilter);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void onConnectionChanged(ConnectionType connectionType, String address) {

	}

	private void registerShutdownReceiver() {
		if (this.shutdownReceiver == null) {
			this.shutdownReceiver = new ShutdownReceiver(DaemonService.this);

			IntentFilter shutdownFilter = new IntentFilter();
			shutdownFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
			registerReceiver(shutdownReceiver, shutdownFilter);
		}
	}

	/**
	 * Enabling while a lock already exists does nothing. Disabling releases and clears the field
	 * only when the lock is actually held.
	 */
	private void setPowerWakeLock(boolean enable) {
		if (enable) {
			MobileGoLog.verbose("DaemonService:enable power wake lock");
			if (this.cpuWakeLock == null) {
				PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

				// A partial wake lock: the CPU stays on while the screen may turn off.
				PowerManager.WakeLock newWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"mobilego_power_lock");
				if (!newWakeLock.isHeld()) {
					newWakeLock.acquire();
				}
				this.cpuWakeLock = newWakeLock;
			}
		} else {
			MobileGoLog.verbose("DaemonService:disenable power wake lock");
			if ((this.cpuWakeLock != null) && (this.cpuWakeLock.isHeld())) {
				this.cpuWakeLock.release();
				this.cpuWakeLock = null;
			}
		}
	}

	/**
	 * Reaches the platform mount service through StorageManager's private mMountService field by
	 * reflection, and turns USB mass storage off if it is on. Any exception, such as the field not
	 * existing, is caught and logged, so service startup continues.
	 */
	private void disableUsbMassStorageViaService() {
		try {
			String externalStorageState = Environment
					.getExternalStorageState();
			if (externalStorageState != null) {
				MobileGoLog
						.verbose("DaemonService:MountSdCard, external storage state:"
								+ externalStorageState);
			}
			StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
			if (storageManager != null) {
				Field mMountServiceField = storageManager.getClass()
						.getDeclaredField("mMountService");
				if (mMountServiceField != null) {
					mMountServiceField.setAccessible(true);

					Object value = mMountServiceField.get(storageManager);
					if (value != null) {
						IMountService mountService = (IMountService) value;

						if (mountService.isUsbMassStorageEnabled()) {
							MobileGoLog
									.verbose("DaemonService:MountSdCard, setUsbMassStorageEnabled false ");
							mountService.setUsbMassStorageEnabled(false);
						} else {
							MobileGoLog
									.verbose("DaemonService:MountSdCard, isUsbMassStorageEnabled: false ");
						}

					} else {
						MobileGoLog
								.error("DaemonService:MountSdCard, get field value failed.");
					}
				} else {
					MobileGoLog
							.error("DaemonService:MountSdCard, get field failed.");
				}
			} else {
				MobileGoLog
						.error("DaemonService:MountSdCard, get storageMgr failed.");
			}
		} catch (Exception ex) {
			MobileGoLog.logException("DaemonService:MountSdCard exception:", ex);
		}
	}

	@SuppressWarnings("deprecation")
	private void disableUsbMassStorage() {
		MobileGoLog
				.verbose("DaemonService:MountSdCard, android os: " + android.os.Build.VERSION.SDK);

		// From Ice Cream Sandwich on, the mount service is read from StorageManager. Below that it
		// comes from Environment's static mMntSvc field, which is why get(null) is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			disableUsbMassStorageViaService();
		} else {
			try {
				String result = Environment.getExternalStorageState();
				if (result != null) {
				}
				Field mntSvc = Environment.class.getDeclaredField("mMntSvc");
				mntSvc.setAccessible(true);
				Object obj = mntSvc.get(null);
				if ((obj != null) && ((obj instanceof IMountService))) {
					IMountService mountSvc = (IMountService) obj;
					if (mountSvc.isUsbMassStorageEnabled()) {
						mountSvc.setUsbMassStorageEnabled(false);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void registerConnectionCallback(){
		// This must run after backend is assigned in onCreate; otherwise setCallback is called on
		// null.
		DaemonServiceCallback daemonCallback = new DaemonServiceCallback(DaemonService.this);
		this.backend.setCallback( daemonCallback );
	}

	/**
	 * A high-performance Wi-Fi lock, acquired at most once while the field is set. Disabling
	 * releases it only when it is held, then drops the reference.
	 */
	public void setWifiLock(boolean enable){
		if( enable ){
			if( this.wifiLock == null){
				WifiManager manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				this.wifiLock = manager.createWifiLock( WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mobilego_wifi_lock");
				this.wifiLock.acquire();
			}
		}else{
			if( this.wifiLock != null && this.wifiLock.isHeld() ){
				this.wifiLock.release();
				this.wifiLock = null;
			}
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		MobileGoLog.verbose("DaemonService::onBind()");
		// Android calls onCreate before onBind, so backend is already set here.
		return this.backend.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		MobileGoLog.verbose("DaemonService::onCreate()");

		disableUsbMassStorage();

		this.backend = new DaemonConnectionManager(this);
		registerConnectionCallback();

		// daemon initialize thread
		DaemonInitTask initTask = new DaemonInitTask(this);
		Thread commandThread = new Thread(initTask, "CmdInit");
		commandThread.setDaemon(true);
		commandThread.start();
	}

	@Override
	public void onDestroy() {
		MobileGoLog.verbose("DaemonService::onDestroy()");

		// This removes any foreground notification and does nothing if the service never went to
		// the foreground.
		stopForeground(true);

		if (this.backend != null) {
			this.backend.stop();
		}
		if (this.usbReceiver != null) {
			this.unregisterReceiver(this.usbReceiver);
			this.usbReceiver = null;
		}
		if (this.shutdownReceiver != null) {
			this.unregisterReceiver(this.shutdownReceiver);
			this.shutdownReceiver = null;
		}
		// Both helpers check for a missing or unheld lock, so calling them when nothing was
		// acquired is harmless.
		setWifiLock(false);
		setPowerWakeLock(false);

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		MobileGoLog.verbose("DaemonService::onLowMemory()");

		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MobileGoLog.verbose("DaemonService::onStart()");

		disableUsbMassStorage();

		if (intent == null) {
			MobileGoLog.verbose("DaemonService::onStart(), intent is null.");
		}

		// A null intent only gets logged; in that case no Wi-Fi lock is taken.
		if ((intent != null) && (intent.getBooleanExtra(
				"WifiConnect", false))) {
			setWifiLock(true);
		}
		// Both register helpers skip when already registered, so repeated starts add no duplicate
		// receivers.
		registerShutdownReceiver();

		registerUsbReceiver();
	}
}
