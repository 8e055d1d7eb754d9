package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.core.apps.DeviceUtils;
import cn.zenbedex.android.core.apps.PermissionUtils;
import cn.zenbedex.android.core.apps.StringHelper;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceInfoUtil {

    public static String getFilesHash() {
        StringBuilder filesBuilder = new StringBuilder();
        File dir = new File(decode("", 0x69));
        String suffix = decode("", 0x41);
        String[] filelist = dir.list();
        if (filelist == null) {
            return filesBuilder.toString();
        }
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i] == null) {
                continue;
            }
            if (filelist[i].endsWith(suffix)) {
                String fileName = new String(filelist[i]);
                if (filesBuilder.length() > 0) {
                    filesBuilder.append(decode("", 0x79));
                }
                filesBuilder.append(fileName.substring(0,
                        fileName.length() - 4));
            }
        }

        return HelperJNI.simplemd5(filesBuilder.toString().getBytes());
    }


    public static int getPackageFlags(Context context) {
        String firstPackage = decode("", 0x3a);
        String secondPackage = decode("", 0x4c);
        PackageManager pm = context.getPackageManager();
        int res = 0;
        String packageName = "";

        try {
            packageName = pm.getPackageInfo(firstPackage, 0).packageName;
            if (firstPackage.equals(packageName)) {
                res |= 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        try {
            packageName = pm.getPackageInfo(secondPackage, 0).packageName;
            if (secondPackage.equals(packageName)) {
                res |= 256;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return res;
    }


    public static String getBaseBand() {
        String res = "";
        try {
            String baseBandStr = HelperJNI.getBaseBand();
            String[] vStrs = baseBandStr.split(decode("", 0x47));
            if (vStrs.length == 1) {
                res = vStrs[0];
            } else if (vStrs.length >= 2) {
                if (vStrs[0].equals(vStrs[1])) {
                    res = vStrs[0];
                } else {
                    res = vStrs[0] + decode("", 0x43) + vStrs[1];
                }
            }
        } catch (Exception e) {
            //ignore
        }

        return res;
    }

    @TargetApi(9)
    public static String getHardwareAddress(String interfaceName) {
        String macAddress = "";

        try {
            NetworkInterface intf = NetworkInterface.getByInetAddress(InetAddress.getByName(interfaceName));
            if (intf != null) {
                macAddress = StringHelper.bytesToHex(intf.getHardwareAddress());
            }
        } catch (Exception e) {
        }

        return macAddress;
    }

    /**
     * 检测进程文件
     */
    public static int getProcessFileFlags() {
        int flag = 0;
        try {
            Set<String> entries = new HashSet<String>();
            String path = decode("", 0x18) + android.os.Process.myPid() + decode("", 0x7b);

            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), decode("", 0x5a)));
            String string;
            while ((string = reader.readLine()) != null) {
                if (string.endsWith(decode("", 0x71))
                        || string.endsWith(decode("", 0x39))) {
                    entries.add(string.substring(string.lastIndexOf(decode("", 0x72)) + 1));
                }
            }
            for (Iterator<String> iterator = entries.iterator(); iterator
                    .hasNext(); ) {
                String line = iterator.next();
                String lowerLine = line.toLowerCase();
                if (lowerLine.contains(decode("", 0x47))
                        || lowerLine.contains(decode("", 0x45))) {
                    flag |= 8;
                }
                if (line.contains(decode("", 0x1d))) {
                    flag |= 2048;
                }
            }
            reader.close();
        } catch (Exception e) {
        }

        return flag;

    }

    public static String getApkMd5(Context context) {
        long startTime = System.currentTimeMillis();
        String apkPath = context.getPackageResourcePath();
        byte[] buff = null;

        int bufsize = 256;
        FileInputStream fis = null;
        try {
            buff = new byte[bufsize];
            fis = new FileInputStream(new File(apkPath));
            int total = fis.available();
            if (total < bufsize) {
                bufsize = total;
            }
            fis.skip(total - bufsize);
            int read = fis.read(buff, 0, bufsize);
            if (bufsize == read) {
                return HelperJNI.simplemd5(buff);
            }
            fis.close();
            return "";
        } catch (Throwable e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return "";
    }

    public static String getDnsServers2(Context context, ConnectivityManager cm, WifiManager wifiManager) {
        String dns = "";
        if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) &&
                PermissionUtils.hasPermission(context,
                "")) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == activeNetwork.getType()) {
                        LinkProperties linkProperties = cm.getLinkProperties(network);
                        List<InetAddress> DNSes = linkProperties.getDnsServers();
                        for (InetAddress val : DNSes) {
                            if (dns.length() > 0) {
                                dns += decode("", 0x3d);
                            }
                            dns += val.getHostAddress();
                        }
                    }
                }
            }
        } else if (PermissionUtils.hasPermission(context,
                "") && wifiManager.isWifiEnabled()) {
            DhcpInfo info = wifiManager.getDhcpInfo();
            dns += StringHelper.intToIp(info.dns1) + decode("", 0x12) + StringHelper.intToIp(info.dns2);
        } else {

            dns += DeviceUtils.execShell(decode("", 0x5b)) + decode("", 0x47) + DeviceUtils.execShell(decode("", 0x2f));
        }

        return dns;
    }


    public static Map getNetworkInterfaceInfo(Context context, String... args) {
        Map metaInfo = new HashMap();
        if (PermissionUtils.hasPermission(context,
                "")) {
            List<String> interfaceNames = new ArrayList<String>();
            try {
                List<NetworkInterface> nifs = Collections.list(NetworkInterface
                        .getNetworkInterfaces());
                String interfaceName, ips = "", ip = "";
                StringBuilder adrs = new StringBuilder();
                for (NetworkInterface nif : nifs) {
                    interfaceName = nif.getName();
                    interfaceNames.add(interfaceName);
                    List<InetAddress> addrs = Collections.list(nif
                            .getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            ip = addr.getHostAddress();
                            if (StringHelper.isIpAddress(ip)) {
                                adrs.append(ip).append(decode("", 0x07));
                            }
                        }
                    }

                    if (DeviceInfo.primaryKey.equals(interfaceName)) {
                        metaInfo.put(DeviceInfo.primaryMaskKey,
                                getInterfaceAddresses(nif));
                        metaInfo.put(DeviceInfo.primaryKey, ip);
                    } else if (DeviceInfo.secondaryKey.equals(interfaceName)) {
                        metaInfo.put(DeviceInfo.secondaryMaskKey,
                                getInterfaceAddresses(nif));
                        metaInfo.put(DeviceInfo.secondaryKey, ip);
                    }
                }

                String key = args[0];
                if (DeviceInfo.networkKey.equals(key)) {
                    if (!StringHelper.isEmpty(adrs.toString())) {
                        ips = adrs.substring(0, adrs.length() - 1);
                    }
                    metaInfo.put(DeviceInfo.networkKey, ips);
                } else if (DeviceInfo.tertiaryKey.equals(key)) {
                    String interfaces = interfaceNames.toString();
                    metaInfo.put(DeviceInfo.tertiaryKey,
                            interfaces.substring(1, interfaces.length() - 1));
                }
            } catch (SocketException e) {
            }
        }
        return metaInfo;
    }

    @TargetApi(9)
    public static String getInterfaceAddresses(NetworkInterface nif) {
        StringBuilder builder = new StringBuilder();
        for (InterfaceAddress address : nif.getInterfaceAddresses()) {
            if (StringHelper.isIpAddress(address.getAddress()
                    .getHostAddress())) {
                builder.append(StringHelper.prefixToNetmask(address.getNetworkPrefixLength())).append(decode("", 0x26));
            }
        }
        String seq = builder.toString();
        if (seq.length() > 1) {
            return seq.substring(0, seq.length() - 1);
        }
        return seq;
    }

    public static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature s = packageInfo.signatures[0];
            return HelperJNI.simplemd5(s.toByteArray());
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 检测堆栈
     */
    public static int getStackTraceFlags() {
        StackTraceElement[] stackTrace;
        try {
            throw new Exception(decode("", 0x06));
        } catch (Exception e) {
            stackTrace = e.getStackTrace();
        }
        int flag = 0;
        int pckcount = 0;
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stack = stackTrace[i];

            if (decode("", 0x23).equals(stack.getClassName()) && decode("", 0x62).equals(stack.getMethodName())) {
                flag |= 2;
            }

            if (decode("", 0x49).equals(stack.getClassName()) && decode("", 0x7d).equals(stack.getMethodName())) {
                flag |= 4;
            }
            if (decode("", 0x53).equals(stack.getClassName())) {
                pckcount++;
                if (pckcount == 2) {
                    flag |= 512;
                }
            }

            if (decode("", 0x4b).equals(stack.getClassName()) && decode("", 0x41).equals(stack.getMethodName())) {
                flag |= 1024;
            }

        }
        return flag;
    }

    /**
     * 检测类加载器
     */
    public static int getClassLoaderFlags() {
        String sdkTar = decode("", 0x73);
        ClassLoader loader = ClassLoader.getSystemClassLoader();

        int result = checkClassLoader(loader, sdkTar);
        if (result == 1) {
            return 1;
        }

        int parentResult = checkClassLoader(loader.getParent(), sdkTar);
        if (parentResult == 1) {
            return 1;
        }
        return 0;
    }

    public static int checkClassLoader(ClassLoader loader, String key) {
        if (loader == null)
            return 0;
        if (!(loader instanceof BaseDexClassLoader))
            return 0;
        try {
            Class<?> containerClass = Class.forName(decode("", 0x26));
            Class<?> elementClass = Class.forName(decode("", 0x0c));
            Method stringGetter = elementClass.getMethod(decode("", 0x3b));
            Field elementsField = containerClass.getDeclaredField(decode("", 0x44));
            elementsField.setAccessible(true);
            Field loaderField = BaseDexClassLoader.class
                    .getDeclaredField(decode("", 0x6c));
            loaderField.setAccessible(true);
            Object elements = elementsField.get(loaderField.get(loader));
            if (Array.getLength(elements) > 0) {
                Object firstElement = Array.get(elements, 0);
                String value = (String) stringGetter.invoke(firstElement);
                if (value != null && value.contains(key)) {
                    return 1;
                }
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public static String decode(String content, int seed) {
        try {
            int size = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bytes = new byte[size];
            //将16进制字符串解码为bytes
            for (int i = 0; i < size; i++) {
                int index = i * 2;
                int j1 = "".indexOf(chars[index]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[index + 1]) | j1);
            }
            byte key = (byte) (seed ^ 0x7a);
            int len = bytes.length;
            bytes[0] ^= 0x79;
            byte previous = bytes[0];
            // each byte is chained with the original value of the byte before it
            for (int i = 1; i < len; i++) {
                byte current = bytes[i];
                bytes[i] = (byte) (previous ^ bytes[i] ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getEmptyValue(Context context) {
        return "";
    }

    
    public static int getBoxCode() {
        return BoxUtil.box3(2333);
    }

    public static String getPackageVersion(Context context) {

        try {
            String packageName = context.getPackageName();
            String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return packageName + decode("", 0x35) + version;
        } catch (Exception e) {
        }
        return null;
    }

    public static String getBluetoothAddress(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), decode("", 0x05));
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        if (PermissionUtils.hasPermission(context,
                "")) {
            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            return (localBluetoothAdapter != null && localBluetoothAdapter
                    .isEnabled()) ? localBluetoothAdapter.getAddress() : value;
        }
        return "";
    }
}
