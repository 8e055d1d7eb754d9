package app.monitor.info;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class CpuCounter {


    /**
     * 0 means not counted yet; any nonzero result is cached for later calls.
     */
    public static int cpuCoreCount;

    public static int getCpuCoreCount() {
        if (cpuCoreCount == 0) {
            try {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Check if filename is "cpu", followed by a single digit number
                        if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                });
                // Return the number of cores (virtual CPU devices)
                cpuCoreCount = files.length;
            } catch (Exception e) {
                // Default to return 1 core
                cpuCoreCount = 1;
            }
        }

        return cpuCoreCount;
    }


}
