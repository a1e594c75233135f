package io.github.dingyi.androlua.vm

import android.app.Application

/**
 * Stand-in for AndroLua's LuaGlobal (its VM is Android native code that can't load on the JVM
 * host): keeps the application that the Lua activities take their folders from.
 */
object LuaGlobal {
    lateinit var applicationContext: Application
        private set

    fun init(application: Application) {
        applicationContext = application
    }
}
