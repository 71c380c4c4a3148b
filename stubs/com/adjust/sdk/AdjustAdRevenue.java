// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Revenue earned from showing an ad.
 */
public class AdjustAdRevenue {
  final String source;
  double revenue;
  String currency;

  /**
   * Creates an ad revenue record.
   *
   * @param source where the revenue comes from
   */
  public AdjustAdRevenue(String source) {
    this.source = source;
  }

  /**
   * Sets the amount earned.
   *
   * @param revenue  the amount
   * @param currency the currency code
   */
  public void setRevenue(double revenue, String currency) {
    this.revenue = revenue;
    this.currency = currency;
  }
}
