package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.ConfirmInfo;

/**
 * Converter used only to write a "confirmonphone" element with the confirm type.
 */
public class ConfirmOnPhoneAdapter extends BaseConverter {
	@Override
	public boolean a(Class cls) {
		return ConfirmInfo.class.isAssignableFrom(cls);
	}

	@Override
	public Object a(b_2 iter, i context) {
		// Reading is not supported, so this always returns null.
		return null;
	}

	@Override
	public void a(Object object, c writer, h context) {
		// A null object writes nothing, not even an empty element.
		if (object == null) {
			return;
		}
		ConfirmInfo item = (ConfirmInfo) object;
		writer.a("confirmonphone");
		writeField("type", item.type, writer);
		writer.a();
	}
}
