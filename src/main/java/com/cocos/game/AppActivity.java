package com.cocos.game;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;

/**
 * 游戏主 Activity
 * 启动时创建 BridgeHandler 并初始化 Adjust SDK
 */
public class AppActivity extends CocosActivity {

  /**
   * The bridge handler is given to AdJustSDK before initialize(), so that the first session and
   * attribution callbacks reach the script.
   *
   * @param savedInstanceState 保存的状态
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdJustSDK sdk = AdJustSDK.getInstance();
    // The handler is set on every onCreate, so a recreated activity replaces it before
    // initialize() runs again.
    sdk.setBridgeHandler(new BridgeHandler(this));
    sdk.initialize(getApplication());
  }
}
