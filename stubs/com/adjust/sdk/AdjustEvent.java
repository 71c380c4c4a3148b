// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event to track, with its own parameters and an optional revenue.
 */
public class AdjustEvent {
  final String eventToken;
  final Map<String, String> callbackParameters = new LinkedHashMap<>();
  final Map<String, String> partnerParameters = new LinkedHashMap<>();
  double revenue;
  String currency;

  /**
   * Creates an event.
   *
   * @param eventToken the event's token
   */
  public AdjustEvent(String eventToken) {
    this.eventToken = eventToken;
  }

  /**
   * Adds a callback parameter, over any global one of the same key.
   *
   * @param key   the key
   * @param value the value
   */
  public void addCallbackParameter(String key, String value) {
    callbackParameters.put(key, value);
  }

  /**
   * Adds a partner parameter, over any global one of the same key.
   *
   * @param key   the key
   * @param value the value
   */
  public void addPartnerParameter(String key, String value) {
    partnerParameters.put(key, value);
  }

  /**
   * Sets the revenue that the event reports.
   *
   * @param revenue  the amount
   * @param currency the currency code
   */
  public void setRevenue(double revenue, String currency) {
    this.revenue = revenue;
    this.currency = currency;
  }
}
