// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives each event package that was sent.
 */
public interface OnEventTrackingSucceededListener {
  /**
   * Called once with the value.
   *
   * @param eventSuccess the value
   */
  void onEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
