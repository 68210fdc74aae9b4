/*
 * Turns Android touch events into calls on the renderer's plot, and posts every call to the render
 * thread through runOnRenderThread. Before a coordinate reaches the plot it is divided by
 * renderer.scale. applyGestures routes each event by its action and pointer count. One pointer
 * drives touchMoved and touchEnded, and two pointers drive pinchMoved and pinchEnded. When the
 * pointer count switches, the gesture that was running is ended first. Double taps come through
 * the GestureDetector listener callback instead and zoom at the tap point.
 */
package com.dalroren.expertoption_mobile_plot

import android.view.GestureDetector
import android.view.MotionEvent

class GestureRecognizer(private val renderer: Renderer) :
         GestureDetector.SimpleOnGestureListener() {

    var lastMotionEvent: MotionEvent? = null

    /**
     * Zooms at the scaled tap point with a fixed factor of 0.90f.
     */
    private fun doubleTap(x: Float, y: Float) = renderer.runOnRenderThread {
            renderer.plot?.zoom(scaled(x), scaled(y), 0.90f)
        }

    /**
     * pinchEnded takes coordinates, but none apply when a pinch stops, so zeros are passed.
     */
    private fun endPinch() = renderer.runOnRenderThread { renderer.plot?.pinchEnded(0f, 0f, 0f, 0f) }

    fun finishMove(rawX: Float, rawY: Float) = renderer.runOnRenderThread { renderer.plot?.touchEnded(scaled(rawX), scaled(rawY)) }

    private fun move(x: Float, y: Float) = renderer.runOnRenderThread { renderer.plot?.touchMoved(scaled(x), scaled(y)) }

    private fun pinch(x1: Float, y1: Float, x2: Float, y2: Float) = renderer.runOnRenderThread {
            renderer.plot?.pinchMoved(scaled(x1), scaled(y1), scaled(x2), scaled(y2))
        }

    /**
     * Maps raw view pixels into plot units. For example, with scale 2 a raw x of 300 becomes 150.
     */
    private fun scaled(value: Float) = value / renderer.scale

    fun applyGestures(event: MotionEvent): Boolean {
        return when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_DOWN -> {
                // pointerCount already includes the pointer that is going down. A second finger
                // therefore first ends the one-finger drag at pointer 0 and then starts a pinch.
                // With three or more pointers nothing is sent, but the event is still consumed.
                when (event.pointerCount) {
                    1 -> {
                        endPinch()
                        move(event.getX(0), event.getY(0))
                    }
                    2 -> {
                        finishMove(event.getX(0), event.getY(0))
                        pinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    }
                }
                true
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP -> {
                // On an up action pointerCount still counts the lifting pointer. A count of 2
                // means one of two fingers is leaving, so the pinch is ended and the later
                // single-pointer moves go to move().
                when (event.pointerCount) {
                    1 -> finishMove(event.getX(0), event.getY(0))
                    2 -> endPinch()
                }
                true
            }

            MotionEvent.ACTION_MOVE -> {
                when (event.pointerCount) {
                    1 -> move(event.getX(0), event.getY(0))
                    2 -> pinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                }
                true
            }

            else -> false
        }
    }

    /**
     * Uses pointer 0 of the double-tap event as the zoom centre, and always reports the tap as
     * handled.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        doubleTap(e.getX(0), e.getY(0))
        return true
    }

}
