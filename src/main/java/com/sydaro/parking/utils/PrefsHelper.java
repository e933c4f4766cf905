package com.sydaro.parking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings: values in the default shared preferences, and whole objects (e.g. the list
 * of recent plates) serialized to files under the app's "prefs_objects" folder.
 */
public class PrefsHelper {

    private static PrefsHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The helper of the application the context belongs to (never holds an Activity).
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PrefsHelper(app);
        }
        return instance;
    }

    /** Same as getInstance. */
    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    /** The stored text, or null when none. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Same as getString. */
    public String get(String key) {
        return getString(key);
    }

    /** Same as putString. */
    public void put(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * The file of the object stored under the key, or null when no object is stored.
     */
    public File find(String key) {
        File file = objectFile(key);
        return file.exists() ? file : null;
    }

    /**
     * The object stored under the key; null when it cannot be read back.
     *
     * @throws FileNotFoundException when no object is stored under the key
     */
    public Object getObject(String key) throws FileNotFoundException {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(objectFile(key)));
            return in.readObject();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException | ClassNotFoundException e) {
            Log.w("PrefsHelper", "cannot read " + key, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Stores the object under the key, replacing the one before.
     */
    public void putObject(String key, Serializable value) {
        File file = objectFile(key);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            Log.w("PrefsHelper", "cannot write " + key, e);
        } finally {
            close(out);
        }
    }

    private File objectFile(String key) {
        return new File(new File(context.getFilesDir(), "prefs_objects"), key);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
