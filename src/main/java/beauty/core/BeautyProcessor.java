package beauty.core;

/** The beauty engine the panel drives. */
public interface BeautyProcessor {
    void setParamBeauty(int type, float value);

    void setParamByName(String name, float value);

    boolean isNewBeauty();

    void setEnableBeauty20(boolean enable);
}
