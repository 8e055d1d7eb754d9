// Stand-in for the maker's log-upload SDK: zips the given log paths and posts the zip to the
// configured upload URL, or else to the setting LOG_UPLOAD_URL (a system property); without either the upload fails.
package com.quavatro.ingkee.log.upload.manager;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IKLogUploadManager {
    public static final IKLogUploadManager INSTANCE = new IKLogUploadManager();

    public final Set<String> paths = new LinkedHashSet<>();
    public final Set<String> confirmed = new LinkedHashSet<>();
    public LogUploadConfig config;

    public static IKLogUploadManager getInstance() {
        return INSTANCE;
    }

    public void init(LogUploadConfig config) {
        this.config = config;
    }

    public synchronized void addPath(String path) {
        paths.add(path);
    }

    public void upload(LogUploadListener listener) {
        upload(new LinkedHashSet<>(paths), listener);
    }

    public void upload(Set<String> uploadPaths, LogUploadListener listener) {
        new Thread(() -> run(uploadPaths, listener), "log-upload").start();
    }

    public void confirmFetchResult(String uploadedPath) {
        confirmed.add(uploadedPath);
    }

    public void run(Set<String> uploadPaths, LogUploadListener listener) {
        listener.onStart();
        String url = config != null ? config.getUploadUrl() : System.getProperty("LOG_UPLOAD_URL");
        if (TextUtils.isEmpty(url)) {
            listener.onFailure(-1, "no upload url");
            return;
        }
        try {
            File zip = File.createTempFile("logs", ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (String p : uploadPaths) {
                    add(out, new File(p), new File(p).getName());
                }
            }
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/zip"), zip)).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                listener.onProgress(zip.length(), zip.length());
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body().string());
                } else {
                    listener.onFailure(response.code(), response.message());
                }
            }
            zip.delete();
        } catch (IOException e) {
            listener.onFailure(-2, String.valueOf(e.getMessage()));
        }
    }

    public static void add(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
