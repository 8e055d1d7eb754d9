/*
 * Drives a real-name check as an asynchronous chain. startVerify checks the activity, the
 * logged-in uid, the name and the ID number, then fetches a ticket. getFaceId trades that ticket
 * for a face ID, openCloudFaceService runs the face-verification SDK, uploadVerificationInfo saves
 * and uploads the captured face image, and postUserInfo submits the final record. Each stage hands
 * off to the next only on success, and each failure branch ends the chain through notifyFailed.
 * The withSmid and twiceVerify flags set in startVerify are read later by postUserInfo, and all
 * outcomes reach the single optional AuthCallback.
 */
package com.sytenia.yimi.business.user.auth.tencent.verifyface;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import user.auth.AuthConfig;
import app.cache.storage.CacheDirectory;
import app.common.lib.upload.client.api.UploadCallback;
import app.common.lib.upload.client.api.UploadManager;
import user.session.UserManager;
import com.sytenia.yimi.business.user.auth.AuthVerificationManager;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.IdentifyCardValidate;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 用户实名认证入口 */
public class TencentUserAuthManager {

  /**
   * onStart2 is called only by startVerify, and only once its input checks pass. onFinish2 comes
   * before every onSuccess or onFailed, so a check that fails early in startVerify gives onFinish2
   * with no onStart2 before it.
   */
  public interface AuthCallback {
    void onFailed(int code, String msg);
    void onSuccess(String msg);
    void onStart2();
    void onFinish2();
  }

  /**
   * Shared by the getFaceId request; its timeouts and log level are set once in the constructor.
   */
  public final WeOkHttp httpClient = new WeOkHttp();

  /** 是否与SMID交叉认证 */
  public boolean withSmid;
  /** 是否二次认证 */
  public boolean twiceVerify;
  /** 用户名称 */
  public final String name;
  /** 用户证件号 */
  public final String idNo;

  /**
   * May stay null; the notify methods and startVerify then drop every event.
   */
  public AuthCallback callback;

  /**
   * When true, a successful face check is reported as success at once, without saving, uploading
   * or posting the face image.
   */
  public final boolean skipIdPhoto;

  /**
   * Used to start the face SDK and open its verification page; startVerify fails early when it is
   * null.
   */
  public final Activity activity;

  /**
   * Normalises the inputs once, so every later request sends the same values. Both strings are
   * trimmed and a lowercase x in the ID becomes X, e.g. " 12345x " becomes "12345X". name and idNo
   * must be non-null, since trim on null throws NullPointerException.
   */
  public TencentUserAuthManager(Activity activity, String name, String idNo, boolean skipIdPhoto) {
    httpClient
        .config()
        .timeout(20, 20, 20) // 超时时间
        .log(WeLog.Level.NONE); // 网络日志等级
    this.activity = activity;
    this.name = name.trim();
    this.idNo = idNo.trim().replace('x', 'X');
    this.skipIdPhoto = skipIdPhoto;
  }

  public void setCallback(AuthCallback callback) {
    this.callback = callback;
  }

  /**
   * onFinish2 always comes before onSuccess; with no callback set the event is dropped.
   */
  public final void notifySuccess(String info) {
    if (callback != null) {
      callback.onFinish2();
      callback.onSuccess(info);
    }
  }

  public final void notifyFailed(int code, String info) {
    if (callback != null) {
      callback.onFinish2();
      callback.onFailed(code, info);
    }
  }

