package com.ralrivo;

import android.content.Intent;
import io.github.dingyi.androlua.lib.activity.ProxyLuaActivity;

/**
 * ProxyLuaActivity (AndroLua 1.0.4) declares onNewIntent(Intent?) while activity 1.10's
 * ComponentActivity declares onNewIntent(Intent): Kotlin sees two inherited functions with one JVM
 * signature. This Java override joins them, so a Kotlin activity can extend it. createLuaVM keeps
 * the library's default, true.
 */
public abstract class ProxyLuaActivityBase extends ProxyLuaActivity {
  public ProxyLuaActivityBase(String luaDir) {
    super(luaDir, true);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }
}
