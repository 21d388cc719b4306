package com.lanmedor.lanmedor

import android.text.method.ScrollingMovementMethod

/** Lets a long description scroll inside its text view (links in it still work through the view's own handling). */
class ScrollTextMovementMethod : ScrollingMovementMethod()
