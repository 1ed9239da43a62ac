package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.CallInfo;

/**
 * Converter that only reads a CallInfo number; writing produces no output.
 */
public class PhoneNumberAdapter extends BaseConverter {
	@Override
	public boolean a(Class cls) {
		return CallInfo.class.isAssignableFrom(cls);
	}

	@Override
	public void a(Object object, c writer, h context) {

	}

	@Override
	public Object a(b_2 iter, i context) {
		CallInfo info = new CallInfo();
		// No readId call, so the returned CallInfo only ever has its number set.
		while (iter.a()) {
			iter.b();
			String key = iter.d();
			String value = iter.e();
			if ("number".equals(key)) {
				info.number = value;
			}
			iter.c();
		}
		return info;
	}
}
