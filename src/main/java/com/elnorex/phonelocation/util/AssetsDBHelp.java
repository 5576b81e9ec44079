package com.elnorex.phonelocation.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in the assets to the app's database folder.
 */
public class AssetsDBHelp {
    /**
     * Copies only when the file is not there yet; returns whether it is there afterwards.
     */
    public static boolean copyDB(Context context, String name) {
        File db = context.getDatabasePath(name);
        if (db.exists()) {
            return true;
        }
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(db)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written copy would count as done next time.
            db.delete();
            return false;
        }
    }
}
