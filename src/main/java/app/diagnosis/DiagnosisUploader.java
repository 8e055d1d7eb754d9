/*
 * Handles diagnosis commands that arrive as JSON. Each command either uploads one path named in a
 * client config or uploads the app's log directory, and then reports how it went. handleMessage
 * accepts only type "diagnosis", and handleTask chooses the branch. Both branches pass a listener
 * from createUploadListener to IKLogUploadManager. That listener sends a JSON result with status,
 * taskid and content through TrackPushUploader, and after a log upload it also confirms the
 * uploaded path with the manager.
 */
package app.diagnosis;

import android.text.TextUtils;

import com.sytenia.yimi.log.FileConfigModel;
import com.sytenia.yimi.log.TrackPushUploader;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import com.quavatro.ingkee.log.upload.manager.LogUploadListener;

import app.cache.storage.CacheDirectory;
import app.net.JsonUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import java.util.function.Function;
import java.util.Optional;
import java.util.function.Predicate;

public class DiagnosisUploader {

    public static final DiagnosisUploader INSTANCE = new DiagnosisUploader();

    public static DiagnosisUploader getInstance() {
        return INSTANCE;
    }

    /**
     * client_config takes precedence: a message with both a non-empty config and cmd "client_log"
     * uploads only the config path. A message with neither does nothing.
     */
    public static void handleTask(JSONObject jsonObject) {
        String configJson = jsonObject.optString("client_config");
        String taskId = jsonObject.optString("taskid");
        if (!TextUtils.isEmpty(configJson)) {
            uploadConfig(taskId, configJson);
        } else if (TextUtils.equals(jsonObject.optString("cmd"), "client_log")) {
            uploadLogs(taskId);
        }
    }

    public void handleMessage(JSONObject json) {
        if (TextUtils.equals("diagnosis", json.optString("type"))) {
            handleTask(json);
        }
    }

    /**
     * Each Optional step turns empty on a null. If parsing yields null, or the category is
     * missing, or its action is not "upload", or its path is empty, nothing is uploaded and no
     * result is reported.
     */
    public static void uploadConfig(String taskId, String configJson) {
        FileConfigModel fileConfigModel = JsonUtils.fromJson(configJson, FileConfigModel.class);
        Optional<FileConfigModel> model = Optional.ofNullable(fileConfigModel);
        Optional<FileConfigModel.Category> category = model.map((Function<FileConfigModel, FileConfigModel.Category>) config -> config.category);
        Optional<FileConfigModel.Category> categoryOfUpload = category.filter((Predicate<FileConfigModel.Category>) item ->
                item != null && TextUtils.equals(item.action, "upload") && !TextUtils.isEmpty(item.path));
        Optional<String> uploadPath = categoryOfUpload.map((Function<FileConfigModel.Category, String>) item -> item.path);

        if (uploadPath.isPresent()) {
            // The config names exactly one path, so the upload set has a single element.
            CopyOnWriteArraySet<String> paths = new CopyOnWriteArraySet<>();
            paths.add(uploadPath.get());
            IKLogUploadManager.getInstance().upload(paths, createUploadListener(taskId, false));
        }
    }

    public static void uploadLogs(String taskId) {
        // The log directory is added to the manager first, because this upload overload takes no
        // path set of its own.
        IKLogUploadManager.getInstance().addPath(CacheDirectory.getLogPath());
        IKLogUploadManager.getInstance().upload(createUploadListener(taskId, true));
    }

    /**
     * needConfirmResult is true only on the uploadLogs path, where a successful upload is
     * confirmed back to the manager.
     */
    public static LogUploadListener createUploadListener(final String taskId, final boolean needConfirmResult) {
        LogUploadListener listener = new LogUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                JsonObject content = new JsonObject();
                content.addProperty("errorCode", errorCode);
                content.addProperty("errorMsg", errorMessage);
                // On failure the content is a JSON string of the error, for example
                // {"errorCode":5,"errorMsg":"timeout"}.
                reportResult(false, timestampIfEmpty(taskId), content.toString());
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(String uploadedPath) {
                // On success the content is the uploaded path itself.
                reportResult(true, timestampIfEmpty(taskId), uploadedPath);
                if (needConfirmResult) {
                    IKLogUploadManager.getInstance().confirmFetchResult(uploadedPath);
                }
            }

            private void reportResult(boolean success, String taskId, String content) {
                JsonObject result = new JsonObject();
                // Status is "0" for success and "1" for failure. All three fields are strings.
                result.addProperty("status", success ? "0" : "1");
                result.addProperty("taskid", taskId);
                result.addProperty("content", content);
                TrackPushUploader.sendResult(result.toString());
            }
        };
        return listener;
    }

    /**
     * A null or empty taskid is replaced by the current epoch milliseconds at report time, so
     * every result carries a non-empty taskid.
     */
    private static String timestampIfEmpty(String taskId) {
        return TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId;
    }

}
