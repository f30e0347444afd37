package ui

import android.view.View
import androidx.core.content.ContextCompat

/** The colour value of a colour resource, read through the view's context. */
fun View.colorOf(id: Int): Int = ContextCompat.getColor(context, id)
