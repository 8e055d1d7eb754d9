package com.wellara.mediafoundation.mediafoundation;

/**
 * Beauty filter of a live stream: the parameters the beauty manager hands to the stream it is bound to.
 */
public class BeautyFilter {
    public interface ParamSetter {
        void setParamBeauty(int beautyType, float value);

        void setParamFaceReshape(int reshapeType, float value);

        void setBeautyReshape20(int reshapeType, float value);

        void setEnableBeauty20(boolean enable);

        void setBeautyVersion(String version);

        void setBeautySmooth(float value);

        void setBeautyWhite(float value);

        /**
         * @return true when the stream is pushed through Zego (its beauty 2.0 engine)
         */
        boolean isZegoStream();
    }
}
