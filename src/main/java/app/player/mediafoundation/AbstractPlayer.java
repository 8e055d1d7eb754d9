/*
 * Base for media players. It returns empty strings for cache duration and first-frame time and a
 * null player type, and offers a reflection check for a generic interface. The controller passed
 * to initLegacyContext is kept only through a weak reference, so subclasses must check
 * playerLegacy.get() before using it.
 */
package app.player.mediafoundation;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

abstract public class AbstractPlayer implements MediaFoundationPlayerBase {
    public VideoEvent.EventListener    eventListener = null; //listener of SDK for event
    public WeakReference<PlayerController> playerLegacy;

    @Override
    public String getCacheDuration() {
        return "";
    }

    @Override
    public String getRenderFirstFrameTime() {
        return "";
    }

    /**
     * Looks only at the interfaces that the runtime class of origin declares directly, and
     * compares each one's toString text exactly with the prefix joined to genericName. A null
     * origin, a class with no interfaces, or no exact match all give false.
     */
    public boolean hasGenericInterface(Object origin, String genericName) {
        String compareValue = "com.wellara.mediafoundation.MediaFoundationBiFunction" + genericName;
        Type[] genericInterfaces = null;

        if (origin != null) genericInterfaces = origin.getClass().getGenericInterfaces();

        if (genericInterfaces != null) {
            int count = genericInterfaces.length;
            boolean hachGenericInterface = false;
            for (int x = 0; x < count; x++) {
                if (genericInterfaces[x].toString().compareTo(compareValue) == 0) {
                    hachGenericInterface = true;
                    break;
                }
            }
            if (!hachGenericInterface) genericInterfaces = null;
        }
        return genericInterfaces != null;
    }

    @Override
    public MediaFoundationConfig.PlayerType playerType() {
        return null;
    }

    @Override
    public MediaFoundationConfig.ResultCode initLegacyContext(PlayerController context) {
        // The reference is replaced even when context is null, so a failed call leaves
        // playerLegacy holding an empty reference instead of the previous controller.
        playerLegacy = new WeakReference<PlayerController>(context);
        if (playerLegacy.get() == null) {
            Log.e("cant get MediaFoundationPlayerLegacy Context");
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

}
