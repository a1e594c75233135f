package io.github.dingyi.androlua.vm

import android.app.Activity
import android.os.Bundle
import org.luaj.vm2.lib.jse.CoerceJavaToLua
import org.luaj.vm2.lib.jse.JsePlatform
import org.luaj.vm2.lib.jse.LuajavaLib
import java.io.File

/**
 * Stand-in for AndroLua's per-activity Lua VM, on LuaJ (org.luaj:luaj-jse) in place of the
 * native one: runs the entry script main.lua from luaDir with the activity bound to `activity`.
 */
class LuaActivityVM(activity: Activity, private val luaDir: String) {
    private val globals = JsePlatform.standardGlobals().apply {
        load(AppLuajavaLib())
        set("activity", CoerceJavaToLua.coerce(activity))
    }

    /** Runs main.lua, then its global onCreate(savedInstanceState). */
    fun runOnCreate(savedInstanceState: Bundle?) {
        globals.loadfile(File(luaDir, "main.lua").absolutePath).call()
        globals.get("onCreate").call(CoerceJavaToLua.coerce(savedInstanceState))
    }

    /** The script's global [name], or null when it has none. */
    operator fun get(name: String): Any? = globals.get(name).takeUnless { it.isnil() }
}

/** LuaJ's luajava, finding classes through the app's class loader instead of the system one. */
class AppLuajavaLib : LuajavaLib() {
    override fun classForName(name: String): Class<*> = Class.forName(name, true, javaClass.classLoader)
}
