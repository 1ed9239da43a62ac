/*
 * Converts bookmarks to and from XStream's hierarchical stream: marshal writes a "bookmark"
 * element with the identity, title, url and a numeric bookmark child, and unmarshal reads those
 * children back into a new Bookmark.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Bookmark;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class BookmarkAdapter extends BaseConverter {
	@Override
	public boolean canConvert(Class cls) {
		return Bookmark.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		Bookmark item = (Bookmark) object;
		writer.startNode("bookmark");

		writeIdentity(item, writer);

		writeField("title", item.title, writer);
		writeField("url", item.url, writer);
		writeField("bookmark", item.bookmark, writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		Bookmark item = new Bookmark();
		readId(iter, item);

		while (iter.hasMoreChildren()) {
			iter.moveDown();

			String key = iter.getNodeName();
			String value = iter.getValue();
			if ("title".equals(key)) {
				item.title = value;
			}
			if ("url".equals(key)) {
				item.url = value;
			}
			// A null value becomes "0", so a missing number reads as 0; any text that is not a
			// decimal int, including an empty string, makes parseInt throw NumberFormatException.
			if ("bookmark".equals(key)) {
				if (value == null) {
					value = "0";
				}
				item.bookmark = Integer.parseInt(value);
			}
			// marshal writes no date child, so the date only arrives from input that carries one.
			if ("date".equals(key)) {
				item.date = value;
			}
			iter.moveUp();
		}
		return item;
	}
}
