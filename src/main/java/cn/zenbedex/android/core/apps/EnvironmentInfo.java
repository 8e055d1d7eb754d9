/*
 * Gathers environment findings into a JSON array string through collect. The findings are: files
 * matching a number parsed from a shell command's output, installed packages with given prefixes,
 * the native HelperJNI.shooted() result, class names reached through reflection, and where a
 * descriptor link for a temp file in the data directory points. Each probe returns a JSONObject or
 * null, and collect appends the non-null ones in a fixed order. Shell commands go through
 * execCommand, which starts a decoded program and writes the command to its stdin. Keys, commands,
 * formats and paths all come from decode.
 */
package cn.zenbedex.android.core.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "CaughtExceptionImmediatelyRethrown", "UnusedAssignment", "ConstantConditions"})
public class EnvironmentInfo {

    public static final String packagePrefixOne = decode("", 20);
    public static final String packagePrefixTwo = decode("", 120);
    public static final String targetPackageName = decode("", 70);

    // Created eagerly at class load; getInstance always returns this one object.
    public static final EnvironmentInfo INSTANCE = new EnvironmentInfo();

    // Set by collect to the application context and read by the package and data-directory probes.
    public Context                        context                = null;
    public String[]                       entries                = new String[]{
            decode("", 14),
            decode("", 101),
            decode("", 118),
            decode("", 12),
            decode("", 121)};

    public static EnvironmentInfo getInstance() {
        return INSTANCE;
    }

    // Returns null at each early exit: no number from getVersionNumber, no command output, or
    // fewer than two output lines that both contain the number and map to an existing file. For
    // example, two such lines give count 2 and the object is returned, while one gives null.
    public static JSONObject getSuspiciousFileInfo() {
        JSONObject suspiciousFileInfo = new JSONObject();
        // 判断出版本号
        String versionNumber = getVersionNumber();
        if (versionNumber == null || versionNumber.length() == 0) {
            return null;
        }
        // 判断出同一版本号的多个程序
        String fileInfos = execCommand(decode("", 66));
        if (fileInfos == null || fileInfos.isEmpty()) {
            return null;
        }
        String[] fileInfoArray = fileInfos.split(decode("", 122));
        if (fileInfoArray == null || fileInfoArray.length <= 0) {
            return null;
        }
        int count = 0;
        for (int index = 0; index < fileInfoArray.length; index++) {
            if (!fileInfoArray[index].contains(versionNumber)) {
                continue;
            }
            // Takes the text after the last decoded delimiter; when the delimiter is absent or
            // sits at index 0, the whole line is used.
            String fileName = fileInfoArray[index].substring(fileInfoArray[index].lastIndexOf(decode("", 112)) <= 0 ? 0
                    : fileInfoArray[index].lastIndexOf(decode("", 112)) + 1, fileInfoArray[index].length());
            // 判断文件路径是否存在
            File file = new File(String.format(Locale.CHINA, decode("", 28), fileName));
            if (file.exists()) {
                try {
                    // The number key is rewritten with the same value on each match, while the
                    // other keys carry the line index so entries from different lines do not
                    // collide.
                    suspiciousFileInfo.put(decode("", 59), versionNumber);
                    suspiciousFileInfo.put(decode("", 57) + index, file.getAbsolutePath());
                    suspiciousFileInfo.put(decode("", 20) + index + decode("", 116), fileInfoArray[index]);
                } catch (JSONException exp) {
                    exp.printStackTrace();
                }
                count += 1;
            }
        }
        if (count > 1) {
            return suspiciousFileInfo;
        }
        return null;
    }

    // Loads a class by decoded name, invokes one of its declared no-argument methods, then invokes
    // a second declared method on the returned object, recording the runtime class names of both
    // results. Any reflection failure is swallowed, leaving that step's class null; null is
    // returned when neither class was found.
    private JSONObject getFrameworkInfo() {
        Class<?> frameworkClazz = null;
        Object frameworkObj = null;
        try {
            Class<?> clazz = Class.forName(decode("", 25));
            Method method = clazz.getDeclaredMethod(decode("", 78));
            frameworkObj = method.invoke(clazz);
            if (frameworkObj != null) {
                frameworkClazz = frameworkObj.getClass();
            }
        } catch (Exception e) {
            // ignore
        }

        Class<?> frameworkClazz2 = null;
        if (frameworkClazz != null) {
            try {
                Method method = frameworkClazz.getDeclaredMethod(decode("", 58));
                Object obj = method.invoke(frameworkObj);
                if (obj != null) {
                    frameworkClazz2 = obj.getClass();
                }
            } catch (Exception e) {
            }
        }
        if (frameworkClazz2 != null || frameworkClazz != null) {
            JSONObject frameworkInfo = new JSONObject();
            try {
                if (frameworkClazz != null) {
                    frameworkInfo.put(decode("", 59), frameworkClazz.getName());
                }
                if (frameworkClazz2 != null) {
                    frameworkInfo.put(decode("", 79), frameworkClazz2.getName());
                }
            } catch (JSONException jsonExp) {
                jsonExp.printStackTrace();
            }
            return frameworkInfo;
        }
        return null;
    }

