/*
 * Plays a double-tap heart animation in a RelativeLayout that subclasses can extend, and a hori
 * flag turns the effect off. When hori is false, onTouchEvent tracks the two latest event times.
 * If they fall within 400 ms, it adds a 300 by 300 heart image and runs a staged AnimatorSet built
 * by the animator helpers. It then removes the image at the end and calls the listener stored
 * through setListener. When hori is true, events are only logged and passed to RelativeLayout.
 */
package com.galmeto.meshow.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkregion2.R
import kotlin.random.Random

open class ZanView : RelativeLayout {
    /**
     * Tilt angles in degrees; each heart takes one at random.
     */
    var num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * The two latest touch times, oldest first, starting at zero.
     */
    private val touchTimes = LongArray(2)
    private var listener: IClickTwoListener? = null
    /**
     * While true, double taps are not detected and no heart appears.
     */
    private var hori = false

    /**
     * Both shorter constructors chain to the three-argument one, so attrs and defStyleAttr reach
     * RelativeLayout.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * While hori is true, touches are not recorded, so the window keeps the times from before the
     * switch.
     */
    open fun setHori(hori: Boolean) {
        this.hori = hori
    }

    fun setListener(listener: IClickTwoListener?) {
        this.listener = listener
    }

    /**
     * The identity interpolator gives a constant-rate turn, and a single value animates from the
     * view's current rotation.
     */
    open fun rotationAnimator(view: View, duration: Long, startTime: Long, vararg values: Float): ObjectAnimator {
        val rotate = ObjectAnimator.ofFloat(view, "rotation", *values)
        rotate.run {
            this.duration = duration
            startDelay = startTime
            interpolator = TimeInterpolator { input -> input }
        }
        return rotate
    }

    /**
     * Open, like propertyAnimator and rotationAnimator, so a subclass can change how each heart
     * rises, scales or tilts.
     */
    open fun translationAnimator(view: View, start: Float, end: Float, duration: Long, startTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "translationY", start, end)
        animator.run {
            interpolator = LinearInterpolator()
            startDelay = startTime
            this.duration = duration
        }
        return animator
    }

    fun alphaAnimator(view: View, start: Float, end: Float, duration: Long, startTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "alpha", start, end)
        animator.run {
            interpolator = LinearInterpolator()
            this.duration = duration
            startDelay = startTime
        }
        return animator
    }

    open fun propertyAnimator(view: View, propertyName: String, start: Float, end: Float, duration: Long, startTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, propertyName, start, end)
        animator.run {
            interpolator = LinearInterpolator()
            startDelay = startTime
            this.duration = duration
        }
        return animator
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Logs and passes the event to the parent without touching touchTimes.
        if (hori) {
            Log.debug("zanview", "onTouchEvent")
            return super.onTouchEvent(event)
        }
        // Each event shifts the window and records now, whatever its action.
        System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.size - 1)
        touchTimes[touchTimes.size - 1] = SystemClock.uptimeMillis()
        // Fires when the previous event is at most 400 ms old: stored 2000 and now 2350 gives 2000
        // >= 1950.
        if (touchTimes[0] >= SystemClock.uptimeMillis() - 400) {
            val imageView = ImageView(context)
            val layoutParams = LayoutParams(300, 300)
            // Requires a non-null event. The margins centre the image horizontally on the finger
            // and put its centre 80 px above it.
            layoutParams.leftMargin = (event?.x?.minus(150))!!.toInt()
            layoutParams.topMargin = (event!!.y - 230).toInt()
            imageView.setImageResource(R.drawable.kk_short_video_love_icon)
            imageView.layoutParams = layoutParams
            addView(imageView)

            val set = AnimatorSet()
            // Children start together and use their start delays: scale pops to 1 by 40 ms, dips
            // and settles near 0.9, then grows from 1.03 to 2.33 between 440 and 880 ms. Alpha
            // fades in by 40 ms and out from 400 to 880 ms, and the rise runs from 40 to 920 ms.
            // nextInt(num.size) picks any of the five angles, and the zero-duration rotation sets
            // it at once.
            set.play(propertyAnimator(imageView, "scaleX", 0.0f, 1f, 40, 0))
                    .with(propertyAnimator(imageView, "scaleY", 0.0f, 1f, 40, 0))
                    .with(propertyAnimator(imageView, "scaleX", 1f, 0.85f, 40, 40))
                    .with(propertyAnimator(imageView, "scaleY", 1f, 0.85f, 40, 40))
                    .with(propertyAnimator(imageView, "scaleX", 0.85f, 0.9f, 40, 120))
                    .with(propertyAnimator(imageView, "scaleY", 0.85f, 0.9f, 40, 120))
                    .with(propertyAnimator(imageView, "scaleX", 0.9f, 0.88f, 80, 160))
                    .with(propertyAnimator(imageView, "scaleY", 0.9f, 0.88f, 80, 160))
                    .with(propertyAnimator(imageView, "scaleX", 0.88f, 0.9f, 40, 360))
                    .with(propertyAnimator(imageView, "scaleY", 0.88f, 0.9f, 40, 360))
                    .with(propertyAnimator(imageView, "scaleX", 0.9f, 1.03f, 40, 400))
                    .with(propertyAnimator(imageView, "scaleY", 0.9f, 1.03f, 40, 400))
                    .with(propertyAnimator(imageView, "scaleX", 1.03f, 2.33f, 440, 440))
                    .with(propertyAnimator(imageView, "scaleY", 1.03f, 2.33f, 440, 440))
                    .with(rotationAnimator(imageView, 0, 0, num[Random.nextInt(num.size)]))
                    .with(alphaAnimator(imageView, 0f, 1f, 40, 0))
                    .with(alphaAnimator(imageView, 1f, 0f, 480, 400))
                    .with(translationAnimator(imageView, 0f, -180f, 880, 40))
            set.start()

            // Each heart removes itself, without a layout request, once the whole set ends.
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    removeViewInLayout(imageView)
                }
            })

            // Notified once per detected double tap.
            listener?.onDoubleClick()
        }
        // Returns the parent's result whether or not a heart was shown.
        return super.onTouchEvent(event)
    }

    interface IClickTwoListener {
        fun onDoubleClick()
    }

}
