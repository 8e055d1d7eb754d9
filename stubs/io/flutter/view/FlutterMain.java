// Stand-in for the Flutter engine (FlutterMain), which can't be had: where an app's Flutter assets lie in its assets.
package io.flutter.view;

public class FlutterMain {
    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }

    public static String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
