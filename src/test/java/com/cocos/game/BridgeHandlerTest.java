/*
 * Checks the app, device and system actions of the bridge handler and how it routes requests, each
 * by sending a request through JsbBridge and reading the reply or the activity's side effects from
 * Robolectric shadows. Since call always sends requestId "1", a reply is the response_1 message.
 * Requests sent without a requestId get no message back, as the routing test shows.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cocos.lib.JsbBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The app, device and system actions of BridgeHandler, and its routing rules.
 */
public class BridgeHandlerTest extends AppTestBase {

  /**
   * The reply echoes the URL, and the viewer intent carries FLAG_ACTIVITY_NEW_TASK.
   */
  @Test
  public void openUrlStartsViewerInNewTask() throws Exception {
    JSONObject reply = call("open_url", "{\"url\":\"https://example.com/a\"}");
    assertEquals("https://example.com/a", reply.getJSONObject("data").getString("url"));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse("https://example.com/a"), started.getData());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // With activity checking on, Robolectric fails a start that no activity can handle, so the
    // nope scheme yields the error reply instead.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertEquals("没有应用可以打开此链接", call("open_url", "{\"url\":\"nope://x\"}").getString("error"));
  }

  /**
   * Pinning sets the game surface's elevation to 10 and unpinning sets it back to 0.
   */
  @Test
  public void pinRaisesSurfaceAndUnpinLowersIt() throws Exception {
    assertTrue(call("pin_to_top", null).getBoolean("success"));
    assertEquals(10f, activity.getSurfaceView().getElevation(), 0f);
    assertTrue(call("unpin_to_top", null).getBoolean("success"));
    assertEquals(0f, activity.getSurfaceView().getElevation(), 0f);
  }

  @Test
  public void deviceIdIsAndroidIdOrStableFallback() throws Exception {
    // With no ANDROID_ID set, a fallback id is made, stored in device_prefs under
    // fallback_device_id, and returned again on later calls.
    String fallback = call("get_device_id", null).getString("data");
    assertEquals(fallback, call("get_device_id", null).getString("data"));
    assertEquals(fallback, activity.getSharedPreferences("device_prefs", Context.MODE_PRIVATE)
        .getString("fallback_device_id", null));

    // This ANDROID_ID value is still replaced by the stored fallback.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
        "9774d56d682e549c");
    assertEquals(fallback, call("get_device_id", null).getString("data"));
    // Any other ANDROID_ID is returned as it stands.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    assertEquals("a1b2c3", call("get_device_id", null).getString("data"));
  }

  /**
   * These values hold for the app as built for tests; model and sdkVersion follow
   * android.os.Build.
   */
  @Test
  public void appInfoComesFromPackageAndBuild() throws Exception {
    assertEquals("8001", call("get_channel", null).getString("data"));
    assertEquals("com.cocos.game", call("get_app_id", null).getString("data"));
    JSONObject version = call("get_app_version", null).getJSONObject("data");
    assertEquals("1.0.0", version.getString("versionName"));
    assertEquals(1, version.getInt("versionCode"));
    assertFalse(call("is_test_server", null).getJSONObject("data").getBoolean("isTestServer"));
    JSONObject device = call("getDeviceInfo", null).getJSONObject("data");
    assertEquals(Build.MODEL, device.getString("model"));
    assertEquals(Build.VERSION.SDK_INT, device.getInt("sdkVersion"));
  }

  /**
   * get_clipboard returns the text of the primary clip's first item.
   */
  @Test
  public void clipboardGivesFirstItemText() throws Exception {
    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newPlainText("label", "copied"));
    assertEquals("copied", call("get_clipboard", null).getString("data"));
  }

  /**
   * logEvent sends no message back, with or without a requestId, and writes the event to the
   * NativeBridgeHandler log.
   */
  @Test
  public void logEventIsLoggedWithoutReply() throws Exception {
    int before = messages.size();
    JsbBridge.sendToNative("logEvent", "{\"event\":\"level_up\"}");
    JsbBridge.sendToNative("logEvent", "{\"requestId\":\"1\",\"event\":\"win\"}");
    assertEquals(before, messages.size());
    assertTrue(ShadowLog.getLogsForTag("NativeBridgeHandler").stream()
        .anyMatch(log -> log.msg.startsWith("记录事件: level_up")));
  }

  /**
   * An unknown action with a requestId gets an error reply; without a requestId, whether the
   * action is known or the data is not JSON, no message comes back.
   */
  @Test
  public void unknownOrUnaddressedRequestsAreRouted() throws Exception {
    assertEquals("未知的请求类型: fly", call("fly", null).getString("error"));
    int before = messages.size();
    JsbBridge.sendToNative("fly", "{}");
    JsbBridge.sendToNative("get_channel", "{}");
    JsbBridge.sendToNative("get_channel", "not json");
    assertEquals(before, messages.size());
  }

  @Test
  public void handlersRejectMissingInput() throws Exception {
    // Each row gives the action, the data (null sends no data key) and the expected error text.
    String[][] cases = {
        {"open_url", null, "URL参数为空"},
        {"open_url", "{}", "URL不能为空"},
        {"adjust_track_event", null, "事件数据为空"},
        {"adjust_track_event", "{}", "事件 token 不能为空"},
        {"adjust_track_revenue_event", "{\"revenue\":1}", "事件 token 不能为空"},
        {"adjust_track_ad_revenue", "{}", "收入来源不能为空"},
        {"adjust_set_push_token", "{}", "推送 token 不能为空"},
        {"adjust_set_enabled", null, "数据为空"},
        {"adjust_add_global_callback_parameter", "{\"value\":\"v\"}", "参数键不能为空"},
        {"adjust_remove_global_partner_parameter", "{}", "参数键不能为空"},
    };
    for (String[] c : cases) {
      JSONObject reply = call(c[0], c[1]);
      // The action name is the assertion message, so a failure names its row.
      assertFalse(c[0], reply.getBoolean("success"));
      assertEquals(c[0], c[2], reply.getString("error"));
    }
  }
}
