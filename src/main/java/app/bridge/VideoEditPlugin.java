/*
 * Serves three video calls from Dart: reading metadata, saving a frame as a cover image, and
 * re-encoding a clip to MP4 in the cache root. The constructor registers each handler under its
 * Dart method name. Each output file is named from the current time in milliseconds and created
 * empty before the work starts. dealVideo does its work on a background thread and replies through
 * the activity's UI thread. The other two handlers answer on the calling thread.
 */
package app.bridge;

import android.util.Base64;

import com.quavatro.meelivevideo.VideoManager;

import app.cache.storage.FileUtils;
import app.bootstrap.VideoMetadataUtils;
import app.cache.storage.CacheDirectory;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoEditPlugin extends MethodChannelPlugin {
    public VideoEditPlugin(String channelName) {
        super(channelName);

        registerHandler("getVideoInfo", this::getVideoInfo);
        registerHandler("dealVideo", this::dealVideo);
        registerHandler("getVideoAlbum", this::getVideoAlbum);
    }

    public final void dealVideo(MethodCall call, MethodChannel.Result result) {
        if (call == null || call.arguments == null) return;
        final String inputVideoPath = (String) call.argument("path");
        final String target = CacheDirectory.getRootDir()+System.currentTimeMillis() +".mp4";
        File file = new File(target);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Metadata reads and transcoding run off the calling thread; the reply is posted back with
        // runOnUiThread below.
        new Thread(() -> {
            // 获取视频宽和高
            int width = (int) VideoMetadataUtils.getVideoWidth(inputVideoPath);
            int height = (int) VideoMetadataUtils.getVideoHeight(inputVideoPath);
            // 获取视频角度
            int angle = 0;
            VideoMetadataUtils.VideoInfo videoInfo = VideoMetadataUtils.extractVideoInfo(inputVideoPath);
            if (videoInfo != null) {
                angle = videoInfo.rotation % 360;
            }
            // 判断是否是90度或270度，调整视频宽和高
            if (!(angle == 90 || angle == 270)) {
                int temp = width;
                width = height;
                height = temp;
            }

            // 默认分辨率
            final int defaultWidth = 720;
            final int defaultHeight = 1280;

            //输出视频分辨率需要等比例进行缩放
            int outputWidth = defaultWidth;
            int outputHeight = defaultHeight;
            if (height > 0 && width > 0) {
                // Example: a 1440x2880 portrait clip gives outputWidth min(1440, 720) = 720 and
                // outputHeight 2880 / 1440 * 720 = 1440; if either size is 0 or less, the 720x1280
                // default is kept.
                outputWidth = Math.min(height, defaultWidth);  //输出宽度不超过默认宽度
                outputHeight = (int) (width * 1.0f / height * outputWidth);
            }

            // 宽和高必须是偶数,否则编码错误
            int w = outputWidth % 2 != 0 ? outputWidth - 1 : outputWidth;
            int h = outputHeight % 2 != 0 ? outputHeight - 1 : outputHeight;

            VideoManager videoManager = new VideoManager(getActivity());
            boolean isSuccess = videoManager.convertVideoMp4(inputVideoPath, target, w, h, 5000, 24, 48);
            // Both release calls run whether or not the conversion succeeded.
            videoManager.release();
            videoManager.finalRelease();

            Map<String, Object> map = new HashMap<>();
            if (isSuccess) {
                String fileBase64 = "";
                File mFile = new File(target);
                // The whole output file is read into memory and Base64-encoded without line
                // breaks; that text is what goes under the md5 key.
                byte[] bytes = FileUtils.readBytes(mFile);
                try {
                    fileBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Error error) {
                    fileBase64 = "";
                }
                map.put("outputVideoPath", target);
                map.put("type", "mp4");
                map.put("length",mFile.length());
                map.put("md5", fileBase64);
            } else {
                // On failure only an empty path is returned, with no type, length or md5 entries.
                map.put("outputVideoPath", "");
            }

            // The UI thread is reached through the activity, so a reply is sent only while an
            // activity is attached.
            if(getActivity()!=null){
                getActivity().runOnUiThread(()-> {
                    result.success(map);
                });
            }
        }).start();
    }

    public final void getVideoAlbum(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        if (call == null || call.arguments == null) {
            map.put("albumPath", "");
            result.success(map);
            return;
        }
        String path = (String) call.argument("path");
        final String target = CacheDirectory.getRootDir()+System.currentTimeMillis() + ".jpg";
        File file = new File(target);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Success also needs a non-empty file, because the placeholder created above exists even
        // when no frame was written.
        boolean isSuccess = VideoMetadataUtils.saveVideoFrame(path, target);
        if (isSuccess && file.length() > 0) {
            map.put("albumPath", target);
            result.success(map);
        } else {
            map.put("albumPath", "");
            result.success(map);
        }
    }

    public final void getVideoInfo(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        if (call == null || call.arguments == null) {
            // Missing arguments are answered with duration -1 and no other keys.
            map.put("duration", -1);
            result.success(map);
            return;
        }
        String inputVideoPath = (String) call.argument("path");

        VideoMetadataUtils.VideoInfo videoInfo = VideoMetadataUtils.extractVideoInfo(inputVideoPath);
        // An exception thrown while reading these fields reaches the base onMethodCall and becomes
        // a flutterJavaError reply.
        map.put("duration", videoInfo.duration);
        map.put("angle", videoInfo.rotation);
        map.put("width", videoInfo.width);
        map.put("height", videoInfo.height);
        result.success(map);
    }
}
