/*
 * Receives named requests from the script side through JsbBridge, answers them, and pushes events
 * back to the script. The constructor registers one listener. It parses each message's data as
 * JSON, takes an optional requestId, and passes action, request and id to handleMessage, which
 * switches on the action name to pick a handler. Handlers read their inputs from the request's
 * "data" object, call the AdJustSDK singleton or Android APIs, and reply through
 * sendSuccessResponse or sendErrorResponse, which address the reply to the action "response_" plus
 * the id. Requests that arrive without an id get no reply, and only logEvent is still processed
 * for them.
 */
package com.cocos.game;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cocos.lib.JsbBridge;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NativeBridgeHandler
 * Java 端桥接处理器,负责接收和响应 JS 端的调用
 */
public class BridgeHandler {


  /**
   * Log tag shared by every message this class writes.
   */
  private static final String TAG = "NativeBridgeHandler";

  /**
   * Activity used for package, clipboard, settings and surface-view access; it is assigned once in
   * the constructor and never reassigned.
   */
  private final AppActivity activity;
  /**
   * Fixed channel value that get_channel returns as is and that initialize prints; no request can
   * change it.
   */
  private final String channel = "8001";

  /**
   * The activity is stored before initialize runs, so any handler the newly registered listener
   * invokes finds it set.
   */
  BridgeHandler(AppActivity activity) {
    this.activity = activity;
    initialize();
  }

  /**
   * Expects data {key, value}. A missing data object or an empty key is rejected before the SDK is
   * touched, while a missing value becomes the empty string and is still passed on. The reply's
   * success flag is whatever AdJustSDK returns, so a false result still travels as a success
   * response carrying data {success:false}.
   */
  private void handleAdjustAddGlobalCallbackParameter(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      String key = data.optString("key", "");
      String value = data.optString("value", "");

      if (key.isEmpty()) {
        sendErrorResponse(reqId, "参数键不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.addGlobalCallbackParameter(key, value);

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理添加全局回调参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "添加全局回调参数失败: " + e.getMessage());
    }
  }

  /**
   * Uses the same validation and reply shape as the callback-parameter variant, but forwards the
   * pair to AdJustSDK's partner-parameter call.
   */
  private void handleAdjustAddGlobalPartnerParameter(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      String key = data.optString("key", "");
      String value = data.optString("value", "");

      if (key.isEmpty()) {
        sendErrorResponse(reqId, "参数键不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.addGlobalPartnerParameter(key, value);

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理添加全局合作伙伴参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "添加全局合作伙伴参数失败: " + e.getMessage());
    }
  }

