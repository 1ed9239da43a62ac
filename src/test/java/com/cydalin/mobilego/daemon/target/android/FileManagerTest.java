package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.FileInfo;
import com.cydalin.mobilego.daemon.target.Model;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** FileManager's error codes, space check and listing rules on a temporary folder; the session test runs the file jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileManager files = new FileManager(RuntimeEnvironment.getApplication(), null);

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private static String[] names(FileInfo[] infos) {
        String[] names = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            names[i] = infos[i].getName();
        }
        return names;
    }

    @Test
    public void errorCodesAndSpace() throws Exception {
        assertEquals(0, files.createFile(path("d/a.txt"), false));
        assertEquals(0, files.createFile(path("d/sub"), true));
        assertEquals(FileManager.ERROR_EXISTS, files.createFile(path("d/a.txt"), false));
        assertEquals(FileManager.ERROR_NOT_FOUND, files.renameFile(path("d/x.txt"), "c.txt"));
        assertEquals(FileManager.ERROR_EXISTS, files.renameFile(path("d/a.txt"), "sub"));
        assertEquals("file already exists.", files.getErrorMessage(FileManager.ERROR_EXISTS));
        assertNull(files.getMd5(path("missing")));
        assertTrue(files.hasEnoughSpace(path("new/dir/file"), 1));
        assertFalse(files.hasEnoughSpace(path("d/a.txt"), Long.MAX_VALUE));
    }

    @Test
    public void dirListsFilteredAndRecursive() throws Exception {
        files.createFile(path("a.jpg"), false);
        files.createFile(path("music/b.JPG"), false);
        files.createFile(path("music/c.mp3"), false);

        assertArrayEquals(new String[]{"a.jpg", "music"}, names(files.listFiles(tmp.getRoot().getPath(), false, "all")));
        assertArrayEquals(new String[]{"a.jpg", "music", "b.JPG", "c.mp3"},
                names(files.listFiles(tmp.getRoot().getPath(), true, "all")));
        assertArrayEquals(new String[]{"a.jpg", "b.JPG"}, names(files.listFiles(tmp.getRoot().getPath(), true, "jpg")));
        assertTrue(files.listFiles(tmp.getRoot().getPath(), false, "all")[1].hasChild());
    }

    @Test
    public void pagedDirAndSearch() throws Exception {
        for (int i = 0; i < 5; i++) {
            files.createFile(path("f" + i), false);
        }
        Pages pages = new Pages(2);
        files.listFiles(tmp.getRoot().getPath(), false, "all", pages);
        assertEquals("0/3:2 1/3:2 2/3:1 ", pages.log.toString());

        Pages found = new Pages(10);
        files.searchFiles(tmp.getRoot().getPath(), "f3", found);
        assertEquals("0/1:1 ", found.log.toString());

        Pages none = new Pages(10);
        files.searchFiles(tmp.getRoot().getPath(), "zzz", none);
        assertEquals("0/0:null ", none.log.toString());
    }

    /** Records each page as index/count:size. */
    static class Pages implements AppListCallback {
        final int size;
        final StringBuilder log = new StringBuilder();

        Pages(int size) {
            this.size = size;
        }

        public int getPageSize() {
            return size;
        }

        public int getPageCount(int total) {
            return (total + size - 1) / size;
        }

        public void onPage(int index, int count, Model[] page) {
            log.append(index).append('/').append(count).append(':').append(page == null ? "null" : page.length).append(' ');
        }

        public void onError(int error) {
            log.append("error ").append(error);
        }
    }
}
