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
     * @param action the action
     * @param data the data, possibly null
     */
    void onScript(String action, String data);
  }

  private static ICallback callback;
  private static ICallback scriptCallback;

  /**
   * Sets the native callback that receives what the script sends.
   *
   * @param callback the native callback
   */
  public static void setCallback(ICallback callback) {
    JsbBridge.callback = callback;
  }

  /**
   * Sends a message from the native side to the script.
   *
   * @param action the action
   * @param data the data
   */
  public static void sendToScript(String action, String data) {
    if (scriptCallback != null) {
      scriptCallback.onScript(action, data);
    }
  }

  /**
   * Script side: sends a message to the native callback.
   *
   * @param action the action
   * @param data the data
   */
  public static void sendToNative(String action, String data) {
    if (callback != null) {
      callback.onScript(action, data);
    }
  }

  /**
   * Script side: sets the callback that receives what the native side sends.
   *
   * @param callback the script-side callback
   */
  public static void setScriptCallback(ICallback callback) {
    scriptCallback = callback;
  }
}
