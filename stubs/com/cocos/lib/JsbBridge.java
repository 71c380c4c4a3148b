// Stand-in for the Cocos engine's JsbBridge: it joins the native callback and the script side
// directly, on the caller's thread, with no script engine behind it.
package com.cocos.lib;

/**
 * Passes (action, data) pairs between the game script and the native code.
 */
public class JsbBridge {

  /**
   * Receives one message: an action and its data.
   */
  public interface ICallback {
    /**
     * Called for each message.
     *
     * @param arg0 the action
     * @param arg1 the data, possibly null
     */
    void onScript(String arg0, String arg1);
  }

  private static ICallback callback;
  private static ICallback scriptCallback;

  /**
   * Sets the native callback that receives what the script sends.
   *
   * @param f the native callback
   */
  public static void setCallback(ICallback f) {
    callback = f;
  }

  /**
   * Sends a message from the native side to the script.
   *
   * @param arg0 the action
   * @param arg1 the data
   */
  public static void sendToScript(String arg0, String arg1) {
    if (scriptCallback != null) {
      scriptCallback.onScript(arg0, arg1);
    }
  }

  /**
   * Script side: sends a message to the native callback.
   *
   * @param arg0 the action
   * @param arg1 the data
   */
  public static void sendToNative(String arg0, String arg1) {
    if (callback != null) {
      callback.onScript(arg0, arg1);
    }
  }

  /**
   * Script side: sets the callback that receives what the native side sends.
   *
   * @param f the script-side callback
   */
  public static void setScriptCallback(ICallback f) {
    scriptCallback = f;
  }
}
