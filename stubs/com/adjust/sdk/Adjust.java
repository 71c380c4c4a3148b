// Stand-in for the Adjust SDK, the client of an attribution service that can't be reached here.
// It keeps its state in memory, sends nothing over the network, and reports each package to the
// config's listeners at once, on the caller's thread. Only what AdJustSDK and BridgeHandler call.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SDK's entry point: tracks sessions, events and ad revenue.
 */
public class Adjust {
  private static final String TAG = "Adjust";
  private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
  private static final Map<String, String> globalPartnerParameters = new LinkedHashMap<>();
  /** Packages kept while offline, sent in order once back online. */
  private static final List<JSONObject> pending = new ArrayList<>();
  private static AdjustConfig config;
  private static boolean enabled;
  private static boolean offline;
  private static String adid;
  private static String googleAdId;
  private static String pushToken;
  private static AdjustAttribution attribution;

  /**
   * Starts afresh with the config: enabled, online, no global parameters and a new adid. Tracks
   * the first session and gives the install an organic attribution.
   *
   * @param adjustConfig the config, with its listeners set
   */
  public static void initSdk(AdjustConfig adjustConfig) {
    config = adjustConfig;
    enabled = true;
    offline = false;
    pushToken = null;
    globalCallbackParameters.clear();
    globalPartnerParameters.clear();
    pending.clear();
    // The stub makes a random id at start. The real SDK gets the adid from its backend, so it is
    // not known at once.
    adid = UUID.randomUUID().toString().replace("-", "");
    Log.d(TAG, "启动: " + config.appToken + " (" + config.environment + "), adid: " + adid);

    AdjustSessionSuccess session = new AdjustSessionSuccess();
    session.message = "Session tracked";
    session.timestamp = Instant.now().toString();
    session.adid = adid;
    config.onSessionTrackingSucceededListener.onSessionTrackingSucceeded(session);

    // The stub always gives an organic attribution, where the real SDK takes attribution from its
    // backend.
    attribution = new AdjustAttribution();
    attribution.trackerName = "Organic";
    attribution.network = "Organic";
    Map<String, Object> fields = new LinkedHashMap<>();
    fields.put("tracker_name", attribution.trackerName);
    fields.put("network", attribution.network);
    attribution.jsonResponse = new JSONObject(fields).toString();
    config.onAttributionChangedListener.onAttributionChanged(attribution);
  }

  /**
   * Enables tracking.
   */
  public static void enable() {
    enabled = true;
  }

  /**
   * Disables tracking: events are dropped until enabled again.
   */
  public static void disable() {
    enabled = false;
  }

  /**
   * Reports whether tracking is enabled.
   *
   * @param context  the app's context
   * @param listener receives the state
   */
  public static void isEnabled(Context context, OnIsEnabledListener listener) {
    listener.onIsEnabledRead(enabled);
  }

  /**
   * Forgets the device: tracking stops, and its adid and attribution are gone.
   *
   * @param context the app's context
   */
  public static void gdprForgetMe(Context context) {
    enabled = false;
    adid = null;
    attribution = null;
    pending.clear();
    Log.d(TAG, "已忘记此设备");
  }

  /**
   * Reports the device's Adjust id.
   *
   * @param listener receives the adid, null once the device is forgotten
   */
  public static void getAdid(OnAdidReadListener listener) {
    listener.onAdidRead(adid);
  }

  /**
   * Reports the current attribution.
   *
   * @param listener receives the attribution, null once the device is forgotten
   */
  public static void getAttribution(OnAttributionReadListener listener) {
    listener.onAttributionRead(attribution);
  }

