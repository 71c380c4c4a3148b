/*
 * Wraps the Adjust attribution SDK in one lazily created instance so game code can start it, track
 * events and revenue, manage global parameters and read identifiers. initialize sets the static
 * Launched flag, stores the Application and registers five SDK listeners. Each listener turns its
 * result object into a JSONObject and passes it to the BridgeHandler under a fixed event name.
 * Apart from getInstance, initialize and setBridgeHandler, every public method checks Launched
 * first: before launch it returns a fixed default or does nothing, and after launch it catches SDK
 * exceptions and reports them as false, or as a null or false listener value.
 */
package com.cocos.game;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.adjust.sdk.OnIsEnabledListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdJust SDK 统一管理类
 * 单例模式，全局唯一的 SDK 管理器
 */
public class AdJustSDK {
  private static final String TAG = "AdJustSDK";
  /** 单例实例 */
  private static AdJustSDK instance;
  /** 应用上下文 */
  private Application app;
  /** Bridge 处理器，用于与 JS 层通信 */
  private BridgeHandler bridgeHandler;
  /** 标记 SDK 是否已启动 */
  public static boolean Launched = false;

  /**
   * 私有构造函数
   */
  private AdJustSDK() {
  }

  /**
   * 获取单例实例
   * 
   * @return AdJustSDK 实例
   */
  public static synchronized AdJustSDK getInstance() {
    // The method is synchronized, so two threads making the first call at the same moment still
    // share one instance; later calls return the cached object.
    if (instance == null) {
      instance = new AdJustSDK();
    }
    return instance;
  }

  /**
   * 发送归因数据到 JS 层
   * 
   * @param attribution 归因数据对象
   */
  private void sendAttributionToJS(AdjustAttribution attribution) {
    // Callbacks that arrive before setBridgeHandler, or after it is given null, are dropped here
    // rather than queued, so JS only sees results delivered while a handler is set.
    if (bridgeHandler == null) {
      return;
    }

    try {
      JSONObject data = new JSONObject();
      // JSONObject.put with a null value removes the key instead of storing JSON null, so
      // attribution fields the SDK leaves null are simply absent from the payload JS receives.
      data.put("trackerToken", attribution.trackerToken);
      data.put("trackerName", attribution.trackerName);
      data.put("network", attribution.network);
      data.put("campaign", attribution.campaign);
      data.put("adgroup", attribution.adgroup);
      data.put("creative", attribution.creative);
      data.put("clickLabel", attribution.clickLabel);
      data.put("costType", attribution.costType);
      data.put("costAmount", attribution.costAmount);
      data.put("costCurrency", attribution.costCurrency);

      // The event names passed to sendEventToJS are the contract with the JS listeners; renaming
      // one silently stops delivery on that side.
      bridgeHandler.sendEventToJS("adjust_attribution_changed", data);
    } catch (JSONException e) {
      Log.e(TAG, "发送归因数据到 JS 失败: " + e.getMessage());
    }
  }

  /**
   * 发送事件失败数据到 JS 层
   * 
   * @param eventFailure 事件失败数据对象
   */
  private void sendEventFailureToJS(AdjustEventFailure eventFailure) {
    if (bridgeHandler == null) {
      return;
    }

    try {
      JSONObject data = new JSONObject();
      data.put("message", eventFailure.message);
      data.put("timestamp", eventFailure.timestamp);
      data.put("adid", eventFailure.adid);
      data.put("eventToken", eventFailure.eventToken);
      data.put("callbackId", eventFailure.callbackId);
      data.put("willRetry", eventFailure.willRetry);
      // The raw server response is sent as a JSON string rather than a nested object, and a
      // missing response becomes "{}". The JS side therefore always gets a string it can parse.
      if (eventFailure.jsonResponse != null) {
        data.put("jsonResponse", eventFailure.jsonResponse.toString());
      } else {
        data.put("jsonResponse", "{}");
      }

      bridgeHandler.sendEventToJS("adjust_event_failure", data);
    } catch (JSONException e) {
      Log.e(TAG, "发送事件失败数据到 JS 失败: " + e.getMessage());
    }
  }

