package com.cocos.game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

import com.cocos.lib.JsbBridge;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on Robolectric and plays the game script's part: sends each line of the file
 * named by -Dmessages to the native side and prints each message that comes back.
 * Run with: mvn -q test -Dtest=AppStart -Dmessages=FILE [-Dclipboard=TEXT] [-DandroidId=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  /**
   * Each line of the file is an action, then optionally a space and a JSON string.
   */
  @Test
  public void start() throws Exception {
    // Robolectric's log goes to stdout, so the SDK and handler logs print beside the replies.
    ShadowLog.stream = System.out;
    Context context = RuntimeEnvironment.getApplication();
    String clipboard = System.getProperty("clipboard");
    // The clipboard and ANDROID_ID are set before the activity is built, so the actions that read
    // them see these values.
    if (clipboard != null) {
      ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
          .setPrimaryClip(ClipData.newPlainText("text", clipboard));
    }
    String androidId = System.getProperty("androidId");
    if (androidId != null) {
      Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }
    // The callback is set before setup, so the pushes made during startup are printed too.
    JsbBridge.setScriptCallback((action, data) -> System.out.println(action + " " + data));
    Robolectric.buildActivity(AppActivity.class).setup();

    for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
      if (line.isBlank()) {
        continue;
      }
      // The action runs up to the first space, and no space gives null data: "get_adid" sends
      // null. The rest is sent as it is, so it must carry its own requestId to get a reply.
      int space = line.indexOf(' ');
      JsbBridge.sendToNative(space < 0 ? line : line.substring(0, space),
          space < 0 ? null : line.substring(space + 1));
    }
  }
}
