package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.BlockedInfo;

/**
 * Converter for BlockedInfo, written as a "blocked" element carrying the original and encrypted
 * numbers.
 */
public class BlockedNumberAdapter extends BaseConverter {
	@Override
	public boolean a(Class cls) {
		return BlockedInfo.class.isAssignableFrom(cls);
	}

	@Override
	public void a(Object object, c writer, h context) {
		BlockedInfo item = (BlockedInfo) object;
		writer.a("blocked");

		writeIdentity(item, writer);

		writeField("originalnumber", item.originalNumber, writer);
		writeField("enumber", item.encryptedNumber, writer);
		writer.a();
	}

	@Override
	public Object a(b_2 iter, i context) {
		BlockedInfo item = new BlockedInfo();
		readId(iter, item);

		// Each child element is read as a key/value pair; unknown keys are skipped, and a missing
		// key leaves its field unset.
		while (iter.a()) {
			iter.b();

			String key = iter.d();
			String value = iter.e();
			if ("originalnumber".equals(key)) {
				item.originalNumber = value;
			}
			if ("enumber".equals(key)) {
				item.encryptedNumber = value;
			}
			iter.c();
		}
		return item;
	}
}
