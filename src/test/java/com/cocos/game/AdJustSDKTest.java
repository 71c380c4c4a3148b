package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The Adjust actions of BridgeHandler, run through AdJustSDK as the app joins them.
 */
public class AdJustSDKTest extends AppTestBase {

  /** The package of the last event pushed under the action. */
  private JSONObject lastPackage(String action) throws Exception {
    // Throws when no push of the action has arrived yet; the last one is taken because pushes keep
    // arriving in order during a test.
    List<JSONObject> found = pushes(action);
    // jsonResponse holds the package that the stub built, as JSON text, so it is parsed again to
    // read event_token, the parameter maps, revenue or push_token.
    return new JSONObject(found.get(found.size() - 1).getString("jsonResponse"));
  }

  /**
   * The stub's initSdk calls the session listener before the attribution listener, so these are
   * the first two messages after start, and the attribution it makes is Organic.
   */
  @Test
  public void startPushesSessionThenAttribution() throws Exception {
    assertEquals("adjust_session_success", messages.get(0)[0]);
    assertEquals("adjust_attribution_changed", messages.get(1)[0]);
    assertFalse(pushes("adjust_session_success").get(0).getString("adid").isEmpty());
    assertEquals("Organic", pushes("adjust_attribution_changed").get(0).getString("network"));
  }

  @Test
  public void trackEventSendsItsParameters() throws Exception {
    // callbackParams and partnerParams arrive as JSON strings nested inside the data object, hence
    // the doubly escaped quotes.
    JSONObject plain = call("adjust_track_event", "{\"eventToken\":\"e1\"}").getJSONObject("data");
    assertTrue(plain.getBoolean("success"));
    // The hasCallbackParams flag is left out when no callback parameters were given, rather than
    // set to false.
    assertFalse(plain.has("hasCallbackParams"));
    assertEquals("e1", lastPackage("adjust_event_success").getString("event_token"));

    call("adjust_track_event", "{\"eventToken\":\"e2\",\"callbackParams\":\"{\\\"lvl\\\":3}\"}");
    // The number 3 comes back as the string "3", since the event keeps its parameters as string
    // pairs.
    assertEquals("3", lastPackage("adjust_event_success").getJSONObject("callback_params")
        .getString("lvl"));
    call("adjust_track_event", "{\"eventToken\":\"e3\",\"partnerParams\":\"{\\\"net\\\":\\\"x\\\"}\"}");
    assertEquals("x", lastPackage("adjust_event_success").getJSONObject("partner_params")
        .getString("net"));

    // Counting pushes checks that an event with both parameter kinds is still a single package,
    // carrying both maps.
    int before = pushes("adjust_event_success").size();
    JSONObject both = call("adjust_track_event",
        "{\"eventToken\":\"e4\",\"callbackParams\":\"{\\\"a\\\":1}\",\"partnerParams\":\"{\\\"b\\\":2}\"}")
        .getJSONObject("data");
    assertEquals(before + 1, pushes("adjust_event_success").size());
    JSONObject sent = lastPackage("adjust_event_success");
    assertEquals("1", sent.getJSONObject("callback_params").getString("a"));
    assertEquals("2", sent.getJSONObject("partner_params").getString("b"));
    assertTrue(both.getBoolean("hasCallbackParams") && both.getBoolean("hasPartnerParams"));
  }

  @Test
  public void revenueIsTrackedWithDefaults() throws Exception {
    // No currency is given, so USD is filled in; the stub puts revenue and currency into the
    // package only when a currency is set.
    JSONObject event = call("adjust_track_revenue_event",
        "{\"eventToken\":\"r1\",\"revenue\":1.99}").getJSONObject("data");
    assertEquals("USD", event.getString("currency"));
    JSONObject sent = lastPackage("adjust_event_success");
    assertEquals(1.99, sent.getDouble("revenue"), 0);
    assertEquals("USD", sent.getString("currency"));

    // Ad revenue with no amount replies with 0.0 and keeps the given EUR.
    JSONObject ad = call("adjust_track_ad_revenue", "{\"source\":\"admob\",\"currency\":\"EUR\"}")
        .getJSONObject("data");
    assertTrue(ad.getBoolean("success"));
    assertEquals(0.0, ad.getDouble("revenue"), 0);
    assertEquals("EUR", ad.getString("currency"));
  }

  @Test
  public void readsAnswerWithSdkValues() throws Exception {
    // The adid read back must equal the one the first session push reported.
    String adid = pushes("adjust_session_success").get(0).getString("adid");
    assertEquals(adid, call("adjust_get_adid", null).getString("data"));
    String attribution = call("adjust_get_attribution", null).getString("data");
    assertEquals("Organic", new JSONObject(attribution).getString("network"));
    // The stub makes the Google ad id once and reuses it, so two reads match.
    String googleAdId = call("adjust_get_google_ad_id", null).getString("data");
    assertFalse(googleAdId.isEmpty());
    assertEquals(googleAdId, call("adjust_get_google_ad_id", null).getString("data"));
  }

