/*
 * Writes one of four device-related objects as a deviceinfo element, choosing the layout by
 * runtime type: full device details, per-category data counts, screen rotation or
 * notification-service state. Reading is not supported; unmarshal returns null. Each branch opens
 * the element itself, and one endNode after the chain closes it for all of them. canConvert and
 * the instanceof chain must therefore list the same types, or endNode would run with no matching
 * startNode.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.DataSummary;
import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.DeviceInfo2;
import com.cydalin.mobilego.daemon.target.RotationState;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DeviceInfoSerializer extends BaseConverter {
	/**
	 * Writes one storage summary as a named child holding count, total size and the two path
	 * sizes; a null summary writes nothing, so categories without data are left out.
	 */
	private void writeStorageInfo(HierarchicalStreamWriter wr,
			AppStorageSummary info, String name){
		if(info != null){
			wr.startNode(name);
			writeField("length",String.valueOf(info.count), wr);
			writeField("size",String.valueOf(info.totalSize), wr);
			writeField("sdPathSize",String.valueOf(info.sdPathSize), wr);
			writeField("sdextPathSize",String.valueOf(info.sdExtPathSize), wr);
			wr.endNode();
		}
	}
	
	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		return null;
	}

	// Writes a deviceinfo element for any of the supported info types.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		// The branches are tested in order, so an object matching more than one listed type takes
		// the first matching branch.
		if (obj instanceof DeviceInfo) {
			DeviceInfo di = (DeviceInfo) obj;
			wr.startNode("deviceinfo");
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
	        wr.startNode("deviceinfo");
	        // Each count gets its own child only when non-null; a summary filled for, say,
	        // contacts and SMS alone writes just contact and sms children.
	        if (s.contactCount != null) {
	        	wr.startNode("contact");
	        	writeField("length", s.contactCount, wr);
	        	wr.endNode();
			}
	        if (s.smsCount != null) {
	        	wr.startNode("sms");
	        	writeField("length", s.smsCount, wr);
	        	wr.endNode();
			}
	        if (s.mmsCount != null) {
	        	wr.startNode("mms");
	        	writeField("length", s.mmsCount, wr);
	        	// mmsSize has no null check of its own; it is written whenever mmsCount is set.
	        	writeField("size", s.mmsSize, wr);
	        	wr.endNode();
			}
	        if (s.callLogCount != null) {
	        	wr.startNode("calllog");
	        	writeField("length", s.callLogCount, wr);
	        	wr.endNode();
			}
	        if (s.eventCount != null) {
	        	wr.startNode("event");
	        	writeField("length", s.eventCount, wr);
	        	wr.endNode();
			}
	        if (s.groupCount != null) {
	        	// Group counts use the contactgroup tag, the same tag ContactGroupSerializer gives
	        	// a single group element.
	        	wr.startNode("contactgroup");
	        	writeField("length", s.groupCount, wr);
	        	wr.endNode();
			}
	        
	        // Storage summaries follow the counts, each written only when set.
	        writeStorageInfo(wr, s.installedApps, "installedappinfo");
	        writeStorageInfo(wr, s.images, "image");
	        writeStorageInfo(wr, s.audio, "audio");
	        writeStorageInfo(wr, s.video, "video");
	        writeStorageInfo(wr, s.allInstalledApps, "allinstalledappinfo");
	        
	      } else if (obj instanceof RotationState){
	    	  wr.startNode("deviceinfo");
		        RotationState s = (RotationState)obj;
		        writeField("rotation", Integer.valueOf(s.rotation), wr);
	      } else if(obj instanceof DeviceInfo2) {
	    	  DeviceInfo2 di = (DeviceInfo2) obj;
	    	  
	    	  wr.startNode("deviceinfo");
	    	  // The service state is boxed with Boolean.valueOf before being written.
	    	  writeField("isrunning", Boolean.valueOf(di.notifyServiceRunning), wr);
	      }
		// This closes the deviceinfo element opened by whichever branch ran.
		wr.endNode();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		// Must stay in step with the instanceof chain in marshal, since that chain opens the
		// element only for these types.
		return DeviceInfo.class.isAssignableFrom(type)
				|| DataSummary.class.isAssignableFrom(type)
				|| RotationState.class.isAssignableFrom(type)
				|| DeviceInfo2.class.isAssignableFrom(type);
	}

}
