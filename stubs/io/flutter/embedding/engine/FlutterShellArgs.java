// Stand-in for the Flutter engine (FlutterShellArgs), which can't be had: the engine's command-line switches.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public class FlutterShellArgs {
    private final List<String> args = new ArrayList<>();

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
