/*
 * Disk cache keyed by the MD5 of a URL. putContent writes bytes to a file named by that hash, and
 * getFileContent and getFileName find the file again by hashing the same URL. createInstance makes
 * the single instance, and getInstance fetches it but throws if createInstance has not run. The
 * directory is chosen once at construction: the app's external cache when storage is mounted, else
 * its internal cache, or a fixed folder on external storage when the context is null.
 * readFileContent reads any path, such as one returned by getFileName.
 */
package com.seldevex.assistant.richtext;

import android.content.Context;
import android.os.Environment;

import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {
    private static FileCache ourInstance;
    private File fileCache;
    private Context context;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static FileCache createInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new FileCache(context);
        }
        return ourInstance;
    }

    public static FileCache getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("exception file cache");
        }
        return ourInstance;
    }

    private FileCache(Context context) {
        this.context = context;
        if (context != null) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                fileCache = context.getExternalCacheDir();
            } else {
                fileCache = context.getCacheDir();
            }
        } else {
            // With a null context there is no app cache dir to use, so external storage must be
            // mounted or construction throws.
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                throw new IllegalArgumentException("FileCache must set a context");
            }
            File sdDir = Environment.getExternalStorageDirectory();
            fileCache = new File(sdDir, "bbzx_ta");
        }
        // mkdirs runs only when a directory was resolved, and its result is not checked.
        if (fileCache != null) {
            if (!fileCache.exists()) {
                fileCache.mkdirs();
            }
        }
    }

    public void putContent(String url, byte[] content) {
        if (url == null || content == null) {
            return;
        }
        // The same URL always hashes to the same file name, so putting content for a URL that is
        // already cached overwrites the file.
        String fileName = CipherUtils.md5(url);
        File cacheFile = new File(fileCache, fileName);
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

    /**
     * Takes a full file path, not a URL; an empty or nonexistent path or a read error gives null.
     */
    public byte[] readFileContent(String filename){
        byte[] content = null;
        if(!StringUtil.isEmpty(filename)) {
            File cacheFile = new File(filename);
            if(cacheFile.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(cacheFile);
                    content = FileStreamUtil.readStream(fileInputStream);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    FileStreamUtil.close(fileInputStream);
                }
            }
        }

        return content;
    }

    /**
     * Returns null when the URL is null, nothing is cached for it, or reading fails.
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
     * Returns an empty string, not null, when no cached file exists, so callers must test for
     * emptiness.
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
