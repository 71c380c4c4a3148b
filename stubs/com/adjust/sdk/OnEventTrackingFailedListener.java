// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives each event package that could not be sent.
 */
public interface OnEventTrackingFailedListener {
  /**
   * Called once with the value.
   *
   * @param eventFailure the value
   */
  void onEventTrackingFailed(AdjustEventFailure eventFailure);
}
