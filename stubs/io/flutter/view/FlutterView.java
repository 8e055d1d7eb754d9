// Stand-in for the Flutter engine (the v1 FlutterView), which can't be had: no view exists in this embedding.
package io.flutter.view;

public class FlutterView {
}
