package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.RootInfo;

/**
 * Writes RootInfo as a daemonroot element; reading always yields null.
 */
public class DaemonRootSerializer extends BaseConverter {

	@Override
	public Object a(b_2 rd, i ctx) {
		return null;
	}

	// Writes the daemon root state element.
	@Override
	public void a(Object obj, c wr, h ctx) {
		RootInfo di = (RootInfo) obj;
		wr.a("daemonroot");
		// The root flag is written as the text true or false.
		writeField("isroot", String.valueOf(di.isRoot), wr);
		wr.a();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean a(Class type) {
		return RootInfo.class.isAssignableFrom(type);
	}

}
