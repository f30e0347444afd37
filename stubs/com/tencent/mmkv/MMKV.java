// Stand-in for Tencent MMKV (com.tencent:mmkv). The served AAR keeps its data in native code
// (libmmkv.so) that cannot load on a JVM, so this class keeps the same calls over a small JSON
// file per store id in <filesDir>/mmkv/. Only the members the app calls are here.
package com.tencent.mmkv;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final JSONObject values;

    private MMKV(File file) {
        this.file = file;
        this.values = read(file);
    }

    /** Sets the root directory (<filesDir>/mmkv) and returns its path. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        instances.clear();
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(DEFAULT_ID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, DEFAULT_ID));
            instances.put(DEFAULT_ID, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    /**
     * A value keeps its JSON type here, so reading a key with another type gives the default,
     * while MMKV stores no type and decodes whatever bytes the key holds.
     */
    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.opt(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized String decodeString(String key) {
        Object v = key == null ? null : values.opt(key);
        return v instanceof String ? (String) v : null;
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            write();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        Object v = values.opt(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public MMKV putInt(String key, int value) {
        put(key, value);
        return this;
    }

    private synchronized boolean put(String key, Object value) {
        try {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        } catch (JSONException e) {
            return false;
        }
        // Every change rewrites the whole file, where MMKV appends the change to a memory-mapped
        // file.
        return write();
    }

    /** Writes the whole store to a temporary file and renames it over the old one. */
    private boolean write() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(values.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private static JSONObject read(File file) {
        if (!file.exists()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new JSONObject(new String(bytes, 0, n, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }
}
