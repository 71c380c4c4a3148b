// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives whether the SDK is enabled.
 */
public interface OnIsEnabledListener {
  /**
   * Called once with the value.
   *
   * @param isEnabled the value
   */
  void onIsEnabledRead(boolean isEnabled);
}
