package app.player.mediafoundation;

import com.wellara.mediafoundation.MediaFoundation;

/**
 * MEDIA_FOUNDATION 多媒体工厂类
 * <p>
 * 设计要点:封装框架库细节对外提供稳定可靠的公共接口.
 * 等同于只对外开放公有方法的构造函数
 */
public class MediaFoundationFactory {
    /**
     * 多媒体框架基本功能接口
     * @param apiVerifyStr API识别校验串
     * @return 返回MediaFoundation唯一实例;不匹配或获取失败返回null
     */
    public static MediaFoundation get(String apiVerifyStr) {
        return MediaFoundationImpl.getInstance(apiVerifyStr);
    }
}
