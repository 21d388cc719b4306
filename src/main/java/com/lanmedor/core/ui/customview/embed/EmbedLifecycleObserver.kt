package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * Makes an embed follow its host's lifecycle. While the view is attached it observes the host
 * screen (the view tree's lifecycle owner, else its activity): the host's pause pauses the embed,
 * its resume resumes it, and its destruction releases the embed's players.
 */
class EmbedLifecycleObserver(private val view: GenuinBaseView) : DefaultLifecycleObserver, View.OnAttachStateChangeListener {
    private var lifecycle: Lifecycle? = null

    init {
        view.addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        val owner = view.findViewTreeLifecycleOwner() ?: (view.activity ?: activityOf(view.context)) as? LifecycleOwner ?: return
        if (lifecycle === owner.lifecycle) return
        lifecycle?.removeObserver(this)
        // Observing starts from the host's current state: a host already resumed resumes the embed.
        lifecycle = owner.lifecycle.also { it.addObserver(this) }
    }

    override fun onViewDetachedFromWindow(v: View) {
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun onResume(owner: LifecycleOwner) {
        view.play()
    }

    override fun onPause(owner: LifecycleOwner) {
        view.pause(true)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle?.removeObserver(this)
        lifecycle = null
        view.release()
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}
