/*
 * Unpacks the APK's asset entries into the external files root off the main thread, then runs the
 * Lua activity startup and prints two Lua globals.
 */
package com.ralrivo

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import io.github.dingyi.androlua.lib.activity.ProxyLuaActivity
import io.github.dingyi.androlua.vm.LuaGlobal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.ZipFile

class MainActivity : ProxyLuaActivity(
    LuaGlobal.applicationContext.getExternalFilesDir("test")?.parentFile?.absolutePath.toString()
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Same expression as the constructor argument, so the files land in the directory the base
        // class was given.
        val assetsPath = getExternalFilesDir("test")?.parentFile?.absolutePath.toString()
        val apkPath = packageResourcePath
        lifecycleScope.launch {
            // substring(7) drops the "assets/" prefix, so "assets/main.lua" is written as
            // "main.lua" directly under that root.
            withContext(Dispatchers.IO) {
                // Copy every file under the APK's "assets/" folder into the external files root
                ZipFile(apkPath).use { zipFile ->
                    zipFile.fileHeaders.filter { fileHeader ->
                        fileHeader.fileName.startsWith("assets/") && !fileHeader.isDirectory
                    }.forEach { fileHeader ->
                        zipFile.extractFile(
                            fileHeader, assetsPath, fileHeader.fileName.substring(7)
                        )
                    }
                }
            }
            // Runs only after extraction finishes, so Lua startup sees the copied files.
            runOnCreate(savedInstanceState)
            val print = requireLuaVM()["print"]
            val onCreate = requireLuaVM()["onCreate"]
            println(print)
            println(onCreate)
        }
        // Not awaited: the launch returns at its first suspension, so this can run before
        // extraction ends.
        super.onCreate(savedInstanceState)

    }
}