  /**
   * Requests a face ID using the ticket's sign, orderNo, version and nonceRandom, plus the stored
   * name and ID number. Only a non-empty face ID moves on to openCloudFaceService; every other
   * outcome ends in notifyFailed with code -1.
   */
  public final void getFaceId(AuthVerificationManager.TencentInfoEntity entity, int userId) {
    IKLog.i("TencentUserAuthManager", "start getFaceId");
    // sign and orderNo are both required, and if either is missing the method stops before any
    // network call.
    if (TextUtils.isEmpty(entity.sign) || TextUtils.isEmpty(entity.orderNo)) {
      IKLog.i("TencentUserAuthManager getFaceId:参数异常" + " sign: " + entity.sign + " order: " + entity.orderNo + " uid:" + userId);
      notifyFailed(-1, "参数异常");
      return;
    }
    IKLog.i("TencentUserAuthManager", "Param right!");
    GetFaceId.GetFaceIdParam param = new GetFaceId.GetFaceIdParam();
    param.sign = entity.sign;
    param.orderNo = entity.orderNo;
    param.webankAppId = AuthConfig.WEBANK_APP_ID;
    param.version = entity.version;
    param.userId = String.valueOf(userId);
    param.name = name;
    param.idNo = idNo;
    param.nonce = entity.nonceRandom;
    GetFaceId.request(httpClient, "https://idasc.webank.com/api/server/getfaceid", param,
        new WeReq.WeCallback<GetFaceId.GetFaceIdResponse>() {
          @Override
          public void onStart(WeReq weReq) {
            IKLog.i("TencentUserAuthManager", "getFaceId start");
          }

          @Override
          public void onSuccess(WeReq weReq, GetFaceId.GetFaceIdResponse getFaceIdResponse) {
            if (getFaceIdResponse == null) {
              notifyFailed(-1, "faceId请求失败:"+"getFaceIdResponse is null.");
              return;
            }
            // Success is the exact string code "0". A null code or any other value, e.g. "1",
            // fails here.
            if(!TextUtils.equals(getFaceIdResponse.code, "0")){
              notifyFailed(-1, "faceId请求失败");
              return;
            }
            GetFaceId.Result result = getFaceIdResponse.result;
            if (result == null) {
              notifyFailed(-1, "faceId请求失败");
              return;
            }
            String faceId = result.faceId;
            if (TextUtils.isEmpty(faceId)) {
              notifyFailed(-1,"faceId请求失败");
              return;
            }
            IKLog.i("TencentUserAuthManager", "faceId请求成功:" + faceId);
            openCloudFaceService(entity, userId, faceId);
          }

          @Override
          public void onFailed(
              WeReq weReq, int httpCode, int code, String message, IOException exception) {
            // The HTTP and service codes are only logged; the listener always gets -1 along with
            // the message.
            notifyFailed(-1,message);
            IKLog.i("TencentUserAuthManager", "faceId请求失败:code=" + code+",message="+message);
          }

          @Override
          public void onFinish() {
            IKLog.i("TencentUserAuthManager", "getFaceId finish");
          }
        });
  }



