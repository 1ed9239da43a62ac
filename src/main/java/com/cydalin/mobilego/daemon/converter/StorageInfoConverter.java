/*
 * Writes storage state as XML and reads nothing, since unmarshal returns null. An object with a
 * media state becomes a media element holding only that state. Otherwise a storageinfo element
 * lists memory and card space, plus the primary and external paths with a writability flag each,
 * when those paths are present. A primary path on a removable card is first swapped with the
 * external one.
 */
package com.cydalin.mobilego.daemon.converter;

import android.os.Build;

import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class StorageInfoConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type) {
        return StorageInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

        StorageInfo obj = (StorageInfo) source;
        // The swap fills a fresh object instead of editing the caller's.
        StorageInfo tmp = new StorageInfo();

        // When the primary path lies on the removable card, swap the primary and external values
        if (obj.path != null && obj.sdExtPath != null
                && (obj.path.startsWith("/storage/extSdCard") || obj.path.startsWith("/storage/external_SD") || obj.path.startsWith
                ("/storage/sdcard1"))) {
            tmp.mediaState = obj.mediaState;
            tmp.isShared = obj.isShared;
            tmp.memAvailable = obj.memAvailable;
            tmp.memTotal = obj.memTotal;
            tmp.state = obj.state;

            // Path "/storage/sdcard1/x" with sdExtPath "/storage/emulated/0" ends with those two
            // paths exchanged, and the available and total figures trade places with them.
            tmp.sdAvailable = obj.sdExtAvailable;
            tmp.sdExtAvailable = obj.sdAvailable;
            tmp.sdExtPath = obj.path;
            tmp.sdExtTotal = obj.sdTotal;

            tmp.path = obj.sdExtPath;
            tmp.sdTotal = obj.sdExtTotal;

            obj = tmp;
        }

        // A non-null media state wins, and none of the storage figures are written.
        if (obj.mediaState != null) {
            writer.startNode("media");
            writeField("state", obj.mediaState.name(), writer);
        } else {
            writer.startNode("storageinfo");
            writeField("memavailable", String.valueOf(obj.memAvailable), writer);
            writeField("memtotal", String.valueOf(obj.memTotal), writer);
            writeField("isshared", String.valueOf(obj.isShared), writer);
            writeField("sdavailable", String.valueOf(obj.sdAvailable), writer);
            writeField("sdtotal", String.valueOf(obj.sdTotal), writer);

            if (obj.path != null)
            {
                writeField("state", String.valueOf(obj.state), writer);
                writeField("path", obj.path, writer);
                // pathCanWrite is overwritten on the object being written, and the same field is
                // reused below for the external path.
                obj.pathCanWrite = isPathWritable(obj.path);
                writeField("pathcanwrite", Boolean.valueOf(obj.pathCanWrite), writer);
            }

            if (obj.sdExtPath != null)
            {
                writeField("sdextpath", obj.sdExtPath, writer);
                writeField("sdextavail", String.valueOf(obj.sdExtAvailable), writer);
                writeField("sdexttotal", String.valueOf(obj.sdExtTotal), writer);
                obj.pathCanWrite = isPathWritable(obj.sdExtPath);
                writeField("sdextpathcanwrite", Boolean.valueOf(obj.pathCanWrite), writer);
            }
        }

        writer.endNode();
    }

    public boolean isPathWritable(String path)
    {
        // Below KitKat every path counts as writable; from KitKat on, paths under the four listed
        // card prefixes do not, so "/storage/ext_sd/music" returns false there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return !path.startsWith("/storage/extSdCard") &&
                       !path.startsWith("/storage/sdcard1") &&
                       !path.startsWith("/storage/external_SD") &&
                       !path.startsWith("/storage/ext_sd");
    }
}
