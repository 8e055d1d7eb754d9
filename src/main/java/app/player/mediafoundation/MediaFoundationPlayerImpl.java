/*
 * Wraps a PlayerController, checking arguments and pipeline state before each call is forwarded to
 * it. configPlayerPipeline stores the pipeline and user data as weak references. Until that
 * pipeline reference is set and its object is still reachable, configPlayerParam,
 * performPlayerCommand, startPlayback and stopPlayback return NoPipelineError. Settings pass a
 * per-type check, and the pull URL is also kept in the engine holder. playerType reads the current
 * type back from the controller whenever one exists.
 */
package app.player.mediafoundation;

import android.view.Surface;
import android.view.ViewGroup;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;

import java.lang.ref.WeakReference;

public class MediaFoundationPlayerImpl implements MediaFoundationPlayer
{
    /**
     * Per-player state: the type reported by playerType, and weak references to the pipeline and
     * user data set by configPlayerPipeline.
     */
    public class PlayerContext
    {
        /**
         * Default only; the constructor overwrites it with the type it is given.
         */
        public MediaFoundationConfig.PlayerType playerType = MediaFoundationConfig.PlayerType.AutoFromURL ;
        public WeakReference<Pipeline>       pipelineRef = null ;
        public WeakReference<Object>         objectRef = null ;
    }

    public class EngineHolder
    {
        /**
         * The controller receives this outer player instance at construction.
         */
        public PlayerController engine = new PlayerController(MediaFoundationPlayerImpl.this);
        /**
         * Copy of the last URL accepted by configPlayerParam; the controller receives the same
         * value.
         */
        public String pullUrl;
    }

    public PlayerContext playerState = new PlayerContext();
    public EngineHolder engineHolder = new EngineHolder();

    public MediaFoundationPlayerImpl(MediaFoundationConfig.PlayerType playerType)
    {
        playerState.playerType = playerType ;
    }

    @Override
    public MediaFoundationConfig.ResultCode configPlayerParam(PlayerSettingType  paramType, Object paramValue)
    {
        // The pipeline check comes first, so a call without a live pipeline reports
        // NoPipelineError even when paramType is also null.
        if (   (null == playerState.pipelineRef)
            || (null == playerState.pipelineRef.get())
            )
        {
            return MediaFoundationConfig.ResultCode.NoPipelineError ;
        }

        if (null == paramType)
        {
            return MediaFoundationConfig.ResultCode.ParameterInvalid ;
        }

        PlayerController controller = engineHolder.engine ;
        if (null == controller)
        {
            return MediaFoundationConfig.ResultCode.GenericError ;
        }

        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK ;

        switch(paramType)
        {
            case ConfigCommonPlayerPullURLWithString:
                // A null or non-String value is rejected and is not forwarded to the controller.
                if ((null != paramValue) && (paramValue instanceof String))
                {
                    engineHolder.pullUrl = (String) paramValue ;
                }
                else
                {
                    result = MediaFoundationConfig.ResultCode.ParameterInvalid ;
                }
                break ;

            case ConfigCommonVideoRenderWindowWithTextureView:
                // Either a ViewGroup or a Surface is accepted as render target
                if (   (null == paramValue)
                    || (   ((paramValue instanceof ViewGroup) == false)
                        && ((paramValue instanceof Surface) == false))
                    )
                {
                    result = MediaFoundationConfig.ResultCode.ParameterInvalid ;
                }
                break ;

            // Other setting types get no check here and are forwarded unchanged.
            default:    break ;
        }

        // The controller is called only when validation passed, and the method then reports OK
        // whatever that call does.
        if (MediaFoundationConfig.ResultCode.OK == result)
        {
            controller.configPlayerParam(paramType, paramValue) ;

            result = MediaFoundationConfig.ResultCode.OK ;
        }

        return result ;
    }

