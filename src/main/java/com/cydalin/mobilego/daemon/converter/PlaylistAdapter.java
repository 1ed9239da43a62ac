package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseConverter {

    /**
     * Writes nothing, not even the wrapper tag, when the list is null or empty.
     */
    private void writeMembers(ArrayList<Note> members, String tag, c writer) {
        if (members != null && members.size() != 0) {
            writer.a(tag);
            for (Note playlistItem : members) {
                writer.a("item");
                writeIdentityState(playlistItem, writer);
                // order becomes an attribute, so it is written before the text value.
                if (playlistItem.playOrder != null) {
                    writer.a("order", playlistItem.playOrder);
                }
                if (playlistItem.audioId != null) {
                    writer.b(playlistItem.audioId);
                }
                writer.a();
            }
            writer.a();
        }
    }

    @Override
    public void a(Object object, c writer, h context) {
        PackageSizeObserver playlist = (PackageSizeObserver) object;
        writer.a("playlist");
        writeIdentityState(playlist, writer);
        writeField("name", playlist.name, writer);
        writeMembers(playlist.notes, "members", writer);
        writer.a();
    }

    /**
     * Returns null instead of an empty list when no "item" children are found, matching how the
     * writer omits empty lists.
     */
    private ArrayList<Note> readMembers(b_2 reader) {
        ArrayList<Note> list = new ArrayList<Note>();
        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            if ("item".equals(tag)) {
                Note member = new Note();
                readIdState(reader, member);
                // Attributes are read before e() takes the element text.
                member.playOrder = reader.a("order");
                member.audioId = reader.e();
                list.add(member);
            }
            reader.c();
        }
        return list.size() == 0 ? null : list;
    }

    @Override
    public Object a(b_2 reader, i context) {
        PackageSizeObserver playlist = new PackageSizeObserver();
        // The id may come from an attribute here and also from an "id" child below; the child,
        // read later, wins.
        readIdState(reader, playlist);
        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            if ("id".equals(tag)) {
                playlist.setValue(reader.e());
            } else if ("name".equals(tag)) {
                playlist.name = reader.e();
            } else if ("members".equals(tag)) {
                playlist.notes = readMembers(reader);
            }
            reader.c();
        }
        return playlist;
    }

    @Override
    public boolean a(Class type) {
        return PackageSizeObserver.class.isAssignableFrom(type);
    }

}
