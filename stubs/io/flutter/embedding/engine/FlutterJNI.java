// Stand-in for the Flutter engine (FlutterJNI), which can't be had: no native engine to talk to.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
