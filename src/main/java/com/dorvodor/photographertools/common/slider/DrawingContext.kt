package com.dorvodor.photographertools.common.slider

import android.graphics.Canvas

/** Where a curve over the calendar slider is drawn. */
interface DrawingContext

/** The slider's own canvas. */
class AndroidDrawingContext(val canvas: Canvas) : DrawingContext
