package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.read;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.write;

import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.cydalin.mobilego.daemon.target.VideoInfo;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;

import org.junit.Test;

/**
 * The media converters through XStream.
 */
public class MediaConvertersTest {

    @Test
    public void audioWritesItsFieldsAndReadsIdNameAndAlbum() {
        AudioInfo audio = new AudioInfo();
        audio.setId(5);
        audio.name = "Song";
        audio.fileSize = 300;
        audio.albumId = "4";
        audio.albumName = "Best";
        audio.artistName = "no id, so not written";

        assertEquals("<audio id=\"5\"><name>Song</name><filesize>300</filesize><album id=\"4\">Best</album></audio>",
                write(new AudioConverter(), audio));

        AudioInfo read = (AudioInfo) read(new AudioConverter(),
                "<audio id=\"7\"><name>N</name><path>/p.mp3</path><artist id=\"2\">A</artist></audio>");
        assertEquals("7", read.getId());
        assertEquals("/p.mp3", read.path);
        assertEquals("2", read.artistId);
        assertEquals("A", read.artistName);
    }

    @Test
    public void videoWritesNameAndFolder() {
        VideoInfo video = new VideoInfo();
        video.setId("3");
        video.name = "Clip";
        video.folderId = "77";
        video.folderName = "Movies";
        video.resolution = "640x360";

        assertEquals("<video id=\"3\"><name>Clip</name><folder id=\"77\">Movies</folder><filesize>0</filesize>"
                + "<resolution>640x360</resolution></video>", write(new VideoConverter(), video));
        assertEquals("Clip", ((VideoInfo) read(new VideoConverter(), "<video id=\"3\"><name>Clip</name></video>")).name);
    }

    @Test
    public void playlistMembersCarryIdStateOrderAndAudioId() {
        PackageSizeObserver playlist = (PackageSizeObserver) read(new PlaylistAdapter(),
                "<playlist id=\"5\"><name>Fav</name><members><item id=\"9\" state=\"-\" order=\"2\">123</item>"
                        + "<item order=\"3\">456</item></members></playlist>");

        assertEquals("5", playlist.getValue());
        assertEquals("Fav", playlist.name);
        Note removed = playlist.notes.get(0);
        assertEquals(ChangeType.delete, removed.changeType);
        assertEquals("9", removed.getValue());
        assertEquals("123", removed.audioId);
        assertEquals("2", removed.playOrder);
        assertNull(playlist.notes.get(1).getValue());

        playlist.setRowId(11);
        playlist.notes.remove(1);
        assertEquals("<playlist oldid=\"5\" id=\"11\"><name>Fav</name><members><item id=\"9\" order=\"2\">123</item>"
                + "</members></playlist>", write(new PlaylistAdapter(), playlist));
    }

    @Test
    public void wallpaperReadNamesTheFieldToWrite() {
        WallpaperInfo info = (WallpaperInfo) read(new WallpaperConverter(),
                "<wallpaper><other>x</other><lockscreenwallpaper>/sdcard/w.png</lockscreenwallpaper></wallpaper>");

        assertEquals("lockscreenwallpaper", info.key);
        assertEquals("/sdcard/w.png", info.value);
        assertEquals("/sdcard/w.png", info.lockScreenWallpaper);
    }
}
