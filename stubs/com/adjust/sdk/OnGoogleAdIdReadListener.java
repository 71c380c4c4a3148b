// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives the Google advertising id.
 */
public interface OnGoogleAdIdReadListener {
  /**
   * Called once with the value.
   *
   * @param googleAdId the value
   */
  void onGoogleAdIdRead(String googleAdId);
}