  /**
   * Reads no input; the reply reports success:true whenever gdprForgetMe returns without throwing,
   * since that call yields no result to check.
   */
  private void handleAdjustGdprForgetMe(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.gdprForgetMe();

      JSONObject result = new JSONObject();
      result.put("success", true);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理 GDPR 删除请求失败: " + e.getMessage());
      sendErrorResponse(reqId, "GDPR 删除失败: " + e.getMessage());
    }
  }

  /**
   * Answers asynchronously: the reply is sent from the SDK callback whenever it fires, and a null
   * ADID is sent as an empty string. The surrounding catch covers only starting the lookup, not
   * the work done later in the callback.
   */
  private void handleAdjustGetAdid(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.getAdid(adid -> {
        sendSuccessResponse(reqId, adid != null ? adid : "");
      });
    } catch (Exception e) {
      Log.e(TAG, "处理获取 Adjust ADID 失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取 ADID 失败: " + e.getMessage());
    }
  }

  /**
   * Replies from inside the SDK callback. A null attribution yields the text "{}" as data;
   * otherwise the attribution's jsonResponse is passed through. The outer try has ended by the
   * time the callback runs, so the callback carries its own catch to make sure a failure there
   * still produces an error reply.
   */
  private void handleAdjustGetAttribution(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.getAttribution(attribution -> {
        try {
          if (attribution == null) {
            Log.d(TAG, "获取归因信息: null (SDK 未启动)");
            sendSuccessResponse(reqId, "{}");
          } else {
            Log.d(TAG, "获取归因信息: " + attribution.jsonResponse);
            sendSuccessResponse(reqId, attribution.jsonResponse);
          }
        } catch (Exception e) {
          Log.e(TAG, "构造归因信息 JSON 失败: " + e.getMessage());
          sendErrorResponse(reqId, "构造归因信息失败: " + e.getMessage());
        }
      });
    } catch (Exception e) {
      Log.e(TAG, "处理获取 Adjust 归因信息失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取归因信息失败: " + e.getMessage());
    }
  }

  /**
   * Works like the ADID lookup: the reply is asynchronous and a null id becomes an empty string.
   */
  private void handleAdjustGetGoogleAdId(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.getGoogleAdId(googleAdId -> {
        sendSuccessResponse(reqId, googleAdId != null ? googleAdId : "");
      });
    } catch (Exception e) {
      Log.e(TAG, "处理获取 Google Ad ID 失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取 Google Ad ID 失败: " + e.getMessage());
    }
  }

  /**
   * The reply {enabled: value} is built inside the callback, which needs its own try because the
   * outer catch no longer applies when the callback runs later.
   */
  private void handleAdjustIsEnabled(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.isEnabled(enabled -> {
        try {
          JSONObject result = new JSONObject();
          result.put("enabled", enabled);
          sendSuccessResponse(reqId, result);
        } catch (Exception e) {
          Log.e(TAG, "构建响应失败: " + e.getMessage());
          sendErrorResponse(reqId, "构建响应失败: " + e.getMessage());
        }
      });
    } catch (Exception e) {
      Log.e(TAG, "处理检查 Adjust SDK 状态失败: " + e.getMessage());
      sendErrorResponse(reqId, "检查 SDK 状态失败: " + e.getMessage());
    }
  }

  /**
   * Needs only a non-empty key; the SDK's boolean result is echoed as success.
   */
  private void handleAdjustRemoveGlobalCallbackParameter(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      String key = data.optString("key", "");

      if (key.isEmpty()) {
        sendErrorResponse(reqId, "参数键不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.removeGlobalCallbackParameter(key);

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理移除全局回调参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "移除全局回调参数失败: " + e.getMessage());
    }
  }

  /**
   * Clears all global callback parameters in one call and reads no input, so the request needs no
   * data object.
   */
  private void handleAdjustRemoveGlobalCallbackParameters(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.removeGlobalCallbackParameters();

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理移除所有全局回调参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "移除所有全局回调参数失败: " + e.getMessage());
    }
  }

  /**
   * Partner counterpart of removing one callback parameter, with the same data and key checks.
   */
  private void handleAdjustRemoveGlobalPartnerParameter(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      String key = data.optString("key", "");

      if (key.isEmpty()) {
        sendErrorResponse(reqId, "参数键不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.removeGlobalPartnerParameter(key);

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理移除全局合作伙伴参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "移除全局合作伙伴参数失败: " + e.getMessage());
    }
  }

  /**
   * Clears all global partner parameters; like its callback twin, it reads no input.
   */
  private void handleAdjustRemoveGlobalPartnerParameters(JSONObject req, String reqId) {
    try {
      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.removeGlobalPartnerParameters();

      JSONObject result = new JSONObject();
      result.put("success", success);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理移除所有全局合作伙伴参数失败: " + e.getMessage());
      sendErrorResponse(reqId, "移除所有全局合作伙伴参数失败: " + e.getMessage());
    }
  }

  /**
   * Only the data object itself is required. A missing enabled flag defaults to true, so data {}
   * enables the SDK rather than disabling it. The reply echoes the value that was applied.
   */
  private void handleAdjustSetEnabled(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      boolean enabled = data.optBoolean("enabled", true);

      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.setEnabled(enabled);

      JSONObject result = new JSONObject();
      result.put("success", true);
      result.put("enabled", enabled);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理设置 Adjust SDK 状态失败: " + e.getMessage());
      sendErrorResponse(reqId, "设置 SDK 状态失败: " + e.getMessage());
    }
  }

  /**
   * Here the missing flag defaults the other way: offline is false, so data {} turns offline mode
   * off.
   */
  private void handleAdjustSetOfflineMode(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      boolean offline = data.optBoolean("offline", false);

      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.setOfflineMode(offline);

      JSONObject result = new JSONObject();
      result.put("success", true);
      result.put("offline", offline);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理设置 Adjust 离线模式失败: " + e.getMessage());
      sendErrorResponse(reqId, "设置离线模式失败: " + e.getMessage());
    }
  }

  /**
   * Rejects an empty token; otherwise it reports success:true, because setPushToken returns
   * nothing to check.
   */
  private void handleAdjustSetPushToken(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "数据为空");
        return;
      }

      String token = data.optString("token", "");

      if (token.isEmpty()) {
        sendErrorResponse(reqId, "推送 token 不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      sdk.setPushToken(token);

      JSONObject result = new JSONObject();
      result.put("success", true);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理设置推送 token 失败: " + e.getMessage());
      sendErrorResponse(reqId, "设置推送 token 失败: " + e.getMessage());
    }
  }

  /**
   * Only source is required. A missing revenue is tracked as 0.0 and a missing currency as "USD"
   * rather than rejected; for example, data {source:"x"} tracks 0.0 USD and echoes those defaults
   * back so the caller can see what was applied.
   */
  private void handleAdjustTrackAdRevenue(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "广告收入数据为空");
        return;
      }

      String source = data.optString("source", "");
      double revenue = data.optDouble("revenue", 0.0);
      String currency = data.optString("currency", "USD");

      if (source.isEmpty()) {
        sendErrorResponse(reqId, "收入来源不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.trackAdRevenue(source, revenue, currency);

      JSONObject result = new JSONObject();
      result.put("success", success);
      result.put("source", source);
      result.put("revenue", revenue);
      result.put("currency", currency);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理 Adjust 跟踪广告收入失败: " + e.getMessage());
      sendErrorResponse(reqId, "跟踪广告收入失败: " + e.getMessage());
    }
  }

  /**
   * An empty string in either parameter field counts as absent, so the choice among the four SDK
   * calls depends only on which of callbackParams and partnerParams are non-empty. Their text is
   * forwarded unparsed to AdJustSDK.
   */
  private void handleAdjustTrackEvent(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "事件数据为空");
        return;
      }

      String eventToken = data.optString("eventToken", "");
      if (eventToken.isEmpty()) {
        sendErrorResponse(reqId, "事件 token 不能为空");
        return;
      }

      String callbackParams = data.optString("callbackParams", "");
      String partnerParams = data.optString("partnerParams", "");

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean hasCallbackParams = !callbackParams.isEmpty();
      boolean hasPartnerParams = !partnerParams.isEmpty();

      boolean success;
      // With both parameter sets present, one event is tracked carrying both.
      if (hasCallbackParams && hasPartnerParams) {
        success = sdk.trackEventWithParams(eventToken, callbackParams, partnerParams);
      } else if (hasCallbackParams) {
        success = sdk.trackEventWithCallbackParams(eventToken, callbackParams);
      } else if (hasPartnerParams) {
        success = sdk.trackEventWithPartnerParams(eventToken, partnerParams);
      } else {
        success = sdk.trackEvent(eventToken);
      }

      JSONObject result = new JSONObject();
      result.put("success", success);
      result.put("eventToken", eventToken);
      // The has-flags are added only when true, so an event without parameters replies with just
      // success and eventToken.
      if (hasCallbackParams) result.put("hasCallbackParams", true);
      if (hasPartnerParams) result.put("hasPartnerParams", true);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理 Adjust 跟踪事件失败: " + e.getMessage());
      sendErrorResponse(reqId, "跟踪事件失败: " + e.getMessage());
    }
  }

  /**
   * Uses the same defaults as ad revenue (0.0 and "USD"), but is keyed by a required event token
   * instead of a source.
   */
  private void handleAdjustTrackRevenueEvent(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "收入事件数据为空");
        return;
      }

      String eventToken = data.optString("eventToken", "");
      double revenue = data.optDouble("revenue", 0.0);
      String currency = data.optString("currency", "USD");

      if (eventToken.isEmpty()) {
        sendErrorResponse(reqId, "事件 token 不能为空");
        return;
      }

      AdJustSDK sdk = AdJustSDK.getInstance();
      boolean success = sdk.trackRevenueEvent(eventToken, revenue, currency);

      JSONObject result = new JSONObject();
      result.put("success", success);
      result.put("eventToken", eventToken);
      result.put("revenue", revenue);
      result.put("currency", currency);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理 Adjust 跟踪收入事件失败: " + e.getMessage());
      sendErrorResponse(reqId, "跟踪收入事件失败: " + e.getMessage());
    }
  }

  /**
   * The package name is the value returned as the app id.
   */
  private void handleGetAppId(JSONObject req, String reqId) {
    try {
      String appId = activity.getPackageName();
      Log.d(TAG, "获取应用ID: " + appId);
      sendSuccessResponse(reqId, appId);
    } catch (Exception e) {
      Log.e(TAG, "获取应用ID失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取应用ID失败");
    }
  }

  /**
   * Replies {versionName, versionCode}. A failed package lookup such as NameNotFoundException
   * lands in the generic catch and produces a fixed error message without detail.
   */
  private void handleGetAppVersion(JSONObject req, String reqId) {
    try {
      PackageManager packageManager = activity.getPackageManager();
      String packageName = activity.getPackageName();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      String versionName = packageInfo.versionName;
      int versionCode = packageInfo.versionCode;
      JSONObject reply = new JSONObject();
      reply.put("versionName", versionName);
      reply.put("versionCode", versionCode);
      Log.d(TAG, "获取应用版本: " + versionName + " (" + versionCode + ")");
      sendSuccessResponse(reqId, reply);
    } catch (Exception e) {
      Log.e(TAG, "获取应用版本失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取应用版本失败");
    }
  }

  /**
   * Always answers with the fixed channel field; the catch only guards the log and reply calls.
   */
  private void handleGetChannel(JSONObject req, String reqId) {
    try {
      Log.d(TAG, "获取渠道: " + channel);
      sendSuccessResponse(reqId, channel);
    } catch (Exception e) {
      Log.e(TAG, "获取渠道失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取渠道失败");
    }
  }

  /**
   * Reads only the first item of the primary clip, and only its text. A missing clipboard service,
   * an empty clip or a non-text item all produce an empty-string reply rather than an error.
   */
  private void handleGetClipboard(JSONObject req, String reqId) {
    try {
      ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      String text = "";

      if (clipboard != null && clipboard.hasPrimaryClip()) {
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
          ClipData.Item item = clipData.getItemAt(0);
          CharSequence cs = item.getText();
          if (cs != null) {
            text = cs.toString();
          }
        }
      }

      Log.d(TAG, "获取剪贴板内容: " + text);
      sendSuccessResponse(reqId, text);
    } catch (Exception e) {
      Log.e(TAG, "获取剪贴板内容失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取剪贴板内容失败");
    }
  }

  /**
   * Returns an id kept in private preferences, generating and saving a random UUID the first time.
   * commit writes synchronously and its result is only logged, so if saving fails the new UUID is
   * still returned and a later call may generate a different one. Any exception returns the fixed
   * string "unknown-device-id", which is the same on every device that reaches that path.
   */
  private String getOrCreateFallbackDeviceId() {
    try {
      SharedPreferences prefs = activity.getSharedPreferences("device_prefs", Context.MODE_PRIVATE);
      String fallbackDeviceId = prefs.getString("fallback_device_id", null);

      // A stored empty string is treated like a missing one and replaced.
      if (fallbackDeviceId == null || fallbackDeviceId.isEmpty()) {
        fallbackDeviceId = UUID.randomUUID().toString();
        boolean saved = prefs.edit().putString("fallback_device_id", fallbackDeviceId).commit();
        if (saved) {
          Log.d(TAG, "生成新的备选设备ID: " + fallbackDeviceId);
        } else {
          Log.w(TAG, "保存备选设备ID失败,但仍返回当前生成的ID");
        }
      } else {
        Log.d(TAG, "使用已保存的备选设备ID");
      }

      return fallbackDeviceId;
    } catch (Exception e) {
      Log.e(TAG, "获取/创建备选设备ID失败: " + e.getMessage());
      return "unknown-device-id";
    }
  }

  /**
   * Prefers ANDROID_ID and falls back to the stored UUID when that id is null, empty, or equal to
   * one specific value this code refuses to use.
   */
  private void handleGetDeviceId(JSONObject req, String reqId) {
    try {
      String deviceId = Settings.Secure.getString(
          activity.getContentResolver(),
          Settings.Secure.ANDROID_ID
      );

      if (deviceId == null || deviceId.isEmpty() || "9774d56d682e549c".equals(deviceId)) {
        deviceId = getOrCreateFallbackDeviceId();
        Log.w(TAG, "Android ID 无效,使用备选设备ID: " + deviceId);
      } else {
        Log.d(TAG, "获取设备ID: " + deviceId);
      }

      sendSuccessResponse(reqId, deviceId);
    } catch (Exception e) {
      Log.e(TAG, "获取设备ID失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取设备ID失败");
    }
  }

  /**
   * Collects build fields into one object. Only JSONException is caught here, so any other runtime
   * failure propagates to handleMessage's catch, which sends its own error reply.
   */
  private void handleGetDeviceInfo(JSONObject req, String reqId) {
    try {
      JSONObject reply = new JSONObject();
      reply.put("model", Build.MODEL);
      reply.put("manufacturer", Build.MANUFACTURER);
      reply.put("brand", Build.BRAND);
      reply.put("device", Build.DEVICE);
      reply.put("osVersion", Build.VERSION.RELEASE);
      reply.put("sdkVersion", Build.VERSION.SDK_INT);
      sendSuccessResponse(reqId, reply);
    } catch (JSONException e) {
      Log.e(TAG, "获取设备信息失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取设备信息失败");
    }
  }

  /**
   * Classifies the build by the last dot-separated segment of the package name: it counts as a
   * test build when that segment starts with "t" or equals "develop". For example, "com.a.test"
   * gives "test" and true, while "com.a.release" gives "release" and false. A name with no dots is
   * taken whole.
   */
  private void handleIsTestServer(JSONObject req, String reqId) {
    try {
      String packageName = activity.getPackageName();
      String[] parts = packageName.split("\\.");
      String lastPart = parts.length > 0 ? parts[parts.length - 1] : "";
      boolean isTestServer = lastPart.startsWith("t") || lastPart.equals("develop");
      Log.d(TAG, "包名: " + packageName + ", 最后部分: " + lastPart + ", 是否为测试服: " + isTestServer);
      JSONObject reply = new JSONObject();
      reply.put("isTestServer", isTestServer);
      sendSuccessResponse(reqId, reply);
    } catch (Exception e) {
      Log.e(TAG, "获取测试服状态失败: " + e.getMessage());
      sendErrorResponse(reqId, "获取测试服状态失败");
    }
  }

  /**
   * Runs even without a requestId and never replies; req is null when the message carried no data,
   * hence the guard.
   */
  private void handleLogEvent(JSONObject req) {
    try {
      String eventName = req != null ? req.optString("event", "") : "";
      Log.d(TAG, "记录事件: " + eventName + ", data: " + req);
    } catch (Exception e) {
      Log.e(TAG, "记录事件失败: " + e.getMessage());
    }
  }

  /**
   * Every request handler is gated on reqId != null, because a reply needs an id to be addressed;
   * a request without one is dropped silently, except logEvent. reqId is only set after req has
   * been parsed, so a non-null reqId also guarantees a non-null req, which the handlers rely on
   * when they call req.optJSONObject.
   */
  private void handleMessage(String action, JSONObject req, String reqId) {
    try {
      switch (action) {
        case "open_url":
          if (reqId != null) {
            handleOpenUrl(req, reqId);
          }
          break;
        case "pin_to_top":
          if (reqId != null) {
            handlePinToTop(req, reqId);
          }
          break;
        case "unpin_to_top":
          if (reqId != null) {
            handleUnpinToTop(req, reqId);
          }
          break;
        case "get_device_id":
          if (reqId != null) {
            handleGetDeviceId(req, reqId);
          }
          break;
        case "get_channel":
          if (reqId != null) {
            handleGetChannel(req, reqId);
          }
          break;
        case "get_clipboard":
          if (reqId != null) {
            handleGetClipboard(req, reqId);
          }
          break;
        case "is_test_server":
          if (reqId != null) {
            handleIsTestServer(req, reqId);
          }
          break;
        case "get_app_id":
          if (reqId != null) {
            handleGetAppId(req, reqId);
          }
          break;
        case "get_app_version":
          if (reqId != null) {
            handleGetAppVersion(req, reqId);
          }
          break;
        // Adjust SDK 事件跟踪
        case "adjust_track_event":
          if (reqId != null) {
            handleAdjustTrackEvent(req, reqId);
          }
          break;
        case "adjust_track_revenue_event":
          if (reqId != null) {
            handleAdjustTrackRevenueEvent(req, reqId);
          }
          break;
        case "adjust_track_ad_revenue":
          if (reqId != null) {
            handleAdjustTrackAdRevenue(req, reqId);
          }
          break;
        // Adjust SDK 归因
        case "adjust_get_attribution":
          if (reqId != null) {
            handleAdjustGetAttribution(req, reqId);
          }
          break;
        // Adjust SDK 标识符
        case "adjust_get_adid":
          if (reqId != null) {
            handleAdjustGetAdid(req, reqId);
          }
          break;
        case "adjust_get_google_ad_id":
          if (reqId != null) {
            handleAdjustGetGoogleAdId(req, reqId);
          }
          break;
        // Adjust SDK 状态控制
        case "adjust_set_enabled":
          if (reqId != null) {
            handleAdjustSetEnabled(req, reqId);
          }
          break;
        case "adjust_is_enabled":
          if (reqId != null) {
            handleAdjustIsEnabled(req, reqId);
          }
          break;
        case "adjust_set_offline_mode":
          if (reqId != null) {
            handleAdjustSetOfflineMode(req, reqId);
          }
          break;
        case "adjust_set_push_token":
          if (reqId != null) {
            handleAdjustSetPushToken(req, reqId);
          }
          break;
        case "adjust_gdpr_forget_me":
          if (reqId != null) {
            handleAdjustGdprForgetMe(req, reqId);
          }
          break;
        // Adjust SDK 全局参数
        case "adjust_add_global_callback_parameter":
          if (reqId != null) {
            handleAdjustAddGlobalCallbackParameter(req, reqId);
          }
          break;
        case "adjust_remove_global_callback_parameter":
          if (reqId != null) {
            handleAdjustRemoveGlobalCallbackParameter(req, reqId);
          }
          break;
        case "adjust_remove_global_callback_parameters":
          if (reqId != null) {
            handleAdjustRemoveGlobalCallbackParameters(req, reqId);
          }
          break;
        case "adjust_add_global_partner_parameter":
          if (reqId != null) {
            handleAdjustAddGlobalPartnerParameter(req, reqId);
          }
          break;
        case "adjust_remove_global_partner_parameter":
          if (reqId != null) {
            handleAdjustRemoveGlobalPartnerParameter(req, reqId);
          }
          break;
        case "adjust_remove_global_partner_parameters":
          if (reqId != null) {
            handleAdjustRemoveGlobalPartnerParameters(req, reqId);
          }
          break;
        case "getDeviceInfo":
          if (reqId != null) {
            handleGetDeviceInfo(req, reqId);
          }
          break;
        case "logEvent":
          handleLogEvent(req);
          break;
        // Unknown actions are always logged, and answered with an error only when an id exists.
        default:
          Log.w(TAG, "未处理的 action: " + action);
          if (reqId != null) {
            sendErrorResponse(reqId, "未知的请求类型: " + action);
          }
      }
    } catch (Exception e) {
      // Reached only by failures that escape a handler's own catches, such as a non-JSON exception
      // from handleGetDeviceInfo.
      Log.e(TAG, "处理消息失败: " + e.getMessage());
      e.fillInStackTrace();
      if (reqId != null) {
        sendErrorResponse(reqId, "处理失败: " + e.getMessage());
      }
    }
  }

  /**
   * Opens the URL with an ACTION_VIEW intent. The reply is sent right after startActivity returns,
   * so success means the intent was dispatched, not that anything finished loading. Uri.parse does
   * not check the text, so a malformed URL only shows up as an exception from startActivity.
   */
  private void handleOpenUrl(JSONObject req, String reqId) {
    try {
      JSONObject data = req.optJSONObject("data");
      if (data == null) {
        sendErrorResponse(reqId, "URL参数为空");
        return;
      }

      String url = data.optString("url", "");
      if (url.isEmpty()) {
        sendErrorResponse(reqId, "URL不能为空");
        return;
      }

      Log.d(TAG, "打开URL: " + url + ", SDK版本: " + Build.VERSION.SDK_INT + ", 厂商: " + Build.MANUFACTURER);

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse(url));

      activity.startActivity(intent);

      JSONObject result = new JSONObject();
      result.put("success", true);
      result.put("url", url);
      sendSuccessResponse(reqId, result);
    } catch (ActivityNotFoundException e) {
      // This handler must come before the general catch because it catches a narrower exception
      // type; it gives the caller a specific message when no app matches the intent.
      Log.e(TAG, "未找到可处理的应用: " + e.getMessage());
      sendErrorResponse(reqId, "没有应用可以打开此链接");
    } catch (Exception e) {
      Log.e(TAG, "处理打开URL失败: " + e.getMessage());
      sendErrorResponse(reqId, "打开URL失败: " + e.getMessage());
    }
  }

  /**
   * Raises the activity's surface view to elevation 10, and handleUnpinToTop sets it back to 0;
   * the two act as a pair, and whichever runs last decides the elevation.
   */
  private void handlePinToTop(JSONObject req, String reqId) {
    try {
      if (activity == null) {
        sendErrorResponse(reqId, "Activity 未初始化");
        return;
      }
      activity.getSurfaceView().setElevation(10);

      JSONObject result = new JSONObject();
      result.put("success", true);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理显示UI层失败: " + e.getMessage());
      sendErrorResponse(reqId, "显示UI层失败");
    }
  }

  /**
   * Counterpart of handlePinToTop; setting 0 undoes the raise.
   */
  private void handleUnpinToTop(JSONObject req, String reqId) {
    try {
      if (activity == null) {
        sendErrorResponse(reqId, "Activity 未初始化");
        return;
      }
      activity.getSurfaceView().setElevation(0);

      JSONObject result = new JSONObject();
      result.put("success", true);
      sendSuccessResponse(reqId, result);
    } catch (Exception e) {
      Log.e(TAG, "处理隐藏UI层失败: " + e.getMessage());
      sendErrorResponse(reqId, "隐藏UI层失败");
    }
  }

  /**
   * Registers the listener through which this class receives all script messages. Null or empty
   * data leaves both req and reqId null. A body that is not valid JSON is logged and dropped
   * without any reply, because no requestId could be read from it.
   */
  private void initialize() {
    Log.d(TAG, "当前渠道: " + channel + ", Adjust Token: YOUR_ADJUST_APP_TOKEN");

    JsbBridge.setCallback((action, data) -> {
      Log.d(TAG, "收到 JS 消息 - action: " + action + ", data: " + data);

      String reqId = null;
      JSONObject req = null;

      try {
        if (data != null && !data.isEmpty()) {
          req = new JSONObject(data);
          // requestId is optional; without it the message is handled as fire-and-forget.
          if (req.has("requestId")) {
            reqId = req.getString("requestId");
          }
        }

        handleMessage(action, req, reqId);

      } catch (JSONException e) {
        Log.e(TAG, "解析 JSON 数据失败: " + e.getMessage());
        e.fillInStackTrace();
      }
    });
  }

  /**
   * Error replies use the same "response_" + reqId action as successes, differing only in
   * success:false and an error field in place of data.
   */
  private void sendErrorResponse(String reqId, String error) {
    try {
      JSONObject response = new JSONObject();
      response.put("success", false);
      response.put("error", error);

      String action = "response_" + reqId;
      Log.e(TAG, "发送错误响应 - action: " + action + ", error: " + error);
      JsbBridge.sendToScript(action, response.toString());
    } catch (JSONException e) {
      Log.e(TAG, "构造错误响应失败: " + e.getMessage());
    }
  }

  /**
   * Wraps a JSON object under data, so the script receives {success:true, data:{...}}. If building
   * the wrapper fails, it falls back to an error reply on the same id, so the caller is still
   * answered.
   */
  private void sendSuccessResponse(String reqId, JSONObject data) {
    try {
      JSONObject response = new JSONObject();
      response.put("success", true);
      response.put("data", data);

      String action = "response_" + reqId;
      Log.d(TAG, "发送成功响应 - action: " + action + ", data: " + response);
      JsbBridge.sendToScript(action, response.toString());
    } catch (JSONException e) {
      Log.e(TAG, "构造响应失败: " + e.getMessage());
      sendErrorResponse(reqId, "构造响应失败");
    }
  }

  /**
   * The only public entry point: it pushes an event under the caller's own action name, with no
   * response_ prefix and no success wrapper. A null payload is sent as an empty string.
   */
  public void sendEventToJS(String eventName, JSONObject eventData) {
    try {
      String dataString = eventData != null ? eventData.toString() : "";
      Log.d(TAG, "发送事件到 JS - action: " + eventName + ", data: " + dataString);
      JsbBridge.sendToScript(eventName, dataString);
    } catch (Exception e) {
      Log.e(TAG, "发送事件失败: " + e.getMessage());
    }
  }

  /**
   * String overload: data becomes a JSON string value, so text that is itself JSON, such as "{}",
   * arrives as a quoted string, for example {success:true, data:"{}"}, not as a nested object.
   */
  private void sendSuccessResponse(String reqId, String data) {
    try {
      JSONObject response = new JSONObject();
      response.put("success", true);
      response.put("data", data);

      String action = "response_" + reqId;
      Log.d(TAG, "发送成功响应 - action: " + action + ", data: " + response);
      JsbBridge.sendToScript(action, response.toString());
    } catch (JSONException e) {
      Log.e(TAG, "构造响应失败: " + e.getMessage());
      sendErrorResponse(reqId, "构造响应失败");
    }
  }
}
