/*
 * Adapts a live stream to a legacy implementation that is built with this wrapper as its owner,
 * checking preconditions here and then forwarding each call. configLiveStreamPipeline must come
 * first, because it stores the pipeline and its argument in StreamState. The param, command, start
 * and stop methods return NoPipelineError while no pipeline is set or after it has been collected.
 * Both are held weakly, so the caller must keep its own strong reference for as long as the stream
 * is in use.
 */
package app.player.mediafoundation;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;

import java.lang.ref.WeakReference;

public class LiveStreamWrapper implements MediaFoundationLiveStream {
    public class StreamState {
        //Live stream type
        public MediaFoundationConfig.LiveStreamType liveStreamType = MediaFoundationConfig.LiveStreamType.AutoFromURL;
        // live stream pipeline
        public WeakReference<MediaFoundationLiveStream.Pipeline> pipeline = null;
        public WeakReference<Object> pipelineArg = null;
    }

    public class LegacyHolder {
        /**
         * Created during field initialisation, before the constructor body sets liveStreamType,
         * and given the enclosing wrapper rather than this holder.
         */
        public MediaFoundationLiveStreamLegacy legacy = new MediaFoundationLiveStreamLegacy(LiveStreamWrapper.this);
        /**
         * Last push URL accepted by configLiveStreamParam; it is kept here and also forwarded to
         * the legacy stream.
         */
        public String pushUrl;
    }

    public StreamState state = new StreamState();
    public LegacyHolder legacyHolder = new LegacyHolder();

    public LiveStreamWrapper(MediaFoundationConfig.LiveStreamType liveStreamType) {
        this.state.liveStreamType = liveStreamType;
    }


    /**
     * config live-stream param
     * ConfigCommonLiveStreamPushURLWithString(String) is checked and kept here,
     * every valid setting is then passed on to the legacy live stream.
     *
     * @param paramType type of the setting
     * @param paramSet, object of paramType
     * @return result of the configuration
     */

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object paramSet) {

        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;

        if (state.pipeline == null || state.pipeline.get() == null)
            return MediaFoundationConfig.ResultCode.NoPipelineError;

        if (paramType == null)
            return MediaFoundationConfig.ResultCode.ParameterInvalid;

        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy == null)
            return MediaFoundationConfig.ResultCode.GenericError;

        // Only the push URL setting is validated here; a null or non-String value becomes
        // ParameterInvalid, while every other setting type passes through unchanged.
        switch (paramType) {
            case ConfigCommonLiveStreamPushURLWithString: {
                if (paramSet == null || !(paramSet instanceof String)) {
                    result = MediaFoundationConfig.ResultCode.ParameterInvalid;
                    break;
                }
                legacyHolder.pushUrl = (String) paramSet;
            }
            break;
            default:
                break;
        }

        // An invalid push URL returns ParameterInvalid without calling the legacy stream;
        // otherwise the legacy result is returned as is.
        return result == MediaFoundationConfig.ResultCode.OK ? legacy.configLiveStreamParam(paramType, paramSet) : result;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamPipeline(MediaFoundationLiveStream.Pipeline pipeline, Object pipelineArg) {
        // getInstance may return null, and then the context check is skipped; only an existing
        // instance without an application context fails here.
        MediaFoundationImpl embeddedSDK = (MediaFoundationImpl) MediaFoundation.getInstance("");
        if (embeddedSDK != null && embeddedSDK.getAppContext() == null)
            return MediaFoundationConfig.ResultCode.NoAndroidApplicationContextError;

        if (pipeline == null)
            return MediaFoundationConfig.ResultCode.ParameterInvalid;

        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy == null)
            return MediaFoundationConfig.ResultCode.GenericError;


        if (state == null || legacyHolder == null) {
            state.pipelineArg.clear();
            state.pipelineArg = null;
            state.pipeline.clear();
            state.pipeline = null;
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        // Stored before delegating, so the pipeline counts as configured for the other methods
        // even if the legacy call below returns an error.
        state.pipeline = new WeakReference<>(pipeline);
        state.pipelineArg = new WeakReference<>(pipelineArg);

        // A null pipelineArg is allowed; only a non-null argument must still be reachable.
        if (state.pipeline.get() == null || (pipelineArg != null && state.pipelineArg.get() == null))
            return MediaFoundationConfig.ResultCode.GenericError;
        return legacy.configLiveStreamPipeline(pipeline, pipelineArg);
    }


    /**
     * @return live stream type
     */
    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        // The legacy stream's type wins whenever legacy exists and is cached in state; the
        // constructor value is returned only when legacy is null.
        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy != null) {
            state.liveStreamType = legacy.liveStreamType();
        }
        return state.liveStreamType;
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object paramSet0, Object paramSet1) {

        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;

        if (state.pipeline == null || state.pipeline.get() == null)
            return MediaFoundationConfig.ResultCode.NoPipelineError;

        if (paramType == null)
            return MediaFoundationConfig.ResultCode.ParameterInvalid;

        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy == null)
            return MediaFoundationConfig.ResultCode.GenericError;

        // No command is handled locally, so every type reaches the legacy stream after the
        // pipeline and null checks.
        switch (paramType) {
            default:
                break;
        }

        return result == MediaFoundationConfig.ResultCode.OK ? legacy.performLiveStreamCommand(paramType, paramSet0, paramSet1) : result;

    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (state.pipeline == null || state.pipeline.get() == null)
            return MediaFoundationConfig.ResultCode.NoPipelineError;

        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy == null)
            return MediaFoundationConfig.ResultCode.GenericError;

        return legacy.startLiveStream();
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        if (state.pipeline == null || state.pipeline.get() == null)
            return MediaFoundationConfig.ResultCode.NoPipelineError;

        MediaFoundationLiveStreamLegacy legacy = legacyHolder.legacy;
        if (legacy == null)
            return MediaFoundationConfig.ResultCode.GenericError;

        return legacy.stopLiveStream();
    }
}
