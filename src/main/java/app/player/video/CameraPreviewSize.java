/*
 * Finds and caches a camera preview size for each facing direction, and reads a cached setting
 * that decides whether GPU beauty applies to live encoding. getCachedPreviewSize fills the shared
 * previewWH array on first use by calling cachePreviewSize. That method opens the matching camera,
 * picks a supported size and releases the camera again. A zero width in the cache means the size
 * is still unknown, so a lookup that left zeros is tried again on the next request.
 */
package app.player.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;

import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPreviewSize {
    private static final String TAG = "MediaFoundation" + CameraPreviewSize.class.getName();
    // width/height pairs, indexed by camera facing * 2
    public static int previewWH[] = {0,0,0,0};

    public static boolean isGpuBeautyEnabled(Context context) {
        boolean ret = false;

        if (null == context) return ret;

        SharedPreferences pref = context.getSharedPreferences("inkeKeyForCache",
                Context.MODE_PRIVATE);
        // The default "Null" is not a JSON object, so with no stored settings the parse below
        // throws and the method returns false.
        String readlySettingsStr = pref.getString("sdk_ext_param_str", "Null");

        int isHardwareEncode = pref.getInt("inkeKeyForHardcode", 0);

        try {
            JSONObject jObject = new JSONObject(readlySettingsStr);
            JSONObject encParamsObject = jObject.getJSONObject("encParamTab");
            //Checking the GPU beauty
            int stBeauty = encParamsObject.getInt("st_beauty_live");
            Log.e("GPUBeautyForLiving is " + stBeauty + "!");
            // GPU beauty needs all three conditions: the setting equal to 1, the hardware-encode
            // preference equal to 1, and API level 18 or higher.
            if (1 == stBeauty && isHardwareEncode == 1
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Neptune Error: " + e.getMessage());
            ret = false;
        }
        return ret;
    }

    public static void cachePreviewSize(int CameraFacing){
        //get android sdk version.
        int SDKVer = Build.VERSION.SDK_INT;
        Camera lcamera = null;
        if (SDKVer >= 9) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int cameraNum = 0; cameraNum < numberOfCameras; cameraNum++) {
                Camera.CameraInfo lmcameraInfo = new Camera.CameraInfo();
                // 查找摄像头的配置信息
                Camera.getCameraInfo(cameraNum, lmcameraInfo);
                // Only the first camera with the requested facing is tried; if opening it throws,
                // the loop still stops and the method returns early below.
                if (lmcameraInfo.facing == CameraFacing){
                    try{
                        lcamera = Camera.open(cameraNum);
                    }catch(Exception e){
                        Log.e("", "getPreWHFromCamera open lcamera is error， e=" + e.toString());
                    }
                    break;
                }
            }
        }

        if (lcamera == null) {
            Log.e("", "open lcamera is null");
            return;
        }

        Camera.Parameters param = null;
        try {
            param = lcamera.getParameters();
        } catch (Exception e) {
        }
        // The device-adapted preferred size, which is matched exactly against the supported sizes.
        int standardWidth = AdaptFeature.getInstance().GetPreviewWH()[0];
        int standardHeight = AdaptFeature.getInstance().GetPreviewWH()[1];

        if (null!=param){
            List<Camera.Size> sizes = param.getSupportedPreviewSizes();
            // Sorted by ascending width only; the sort is stable, so sizes with equal width keep
            // their original relative order.
            Collections.sort(sizes, new PreviewSizeComparator());

            int standardSizePos = -1;
            for (int i=0; i<sizes.size(); i++){
                Camera.Size size = sizes.get(i);
                if(size.height == standardHeight && size.width == standardWidth){
                    standardSizePos = i;
                    break;
                }
            }
            Log.e("", "get wh standardSizePos: " + standardSizePos);
            // Example: with no exact match and sorted sizes 320x240, 640x480, 1280x720, the first
            // at least 640x368 is 640x480 and is chosen. If none qualified, the widest size, at
            // the end of the list, would be used.
            if((-1 == standardSizePos)) {
                // fall back to the first size of at least 640x368, else the largest one
                int backSizePos = -1;
                for (int i = 0; i < sizes.size(); i++) {
                    Camera.Size size = sizes.get(i);
                    if (size.height >= 368 && size.width >= 640) {
                        backSizePos = i;
                        break;
                    }
                }
                if (-1 != backSizePos) {
                    standardSizePos = backSizePos;
                } else {
                    standardSizePos = sizes.size() - 1;
                }
            }

            Camera.Size size =null;
            if(!(-1 == standardSizePos)) {
                size = sizes.get(standardSizePos);
            }
            if(null != size){
                Log.e("", ""+size.width + ""+size.height);
            }

            // Facing 0 is stored at indices 0 and 1, and facing 1 at indices 2 and 3.
            previewWH[2*CameraFacing] = size.width;
            previewWH[2*CameraFacing+1] = size.height;
        }else{
            Log.e("", "get previewWH fail set to zero");
            // Zeros mark the size as unknown, so getCachedPreviewSize will query the camera again.
            previewWH[2*CameraFacing]=0;
            previewWH[2*CameraFacing+1]=0;
        }
        if(lcamera != null) {
            // Releases the camera opened for the query so it can be opened elsewhere.
            lcamera.release();
        }
    }

    public static int[] getCachedPreviewSize(int CameraFacing){
        // Only facings 0 and 1 fit the four-slot array; any other value returns null.
        if ((CameraFacing < 0) || (CameraFacing > 1)) {
            Log.e("getCapWidthAndHeight param invaild cameraId="
                    + CameraFacing);
            return null;
        }

        if (0 == previewWH[2*CameraFacing]){
            cachePreviewSize(CameraFacing);
        }
        // A new array is returned each time, so callers cannot alter the cache through it.
        int xx[] ={previewWH[CameraFacing*2], previewWH[CameraFacing*2+1]};
        return xx;
    }

    /**
     * Orders sizes by width alone; height is ignored, so equal widths compare as 0.
     */
    public static class PreviewSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width > rhs.width) {
                return 1;
            } else if (lhs.width == rhs.width) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
