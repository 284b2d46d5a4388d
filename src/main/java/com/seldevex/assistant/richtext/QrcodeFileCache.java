/*
 * Disk store for bytes keyed by the MD5 of a URL, kept in a fixed folder at the root of external
 * storage. It uses the same create-then-get singleton as FileCache: createInstance must run first,
 * or getInstance throws. putContent creates the hash-named file if needed and writes the bytes.
 * getFileContent and getFileName find that file again by hashing the same URL.
 */
package com.seldevex.assistant.richtext;

import android.content.Context;
import android.os.Environment;

import com.seldevex.assistant.util.CipherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrcodeFileCache {
    private static QrcodeFileCache ourInstance;
    private File fileCache;
    private Context context;

    public static QrcodeFileCache createInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new QrcodeFileCache(context);
        }
        return ourInstance;
    }

    public static QrcodeFileCache getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("exception file cache");
        }
        return ourInstance;
    }

    private QrcodeFileCache(Context context) {
        this.context = context;
        // There is no internal-storage fallback, so construction throws whenever external storage
        // is not mounted, whatever context is passed.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            throw new IllegalArgumentException("FileCache must set a context");
        }
        File sdDir = Environment.getExternalStorageDirectory();
        fileCache = new File(sdDir, "帮帮妙招");
        if (fileCache == null) {
            throw new IllegalArgumentException("FileCache can not get a cache dir");
        }
        if (!fileCache.exists()) {
            fileCache.mkdirs();
        }
    }

    public void putContent(String url, byte[] content) {
        if (url == null || content == null) {
            return;
        }
        String fileName = CipherUtils.md5(url);
        File cacheFile = new File(fileCache, fileName);
        boolean bok = true;
        // A missing file is created first. The write is skipped only when createNewFile returns
        // false; if it throws, bok stays true and the write is still tried.
        if(!cacheFile.exists()) {
            try {
                bok = cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(bok) {
            //copy stream
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(cacheFile);
                fout.write(content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileStreamUtil.close(fout);
            }
        }
    }

    /**
     * Returns null when the URL is null, no file exists for it, or reading fails.
     */
    public byte[] getFileContent(String url) {
        byte[] content = null;

        if (url != null) {
            String fileName = CipherUtils.md5(url);
            if (fileName != null && fileName.length() > 0) {
                File cacheFile = new File(fileCache, fileName);
                if (cacheFile.exists()) {
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(cacheFile);
                        content = FileStreamUtil.readStream(fin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        FileStreamUtil.close(fin);
                    }
                }
            }
        }

        return content;
    }

    /**
     * Returns the absolute path of the cached file, or an empty string when nothing is cached for
     * the URL.
     */
    public String getFileName(String url) {
        if (url != null) {
            String fileName = CipherUtils.md5(url);
            if (fileName != null && fileName.length() > 0) {
                File cacheFile = new File(fileCache, fileName);
                if (cacheFile.exists()) {
                    return cacheFile.getAbsolutePath();
                }
            }
        }
        return "";
    }
}
