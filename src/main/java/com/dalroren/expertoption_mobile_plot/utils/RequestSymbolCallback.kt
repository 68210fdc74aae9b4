/*
 * Renders one character on demand from the native plot and sends back its pixels and layout
 * metrics. request scales the requested size by the renderer's scale and measures the glyph with
 * one TextPaint that is reused across calls. It then draws the glyph into an ARGB_8888 bitmap
 * cropped to the glyph's bounds and copies the pixels into a byte array for plot.receiveSymbol.
 * Glyphs with no visible area, such as a space, get zero offsets and a one-byte placeholder but
 * keep their advance width.
 */
package com.dalroren.expertoption_mobile_plot.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextPaint
import com.dalroren.expertoption_mobile_plot.Renderer
import com.dalroren.expertoption_mobile_plot.swiggen.AndroidRequestSymbolCallback
import java.io.File
import java.nio.ByteBuffer

class RequestSymbolCallback(private val mRenderer: Renderer)
    : AndroidRequestSymbolCallback() {
    private var mTestDirPath: File? = null
    private val mTextPaint: TextPaint

    init {
        mTextPaint = TextPaint()
        mTextPaint.isAntiAlias = true
        mTextPaint.color = Color.RED
        mTextPaint.isSubpixelText = false
        mTextPaint.isLinearText = true
    }

    override fun request(symbol: Int, size: Float) {
        // symbol is treated as a single UTF-16 char.
        val text = symbol.toChar().toString()
        mTextPaint.textSize = size * mRenderer.scale
        val metrics = mTextPaint.fontMetricsInt
        val xa = mTextPaint.measureText(text)
        val newOx = Math.abs(metrics.top.toFloat()) // may be negative
        val textBounds = Rect()
        mTextPaint.getTextBounds(text, 0, 1, textBounds)

        val textW = Math.abs(textBounds.width()) // may be negative
        val textH = Math.abs(textBounds.height()) // may be negative
        // Zero size or empty bounds still report xa, so the caller can advance past blank
        // characters. The pixel payload is a single byte with 0×0 dimensions.
        if (size == 0f || textW == 0 || textH == 0) {
            mRenderer.plot?.receiveSymbol(symbol, size, mRenderer.scale, 0f, 0f, 0f, 0f, 0f, xa, ByteArray(1), 0, 0)
            return
        }

        // glyph box with the origin moved from the baseline to the top of the ascent
        val oh = textBounds.left.toFloat() + textW
        // Bounds are baseline-relative, so adding |ascent| moves them to the top of the ascent.
        // Example: ascent -20, bounds top -15, bottom 5 give s_y = 5 and oy = 25.
        val s_x = textBounds.left.toFloat()
        val s_y = textBounds.top.toFloat() + Math.abs(metrics.ascent)
        val oy = textBounds.bottom.toFloat() + Math.abs(metrics.ascent)

        val bmp = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888)
        val cnv = Canvas(bmp)
        // Shifts the drawing so the bounds' left edge lands at x = 0 and the bottom edge at the
        // bitmap's last row. Example: bounds top -15, bottom 5 and height 20 put the baseline at y
        // = 15, so the glyph spans rows 0 to 20.
        val x = 0f - textBounds.left.toFloat()
        val y = bmp.height.toFloat() - textBounds.bottom.toFloat()
        cnv.drawText(text, x, y, mTextPaint)

        // The buffer is sized from byteCount, so copyPixelsToBuffer fills it exactly.
        val b = ByteBuffer.allocate(bmp.byteCount)
        bmp.copyPixelsToBuffer(b)
        bmp.recycle()
        // The copy leaves the position at the end. Without this rewind, get(data) would underflow.
        b.position(0)
        val data = ByteArray(b.capacity())
        b.get(data)

        mRenderer.plot?.receiveSymbol(symbol, size, mRenderer.scale, newOx, s_x, s_y, oh, oy, xa, data, textW, textH)
    }

    companion object {
        const val TEST = false
        const val TEST_DIR_NAME = "test"
    }
}
