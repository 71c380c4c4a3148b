// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Receives each new attribution.
 */
public interface OnAttributionChangedListener {
  /**
   * Called once with the value.
   *
   * @param attribution the value
   */
  void onAttributionChanged(AdjustAttribution attribution);
}