  @Test
  public void disablingAndForgettingStopTracking() throws Exception {
    // Disabling makes the stub drop events, so the push count stays at before.
    call("adjust_set_enabled", "{\"enabled\":false}");
    assertFalse(call("adjust_is_enabled", null).getJSONObject("data").getBoolean("enabled"));
    int before = pushes("adjust_event_success").size();
    call("adjust_track_event", "{\"eventToken\":\"e1\"}");
    assertEquals(before, pushes("adjust_event_success").size());

    // An empty data object re-enables, because enabled defaults to true.
    assertTrue(call("adjust_set_enabled", "{}").getJSONObject("data").getBoolean("enabled"));
    assertTrue(call("adjust_is_enabled", null).getJSONObject("data").getBoolean("enabled"));

    // Forgetting the device disables tracking in the stub as well, so a later event is dropped and
    // the count is still the one taken at disabling.
    assertTrue(call("adjust_gdpr_forget_me", null).getJSONObject("data").getBoolean("success"));
    assertFalse(call("adjust_is_enabled", null).getJSONObject("data").getBoolean("enabled"));
    call("adjust_track_event", "{\"eventToken\":\"e2\"}");
    assertEquals(before, pushes("adjust_event_success").size());
  }

  @Test
  public void offlineEventIsRetriedOnceOnline() throws Exception {
    // While offline the stub keeps the package and reports a failure with willRetry set instead of
    // a success.
    call("adjust_set_offline_mode", "{\"offline\":true}");
    call("adjust_track_event", "{\"eventToken\":\"off\"}");
    JSONObject failure = pushes("adjust_event_failure").get(0);
    assertEquals("off", failure.getString("eventToken"));
    assertTrue(failure.getBoolean("willRetry"));

    // Empty data means online; switching back sends the kept package, which now arrives as a
    // success.
    assertFalse(call("adjust_set_offline_mode", "{}").getJSONObject("data").getBoolean("offline"));
    assertEquals("off", lastPackage("adjust_event_success").getString("event_token"));
  }

  @Test
  public void pushTokenGoesWithNextEvent() throws Exception {
    // This reply carries success at its top level, not inside data.
    assertTrue(call("adjust_set_push_token", "{\"token\":\"tok\"}").getBoolean("success"));
    call("adjust_track_event", "{\"eventToken\":\"e1\"}");
    assertEquals("tok", lastPackage("adjust_event_success").getString("push_token"));
  }

  @Test
  public void globalParametersJoinEventsUntilRemoved() throws Exception {
    // The same steps run for both kinds; for callback the add action is
    // adjust_add_global_callback_parameter and the package field is callback_params.
    for (String kind : new String[] {"callback", "partner"}) {
      String add = "adjust_add_global_" + kind + "_parameter";
      String params = kind + "_params";
      call(add, "{\"key\":\"k1\",\"value\":\"v1\"}");
      call(add, "{\"key\":\"k2\",\"value\":\"v2\"}");
      call("adjust_track_event", "{\"eventToken\":\"e1\"}");
      JSONObject sent = lastPackage("adjust_event_success").getJSONObject(params);
      assertEquals("v1", sent.getString("k1"));
      assertEquals("v2", sent.getString("k2"));

      // Removing one key leaves the other one in each later event.
      call("adjust_remove_global_" + kind + "_parameter", "{\"key\":\"k1\"}");
      call("adjust_track_event", "{\"eventToken\":\"e2\"}");
      sent = lastPackage("adjust_event_success").getJSONObject(params);
      assertFalse(sent.has("k1"));
      assertTrue(sent.has("k2"));

      // After removing all of them the merged map is empty, so the package holds an empty object.
      call("adjust_remove_global_" + kind + "_parameters", null);
      call("adjust_track_event", "{\"eventToken\":\"e3\"}");
      assertEquals(0, lastPackage("adjust_event_success").getJSONObject(params).length());
    }
  }

  @Test
  public void beforeInitializeWrappersGiveDefaults() throws Exception {
    // Launched is a static field shared by all tests, so it is restored in finally whatever the
    // assertions do.
    AdJustSDK.Launched = false;
    try {
      int before = pushes("adjust_event_success").size();
      // Before launch the wrappers still reply with success, yet nothing reaches the stub, so no
      // push follows.
      assertTrue(call("adjust_track_event", "{\"eventToken\":\"e1\"}").getJSONObject("data")
          .getBoolean("success"));
      assertTrue(call("adjust_add_global_callback_parameter", "{\"key\":\"k\",\"value\":\"v\"}")
          .getJSONObject("data").getBoolean("success"));
      assertEquals(before, pushes("adjust_event_success").size());
      // The reads fall back to an empty adid, an empty ad id and an empty attribution object, and
      // is_enabled reports true even after disabling.
      assertEquals("", call("adjust_get_adid", null).getString("data"));
      assertEquals("", call("adjust_get_google_ad_id", null).getString("data"));
      assertEquals("{}", call("adjust_get_attribution", null).getString("data"));
      call("adjust_set_enabled", "{\"enabled\":false}");
      assertTrue(call("adjust_is_enabled", null).getJSONObject("data").getBoolean("enabled"));
    } finally {
      AdJustSDK.Launched = true;
    }
    // The global parameter added before launch was never passed on, so an event sent once launched
    // lacks k.
    call("adjust_track_event", "{\"eventToken\":\"e2\"}");
    assertFalse(lastPackage("adjust_event_success").getJSONObject("callback_params").has("k"));
  }
}
