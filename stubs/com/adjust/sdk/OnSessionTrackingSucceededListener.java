// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives each tracked session.
 */
public interface OnSessionTrackingSucceededListener {
  /**
   * Called once with the value.
   *
   * @param sessionSuccess the value
   */
  void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess);
}
