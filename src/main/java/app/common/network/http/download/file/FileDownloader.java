package app.common.network.http.download.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.OkHttpHolder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file with the app's OkHttp client. Blocking: callers run it off the main
 * thread. The listener gets the file's path, or the reason of the failure.
 */
public class FileDownloader {

    public interface FileDownloadListener {
        void onSuccess(String path);

        void onFailure(String error);
    }

    public interface DownloadListener extends FileDownloadListener {
    }

    public static void download(String url, File target, FileDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpHolder.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                listener.onFailure("HTTP " + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            target.delete();
            listener.onFailure(String.valueOf(e));
            return;
        }
        listener.onSuccess(target.getAbsolutePath());
    }
}
