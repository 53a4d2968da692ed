/*
 * Collects request parameters as string pairs plus file attachments through fluent methods that
 * return this instance for chaining. Every primitive overload converts its value with
 * String.valueOf and stores it as a string. Each name is wrapped in a fresh Key2 inside an
 * IdentityHashMap, so adding one name twice keeps two separate entries.
 */
package unnamed;

import java.io.File;
import java.util.IdentityHashMap;

public class RequestParams2 {
    public IdentityHashMap<Key2, String> params = new IdentityHashMap<>();
    /**
     * Stays null until the first putFile or putFilePath call, so getFiles can return null.
     */
    public IdentityHashMap<Key2, File> files;

    public RequestParams2() {
    }

    public RequestParams2 put(String key, String value) {
        params.put(new Key2(key), value);
        return this;
    }

    public RequestParams2 putFilePath(String key, String path) {
        return putFile(key, new File(path));
    }


    public IdentityHashMap<Key2, String> getParams() {
        return params;
    }


    public RequestParams2 put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams2 put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams2 put(String key, double value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams2 put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams2 put(String key, byte value) {
        return put(key, String.valueOf(value));
    }

    public RequestParams2 put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    /**
     * The map is created before the existence check, so a missing file leaves an empty map and is
     * silently skipped; a null file throws at exists().
     */
    public RequestParams2 putFile(String key, File file) {
        if (files == null) {
            files = new IdentityHashMap<>();
        }
        if (!file.exists()) {
            return this;
        }

        files.put(new Key2(key), file);
        return this;
    }

    public IdentityHashMap<Key2, File> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Key2 key : params.keySet()) {
            String name = key.getName();
            // The lookup finds the value because key is the very instance taken from keySet.
            String value = params.get(key);
            builder.append(name).append("=").append(value).append("&");
        }
        if (builder.length() == 0) {
            return "";
        }
        // Drops the trailing & left by the last entry.
        String result = builder.substring(0, builder.length() - 1);
        return result.toString();
    }

    public static class Key2 {
        public String name;

        public Key2(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