  /**
   * 发送事件成功数据到 JS 层
   * 
   * @param eventSuccess 事件成功数据对象
   */
  private void sendEventSuccessToJS(AdjustEventSuccess eventSuccess) {
    if (bridgeHandler == null) {
      return;
    }

    try {
      JSONObject data = new JSONObject();
      data.put("message", eventSuccess.message);
      data.put("timestamp", eventSuccess.timestamp);
      data.put("adid", eventSuccess.adid);
      data.put("eventToken", eventSuccess.eventToken);
      data.put("callbackId", eventSuccess.callbackId);
      // Success payloads have no willRetry field, unlike the failure payloads; the jsonResponse
      // handling matches sendEventFailureToJS.
      if (eventSuccess.jsonResponse != null) {
        data.put("jsonResponse", eventSuccess.jsonResponse.toString());
      } else {
        data.put("jsonResponse", "{}");
      }

      bridgeHandler.sendEventToJS("adjust_event_success", data);
    } catch (JSONException e) {
      Log.e(TAG, "发送事件成功数据到 JS 失败: " + e.getMessage());
    }
  }

  /**
   * 发送会话失败数据到 JS 层
   * 
   * @param sessionFailure 会话失败数据对象
   */
  private void sendSessionFailureToJS(AdjustSessionFailure sessionFailure) {
    if (bridgeHandler == null) {
      return;
    }

    try {
      JSONObject data = new JSONObject();
      data.put("message", sessionFailure.message);
      data.put("timestamp", sessionFailure.timestamp);
      data.put("adid", sessionFailure.adid);
      data.put("willRetry", sessionFailure.willRetry);
      // Session payloads carry no eventToken or callbackId because sessions are not tied to a
      // tracked event.
      if (sessionFailure.jsonResponse != null) {
        data.put("jsonResponse", sessionFailure.jsonResponse.toString());
      } else {
        data.put("jsonResponse", "{}");
      }

      bridgeHandler.sendEventToJS("adjust_session_failure", data);
    } catch (JSONException e) {
      Log.e(TAG, "发送会话失败数据到 JS 失败: " + e.getMessage());
    }
  }

  /**
   * 发送会话成功数据到 JS 层
   * 
   * @param sessionSuccess 会话成功数据对象
   */
  private void sendSessionSuccessToJS(AdjustSessionSuccess sessionSuccess) {
    if (bridgeHandler == null) {
      return;
    }

    try {
      JSONObject data = new JSONObject();
      data.put("message", sessionSuccess.message);
      data.put("timestamp", sessionSuccess.timestamp);
      data.put("adid", sessionSuccess.adid);
      // Same response-to-string fallback as the other four senders, so every bridge payload shape
      // stays uniform for JS.
      if (sessionSuccess.jsonResponse != null) {
        data.put("jsonResponse", sessionSuccess.jsonResponse.toString());
      } else {
        data.put("jsonResponse", "{}");
      }

      bridgeHandler.sendEventToJS("adjust_session_success", data);
    } catch (JSONException e) {
      Log.e(TAG, "发送会话成功数据到 JS 失败: " + e.getMessage());
    }
  }

