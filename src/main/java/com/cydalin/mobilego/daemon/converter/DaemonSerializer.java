package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.DaemonInfo;

/**
 * Writes DaemonInfo as a daemon element; reading is not supported and always yields null.
 */
public class DaemonSerializer extends BaseConverter {

	@Override
	public Object a(b_2 rd, i ctx) {
		return null;
	}

	// Writes the daemon version element.
	@Override
	public void a(Object obj, c wr, h ctx) {
		DaemonInfo di = (DaemonInfo) obj;
		wr.a("daemon");
		writeField("versionname", di.versionName, wr);
		writeField("versioncode", di.versionCode, wr);
		wr.a();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean a(Class type) {
		return DaemonInfo.class.isAssignableFrom(type);
	}

}
