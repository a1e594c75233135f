/*
 * Reads an XML comment file with a SAX parser and turns each d element into a danmaku from the
 * context's factory. The handler's startElement reads time, type, size and color from the
 * comma-separated p attribute, characters appends the text, and endElement numbers the item and
 * adds it to the shared list. Any failure is printed and the items collected so far are returned,
 * and the stream is closed in every case.
 */
package com.symetor.extension

import java.io.InputStream
import javax.xml.parsers.SAXParserFactory

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.DanmakuContext

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

object BiliDanmakuParser {

    fun parse(inputStream: InputStream, danmakuContext: DanmakuContext): MutableList<BaseDanmaku> {
        val danmakus: MutableList<BaseDanmaku> = java.util.ArrayList()
        try {
            val factory = SAXParserFactory.newInstance()
            val parser = factory.newSAXParser()
            val handler =
                BiliHandler(danmakus, danmakuContext)
            parser.parse(inputStream, handler)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream.close()
        }
        return danmakus
    }

    private class BiliHandler(
        private val danmakus: MutableList<BaseDanmaku>,
        private val danmakuContext: DanmakuContext
    ) :
        DefaultHandler() {
        private var danmaku: BaseDanmaku? = null
        private var index = 0
        private var completed = false

        override fun startElement(
            uri: String?,
            localName: String?,
            qName: String,
            attributes: Attributes
        ) {
            if (qName.equals("d", true)) {
                val p = attributes.getValue("p")!!
                val values = p.split(",").toTypedArray()
                // An element whose p has fewer than four fields creates no item, so its text and
                // end tag are ignored.
                if (values.size >= 4) {
                    // The first field is in seconds and is stored as milliseconds: "12.5" gives
                    // 12500.
                    val time = (values[0].toFloatOrNull() ?: 0f) * 1000
                    val type = values[1].toIntOrNull() ?: 1
                    val textSize = values[2].toFloatOrNull() ?: 25f
                    // force an opaque alpha channel on the parsed RGB color
                    val color = ((values[3].toLongOrNull() ?: 16777215L) or 0xff000000L).toInt()
                    // When the factory returns null, the element is also skipped.
                    danmaku = danmakuContext.mDanmakuFactory.createDanmaku(type)
                    if (danmaku != null) {
                        danmaku!!.time = time.toLong()
                        // Size scales with screen density: the default 25 at density 2.0 becomes
                        // 25 * 1.4 = 35.
                        danmaku!!.textSize = (textSize * (danmakuContext.displayer.density - 0.6f))
                        danmaku!!.textColor = color
                    }
                }
                completed = false
            }
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            val tempValue = String(ch, start, length)
            if (!completed && danmaku != null) {
                // SAX may deliver one element's text in several chunks, so each chunk is appended.
                danmaku?.text = (danmaku?.text?.toString() ?: "") + tempValue
            }
        }

        override fun endElement(uri: String?, localName: String?, qName: String) {
            if (qName.equals("d", true)) {
                if (danmaku != null) {
                    // Only added items take an index, so indices run 0, 1, 2 in document order.
                    danmaku?.index = index++
                    danmakus.add(danmaku!!)
                }
                completed = true
                danmaku = null
            }
        }
    }
}
