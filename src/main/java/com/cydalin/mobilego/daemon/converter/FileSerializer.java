package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.FileInfo;

/**
 * Reads file requests and writes FileInfo details as a file element.
 */
public class FileSerializer extends BaseConverter {
	// Reads the source and destination paths of a file request.
	@Override
	public Object a(b_2 rd, i ctx) {
		// A request is read into a FileInfo holding srcpath and destpath.
		FileInfo di = new FileInfo();
		while (rd.a()) {
			rd.b();
			String n = rd.d();
			// Every child's text is read before its name is checked; children other than the two
			// paths are ignored.
			String v = rd.e();
			if ("srcpath".equals(n)) {
				di.setSourcePath(v);
			}
			
			if ("destpath".equals(n)) {
				di.setDestPath(v);
			}
			rd.c();
		}
		return di;
	}

	// Writes a file element.
	@Override
	public void a(Object obj, c wr, h ctx) {
		FileInfo fe = (FileInfo) obj;
		wr.a("file");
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
			wr.a(); 
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean a(Class type) {
		return FileInfo.class.isAssignableFrom(type);
	}
}
