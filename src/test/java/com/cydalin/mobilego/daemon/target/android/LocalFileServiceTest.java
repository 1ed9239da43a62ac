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

import com.a.a.c_2;
import com.cydalin.mobilego.daemon.converter.FileSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file jobs' backend (FileManager's file operations) on a temporary folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalFileServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LocalFileService files = new LocalFileService(RuntimeEnvironment.getApplication()) {
        @Override
        public int wipeData() {
            return 0;
        }
    };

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
    public void createRenameDelete() throws Exception {
        assertEquals(0, files.createFile(path("d/sub"), true));
        assertEquals(0, files.createFile(path("d/a.txt"), false));
        assertEquals(LocalFileService.ERROR_EXISTS, files.createFile(path("d/a.txt"), false));
        assertTrue(new File(path("d/sub")).isDirectory());

        assertEquals(0, files.renameFile(path("d/a.txt"), "b.txt"));
        assertTrue(new File(path("d/b.txt")).isFile());
        assertEquals(LocalFileService.ERROR_NOT_FOUND, files.renameFile(path("d/a.txt"), "c.txt"));
        assertEquals(LocalFileService.ERROR_EXISTS, files.renameFile(path("d/b.txt"), "sub"));

        assertEquals(0, files.deleteFile(path("d")));
        assertFalse(new File(path("d")).exists());
        assertEquals(LocalFileService.ERROR_NOT_FOUND, files.deleteFile(path("d")));
        assertEquals("file does not exist.", files.getErrorMessage(LocalFileService.ERROR_NOT_FOUND));
    }

    @Test
    public void md5AndProperties() throws Exception {
        File f = new File(path("x.txt"));
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", files.getMd5(f.getPath()));
        assertNull(files.getMd5(path("missing")));

        FileInfo info = files.getFileInfo(f.getPath());
        assertEquals("x.txt", info.getName());
        assertEquals(3, info.getLength());
        assertTrue(info.exists() && !info.isDirectory());
        assertTrue(info.getTotalSize() > 0);
        assertNull(files.getSearchFileInfo(f.getPath()).getTotalSize());
        assertTrue(files.hasEnoughSpace(path("new/dir/file"), 1));
        assertFalse(files.hasEnoughSpace(f.getPath(), Long.MAX_VALUE));
    }

    @Test
    public void fileElementCarriesCopyPathsInAndPropertiesOut() throws Exception {
        c_2 xml = new c_2();
        xml.a("file", FileInfo.class);
        xml.a(new FileSerializer());
        FileInfo request = (FileInfo) xml.a(new ByteArrayInputStream(
                "<file><srcpath>/a/x</srcpath><destpath>/b/x</destpath></file>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("/a/x", request.getSourcePath());
        assertEquals("/b/x", request.getDestPath());

        File f = new File(path("x.txt"));
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xml.a(files.getSearchFileInfo(f.getPath()), out);
        String answer = out.toString("UTF-8");
        for (String field : new String[]{"<name>x.txt</name>", "<isdir>false</isdir>", "<length>3</length>",
                "<path>" + f.getPath() + "</path>", "<isexists>true</isexists>"}) {
            assertTrue(answer, answer.contains(field));
        }
        assertFalse("a search answer has no volume sizes", answer.contains("freesize"));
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