  /**
   * 添加全局回调参数
   * 
   * @param key   参数键
   * @param value 参数值
   */
  public boolean addGlobalCallbackParameter(String key, String value) {
    // Before launch this reports success without touching the SDK, so the parameter is not
    // remembered and must be added again after initialize.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,添加全局回调参数返回默认值 true");
      return true;
    }
    try {
      if (key == null || key.isEmpty()) {
        Log.e(TAG, "全局回调参数的键不能为空");
        return false;
      }
      // A null value is stored as an empty string, so a call with ("level", null) still registers
      // the key "level" with "".
      if (value == null) {
        value = "";
      }
      Adjust.addGlobalCallbackParameter(key, value);
      Log.d(TAG, "添加全局回调参数: " + key + " = " + value);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "添加全局回调参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 添加全局合作伙伴参数
   * 
   * @param key   参数键
   * @param value 参数值
   */
  public boolean addGlobalPartnerParameter(String key, String value) {
    // Mirrors addGlobalCallbackParameter, including the true result before launch and the
    // empty-string substitute for a null value.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,添加全局合作伙伴参数返回默认值 true");
      return true;
    }
    try {
      if (key == null || key.isEmpty()) {
        Log.e(TAG, "全局合作伙伴参数的键不能为空");
        return false;
      }
      if (value == null) {
        value = "";
      }
      Adjust.addGlobalPartnerParameter(key, value);
      Log.d(TAG, "添加全局合作伙伴参数: " + key + " = " + value);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "添加全局合作伙伴参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * GDPR 删除用户数据
   */
  public void gdprForgetMe() {
    // Needs the stored Application, which is only set by initialize; the Launched guard keeps this
    // from running before that.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,GDPR 删除操作已忽略");
      return;
    }
    try {
      Adjust.gdprForgetMe(app);
      Log.d(TAG, "GDPR: 请求删除用户数据");
    } catch (Exception e) {
      Log.e(TAG, "GDPR 删除失败: " + e.getMessage());
    }
  }

  /**
   * 获取设备的 ADID
   * 
   * @param listener ADID 读取监听器
   */
  public void getAdid(OnAdidReadListener listener) {
    // Before launch the listener is answered synchronously with "", while an SDK exception answers
    // null. A caller can therefore tell "not started" ("") from "failed" (null).
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,获取 ADID 返回默认值空字符串");
      if (listener != null) {
        listener.onAdidRead("");
      }
      return;
    }
    try {
      // After launch a null listener is only logged. Before launch a null listener is tolerated
      // silently, because the default is simply not delivered.
      if (listener == null) {
        Log.e(TAG, "获取 ADID 的回调不能为空");
        return;
      }
      Adjust.getAdid(listener);
    } catch (Exception e) {
      Log.e(TAG, "获取 ADID 失败: " + e.getMessage());
      if (listener != null) {
        listener.onAdidRead(null);
      }
    }
  }

