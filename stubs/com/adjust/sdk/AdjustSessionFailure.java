// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * A session that could not be tracked.
 */
public class AdjustSessionFailure {
  /** What happened. */
  public String message;
  /** When, in ISO-8601. */
  public String timestamp;
  /** The device's Adjust id. */
  public String adid;
  /** Whether the package is kept to be sent again. */
  public boolean willRetry;
  /** The package reported on, or null. */
  public JSONObject jsonResponse;
}
