// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives each session that could not be tracked.
 */
public interface OnSessionTrackingFailedListener {
  /**
   * Called once with the value.
   *
   * @param sessionFailure the value
   */
  void onSessionTrackingFailed(AdjustSessionFailure sessionFailure);
}
