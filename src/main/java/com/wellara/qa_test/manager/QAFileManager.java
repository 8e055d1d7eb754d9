/*
 * Writes CSV-style performance logs into the QATools directory on external storage and uploads a
 * named log as a multipart form. CreateFile builds the file and writes an app and device info
 * block plus a nine-column header row. writeToFile then appends one timestamped row per call.
 * writeToFile reuses the stringBuilder that CreateFile creates, so CreateFile must run first on
 * the same instance. upload posts the file asynchronously through OkHttp.
 */
package com.wellara.qa_test.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.wellara.qa_test.QAManager;
import com.wellara.qa_test.utils.EquipmentUtil;
import com.wellara.qa_test.utils.QAAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
* QAFileManager 
* 负责QA log输出与上传至服务器处。<br>
* 若更换服务器地址，只需更改url
*/
public class QAFileManager {

    /**
     * Endpoint that upload posts the multipart form to.
     */
    public String url = "http://qa-upload.example:9527/QaManager/upload/";

    /**
     * Created in CreateFile, then cleared and refilled by each writeToFile call.
     */
    public StringBuilder stringBuilder;

    public static String tag = "qa__";

    /**
     * Subdirectory under the external storage root that holds every file this class reads or
     * writes.
     */
    public static String directory = "QATools";

    public FileOutputStream os;

