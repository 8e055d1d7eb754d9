// Stand-in for the in-house media SDK's IKCVAssetsHelper: copies named assets into a folder.
package com.quavatro.meelivevideo;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IKCVAssetsHelper {
    public static String path;

    public static void copyResources(Context ctx, String[] names, String dir) {
        path = dir;
        for (String name : names) {
            try (InputStream in = ctx.getAssets().open(name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception e) {
                Log.e("IKCVAssetsHelper", name + ": " + e);
            }
        }
    }

    public static String pathResource(Context ctx) { return path; }
}