    /**
     * 收集检测信息，无结果时返回null
     */
    public String collect(Context context) {
        // Stores the application context, whose dataDir the link probe uses below.
        this.context = context.getApplicationContext();
        try {
            // 获取嫌疑文件信息
            JSONObject suspiciousFileInfo = getSuspiciousFileInfo();
            // 获取可疑app信息
            JSONObject suspiciousAppInfo = Config.uploadEnabled ? getInstalledPackageInfo(this.context): null;
            String shooted = HelperJNI.shooted();
            JSONObject shootedInfo = new JSONObject();

            // 获取框架信息
            JSONObject frameworkInfo = getFrameworkInfo();

            // 仅在 API 26 及以上检查符号链接
            JSONObject symbolicLinkInfo = null;
            // checkSymbolicLink relies on java.nio.file, which Android offers from API 26, so on
            // older systems this finding stays null.
            if (Build.VERSION.SDK_INT >= 26) {
                symbolicLinkInfo = checkSymbolicLink(this.context.getApplicationInfo().dataDir);
            }

            shootedInfo.put(decode("", 45), shooted);

            // Null only when all five probes produced nothing; otherwise the array order is files,
            // packages, native result, reflection, link.
            if (suspiciousFileInfo == null && suspiciousAppInfo == null && shooted == null && frameworkInfo == null
                    && symbolicLinkInfo == null) {
                return null;
            }
            JSONArray array = new JSONArray();
            if (suspiciousFileInfo != null) {
                array.put(suspiciousFileInfo);
            }
            if (suspiciousAppInfo != null) {
                array.put(suspiciousAppInfo);
            }
            if (shooted != null) {
                array.put(shootedInfo);
            }
            if (frameworkInfo != null) {
                array.put(frameworkInfo);
            }
            if (symbolicLinkInfo != null) {
                array.put(symbolicLinkInfo);
            }
            return array.toString();
        } catch (Exception ignore) {
        }
        // Reached when any step above throws, for example a JSONException from put.
        return null;
    }

