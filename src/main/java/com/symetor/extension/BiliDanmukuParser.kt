package com.symetor.extension

import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

class BiliDanmukuParser : BaseDanmakuParser(){
    override fun parse(): IDanmakus {
        return Danmakus()
    }

    override fun getTimer(): DanmakuTimer {
        return danmakuTimer
    }

}
