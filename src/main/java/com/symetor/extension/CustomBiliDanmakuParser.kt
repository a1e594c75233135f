/*
 * Parses an XML comment file into danmaku items for the danmaku library. parse hands the data
 * source's stream to AndroidXmlParser, which runs a SAX parser with BiliHandler and keeps the
 * resulting collection in mDanmakus, so getDanmakus returns the last result. The handler builds
 * one item per d element from the comma-separated p attribute, accumulates its text across
 * character callbacks, and numbers the item and adds it at the end tag. Bad numbers fall back to
 * zero rather than aborting the parse.
 */
package com.symetor.extension

import java.io.IOException
import java.io.InputStream

import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

import org.xml.sax.SAXException
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class CustomBiliDanmakuParser : BaseDanmakuParser() {
    /**
     * This stays null until a parse runs with a data source.
     */
    private var mDanmakus: Danmakus? = null

    override fun getDanmakus(): IDanmakus? {
        return mDanmakus
    }

    override fun parse(): IDanmakus {
        // Without a data source, the previous result is returned, or an empty collection if there
        // is none.
        mDataSource?.let {
            val inputStream = it.data() as InputStream
            val androidXmlParser = AndroidXmlParser(inputStream, mContext)
            mDanmakus = androidXmlParser.parse()
        }
        return mDanmakus ?: Danmakus()
    }

    class AndroidXmlParser(
        private val `is`: InputStream,
        private val mContext: DanmakuContext
    ) {
        fun parse(): Danmakus {
            val danmakus = Danmakus()
            try {
                val factory = SAXParserFactory.newInstance()
                val parser = factory.newSAXParser()
                val handler =
                    BiliHandler(
                        danmakus, mContext
                    )
                // Parser configuration, SAX and I/O errors are printed, and whatever was added
                // before them is returned; other exceptions propagate.
                parser.parse(`is`, handler)
                `is`.close()
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return danmakus
        }
    }

    class BiliHandler(
        private val danmakus: Danmakus,
        private val mContext: DanmakuContext
    ) : DefaultHandler() {
        private var danmaku: BaseDanmaku? = null
        private var completed = false
        private var index = 0
        override fun startElement(
            uri: String?,
            localName: String?,
            qName: String,
            attributes: Attributes
        ) {
            if (qName.equals("d", ignoreCase = true)) {
                val p = attributes.getValue("p")!!
                // Trailing empty fields are removed, so "a,b,c,d," yields four values.
                val values: Array<String> = p.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (values.isNotEmpty()) {
                    // Seconds become milliseconds: "3.2" gives 3200.
                    val time = (parseFloat(values[0]) * 1000).toLong()
                    // An unparsable type becomes 0 before it reaches the factory, and a null
                    // result from the factory skips the element.
                    val type = parseInt(values[1])
                    val textSize = parseFloat(values[2])
                    val color =
                        (0xff000000L or parseInt(values[3]).toLong()).toInt()
                    danmaku = mContext.mDanmakuFactory.createDanmaku(type)
                    if (danmaku != null) {
                        danmaku?.setTime(time)
                        // Sizes are enlarged by a fixed factor: 25 becomes 30.
                        danmaku?.textSize = textSize * 1.2f
                        danmaku?.textColor = color
                    }
                }
                completed = false
            }
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            val tempStr = String(ch, start, length)
            if (!completed && danmaku != null) {
                danmaku?.text = (danmaku?.text?.toString() ?: "") + tempStr
            }
        }

        override fun endElement(uri: String?, localName: String?, qName: String) {
            if (qName.equals("d", ignoreCase = true)) {
                if (danmaku != null) {
                    // Indices count added items only, starting at 0.
                    danmaku?.index = index++
                    danmakus.addItem(danmaku)
                }
                completed = true
                danmaku = null
            }
        }

        private fun parseFloat(floatStr: String): Float {
            return try {
                floatStr.toFloat()
            } catch (nfe: NumberFormatException) {
                0f
            }
        }

        private fun parseInt(intStr: String): Int {
            return try {
                intStr.toInt()
            } catch (nfe: NumberFormatException) {
                0
            }
        }
    }
}
