/*
 * Shows a heart at the touch point when two touch events arrive within 400 ms, then calls an
 * optional listener. onTouchEvent keeps the two latest event times in touchTimes, adds a 300 by
 * 300 ImageView and runs one AnimatorSet of scale, rotation, alpha and translation animators built
 * by the helper methods. All of them start together, and their start delays stage the motion. Each
 * heart removes itself when its set ends.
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
import com.galmeto.kkregion2.R
import kotlin.random.Random

/**
 *
 * 爱心动画
 *
 */
class LoveView : RelativeLayout{

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    var mContext: Context? = null
    /**
     * Tilt angles in degrees, one of which is picked at random for each heart.
     */
    var num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * Sliding window of the two latest touch timestamps, oldest first; both start at zero.
     */
    private val touchTimes = LongArray(2)
    var listener:IClickTwoListener? = null

    constructor(context: Context):super (context)

    constructor(context: Context, attrs: AttributeSet):this(context){
        mContext = context
    }

    /**
     * The identity interpolator turns the view at a constant rate, and a single value animates
     * from the view's current rotation to that angle.
     */
    fun rotationAnimator(view: View,duration:Long, delay:Long,vararg values:Float):ObjectAnimator{
        val animator = ObjectAnimator.ofFloat(view,"rotation",*values)
        animator.run {
            this.duration = duration
            startDelay = delay
            interpolator = TimeInterpolator { input -> input }
        }
        return animator
    }

    fun translationAnimator(view: View,start:Float,end:Float,duration: Long,delay: Long):ObjectAnimator{
        val animator = ObjectAnimator.ofFloat(view,"translationY",start,end)
        animator.apply {
            interpolator = LinearInterpolator()
            startDelay = delay
            this.duration = duration
        }
        return animator
    }

    fun alphaAnimator(view: View,start:Float,end:Float,duration:Long,delay:Long):ObjectAnimator{
        val animator = ObjectAnimator.ofFloat(view,"alpha",start,end)
        animator.apply {
            interpolator = LinearInterpolator()
            this.duration = duration
            startDelay = delay
        }
        return animator
    }

    fun propertyAnimator(view: View, propertyName: String, start: Float, end: Float, duration: Long, delay: Long):ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view,propertyName,start,end)
        animator.run {
            interpolator = LinearInterpolator()
            startDelay = delay
            this.duration = duration
        }
        return animator
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every event that reaches this method shifts the window, whatever its action.
        System.arraycopy(touchTimes, 1, touchTimes, 0, touchTimes.size - 1)
        touchTimes[touchTimes.size - 1] = SystemClock.uptimeMillis()
        // Fires when the older time is at most 400 ms before now: stored 1000 and now 1300 gives
        // 1000 >= 900.
        if (touchTimes[0] >= SystemClock.uptimeMillis() - 400) {
            val imageView = ImageView(context)
            val layoutParams = LayoutParams(300, 300)
            // Centres the heart horizontally on the touch and puts its centre 80 px above it: a
            // touch at (500, 800) gives margins 350 and 570.
            layoutParams.leftMargin = (event!!.x - 150).toInt()
            layoutParams.topMargin = (event.y - 230).toInt()
            imageView.setImageResource(R.drawable.kk_short_video_love_icon)
            imageView.layoutParams = layoutParams
            addView(imageView)

            val set = AnimatorSet()
            // Scale pops to 1 by 40 ms, settles near 0.9 and then grows from 1.03 to 2.33 between
            // 440 and 880 ms. Alpha fades out from 400 to 880 ms, and the rise runs from 40 to 920
            // ms. nextInt(4) picks index 0 to 3, so the heart tilts -35, -25, 0 or 25 degrees.
            set.play(propertyAnimator(imageView,"scaleX",0.0f,1f,40,0))
                    .with(propertyAnimator(imageView,"scaleY",0.0f,1f,40,0))
                    .with(propertyAnimator(imageView,"scaleX",1f,0.85f,40,40))
                    .with(propertyAnimator(imageView,"scaleY",1f,0.85f,40,40))
                    .with(propertyAnimator(imageView,"scaleX",0.85f,0.9f,40,120))
                    .with(propertyAnimator(imageView,"scaleY",0.85f,0.9f,40,120))
                    .with(propertyAnimator(imageView,"scaleX",0.9f,0.88f,80,160))
                    .with(propertyAnimator(imageView,"scaleY",0.9f,0.88f,80,160))
                    .with(propertyAnimator(imageView,"scaleX",0.88f,0.9f,40,360))
                    .with(propertyAnimator(imageView,"scaleY",0.88f,0.9f,40,360))
                    .with(propertyAnimator(imageView,"scaleX",0.9f,1.03f,40,400))
                    .with(propertyAnimator(imageView,"scaleY",0.9f,1.03f,40,400))
                    .with(propertyAnimator(imageView,"scaleX",1.03f,2.33f,440,440))
                    .with(propertyAnimator(imageView,"scaleY",1.03f,2.33f,440,440))
                    .with(rotationAnimator(imageView,0,0, num[Random.nextInt(4)]))
                    .with(alphaAnimator(imageView,0f,1f,40,0))
                    .with(alphaAnimator(imageView,1f,0f,480,400))
                    .with(translationAnimator(imageView,0f,-180f,880,40))
            set.start()
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Removes the finished heart without requesting a layout pass.
                    removeViewInLayout(imageView)
                }
            })
            listener?.onDoubleClick()
        }

        // Returns the parent's result whether or not a heart was shown.
        return super.onTouchEvent(event)
    }

    interface IClickTwoListener{
        fun onDoubleClick()
    }
}
