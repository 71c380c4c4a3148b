// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * An event package that could not be sent.
 */
public class AdjustEventFailure {
  /** What happened. */
  public String message;
  /** When, in ISO-8601. */
  public String timestamp;
  /** The device's Adjust id. */
  public String adid;
  /** The event's token. */
  public String eventToken;
  /** The event's callback id, null when none was set. */
  public String callbackId;
  /** Whether the package is kept to be sent again. */
  public boolean willRetry;
  /** The package reported on, or null. */
  public JSONObject jsonResponse;
}