  /**
   * 刷脸请求流程开始,调起刷脸页面
   */
  public void openCloudFaceService(AuthVerificationManager.TencentInfoEntity infoEntity, int userId, String faceId) {
    IKLog.i("TencentUserAuthManager"+"openCloudFaceService: ");
    // Checks that orderNo, sdkSign and faceId are non-empty and that the current session uid is
    // not 0. The userId argument is what gets logged and passed into the SDK input.
    if (TextUtils.isEmpty(infoEntity.orderNo)
        || TextUtils.isEmpty(infoEntity.sdkSign)
        || TextUtils.isEmpty(faceId)
        || UserManager.getInstance().getUid() == 0) {
      IKLog.i("TencentUserAuthManager"+"openCloudFaceService "
              + "参数不符合规范: " + " order:" + infoEntity.orderNo
              + " sign: " + infoEntity.sdkSign
              + " faceId: " + faceId
              + " uid:" + userId);
      notifyFailed(-1, "openCloudFaceService 参数不符合规范");
      return;
    }

    Bundle inputData = new Bundle();
    // Unlike the face-ID request, the SDK input uses the ticket's sdkSign and sdkNonceRandom. The
    // faceId from getFaceId links this session to that request, and REFLECTION selects the SDK's
    // reflection mode.
    inputData.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
        faceId,
        infoEntity.orderNo,
        AuthConfig.WEBANK_APP_ID,
        infoEntity.version,
        infoEntity.sdkNonceRandom,
        String.valueOf(userId),
        infoEntity.sdkSign,
        FaceVerifyStatus.Mode.REFLECTION,
        AuthConfig.LICENSE));
    // initSdk first logs in to the service. Only onLoginSuccess opens the verification page, while
    // onLoginFailed reports the error description, or a fixed message when the error is null.
    WbCloudFaceVerifySdk.getInstance().initSdk(activity, inputData, new WbCloudFaceVeirfyLoginListner() {
      /**
       * 登录成功后，通过startWbFaceVeirifySdk方法打开刷脸sdk的验证页面
       */
      @Override
      public void onLoginSuccess() {
        IKLog.i("TencentUserAuthManager","onLoginSuccess");
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity,wbFaceVerifyResult -> {
            if (wbFaceVerifyResult == null) {
              IKLog.i("TencentUserAuthManager", "sdk返回结果为空！");
              notifyFailed(-1, "sdk返回结果为空");
              return;
            }
            // A failed verification reports the SDK error description, or a fixed message when the
            // error object is missing.
            if (!wbFaceVerifyResult.isSuccess()) {
              WbFaceError wbFaceError = wbFaceVerifyResult.getError();
              if (wbFaceError == null) {
                notifyFailed(-1, "sdk返回error为空");
                IKLog.i("TencentUserAuthManager", "sdk返回error为空！");
              }
              else {
                IKLog.i("TencentUserAuthManager", "刷脸失败！domain=" + wbFaceError.getDomain() + " ;code= " + wbFaceError.getCode() + " ;desc="
                    + wbFaceError.getDesc() + ";reason=" + wbFaceError.getReason());
                notifyFailed(-1, wbFaceError.getDesc());
              }
            }
            else {
              //sdk返回，刷脸成功
              if (skipIdPhoto) {
                // With skipIdPhoto set, the chain ends here, so uploadVerificationInfo and
                // postUserInfo never run.
                notifySuccess("跳过身份照片信息上传");
                return;
              }
              // On this path, success is reported later, by postUserInfo. The log line below runs
              // as soon as the upload has been started.
              uploadVerificationInfo(wbFaceVerifyResult);
              IKLog.i("TencentUserAuthManager", "刷脸成功! liveRate=" + wbFaceVerifyResult.getLiveRate()
                  + "; similarity=" + wbFaceVerifyResult.getSimilarity());
            }
        });
      }

      /**
       * 登录失败后,返回登录失败的原因
       * @param error 登录返回。
       */
      @Override
      public void onLoginFailed(WbFaceError error) {
        IKLog.i("TencentUserAuthManager","onLoginFailed!");
        if (error == null) {
          notifyFailed(-1, "登录失败");
          IKLog.i("TencentUserAuthManager", "sdk返回error为空！");
        }
        else {
          notifyFailed(-1, error.getDesc());
          IKLog.i("TencentUserAuthManager", "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc="
              + error.getDesc() + ";reason=" + error.getReason());
        }
      }
    });

  }

  /**
   * 上传刷脸验证结果图片
   *
   * @param result , 刷脸结果
   */
  public final void uploadVerificationInfo( WbFaceVerifyResult result) {
    IKLog.i("TencentUserAuthManager"+"uploadVerificationInfo: ");
    try{
      // A null result or an empty base64 image string fails before any file is written.
      if (result == null || TextUtils.isEmpty(result.getUserImageString())) {
        notifyFailed(-1, "认证异常，请稍后再试");
        IKLog.i("TencentUserAuthManager: 结果图片url为空 " + result);
        return;
      }
      String base64 = result.getUserImageString();
      // The millisecond timestamp keeps file names apart between runs, e.g. 12345 gives
      // "user_image_12345.png". The name is appended straight to the cache root string, with no
      // separator added here.
      String imagePath = CacheDirectory.getRootDir() + "user_image_" + System.currentTimeMillis() + ".png";
      if (!saveBase64ToFile(base64, imagePath)) {
        notifyFailed(-1, "生成图片出错了");
        IKLog.i("TencentUserAuthManager: 生成图片出错了 ");
        return;
      }
      IKLog.i("TencentUserAuthManager"+"start uploadImage");
      // The upload reports back asynchronously. onSuccess passes its first string to postUserInfo
      // as the photo value. onFailure passes the status code through, with a message that joins
      // the code and the text, e.g. 500 and "err" give "500err".
      UploadManager.getInstance().upload("png", imagePath,
          new UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s, String s1) {
              postUserInfo(result, s);
            }

            @Override
            public void onFailure(int i, String s) {
              notifyFailed(i, i + s);
              IKLog.i("TencentUserAuthManager"+"onFailure: statusCode:" + i + "responseString:" + s);
            }

            @Override
            public void onProgress(long l, long l1) {
              IKLog.i("TencentUserAuthManager"+"Progress: " + l + " : " + l1);
            }
          });
    }catch (Exception e){
      // Any exception while checking, saving or starting the upload becomes one generic failure.
      notifyFailed(-1, "认证出错，请稍后再试");
      String message = "uploadVerificationInfo: e:" + e.toString();
    }

  }

  /**
   * Builds the certification record from the face result and the uploaded photo value, then
   * submits it through checkCertInfo. type is 2 for a second verification and 1 otherwise.
   * cert_type is 11 with SMID cross-checking and 1 otherwise, and smid stays empty without
   * cross-checking. rid, bizSeqNo, occurredTime and video are sent as empty strings.
   */
  public final void postUserInfo(WbFaceVerifyResult result, String photo) {
    IKLog.i("TencentUserAuthManager"+"postUserInfo: ");
    AuthVerificationManager.TencentTwiceVerifiPostEntity entity = new AuthVerificationManager.TencentTwiceVerifiPostEntity();
    entity.uid = UserManager.getInstance().getUid();
    entity.type = twiceVerify ? 2 : 1;
    entity.smid = withSmid ? AtomManager.p().c().i() : "";
    entity.rid = "";
    entity.cert_type = withSmid ? 11 : 1;
    entity.bizSeqNo = "";
    entity.orderNo = result.getOrderNo(); //订单号
    entity.idNo = idNo;
    entity.idType = "01";
    entity.name = name;
    entity.liveRate = result.getLiveRate();
    entity.similarity =  result.getSimilarity();
    entity.occurredTime = "";
    entity.photo = photo;
    entity.video = "";
    IKLog.i("TencentUserAuthManager"+"entity: " + entity.toString());
    // Results are observed on the Android main thread, so the callback runs there. A response
    // whose isSuccess is false and a thrown error each map to their own failure message.
    AuthVerificationManager.checkCertInfo(entity)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((response) -> {
              if(response.isSuccess()){
                IKLog.i("TencentUserAuthManager"+"postUserInfo: success");
                notifySuccess("认证成功");
              }else{
                IKLog.i("TencentUserAuthManager"+"postUserInfo: failed");
                notifyFailed(-1, "网络出错了 请稍后再试1");
              }
            }, throwable -> {
              IKLog.i("TencentUserAuthManager"+"throwable: " + throwable.toString());
              notifyFailed(-1, "网络出错了 请稍后再试2");
            });
  }

  /**
   * @param imgStr : Base64编码的图片
   * @param imgFilePath : 保存图片的地址 例如: /sdcard/img.png
   */
  public static boolean saveBase64ToFile(String imgStr, String imgFilePath) {
    // Returns true only when the decoded bytes were written. Null arguments or any exception,
    // including bad base64 or a failed write, give false.
    if (imgStr == null || imgFilePath == null) return false;
    try {
      File file = new File(imgFilePath);
      // Missing parent directories and the file itself are created first; an existing file is
      // overwritten by the stream below.
      if (!file.exists()) {
        if (!file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
      }
      byte[] decodeBytes = Base64.decode(imgStr, Base64.DEFAULT);
      for (int i = 0; i < decodeBytes.length; ++i) {
        if (decodeBytes[i] < 0) {
          decodeBytes[i] += 256;
        }
      }
      OutputStream out = new FileOutputStream(imgFilePath);
      try {
        out.write(decodeBytes);
        out.flush();
      } finally {
        // close runs in finally, so the stream is closed even when write throws.
        out.close();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Entry point: stores the SMID and second-verification flags for postUserInfo, then checks the
   * activity, uid, name, ID number and ID format in that order, stopping at the first failure.
   * After that it fetches the ticket and continues with getFaceId.
   */
  public void startVerify(boolean isSmidVerify, boolean isTwiceVerify) {
    this.withSmid = isSmidVerify;
    this.twiceVerify = isTwiceVerify;

    if (activity == null) {
      notifyFailed(-1, "获取用户id失败");
      IKLog.i("TencentUserAuthManager startVerify: activity=null");
      return;
    }

    int uid = UserManager.getInstance().getUid();
    if (uid == 0) {
      notifyFailed(-1, "获取用户id失败");
      IKLog.i("TencentUserAuthManager startVerify: uid=0");
      return;
    }

    if (TextUtils.isEmpty(name)) {
      notifyFailed(-1, "用户姓名不能为空");
      return;
    }

    if (TextUtils.isEmpty(idNo)) {
      notifyFailed(-1, "用户证件号不能为空");
      return;
    }

    // The ID number passes only when the validator returns exactly the same string; any other
    // return, including null, rejects it.
    if (!TextUtils.equals(IdentifyCardValidate.validate_effective(idNo), idNo)) {
      notifyFailed(-1, "用户证件号错误");
      return;
    }

    // onStart2 fires only after every input check above has passed.
    if (callback != null) {
      callback.onStart2();
    }

    // A ticket fetch error ends the flow with a configuration failure; on success, the uid read
    // above is passed on to getFaceId.
    AuthVerificationManager.fetchCertificationTicket()
        .subscribe(tencentInfoEntity -> {
          getFaceId(tencentInfoEntity, uid); // 获取 faceid
        }, throwable -> {
          notifyFailed(-1, "获取配置信息失败");
          IKLog.i("TencentUserAuthManagerthrowable: " + throwable.toString());
        });

    // Logged right after subscribing, which can be before the asynchronous chain has finished.
    IKLog.i("TencentUserAuthManager"+": Called Face Verify Sdk REFLECTION MODE!");
  }
}
