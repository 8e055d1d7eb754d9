package torviNor.beauty;

import android.content.Context;

import com.wellara.mediafoundation.mediafoundation.BeautyFilter;

/**
 * Beauty manager of a live stream: keeps the engine version and hands beauty values to the stream it is bound to.
 */
public class BeautyManager {
    public static String resourceRoot;

    public final Context context;
    public String engineVersion;
    public BeautyFilter.ParamSetter paramSetter;

    public BeautyManager(Context context) {
        this.context = context;
    }

    public static void init(String resourcePath) {
        resourceRoot = resourcePath;
    }

    public void setEngineVersion(String version) {
        engineVersion = version;
        if (paramSetter != null) {
            paramSetter.setBeautyVersion(version);
        }
    }

    public void bindLiveStream(BeautyFilter.ParamSetter setter) {
        paramSetter = setter;
        if (setter != null && engineVersion != null) {
            setter.setBeautyVersion(engineVersion);
        }
    }

    public void setReshapeValue(int reshapeType, float value) {
        if (paramSetter == null) {
            return;
        }
        if (paramSetter.isZegoStream()) {
            paramSetter.setBeautyReshape20(reshapeType, value);
        } else {
            paramSetter.setParamFaceReshape(reshapeType, value);
        }
    }
}
