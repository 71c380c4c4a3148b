// Stand-in for the Adjust SDK (see Adjust.java); only what AdJustSDK and BridgeHandler use.
package com.adjust.sdk;

import android.content.Context;

/**
 * What Adjust.initSdk starts with: the app and the listeners for its callbacks.
 */
public class AdjustConfig {
  /** The environment of live traffic. */
  public static final String ENVIRONMENT_PRODUCTION = "production";

  final String appToken;
  final String environment;
  OnAttributionChangedListener onAttributionChangedListener;
  OnSessionTrackingSucceededListener onSessionTrackingSucceededListener;
  OnSessionTrackingFailedListener onSessionTrackingFailedListener;
  OnEventTrackingSucceededListener onEventTrackingSucceededListener;
  OnEventTrackingFailedListener onEventTrackingFailedListener;

  /**
   * Creates a config.
   *
   * @param context     the app's context
   * @param appToken    the app's token
   * @param environment the environment, such as ENVIRONMENT_PRODUCTION
   */
  public AdjustConfig(Context context, String appToken, String environment) {
    this.appToken = appToken;
    this.environment = environment;
  }

  /**
   * Sets how much the SDK logs. The stand-in logs through android.util.Log, whose own level rules.
   *
   * @param logLevel the level
   */
  public void setLogLevel(LogLevel logLevel) {
  }

  /**
   * Lets packages be sent while the app is in the background. The stand-in sends each package at
   * once, in the foreground or not, so there is nothing to allow.
   */
  public void enableSendingInBackground() {
  }

  /**
   * Sets the listener of attribution changes.
   *
   * @param listener the listener
   */
  public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    onAttributionChangedListener = listener;
  }

  /**
   * Sets the listener of tracked sessions.
   *
   * @param listener the listener
   */
  public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
    onSessionTrackingSucceededListener = listener;
  }

  /**
   * Sets the listener of sessions that could not be tracked.
   *
   * @param listener the listener
   */
  public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    // The stub keeps this listener but never calls it. The real SDK calls it when a session
    // package fails.
    onSessionTrackingFailedListener = listener;
  }

  /**
   * Sets the listener of sent events.
   *
   * @param listener the listener
   */
  public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    onEventTrackingSucceededListener = listener;
  }

  /**
   * Sets the listener of events that could not be sent.
   *
   * @param listener the listener
   */
  public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    onEventTrackingFailedListener = listener;
  }
}
