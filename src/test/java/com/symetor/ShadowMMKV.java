package com.symetor;

import android.content.Context;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for MMKV's native store (its .so files are built for Android, not for the Robolectric host):
 * the members the app calls, each store kept as a properties file under the app's files dir.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    private static File root;
    @RealObject private MMKV real;
    private File file;
    private final Properties values = new Properties();

    @Implementation
    protected static String initialize(Context context) {
        root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getPath();
    }

    @Implementation
    protected static MMKV mmkvWithID(String id) {
        if (root == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        MMKV kv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, 1L));
        ShadowMMKV shadow = Shadow.extract(kv);
        shadow.file = new File(root, id);
        if (shadow.file.exists()) {
            try (InputStream in = new FileInputStream(shadow.file)) {
                shadow.values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return kv;
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    @Implementation
    protected android.content.SharedPreferences.Editor putString(String key, String value) {
        if (value == null) values.remove(key); else values.setProperty(key, value);
        save();
        return real;
    }

    @Implementation
    protected void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
