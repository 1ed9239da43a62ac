/*
 * Converts a PackageSizeObserver playlist to and from a playlist element that carries identity
 * state, a name and a members list of Note items. Writing calls writeIdentityState on the playlist
 * and on each item. Each item then stores its playOrder as an order attribute and its audioId as
 * its text. Reading mirrors these steps with readIdState on the playlist and readMembers for the
 * list.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseConverter {

    /**
     * A null or empty list writes no members element at all, so unmarshal never reaches
     * readMembers and leaves notes as it was.
     */
    private void writeMembers(ArrayList<Note> members, String tag, HierarchicalStreamWriter writer) {
        if (members != null && members.size() != 0) {
            writer.startNode(tag);
            for (Note playlistItem : members) {
                writer.startNode("item");
                // Identity state and the order attribute are both written before setValue, because
                // attributes cannot be added once the item has text.
                writeIdentityState(playlistItem, writer);
                if (playlistItem.playOrder != null) {
                    writer.addAttribute("order", playlistItem.playOrder);
                }
                if (playlistItem.audioId != null) {
                    writer.setValue(playlistItem.audioId);
                }
                writer.endNode();
            }
            writer.endNode();
        }
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        PackageSizeObserver playlist = (PackageSizeObserver) object;
        writer.startNode("playlist");
        writeIdentityState(playlist, writer);
        writeField("name", playlist.name, writer);
        writeMembers(playlist.notes, "members", writer);
        writer.endNode();
    }

    private ArrayList<Note> readMembers(HierarchicalStreamReader reader) {
        ArrayList<Note> list = new ArrayList<Note>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            if ("item".equals(tag)) {
                Note member = new Note();
                readIdState(reader, member);
                // Attributes are read before getValue() takes the element text.
                member.playOrder = reader.getAttribute("order");
                member.audioId = reader.getValue();
                list.add(member);
            }
            reader.moveUp();
        }
        // An empty members element, or one with no item children, reads back as null rather than
        // an empty list, so callers must check notes for null.
        return list.size() == 0 ? null : list;
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        PackageSizeObserver playlist = new PackageSizeObserver();
        // readIdState runs before any moveDown, so it works on the playlist element itself and not
        // on a child.
        readIdState(reader, playlist);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            // An id child sets the playlist's value separately from whatever readIdState read
            // above.
            if ("id".equals(tag)) {
                playlist.setValue(reader.getValue());
            } else if ("name".equals(tag)) {
                playlist.name = reader.getValue();
            } else if ("members".equals(tag)) {
                playlist.notes = readMembers(reader);
            }
            reader.moveUp();
        }
        return playlist;
    }

    @Override
    public boolean canConvert(Class type) {
        return PackageSizeObserver.class.isAssignableFrom(type);
    }

}
