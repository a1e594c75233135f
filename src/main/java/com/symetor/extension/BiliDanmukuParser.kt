package com.symetor.extension

import java.io.InputStream
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class BiliDanmukuParser : BaseDanmakuParser(){
    // Without a loaded source (the player adds its comments live) the list is empty.
    override fun parse(): IDanmakus {
        val source = mDataSource?.data() as? InputStream ?: return Danmakus()
        return Danmakus().apply { BiliDanmakuParser.parse(source, mContext).forEach { addItem(it) } }
    }

    override fun getTimer(): DanmakuTimer {
        return danmakuTimer
    }

}