  /**
   * Reports the Google advertising id. With no Play services here, it is a random id made once.
   *
   * @param context  the app's context
   * @param listener receives the id
   */
  public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
    if (googleAdId == null) {
      googleAdId = UUID.randomUUID().toString();
    }
    listener.onGoogleAdIdRead(googleAdId);
  }

  /**
   * Keeps the push token for the next event packages.
   *
   * @param token   the token
   * @param context the app's context
   */
  public static void setPushToken(String token, Context context) {
    pushToken = token;
  }

  /**
   * Adds a callback parameter to every next event package.
   *
   * @param key   the key
   * @param value the value
   */
  public static void addGlobalCallbackParameter(String key, String value) {
    globalCallbackParameters.put(key, value);
  }

  /**
   * Adds a partner parameter to every next event package.
   *
   * @param key   the key
   * @param value the value
   */
  public static void addGlobalPartnerParameter(String key, String value) {
    globalPartnerParameters.put(key, value);
  }

  /**
   * Removes one global callback parameter.
   *
   * @param key the key
   */
  public static void removeGlobalCallbackParameter(String key) {
    globalCallbackParameters.remove(key);
  }

  /**
   * Removes one global partner parameter.
   *
   * @param key the key
   */
  public static void removeGlobalPartnerParameter(String key) {
    globalPartnerParameters.remove(key);
  }

  /**
   * Removes all global callback parameters.
   */
  public static void removeGlobalCallbackParameters() {
    globalCallbackParameters.clear();
  }

  /**
   * Removes all global partner parameters.
   */
  public static void removeGlobalPartnerParameters() {
    globalPartnerParameters.clear();
  }

  /**
   * Keeps packages back until switched back online.
   */
  public static void switchToOfflineMode() {
    offline = true;
  }

  /**
   * Sends the packages kept while offline.
   */
  public static void switchBackToOnlineMode() {
    offline = false;
    List<JSONObject> kept = new ArrayList<>(pending);
    pending.clear();
    for (JSONObject body : kept) {
      send(body);
    }
  }

  /**
   * Sends an event package: the event's parameters over the global ones, its revenue and the push
   * token when set. Dropped while tracking is disabled.
   *
   * @param event the event
   */
  public static void trackEvent(AdjustEvent event) {
    if (!enabled) {
      Log.w(TAG, "已禁用,丢弃事件: " + event.eventToken);
      return;
    }
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("event_token", event.eventToken);
    body.put("callback_params", merge(globalCallbackParameters, event.callbackParameters));
    body.put("partner_params", merge(globalPartnerParameters, event.partnerParameters));
    if (event.currency != null) {
      body.put("revenue", event.revenue);
      body.put("currency", event.currency);
    }
    if (pushToken != null) {
      body.put("push_token", pushToken);
    }
    send(new JSONObject(body));
  }

  /**
   * Sends an ad revenue package: its source, revenue and currency. Dropped while tracking is
   * disabled.
   *
   * @param adRevenue the ad revenue
   */
  public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    if (!enabled) {
      Log.w(TAG, "已禁用,丢弃广告收入: " + adRevenue.source);
      return;
    }
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("source", adRevenue.source);
    body.put("revenue", adRevenue.revenue);
    body.put("currency", adRevenue.currency);
    send(new JSONObject(body));
  }

  private static Map<String, String> merge(Map<String, String> global, Map<String, String> own) {
    Map<String, String> merged = new LinkedHashMap<>(global);
    merged.putAll(own);
    return merged;
  }

  /**
   * Sends a package, or keeps it while offline. An event package is reported to the config's
   * event listeners: a failure that will be retried while offline, else a success.
   */
  private static void send(JSONObject body) {
    String eventToken = body.optString("event_token", null);
    if (offline) {
      pending.add(body);
      Log.w(TAG, "离线,保留数据包: " + body);
      if (eventToken != null) {
        AdjustEventFailure failure = new AdjustEventFailure();
        failure.message = "SDK is offline";
        failure.timestamp = Instant.now().toString();
        failure.adid = adid;
        failure.eventToken = eventToken;
        failure.willRetry = true;
        failure.jsonResponse = body;
        config.onEventTrackingFailedListener.onEventTrackingFailed(failure);
      }
      return;
    }
    Log.d(TAG, "已发送数据包: " + body);
    if (eventToken != null) {
      AdjustEventSuccess success = new AdjustEventSuccess();
      success.message = "Event tracked";
      success.timestamp = Instant.now().toString();
      success.adid = adid;
      success.eventToken = eventToken;
      success.jsonResponse = body;
      config.onEventTrackingSucceededListener.onEventTrackingSucceeded(success);
    }
  }
}
