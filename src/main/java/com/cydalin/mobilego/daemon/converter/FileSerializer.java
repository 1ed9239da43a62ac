package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.FileInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Reads file requests and writes FileInfo details as a file element.
 */
public class FileSerializer extends BaseConverter {
	// Reads the source and destination paths of a file request.
	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		// A request is read into a FileInfo holding srcpath and destpath.
		FileInfo di = new FileInfo();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			String n = rd.getNodeName();
			// Every child's text is read before its name is checked; children other than the two
			// paths are ignored.
			String v = rd.getValue();
			if ("srcpath".equals(n)) {
				di.setSourcePath(v);
			}
			
			if ("destpath".equals(n)) {
				di.setDestPath(v);
			}
			rd.moveUp();
		}
		return di;
	}

	// Writes a file element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		FileInfo fe = (FileInfo) obj;
		wr.startNode("file");
		// Any failure from the entry's accessors ends the field list early, and the finally block
		// still closes the element.
		try {
			writeField("name", fe.getName(), wr);
			writeField("isdir", String.valueOf(fe.isDirectory()), wr);
			writeField("length", fe.getLength(), wr);
			writeField("path", fe.getPath(), wr);
			writeField("canread", fe.canRead(), wr);
			writeField("canwrite", fe.canWrite(), wr);
			writeField("lastmodified", fe.getLastModified(), wr);
			writeField("shortcutpath", fe.getShortcutPath(), wr);
			writeField("isexists", fe.exists(), wr);
			writeField("haschild", fe.hasChild(), wr);
			writeField("freesize", fe.getFreeSize(), wr);
			writeField("totalsize", fe.getTotalSize(), wr);
		} catch (Exception e) {
		} finally {
			wr.endNode(); 
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		return FileInfo.class.isAssignableFrom(type);
	}
}
