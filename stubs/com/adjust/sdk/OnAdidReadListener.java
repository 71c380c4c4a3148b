// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives the device's Adjust id.
 */
public interface OnAdidReadListener {
  /**
   * Called once with the value.
   *
   * @param adid the value
   */
  void onAdidRead(String adid);
}
