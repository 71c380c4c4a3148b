// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * Where an install came from. Fields without a value are null.
 */
public class AdjustAttribution {
  /** The tracker's token. */
  public String trackerToken;
  /** The tracker's name. */
  public String trackerName;
  /** The network. */
  public String network;
  /** The campaign. */
  public String campaign;
  /** The ad group. */
  public String adgroup;
  /** The creative. */
  public String creative;
  /** The click label. */
  public String clickLabel;
  /** The cost type. */
  public String costType;
  /** The cost, null when unknown. */
  public Double costAmount;
  /** The cost's currency. */
  public String costCurrency;
  /** These fields as a JSON string. */
  public String jsonResponse;
}
