// Stand-in for the Cocos engine's base activity: it only owns the game's render surface.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * The activity that hosts the game: its content is the surface the engine renders into.
 */
public class CocosActivity extends Activity {
  private SurfaceView surfaceView;

  /**
   * Sets a new surface view as the whole content.
   *
   * @param savedInstanceState the saved state, if any
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    surfaceView = new SurfaceView(this);
    setContentView(surfaceView);
  }

  /**
   * Returns the game's render surface.
   *
   * @return the surface view set as content in onCreate
   */
  public SurfaceView getSurfaceView() {
    return surfaceView;
  }
}
