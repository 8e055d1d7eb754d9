/*
 * Obtains a BeautyManager from an untyped SDK object by passing a callback holder into a
 * live-stream query command. The callback stores the manager it receives, and the method returns
 * that stored value afterwards. If the object is not a MediaFoundationLiveStream, or the callback
 * has not run by the time the command returns, the result is null.
 */
package app.beauty;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;

public class BeautyManagerFetcher {
    public static BeautyManager fetch(Object flSDK) {
        class BeautyManagerHolder
                implements MediaFoundationBiFunction<BeautyManager, Object, MediaFoundationConfig.ResultCode> {

            public BeautyManager beautyManager = null;

            @Override
            public MediaFoundationConfig.ResultCode apply(BeautyManager manager, Object o) {
                beautyManager = manager;
                return MediaFoundationConfig.ResultCode.OK;
            }
        }

        BeautyManagerHolder holder = new BeautyManagerHolder();

        if (flSDK instanceof MediaFoundationLiveStream) {
            ((MediaFoundationLiveStream) flSDK)
                    .performLiveStreamCommand(
                            MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyManagerChannelWithFunc,
                            holder, null);
        }

        // Read right after the command call, so this relies on the callback running synchronously.
        // A later invocation would not be seen by this caller.
        return holder.beautyManager;
    }
}
