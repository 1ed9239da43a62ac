package com.cydalin.mobilego.process.logic;

import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.process.model.CacheItem;
import com.cydalin.mobilego.process.model.FileCategory;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The native file search (libcleanmgr) reporting through SearchFileTask.callback. */
public class SearchFileTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportsLargeEmptyApkAndListedCacheEntries() throws Exception {
        File root = tmp.getRoot();
        new File(root, "movies").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "movies/big.mp4"), "rw")) {
            big.setLength(SearchFileTask.FILE_LARGE_SIZE);
        }
        new File(root, "empty.txt").createNewFile();
        try (RandomAccessFile small = new RandomAccessFile(new File(root, "small.txt"), "rw")) {
            small.setLength(10);
        }
        new File(root, "app.APK").createNewFile();
        File cache = new File(root, "com.app/cache");
        cache.mkdirs();
        try (RandomAccessFile c = new RandomAccessFile(new File(cache, "c.bin"), "rw")) {
            c.setLength(7);
        }

        final List<String> found = new ArrayList<String>();
        SearchFileTask task = new SearchFileTask(root.getPath());
        task.setMd5PathList(Collections.singletonList(
                com.cydalin.mobilego.daemon.util.Md5Util.md5Hex("com.app") + "+"
                        + com.cydalin.mobilego.daemon.util.Md5Util.md5Hex("cache")));
        CacheItem item = new CacheItem();
        task.setCacheList(Collections.singletonList(item));
        task.setListener(new SearchFileTask.ISearchFileListener() {
            public void onFileFinish(File file, FileCategory category, CacheItem cacheItem) {
                found.add(category + " " + root.toPath().relativize(file.toPath()));
            }
        });
        task.startSearch();
        task.release();

        Collections.sort(found);
        assertEquals("[APK app.APK, CACHE com.app/cache, EMPTEY empty.txt, LARAGE movies/big.mp4]", found.toString());
    }
}
