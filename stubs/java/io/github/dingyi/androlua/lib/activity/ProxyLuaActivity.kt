package io.github.dingyi.androlua.lib.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.github.dingyi.androlua.vm.LuaActivityVM

/**
 * Stand-in for AndroLua's ProxyLuaActivity (its VM is Android native code that can't load on the
 * JVM host): an activity whose Lua VM (LuaActivityVM, on LuaJ) runs the scripts in luaDir.
 */
abstract class ProxyLuaActivity(private val luaDir: String, private val createLuaVM: Boolean = true) :
    AppCompatActivity() {
    private val luaVM by lazy { LuaActivityVM(this, luaDir) }

    protected fun requireLuaVM(): LuaActivityVM = if (createLuaVM) luaVM else error("no Lua VM was asked for")

    fun runOnCreate(savedInstanceState: Bundle?) = requireLuaVM().runOnCreate(savedInstanceState)
}