    /**
     * 获取手机系统当前时间，格式yyyy-MM-dd_HH:mm:ss。<br>
     * 手机时间格式：2019-01-01_08:32:08
     */
    public static String getPhoneTime() {
        long datetime = System.currentTimeMillis();
        // A new formatter is built on each call, using the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String date   = format.format(new Date( datetime));

        return date;
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // 新建目录
    private void makeDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if ( !file.exists()) {
                // mkdir creates only the last path segment and its failure is not reported, so a
                // missing directory shows up later as a missing file.
                file.mkdir();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 新建文件
    private File makeFile(String newPath, String fileName) {
        File file = null;
        makeDirectory(newPath);
        try {
            file = new File(newPath + "/" + fileName);
            if ( !file.exists()) {
                // Creation failures are only printed; CreateFile detects them by checking exists
                // afterwards.
                file.createNewFile();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // 生成文件
    public boolean CreateFile(String name){
        // Returns false when storage is not writable or the file could not be created; it returns
        // true even when writing the header throws, because that exception is caught and printed.
        if (!isExternalStorageWritable()){
            return false;
        }

        File file = null;
        String path = Environment.getExternalStorageDirectory() + "/" + directory;
        file = this.makeFile(path,name);

        file = new File(path + "/" + name);
        Context mContext = QAManager.getInstance().getContext();

        boolean isExistFile = file.exists(); //判断此目录文件是否存在

        if (!isExistFile){
            return false;
        }

        try {

            // Opened in append mode, so calling CreateFile again on an existing file adds a second
            // header block instead of truncating.
            os = new FileOutputStream(path + "/" + name,true); //申请一个文件输出流

            stringBuilder = new StringBuilder();

            // Each info line is label, comma, value, so spreadsheet tools read it as two columns.
            // A blank line follows, then the header row, whose nine columns match the nine fields
            // writeToFile appends per row.
            stringBuilder.append("应用程序名称：").append(",").append(QAAppUtil.getAppName(mContext)).append("\n");
            stringBuilder.append("应用程序版本名称：").append(",").append(QAAppUtil.getVersionName(mContext)).append("\n");
            stringBuilder.append("应用程序版本信息：").append(",").append(QAAppUtil.getVersionCode(mContext)).append("\n");
            stringBuilder.append("应用程序包名：").append(",").append(QAAppUtil.getPackageName(mContext)).append("\n");

            stringBuilder.append("手机厂商：").append(",").append(EquipmentUtil.getDeviceBrand()).append("\n");
            stringBuilder.append("手机型号：").append(",").append(EquipmentUtil.getSystemModel()).append("\n");
            stringBuilder.append("手机当前系统语言：").append(",").append(EquipmentUtil.getSystemLanguage()).append("\n");
            stringBuilder.append("Android系统版本号：").append(",").append(EquipmentUtil.getSystemVersion()).append("\n");
            stringBuilder.append("手机设备名：").append(",").append(EquipmentUtil.getSystemDevice()).append("\n");
            stringBuilder.append("主板名：").append(",").append(EquipmentUtil.getDeviceBoand()).append("\n");
            stringBuilder.append("手机厂商名：").append(",").append(EquipmentUtil.getDeviceManufacturer()).append("\n").append("\n");

            // 表头列名
            stringBuilder.append("时间").append(",");
            stringBuilder.append("CPU(%)").append(",");
            stringBuilder.append("内存 TotalPSS(MB)").append(",");
            stringBuilder.append("内存 NativePss(MB)").append(",");
            stringBuilder.append("内存 DalvikPss(MB)").append(",");
            stringBuilder.append("上行网速(KB/s)").append(",");
            stringBuilder.append("下行网速(KB/s)").append(",");
            stringBuilder.append("上行流量(KB)").append(",");
            stringBuilder.append("下行流量(KB)").append("\n");

            // getBytes uses the platform default charset, which is UTF-8 on Android, so the
            // Chinese labels are stored as UTF-8.
            os.write(stringBuilder.toString().getBytes()); //将要写入文件的内容，转化为byte数组写入文件
            os.flush();
            os.close(); //关闭输出流

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The second close also covers the path where write threw before the first close was
            // reached.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public void upload(String name) throws IOException {
        String path = Environment.getExternalStorageDirectory() + "/" + directory;
        File file = new File(path + "/" + name);

        OkHttpClient okHttpClient = new OkHttpClient();

        // The body is built from the file itself, so the bytes are read when the request is sent,
        // not here.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"),file);

        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, body)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once, and the callbacks run later on an OkHttp background thread, not
        // the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorLog = "onFailure: " + e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = "";
                // Collects the status line and each header as name:value lines; calling string()
                // reads the body to the end and closes it.
                str += response.protocol() + " " + response.code() + " " + response.message();
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    str += "\n" + headers.name(i) + ":" + headers.value(i);
                }
                str += "\n";

                str += "onResponse: " + response.body().string();
            }
        });
    }

    //将String数据写入到文件当中
    public void writeToFile(String name,Bundle bundle) {


        // The same path as CreateFile, so rows land under the header block written there.
        String path = Environment.getExternalStorageDirectory() + "/" + directory + "/" + name;

        FileOutputStream os = null;
        try {
            // Each call opens the file, appends one line and closes it; the stream creates the
            // file if it is missing but the directory exists.
            os = new FileOutputStream(path,true); //申请一个文件输出流

            stringBuilder.delete(0,stringBuilder.length()); //清空此stringBuilder

            //累加，将该行数据全部记下来
            stringBuilder.append(getPhoneTime()).append(",");
            // A missing Bundle key gives null, which the builder appends as the text "null".
            // Example row: 2019-01-01_08:32:08,12,85.3,30.1,20.4,5,40,100,900
            stringBuilder.append(bundle.getString("cpu")).append(",");
            stringBuilder.append(bundle.getString("memory")).append(",");
            stringBuilder.append(bundle.getString("nativePss")).append(",");
            stringBuilder.append(bundle.getString("dalvikPss")).append(",");
            stringBuilder.append(bundle.getString("speedUp")).append(",");
            stringBuilder.append(bundle.getString("speedDown")).append(",");
            stringBuilder.append(bundle.getString("flowUp")).append(",");
            stringBuilder.append(bundle.getString("flowDown")).append("\n");

            os.write(stringBuilder.toString().getBytes()); //将要写入文件的内容，转化为byte数组写入文件
            os.flush();
            os.close(); //关闭输出流
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
