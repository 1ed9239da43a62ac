package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Playlists and their members in the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidPlaylistManagerTest {
    private AndroidPlaylistManager manager;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        Context context = RuntimeEnvironment.getApplication();
        manager = new AndroidPlaylistManager(context);
    }

    /** A playlist member as the client sends it. */
    private static Note member(String id, String state, String audioId, String order) {
        Note note = new Note();
        note.setValue(id);
        note.setOperation(state);
        note.audioId = audioId;
        note.playOrder = order;
        return note;
    }

    private PackageSizeObserver addPlaylist() {
        PackageSizeObserver playlist = new PackageSizeObserver();
        playlist.setValue("client-1");
        playlist.name = "Fav";
        playlist.notes = new ArrayList<Note>();
        playlist.notes.add(member(null, null, "123", "2"));
        playlist.notes.add(member(null, null, "456", "1"));
        assertEquals(3, manager.insertPlaylist(playlist));
        return playlist;
    }

    @Test
    public void updateAppliesEachMemberByItsState() {
        addPlaylist();
        PackageSizeObserver stored = ((PackageSizeObserver[]) manager.getPlaylists())[0];
        PackageSizeObserver change = new PackageSizeObserver();
        change.setValue(stored.getValue());
        change.name = "Renamed";
        change.notes = new ArrayList<Note>();
        change.notes.add(member(stored.notes.get(0).getValue(), "-", null, null));
        change.notes.add(member(stored.notes.get(1).getValue(), "=", "123", "5"));
        change.notes.add(member(null, "+", "789", "9"));

        assertEquals(4, manager.updatePlaylist(change));

        PackageSizeObserver read = ((PackageSizeObserver[]) manager.getPlaylists())[0];
        assertEquals("Renamed", read.name);
        assertEquals(2, read.notes.size());
        assertEquals("123", read.notes.get(0).audioId);
        assertEquals("5", read.notes.get(0).playOrder);
        assertEquals("789", read.notes.get(1).audioId);
    }

}