    @Override
    public MediaFoundationConfig.ResultCode configPlayerPipeline(Pipeline pipeline, Object userData)
    {
        // The application context is checked only when a foundation instance is returned; a null
        // instance skips this check.
        MediaFoundationImpl foundation = (MediaFoundationImpl) MediaFoundation.getInstance("") ;
        if (null != foundation)
        {
            if (null == foundation.getAppContext())
            {
                return MediaFoundationConfig.ResultCode.NoAndroidApplicationContextError ;
            }
        }

        if (null == pipeline)
        {
            return MediaFoundationConfig.ResultCode.ParameterInvalid ;
        }

        EngineHolder  holder = engineHolder ;
        PlayerController    controller = holder.engine ;
        if (   (null == controller)
            )
        {
            return MediaFoundationConfig.ResultCode.GenericError ;
        }

        if (   (null != playerState)
            && (null != holder)
            )
        {
            // Weak references do not keep the pipeline or user data alive, which is why the other
            // methods test the pipeline reference's get() before going on.
            playerState.pipelineRef = new WeakReference<Pipeline>(pipeline);
            playerState.objectRef = new WeakReference<Object>(userData);

            // A null userData is accepted; only a non-null one must still be reachable through its
            // reference.
            if (   (null == playerState.pipelineRef.get())
                || (   (null != userData)
                    && (null == playerState.objectRef.get()))
                )
            {
                return MediaFoundationConfig.ResultCode.GenericError ;
            }

            // The controller's result is returned as-is.
            return controller.configPlayerPipeline(pipeline, userData);
        }
        else
        {
            playerState.objectRef.clear() ;
            playerState.objectRef = null ;
            playerState.pipelineRef.clear() ;
            playerState.pipelineRef = null ;

            return MediaFoundationConfig.ResultCode.GenericError ;
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode performPlayerCommand(PlayerSettingType paramType, Object paramData1, Object paramData2)
    {
        if (   (null == playerState.pipelineRef)
                || (null == playerState.pipelineRef.get())
                )
        {
            return MediaFoundationConfig.ResultCode.NoPipelineError ;
        }

        if (null == paramType)
        {
            return MediaFoundationConfig.ResultCode.ParameterInvalid ;
        }

        PlayerController controller = engineHolder.engine ;
        if (   (null == controller)
            )
        {
            return MediaFoundationConfig.ResultCode.GenericError ;
        }

        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK ;

        // Only the default case exists, so every non-null command type passes straight to the
        // controller.
        switch (paramType)
        {
            default:    break ;
        }

        if (MediaFoundationConfig.ResultCode.OK == result)
        {
            controller.performPlayerCommand(paramType, paramData1, paramData2);

            result = MediaFoundationConfig.ResultCode.OK ;
        }

        return result ;
    }

    @Override
    public MediaFoundationConfig.PlayerType playerType()
    {
        // The stored type is refreshed from the controller on each call; the constructor's value
        // is returned only while engine is null.
        PlayerController   controller = engineHolder.engine ;
        if (null != controller)
        {
            playerState.playerType = controller.playerType();
        }

        return playerState.playerType ;
    }

    @Override
    public MediaFoundationConfig.ResultCode startPlayback()
    {
        // Same guard as the configuration methods: with no live pipeline, NoPipelineError is
        // returned before the controller is touched.
        if (   (null == playerState.pipelineRef)
            || (null == playerState.pipelineRef.get())
            )
        {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        PlayerController controller = engineHolder.engine ;
        if (null == controller)
        {
            return MediaFoundationConfig.ResultCode.GenericError ;
        }

        return controller.startPlayback();
    }

    @Override
    public MediaFoundationConfig.ResultCode stopPlayback()
    {
        // Mirrors startPlayback: the pipeline and controller guards run first, then the
        // controller's own result is returned.
        if (   (null == playerState.pipelineRef)
            || (null == playerState.pipelineRef.get())
            )
        {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        PlayerController controller = engineHolder.engine ;
        if (null == controller)
        {
            return MediaFoundationConfig.ResultCode.GenericError ;
        }

        return controller.stopPlayback();
    }

}
