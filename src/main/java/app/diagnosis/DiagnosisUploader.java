package app.diagnosis;

import android.text.TextUtils;

import com.sytenia.yimi.log.FileConfigModel;
import com.sytenia.yimi.log.TrackPushUploader;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import com.quavatro.ingkee.log.upload.manager.LogUploadListener;

import base.helper.storage.CacheDirectory;
import json.parse.JsonUtils;
import e.f.c.m_2;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import r.a.a.c_2;
import r.a.a.e_2;
import r.a.a.f_2;

public class DiagnosisUploader {

    public static final DiagnosisUploader INSTANCE = new DiagnosisUploader();

    public static DiagnosisUploader getInstance() {
        return INSTANCE;
    }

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

    public static void uploadConfig(String taskId, String configJson) {
        FileConfigModel fileConfigModel = JsonUtils.fromJson(configJson, FileConfigModel.class);
        e_2<FileConfigModel> model = e_2.c(fileConfigModel);
        e_2<FileConfigModel.Category> category = model.a((c_2<FileConfigModel, FileConfigModel.Category>) config -> config.category);
        e_2<FileConfigModel.Category> categoryOfUpload = category.a((f_2<FileConfigModel.Category>) item ->
                item != null && TextUtils.equals(item.action, "upload") && !TextUtils.isEmpty(item.path));
        e_2<String> uploadPath = categoryOfUpload.a((c_2<FileConfigModel.Category, String>) item -> item.path);

        if (uploadPath.b()) {
            CopyOnWriteArraySet<String> paths = new CopyOnWriteArraySet<>();
            paths.add(uploadPath.a());
            IKLogUploadManager.getInstance().upload(paths, createUploadListener(taskId, false));
        }
    }

    public static void uploadLogs(String taskId) {
        IKLogUploadManager.getInstance().addPath(CacheDirectory.getLogPath());
        IKLogUploadManager.getInstance().upload(createUploadListener(taskId, true));
    }

    public static LogUploadListener createUploadListener(final String taskId, final boolean needConfirmResult) {
        LogUploadListener listener = new LogUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                m_2 content = new m_2();
                content.a("errorCode", errorCode);
                content.a("errorMsg", errorMessage);
                reportResult(false, timestampIfEmpty(taskId), content.toString());
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(String uploadedPath) {
                reportResult(true, timestampIfEmpty(taskId), uploadedPath);
                if (needConfirmResult) {
                    IKLogUploadManager.getInstance().confirmFetchResult(uploadedPath);
                }
            }

            private void reportResult(boolean success, String taskId, String content) {
                m_2 result = new m_2();
                result.a("status", success ? "0" : "1");
                result.a("taskid", taskId);
                result.a("content", content);
                TrackPushUploader.a(result.toString());
            }
        };
        return listener;
    }

    private static String timestampIfEmpty(String taskId) {
        return TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId;
    }

}