    /**
     * 获取已安装的可疑app
     *
     * @param context 上下文
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    private JSONObject getInstalledPackageInfo(Context context) {
        // 如果context为空，直接返回
        if (context == null) {
            return null;
        }

        try {
            context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // 获取已安装的包列表
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

            String checkPackage = null;
            boolean hasSuspicious = false;
            boolean hasTarget = false;
            // 遍历已安装的包名
            for (PackageInfo packageInfo : packageInfos) {
                // 已安装目标包时不上报
                if (packageInfo.packageName.equals(targetPackageName)) {
                    hasTarget = true;
                }
                // 如果当前已安装的包名匹配可疑的包名，则记录
                if (packageInfo.packageName.startsWith(packagePrefixOne)
                        || packageInfo.packageName.startsWith(packagePrefixTwo)) {
                    checkPackage = packageInfo.packageName;
                    hasSuspicious = true;
                }
            }
            // 如果有可疑的包且未安装目标包，返回可疑的包名
            if(hasSuspicious && !hasTarget){
            	JSONObject obj = new JSONObject();
            	if(checkPackage != null){
            		obj.put(decode("", 97), checkPackage);
            	}else{
            		obj.put(decode("", 37), decode("", 105));
            	}
            	return obj;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * 执行命令
     *
     * @param commands  命令
     * @return 命令执行结果
     */
    public static String execCommand(String commands) {
        // Starts a decoded program, writes commands plus a newline to its stdin, and returns its
        // stdout read through readStream. Any exception returns null; finally closes both streams
        // and destroys the process either way.
        Process process = null;
        BufferedOutputStream stdin = null;
        BufferedInputStream stdout = null;
        try {
            process = Runtime.getRuntime().exec(decode("", 29));

            stdin = new BufferedOutputStream(process.getOutputStream());
            stdout = new BufferedInputStream(process.getInputStream());

            // 执行命令
            stdin.write(commands.getBytes());
            stdin.write('\n');
            stdin.flush();

            // Closing stdin before waitFor gives the program end of input, so a program reading
            // commands from stdin can exit and the wait can return.
            stdin.close();
            process.waitFor();

            return readStream(stdout);
        } catch (Exception e) {

            return null;
        } finally {

            if (stdin != null) {
                try {
                    stdin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (stdout != null) {
                try {
                    stdout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                // 销毁过程
                process.destroy();
            }
        }

    }

    /**
     * 在数据目录下创建文件，读取其文件描述符对应的符号链接并检查路径
     */
    private JSONObject checkSymbolicLink(String dataDir) {
        // Creates or truncates a decoded file in dataDir and reads its int descriptor through a
        // reflected FileDescriptor field. It then resolves a path formatted from that number as a
        // symbolic link. A differing final name records the expected and actual names; a matching
        // one records a finding only if a sibling decoded file is readable, else returns null. Any
        // exception returns an object holding the message, so a failure still counts as a finding
        // in collect.
        JSONObject obj = new JSONObject();
        try {
            String fileName = decode("", 47);
            String tempFile = dataDir + File.separator + fileName;
            FileDescriptor fd = new FileOutputStream(tempFile).getFD();
            Class clazz = fd.getClass();
            Field field = clazz.getDeclaredField(decode("", 40));
            field.setAccessible(true);
            // get file descriptor
            int result = (int) field.get(fd);
            String symbolicPath = String.format(decode("", 52), result);
            Path proc = Paths.get(symbolicPath);
            Path link = Files.readSymbolicLink(proc);
            String linkPath = link.toString();
            // The substring keeps the leading separator, hence the comparison with File.separator
            // + fileName; for example, a link ending in "/x/name" yields "/name".
            String linkFileName = linkPath.substring(linkPath.lastIndexOf(File.separator));
            if (!linkFileName.equals(File.separator + fileName)) {
                obj.put(decode("", 95), decode("", 106) + File.separator + fileName + decode("", 60) +
                        linkPath.substring(linkPath.lastIndexOf(File.separator)));
                return obj;
            } else {
                // replace substitutes every occurrence of fileName in the whole path, not just the
                // last segment.
                linkPath = linkPath.replace(fileName, decode("", 107));
                File linkFile = new File(linkPath);
                if (linkFile.canRead()) {
                    obj.put(decode("", 31), decode("", 97));
                    return obj;
                }
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                obj.put(decode("", 66), ex.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 从命令输出中解析数字，减去首个应用UID后格式化
     */
    public static String getVersionNumber() {
        // Takes the text between the last start marker plus 4 characters and the last stop marker,
        // removes matches of a decoded regex, and subtracts Process.FIRST_APPLICATION_UID (10000).
        // For example, digits "10123" become 123 before formatting with a decoded pattern.
        String processInfo = execCommand(decode("", 120));
        if (processInfo == null || processInfo.length() == 0) {
            return null;
        }
        int startIndex = processInfo.lastIndexOf(decode("", 88));
        int stopIndex = processInfo.lastIndexOf(decode("", 102));
        if (startIndex < 0) {
            return null;
        }
        // A missing stop marker, or one at index 0, extends the slice to the end of the output.
        if (stopIndex <= 0) {
            stopIndex = processInfo.length();
        }
        // A stop marker before startIndex + 4 makes substring throw here, outside the try, so the
        // exception reaches collect, which returns null.
        String versionNumber = processInfo.substring(startIndex + 4, stopIndex);
        try {
            versionNumber = versionNumber.replaceAll(decode("", 75), "");
            if (isDigits(versionNumber)) {
                // Digit strings too large for int throw NumberFormatException, which is caught
                // below, giving null.
                int version = Integer.valueOf(versionNumber);
                return String.format(decode("", 111), version - android.os.Process.FIRST_APPLICATION_UID);
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 判断字符串是否全是数字
     *
     * @param str 字符串
     * @return bool
     */
    public static boolean isDigits(String str) {
        // Character.isDigit accepts any Unicode decimal digit, not just ASCII 0 to 9; null or
        // empty input is false.
        if (str == null || str.length() == 0) {
            return false;
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    // Reads 512-byte chunks and keeps reading only while a read fills the whole buffer, so the
    // first short read or end of stream stops it. Each chunk becomes a String in the platform
    // default charset, and null input returns an empty string.
    public static String readStream(BufferedInputStream input) {
        if (input == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        int count = 0;
        StringBuilder builder = new StringBuilder();
        try {
            do {
                count = input.read(buffer);
                if (count > 0) {
                    builder.append(new String(buffer, 0, count));
                }
            } while (count >= 512);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return builder.toString();
    }

    // Same scheme as the other decode copies, but byte 0 is masked with 0x2D and the key is i ^
    // 0x54; for example, i = 20 gives 0x14 ^ 0x54 = 0x40.
    public static String decode(String str, int i) {
        try {
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            for (int j = 0; j < len; j++) {
                bytes[j] = (byte) ((("").indexOf(chars[2 * j]) << 4) | ("").indexOf(chars[2 * j + 1]));
            }
            byte key = (byte) (i ^ 0x54);
            bytes[0] ^= 0x2D;
            byte prev = bytes[0];
            for (int m = 1; m < bytes.length; m++) {
                byte cur = bytes[m];
                bytes[m] = (byte) (prev ^ cur ^ key);
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
