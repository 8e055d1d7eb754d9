/*
 * Checks that the package named by IdSupplierBase.PACKAGE_NAME is installed with version at least
 * 1, and binds to it through an explicit component and action. On connection it keeps the returned
 * helper in a static field and registers. The OAID, VAID and AAID lookups each pass this app's
 * package name, a hex digest of its first signing certificate and the key to the helper's
 * queryRemote. The package name, digest and helper are static, so they are shared by every
 * instance and computed at most once while they stay non-empty.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.security.MessageDigest;

import cn.zenbedex.android.deviceid.supplier.AbstractIdProvider;
import cn.zenbedex.android.deviceid.supplier.CollectListener;

/**
 * Signature-backed id provider.
 */
public class SignatureIdProvider extends AbstractIdProvider {

    /**
     * Filled lazily by getSignedId from the calling context. An empty value means it has not been
     * resolved yet.
     */
    public static String packageName = "";
    /**
     * Computed lazily from the signing certificate. It stays null when the package has no
     * signatures.
     */
    public static String signatureHash;
    /**
     * Set by onServiceConnected. Until then, every helper-based id returns null.
     */
    public static IdHelperClient helper;

    public SignatureIdProvider(Context context, CollectListener collectListener) {
        super(context, collectListener);
    }

    private String getFallbackId() {
        return readProperty(IdSupplierBase.UDID_KEY);
    }

    @Override
    public boolean isAvailable() {
        boolean supported = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(IdSupplierBase.PACKAGE_NAME, 0);
            // On API 28 and above the long version code is used; below that, the int versionCode
            // field. A missing package throws NameNotFoundException and the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                supported = packageInfo != null && packageInfo.getLongVersionCode() >= 1;
            } else {
                supported = packageInfo != null && packageInfo.versionCode >= 1;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return supported;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // getSignedId later casts this object to RemoteIdProxy. If it is another type, the
        // ClassCastException is caught there and null is returned.
        helper = SupplierCallback.asInterface(service);
        IdCallbackRegistry.register(this);
    }

    @Override
    public String getId() {
        return getFallbackId();
    }

    @Override
    public String getFirstId() {
        return getIdFromHelper(context, IdSupplierBase.OAID_KEY);
    }

    @Override
    public String getSecondId() {
        return getIdFromHelper(context, IdSupplierBase.VAID_KEY);
    }

    @Override
    public String getIdFromService() {
        return getIdFromHelper(context, IdSupplierBase.AAID_KEY);
    }

    @Override
    public Intent createBindIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(IdSupplierBase.PACKAGE_NAME,
                IdSupplierBase.SERVICE_CLASS));
        intent.setAction(IdSupplierBase.METHOD_NAME);
        return intent;
    }

    /**
     * 通过helper获取值
     *
     * @param context 上下文
     * @param key key
     * @return 值
     */
    public String getIdFromHelper(Context context, String key) {
        if (helper != null) {
            // The signed query is attempted only after binding has set helper.
            return getSignedId(context, key);
        }
        return null;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignedId(Context context, String bizKey) {
        try {
            // This is resolved once and reused on later calls, even if a different context is
            // passed.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            // This is recomputed on each call while it is empty. If there are no signatures,
            // queryRemote receives the null hash.
            if (TextUtils.isEmpty(signatureHash)) {
                PackageInfo signInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signature = signInfo.signatures;
                if (signature != null && signature.length > 0) {
                    byte[] cert = signature[0].toByteArray();
                    // The digest algorithm is named by a decoded string, not fixed in code.
                    MessageDigest digest = MessageDigest.getInstance(decryptString("", 25));
                    byte[] result = digest.digest(cert);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : result) {
                        // ORing with 0x100 forces three hex digits, and substring(1, 3) keeps the
                        // last two, giving zero-padded lowercase. For example, byte 0x0A becomes
                        // 0x10A, then "10a", then "0a".
                        stringBuilder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                    }
                    signatureHash = stringBuilder.toString();
                }
            }
            String result = ((RemoteIdProxy) helper).queryRemote(packageName, signatureHash, bizKey);
            // An empty answer is treated like a failure, so the method returns null.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
            // Any exception, from package lookup, digest, cast or remote call, ends with a null
            // return.
            decryptString("", 118);
            decryptString("", 70);
        }
        return null;
    }

    public static String decryptString(String dataStr, int key) {
        try {
            int len = dataStr.length() / 2;
            char[] dataArray = dataStr.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (("".indexOf(dataArray[2 * i]) << 4) | "".indexOf(
                        dataArray[2 * i + 1]));
            }
            // For example, key 25 (0x19) XOR 0x24 gives 0x3D, and the first byte is XORed with
            // 0x73. The rest of the chain matches the other providers.
            byte keyInt = (byte) (key ^ 0x24);
            int dataLen = data.length;
            data[0] = (byte) (0x73 ^ data[0]);
            byte temp = data[0];
            for (int i = 1; i < dataLen; i++) {
                byte next = data[i];
                data[i] = (byte) (temp ^ data[i] ^ keyInt);
                temp = next;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
