/*
 * Stores each key's string as a UTF-8 file named by the key inside dir, and reads it back whole.
 * Each get call makes a new instance with no shared state. IO errors are printed and swallowed: a
 * failed put is only logged, and a failed read returns null.
 */
package com.quavizo.btgame.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个 key 存为目录下的一个文件
 */
public class FileCache {

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache get(File dir) {
        return new FileCache(dir);
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 缓存内容，没有时为 null
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file goes into one buffer sized from its length. The loop repeats because
            // a single read may return fewer bytes than requested.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                read += in.read(buffer, read, buffer.length - read);
            }
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
