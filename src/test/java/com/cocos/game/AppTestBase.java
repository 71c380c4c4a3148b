package com.cocos.game;

import com.cocos.lib.JsbBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts AppActivity as the app does and plays the script's side of JsbBridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /** Each message that the native side sent to the script: action, then data. */
  protected final List<String[]> messages = new ArrayList<>();
  /** The started activity. */
  protected AppActivity activity;

  /**
   * Listens as the script and starts the app.
   */
  @Before
  public void startApp() {
    // This is set before the activity is built, so the pushes made during onCreate are captured
    // too.
    JsbBridge.setScriptCallback((action, data) -> messages.add(new String[] {action, data}));
    activity = Robolectric.buildActivity(AppActivity.class).setup().get();
  }

  /**
   * Sends the action with requestId "1" and the given "data" object (none when null).
   *
   * @return the reply, or null when the last message is no reply to it
   */
  protected JSONObject call(String action, String data) throws JSONException {
    int before = messages.size();
    JsbBridge.sendToNative(action,
        "{\"requestId\":\"1\"" + (data == null ? "" : ",\"data\":" + data) + "}");
    // messages is never empty here, because startup already pushed the session and attribution.
    String[] last = messages.get(messages.size() - 1);
    // Every call uses requestId "1", and only the last message is checked. A push that arrives
    // after the reply makes this return null.
    return messages.size() > before && last[0].equals("response_1") ? new JSONObject(last[1]) : null;
  }

  /**
   * Returns the data of each push of the action, in order.
   */
  protected List<JSONObject> pushes(String action) throws JSONException {
    List<JSONObject> found = new ArrayList<>();
    for (String[] message : messages) {
      if (message[0].equals(action)) {
        // Every push of the action must be JSON, or this throws.
        found.add(new JSONObject(message[1]));
      }
    }
    return found;
  }
}
