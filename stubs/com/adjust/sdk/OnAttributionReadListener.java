// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives the current attribution, or null when there is none.
 */
public interface OnAttributionReadListener {
  /**
   * Called once with the value.
   *
   * @param attribution the value
   */
  void onAttributionRead(AdjustAttribution attribution);
}
