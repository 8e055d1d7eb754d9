// Stand-in for the maker's Android utils: the name of the current process.
package com.quavatro.ingkee.base.utils.android;

import android.app.Application;

import java.io.FileInputStream;
import java.io.IOException;

public class Processes {

    public static String getProcessName() {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end);
        } catch (IOException e) {
            return null;
        }
    }
}
