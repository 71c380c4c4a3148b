// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * A session that was tracked.
 */
public class AdjustSessionSuccess {
  /** What happened. */
  public String message;
  /** When, in ISO-8601. */
  public String timestamp;
  /** The device's Adjust id. */
  public String adid;
  /** The package reported on, or null. */
  public JSONObject jsonResponse;
}
