package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.Bookmark;

/**
 * Converter for Bookmark, written as a "bookmark" element.
 */
public class BookmarkAdapter extends BaseConverter {
	@Override
	public boolean a(Class cls) {
		return Bookmark.class.isAssignableFrom(cls);
	}

	@Override
	public void a(Object object, c writer, h context) {
		Bookmark item = (Bookmark) object;
		writer.a("bookmark");

		writeIdentity(item, writer);

		writeField("title", item.title, writer);
		writeField("url", item.url, writer);
		// The date field is read back below but never written here, so a round trip drops it.
		writeField("bookmark", item.bookmark, writer);
		writer.a();
	}

	@Override
	public Object a(b_2 iter, i context) {
		Bookmark item = new Bookmark();
		readId(iter, item);

		while (iter.a()) {
			iter.b();

			String key = iter.d();
			String value = iter.e();
			if ("title".equals(key)) {
				item.title = value;
			}
			if ("url".equals(key)) {
				item.url = value;
			}
			if ("bookmark".equals(key)) {
				// A missing value counts as 0; any other non-numeric text makes parseInt throw
				// NumberFormatException.
				if (value == null) {
					value = "0";
				}
				item.bookmark = Integer.parseInt(value);
			}
			if ("date".equals(key)) {
				item.date = value;
			}
			iter.c();
		}
		return item;
	}
}
