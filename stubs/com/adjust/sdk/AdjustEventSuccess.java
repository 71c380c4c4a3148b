// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import org.json.JSONObject;

/**
 * An event package that was sent.
 */
public class AdjustEventSuccess {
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
  /** The package reported on, or null. */
  public JSONObject jsonResponse;
}
