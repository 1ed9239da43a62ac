package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.DataSummary;
import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.DeviceInfo2;
import com.cydalin.mobilego.daemon.target.RotationState;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

/**
 * Writes device information as a deviceinfo element; the content depends on which of four
 * supported types is passed. Reading always yields null.
 */
public class DeviceInfoSerializer extends BaseConverter {
	/**
	 * A null summary writes nothing, so the client must treat a missing section as absent.
	 */
	private void writeStorageInfo(c wr,
			AppStorageSummary info, String name){
		if(info != null){
			wr.a(name);
			writeField("length",String.valueOf(info.count), wr);
			writeField("size",String.valueOf(info.totalSize), wr);
			writeField("sdPathSize",String.valueOf(info.sdPathSize), wr);
			writeField("sdextPathSize",String.valueOf(info.sdExtPathSize), wr);
			wr.a();
		}
	}
	
	@Override
	public Object a(b_2 rd, i ctx) {
		return null;
	}

	// Writes a deviceinfo element for any of the supported info types.
	@Override
	public void a(Object obj, c wr, h ctx) {
		if (obj instanceof DeviceInfo) {
			DeviceInfo di = (DeviceInfo) obj;
			wr.a("deviceinfo");
			writeField("manufacturer", di.manufacturer, wr);
			writeField("model", di.model, wr);
			writeField("brand", di.brand, wr);
			writeField("imei", di.imei, wr);
			writeField("imsi", di.imsi, wr);
			writeField("country", di.country, wr);
			writeField("bootloader", di.bootloader, wr);
			writeField("radio", di.radio, wr);
			writeField("operator", di.operator, wr);
			writeField("osversion", di.osVersion, wr);
			// Primitive fields are boxed or turned into strings before being handed to writeField.
			writeField("sdk", Integer.valueOf(di.sdk), wr);
			writeField("processor", di.processor, wr);
			writeField("memtotal", di.memTotal, wr);
			writeField("memfree", di.memFree, wr);
			writeField("haspermanent", Boolean.valueOf(di.hasPermanent), wr);
			writeField("number", di.number, wr);
			writeField("display", di.display, wr);
			writeField("batterylevel", di.batteryLevel, wr);
			writeField("batterystatus", Integer.valueOf(di.batteryStatus), wr);
			writeField("heightpixels", String.valueOf(di.heightPixels), wr);
			writeField("widthpixels", String.valueOf(di.widthPixels), wr);
			writeField("locale", di.locale, wr);
			writeField("phoneroot", di.phoneRoot, wr);
			writeField("myroot", di.myRoot, wr);
			// This logs at error level every time the device info is written, without the account name.
			MobileGoLog.error("googleAccount written");
			writeField("googleaccount", di.googleAccount, wr);
			writeField("deviceid", di.deviceId, wr);
		}  else if(obj instanceof DataSummary){
	        DataSummary s = (DataSummary)obj;
	        wr.a("deviceinfo");
	        // Each count is written only when it is set, so a summary lists only the data kinds
	        // that were counted.
	        if (s.contactCount != null) {
	        	wr.a("contact");
	        	writeField("length", s.contactCount, wr);
	        	wr.a();
			}
	        if (s.smsCount != null) {
	        	wr.a("sms");
	        	writeField("length", s.smsCount, wr);
	        	wr.a();
			}
	        if (s.mmsCount != null) {
	        	wr.a("mms");
	        	writeField("length", s.mmsCount, wr);
	        	// mms is the only section that carries a size next to its length.
	        	writeField("size", s.mmsSize, wr);
	        	wr.a();
			}
	        if (s.callLogCount != null) {
	        	wr.a("calllog");
	        	writeField("length", s.callLogCount, wr);
	        	wr.a();
			}
	        if (s.eventCount != null) {
	        	wr.a("event");
	        	writeField("length", s.eventCount, wr);
	        	wr.a();
			}
	        if (s.groupCount != null) {
	        	wr.a("contactgroup");
	        	writeField("length", s.groupCount, wr);
	        	wr.a();
			}
	        
	        // Each storage summary becomes its own section under the same deviceinfo element.
	        writeStorageInfo(wr, s.installedApps, "installedappinfo");
	        writeStorageInfo(wr, s.images, "image");
	        writeStorageInfo(wr, s.audio, "audio");
	        writeStorageInfo(wr, s.video, "video");
	        writeStorageInfo(wr, s.allInstalledApps, "allinstalledappinfo");
	        
	      } else if (obj instanceof RotationState){
	    	  // The element is opened before the cast here, but the result is the same as in the
	    	  // other branches.
	    	  wr.a("deviceinfo");
		        RotationState s = (RotationState)obj;
		        writeField("rotation", Integer.valueOf(s.rotation), wr);
	      } else if(obj instanceof DeviceInfo2) {
	    	  DeviceInfo2 di = (DeviceInfo2) obj;
	    	  
	    	  wr.a("deviceinfo");
	    	  writeField("isrunning", Boolean.valueOf(di.notifyServiceRunning), wr);
	      }
		// A single close serves every branch; an unsupported type still writes no start tag, so
		// this close stays unmatched.
		wr.a();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean a(Class type) {
		return DeviceInfo.class.isAssignableFrom(type)
				|| DataSummary.class.isAssignableFrom(type)
				|| RotationState.class.isAssignableFrom(type)
				|| DeviceInfo2.class.isAssignableFrom(type);
	}

}