  /**
   * 获取归因信息
   * 
   * @param listener 归因信息读取监听器
   */
  public void getAttribution(OnAttributionReadListener listener) {
    // Unlike the ADID, attribution yields null both before launch and on failure, so the two cases
    // look the same to the caller.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,获取归因信息返回默认值 null");
      if (listener != null) {
        listener.onAttributionRead(null);
      }
      return;
    }
    try {
      if (listener == null) {
        Log.e(TAG, "获取归因信息的回调不能为空");
        return;
      }
      Adjust.getAttribution(listener);
    } catch (Exception e) {
      Log.e(TAG, "获取归因信息失败: " + e.getMessage());
      if (listener != null) {
        listener.onAttributionRead(null);
      }
    }
  }

  /**
   * 获取 Google Ad ID
   * 
   * @param listener Google Ad ID 读取监听器
   */
  public void getGoogleAdId(OnGoogleAdIdReadListener listener) {
    // Follows the getAdid pattern ("" before launch, null on exception), but the SDK call also
    // needs the stored Application.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,获取 Google Ad ID 返回默认值空字符串");
      if (listener != null) {
        listener.onGoogleAdIdRead("");
      }
      return;
    }
    try {
      if (listener == null) {
        Log.e(TAG, "获取 Google Ad ID 的回调不能为空");
        return;
      }
      Adjust.getGoogleAdId(app, listener);
    } catch (Exception e) {
      Log.e(TAG, "获取 Google Ad ID 失败: " + e.getMessage());
      if (listener != null) {
        listener.onGoogleAdIdRead(null);
      }
    }
  }

  /**
   * 初始化 SDK
   * 
   * @param application 应用上下文
   */
  public void initialize(Application application) {
    // Launched is set before any SDK work, and initialize never checks it. Each call therefore
    // builds a fresh config and calls initSdk again.
    Launched = true;
    // The Application kept here is used later by gdprForgetMe, getGoogleAdId, isEnabled and
    // setPushToken.
    this.app = application;
    Log.d(TAG, "AdJustSDK 初始化开始 ENVIRONMENT_PRODUCTION");

    AdjustConfig adjustConfig = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN",
        AdjustConfig.ENVIRONMENT_PRODUCTION);
    // WARN keeps SDK logging to warnings and errors, while this class's own Log.d lines still
    // appear.
    adjustConfig.setLogLevel(LogLevel.WARN);
    // Lets the SDK keep sending queued sessions and events while the app is in the background.
    adjustConfig.enableSendingInBackground();

    // 归因变化监听器
    adjustConfig.setOnAttributionChangedListener(attribution -> {
      Log.d(TAG, "归因信息变化: " + attribution.network);
      sendAttributionToJS(attribution);
    });

    // 会话跟踪成功监听器
    adjustConfig.setOnSessionTrackingSucceededListener(sessionSuccess -> {
      Log.d(TAG, "会话跟踪成功: " + sessionSuccess.message);
      sendSessionSuccessToJS(sessionSuccess);
    });

    // 会话跟踪失败监听器
    adjustConfig.setOnSessionTrackingFailedListener(sessionFailure -> {
      Log.w(TAG, "会话跟踪失败: " + sessionFailure.message);
      sendSessionFailureToJS(sessionFailure);
    });

    // 事件跟踪成功监听器
    adjustConfig.setOnEventTrackingSucceededListener(eventSuccess -> {
      Log.d(TAG, "事件跟踪成功: " + eventSuccess.eventToken);
      sendEventSuccessToJS(eventSuccess);
    });

    // 事件跟踪失败监听器
    adjustConfig.setOnEventTrackingFailedListener(eventFailure -> {
      Log.w(TAG, "事件跟踪失败: " + eventFailure.eventToken + " - " + eventFailure.message);
      sendEventFailureToJS(eventFailure);
    });

    // Once this runs the SDK owns the config, and later behaviour changes go through the static
    // Adjust calls in the other methods.
    Adjust.initSdk(adjustConfig);
    Log.d(TAG, "AdJustSDK 初始化完成");
  }

  /**
   * 检查 SDK 是否启用
   * 
   * @param listener 启用状态检查监听器
   */
  public void isEnabled(OnIsEnabledListener listener) {
    // Before launch the listener hears true, while an SDK exception after launch yields false. A
    // failure therefore reads as "disabled", not as "unknown".
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,检查启用状态返回默认值 true");
      if (listener != null) {
        listener.onIsEnabledRead(true);
      }
      return;
    }
    try {
      if (listener == null) {
        Log.e(TAG, "获取启用状态的回调不能为空");
        return;
      }
      Adjust.isEnabled(app, listener);
    } catch (Exception e) {
      Log.e(TAG, "检查 SDK 启用状态失败: " + e.getMessage());
      if (listener != null) {
        listener.onIsEnabledRead(false);
      }
    }
  }

  /**
   * 移除全局回调参数
   * 
   * @param key 参数键
   */
  public boolean removeGlobalCallbackParameter(String key) {
    // Same guard and key check as the add methods. Removing a key that was never added still
    // returns true whenever the SDK call does not throw.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,移除全局回调参数返回默认值 true");
      return true;
    }
    try {
      if (key == null || key.isEmpty()) {
        Log.e(TAG, "全局回调参数的键不能为空");
        return false;
      }
      Adjust.removeGlobalCallbackParameter(key);
      Log.d(TAG, "移除全局回调参数: " + key);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "移除全局回调参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 移除所有全局回调参数
   */
  public boolean removeGlobalCallbackParameters() {
    // There is no key to validate, so after launch the only false result comes from an SDK
    // exception.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,移除所有全局回调参数返回默认值 true");
      return true;
    }
    try {
      Adjust.removeGlobalCallbackParameters();
      Log.d(TAG, "移除所有全局回调参数");
      return true;
    } catch (Exception e) {
      Log.e(TAG, "移除所有全局回调参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 移除全局合作伙伴参数
   * 
   * @param key 参数键
   */
  public boolean removeGlobalPartnerParameter(String key) {
    // Partner counterpart of removeGlobalCallbackParameter, with the same null or empty key
    // rejection.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,移除全局合作伙伴参数返回默认值 true");
      return true;
    }
    try {
      if (key == null || key.isEmpty()) {
        Log.e(TAG, "全局合作伙伴参数的键不能为空");
        return false;
      }
      Adjust.removeGlobalPartnerParameter(key);
      Log.d(TAG, "移除全局合作伙伴参数: " + key);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "移除全局合作伙伴参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 移除所有全局合作伙伴参数
   */
  public boolean removeGlobalPartnerParameters() {
    // Clears every global partner parameter at once and returns false only if the SDK throws.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,移除所有全局合作伙伴参数返回默认值 true");
      return true;
    }
    try {
      Adjust.removeGlobalPartnerParameters();
      Log.d(TAG, "移除所有全局合作伙伴参数");
      return true;
    } catch (Exception e) {
      Log.e(TAG, "移除所有全局合作伙伴参数失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 设置 Bridge 处理器
   * 
   * @param bridgeHandler Bridge 处理器
   */
  public void setBridgeHandler(BridgeHandler bridgeHandler) {
    // Has no Launched check, so the handler can be set before or after initialize. Replacing it
    // redirects only callbacks that arrive later.
    this.bridgeHandler = bridgeHandler;
  }

  /**
   * 设置 SDK 启用状态
   * 
   * @param enabled 是否启用
   */
  public void setEnabled(boolean enabled) {
    // Before launch the request is dropped, not stored, so it has to be repeated after initialize
    // to take effect.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,设置启用状态操作已忽略: " + enabled);
      return;
    }
    try {
      if (enabled) {
        Adjust.enable();
      } else {
        Adjust.disable();
      }
      Log.d(TAG, "Adjust SDK " + (enabled ? "已启用" : "已禁用"));
    } catch (Exception e) {
      Log.e(TAG, "设置 SDK 状态失败: " + e.getMessage());
    }
  }

  /**
   * 设置离线模式
   * 
   * @param enabled 是否启用离线模式
   */
  public void setOfflineMode(boolean enabled) {
    // true switches the SDK to offline mode and false switches it back online; before launch both
    // are ignored.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,设置离线模式操作已忽略: " + enabled);
      return;
    }
    try {
      if (enabled) {
        Adjust.switchToOfflineMode();
      } else {
        Adjust.switchBackToOnlineMode();
      }
      Log.d(TAG, "设置离线模式: " + enabled);
    } catch (Exception e) {
      Log.e(TAG, "设置离线模式失败: " + e.getMessage());
    }
  }

  /**
   * 设置推送 token
   * 
   * @param pushToken 推送 token
   */
  public void setPushToken(String pushToken) {
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,设置推送 token 操作已忽略");
      return;
    }
    try {
      // A null or empty token returns without any log, unlike the key checks elsewhere, and the
      // SDK is not called.
      if (pushToken == null || pushToken.isEmpty()) {
        return;
      }
      Adjust.setPushToken(pushToken, app);
      Log.d(TAG, "设置推送 token: " + pushToken);
    } catch (Exception e) {
      Log.e(TAG, "设置推送 token 失败: " + e.getMessage());
    }
  }

  /**
   * 跟踪广告收入事件
   * 
   * @param source   收入来源
   * @param amount   收入金额
   * @param currency 货币代码
   */
  public boolean trackAdRevenue(String source, double amount, String currency) {
    // Before launch this returns true and nothing is recorded; the source is logged only for
    // debugging.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪广告收入返回默认值: " + source);
      return true;
    }
    try {
      if (source == null || source.isEmpty()) {
        Log.e(TAG, "收入来源不能为空");
        return false;
      }
      // A null or empty currency falls back to "USD". For example trackAdRevenue("src", 0.5, null)
      // records 0.5 USD. The amount itself is passed on unchecked.
      if (currency == null || currency.isEmpty()) {
        currency = "USD";
      }
      AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
      adRevenue.setRevenue(amount, currency);
      Adjust.trackAdRevenue(adRevenue);
      Log.d(TAG, "跟踪广告收入: " + source + ", 收入: " + amount + " " + currency);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪广告收入失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 跟踪事件
   * 
   * @param eventToken 事件 token
   */
  public boolean trackEvent(String eventToken) {
    // The result means only that the event was handed to the SDK; delivery is reported later
    // through the event listeners.
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪事件返回默认值: " + eventToken);
      return true;
    }
    try {
      if (eventToken == null || eventToken.isEmpty()) {
        Log.e(TAG, "事件 token 不能为空");
        return false;
      }
      AdjustEvent adjustEvent = new AdjustEvent(eventToken);
      Adjust.trackEvent(adjustEvent);
      Log.d(TAG, "跟踪事件: " + eventToken);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪事件失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 跟踪事件并添加回调参数
   * 
   * @param eventToken     事件 token
   * @param callbackParams JSON 字符串格式的回调参数，如 {"key1":"value1","key2":"value2"}
   */
  public boolean trackEventWithCallbackParams(String eventToken, String callbackParams) {
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪带回调参数的事件返回默认值: " + eventToken);
      return true;
    }
    try {
      if (eventToken == null || eventToken.isEmpty()) {
        Log.e(TAG, "事件 token 不能为空");
        return false;
      }
      AdjustEvent adjustEvent = new AdjustEvent(eventToken);
      // A null or empty string skips parsing and the event is tracked bare. Android's getString
      // turns non-string values into text, so {"level":3} adds "3". Malformed input such as "abc"
      // is logged, and the event is still tracked and true is returned.
      if (callbackParams != null && !callbackParams.isEmpty()) {
        try {
          JSONObject jsonParams = new JSONObject(callbackParams);
          Iterator<String> keys = jsonParams.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            try {
              String value = jsonParams.getString(key);
              adjustEvent.addCallbackParameter(key, value);
            } catch (JSONException e) {
              Log.e(TAG, "添加回调参数失败: " + e.getMessage());
            }
          }
        } catch (JSONException e) {
          Log.e(TAG, "解析回调参数失败: " + e.getMessage());
        }
      }
      Adjust.trackEvent(adjustEvent);
      Log.d(TAG, "跟踪带回调参数的事件: " + eventToken);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪事件失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 跟踪事件并添加合作伙伴参数
   * 
   * @param eventToken     事件 token
   * @param partnerParams  JSON 字符串格式的合作伙伴参数，如
   *                       {"key1":"value1","key2":"value2"}
   */
  public boolean trackEventWithPartnerParams(String eventToken, String partnerParams) {
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪带合作伙伴参数的事件返回默认值: " + eventToken);
      return true;
    }
    try {
      if (eventToken == null || eventToken.isEmpty()) {
        Log.e(TAG, "事件 token 不能为空");
        return false;
      }
      AdjustEvent adjustEvent = new AdjustEvent(eventToken);
      // Same parsing rules as the callback variant, with each key added as a partner parameter
      // instead.
      if (partnerParams != null && !partnerParams.isEmpty()) {
        try {
          JSONObject jsonParams = new JSONObject(partnerParams);
          Iterator<String> keys = jsonParams.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            try {
              String value = jsonParams.getString(key);
              adjustEvent.addPartnerParameter(key, value);
            } catch (JSONException e) {
              Log.e(TAG, "添加合作伙伴参数失败: " + e.getMessage());
            }
          }
        } catch (JSONException e) {
          Log.e(TAG, "解析合作伙伴参数失败: " + e.getMessage());
        }
      }
      Adjust.trackEvent(adjustEvent);
      Log.d(TAG, "跟踪带合作伙伴参数的事件: " + eventToken);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪事件失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 跟踪事件并同时添加回调参数和合作伙伴参数,两组参数在同一个事件里
   * 
   * @param eventToken     事件 token
   * @param callbackParams JSON 字符串格式的回调参数
   * @param partnerParams  JSON 字符串格式的合作伙伴参数
   */
  public boolean trackEventWithParams(String eventToken, String callbackParams,
      String partnerParams) {
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪带参数的事件返回默认值: " + eventToken);
      return true;
    }
    try {
      if (eventToken == null || eventToken.isEmpty()) {
        Log.e(TAG, "事件 token 不能为空");
        return false;
      }
      AdjustEvent adjustEvent = new AdjustEvent(eventToken);
      // Callback parameters are added before partner parameters. An empty string fails to parse
      // inside addParams, which only logs it, so the event is still tracked with whichever group
      // did parse.
      addParams(adjustEvent, callbackParams, false);
      addParams(adjustEvent, partnerParams, true);
      Adjust.trackEvent(adjustEvent);
      Log.d(TAG, "跟踪带回调参数和合作伙伴参数的事件: " + eventToken);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪事件失败: " + e.getMessage());
      return false;
    }
  }

  /**
   * 把 JSON 字符串里的参数加到事件上:解析失败只记日志,读不出的键跳过
   * 
   * @param adjustEvent 事件
   * @param params      JSON 字符串格式的参数
   * @param partner     true 为合作伙伴参数,false 为回调参数
   */
  private static void addParams(AdjustEvent adjustEvent, String params, boolean partner) {
    // kind only labels log messages, so failures of the two groups can be told apart in logcat.
    String kind = partner ? "合作伙伴参数" : "回调参数";
    try {
      // A parse failure here abandons the whole group, while a per-key failure below skips only
      // that key and keeps iterating.
      JSONObject jsonParams = new JSONObject(params);
      Iterator<String> keys = jsonParams.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        try {
          String value = jsonParams.getString(key);
          if (partner) {
            adjustEvent.addPartnerParameter(key, value);
          } else {
            adjustEvent.addCallbackParameter(key, value);
          }
        } catch (JSONException e) {
          Log.e(TAG, "添加" + kind + "失败: " + e.getMessage());
        }
      }
    } catch (JSONException e) {
      Log.e(TAG, "解析" + kind + "失败: " + e.getMessage());
    }
  }

  /**
   * 跟踪收入事件
   * 
   * @param eventToken 事件 token
   * @param amount     收入金额
   * @param currency   货币代码
   */
  public boolean trackRevenueEvent(String eventToken, double amount, String currency) {
    if (!Launched) {
      Log.d(TAG, "Adjust SDK 未启动,跟踪收入事件返回默认值: " + eventToken);
      return true;
    }
    try {
      if (eventToken == null || eventToken.isEmpty()) {
        Log.e(TAG, "事件 token 不能为空");
        return false;
      }
      // Uses the same "USD" fallback as trackAdRevenue. Here the revenue is attached to an
      // ordinary event token rather than to an ad revenue source, so trackRevenueEvent("tok",
      // 1.99, "") records 1.99 USD on event "tok".
      if (currency == null || currency.isEmpty()) {
        currency = "USD";
      }
      AdjustEvent adjustEvent = new AdjustEvent(eventToken);
      adjustEvent.setRevenue(amount, currency);
      Adjust.trackEvent(adjustEvent);
      Log.d(TAG, "跟踪收入事件: " + eventToken + ", 收入: " + amount + " " + currency);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "跟踪收入事件失败: " + e.getMessage());
      return false;
    }
  }

}
