// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

/**
 * How much the SDK logs.
 */
public enum LogLevel {
  /** Warnings and errors only. */
  WARN
}
