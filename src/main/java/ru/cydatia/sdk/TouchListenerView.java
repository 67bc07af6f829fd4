/*
 * A LinearLayout that passes each touch to a handler kept in a static field, then forwards the
 * same event to the first child of its parent, which must be a FrameLayout.
 */
package ru.cydatia.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TouchListenerView extends LinearLayout {

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// The field is read once into a local, so the null check and the call use the same
		// handler.
		TouchEventHandler listener = touchListener;
		if (listener == null) {
			return false;
		} else {
			try {
				listener.handleEvent(event);
				// A non-FrameLayout parent, a null parent or a missing first child throws here;
				// the exception is caught, logged and the touch is reported as unhandled.
				ViewGroup parent = (FrameLayout) getParent();
				invalidate();
				parent.getChildAt(0).dispatchTouchEvent(event);
				return true;
			} catch (Exception e) {
				ErrorLogger.logWarn("TouchListenerView: can't process event", e);
				return false;
			}
		}
	}

	/**
	 * Static, so one handler serves every instance.
	 */
	@SuppressLint("StaticFieldLeak")
	private static TouchEventHandler touchListener = null;

	public static void setTouchEventListener(TouchEventHandler listener) {
		touchListener = listener;
	}

	public static void clearTouchEventListener() {
		TouchListenerView.touchListener = null;
	}

	public TouchListenerView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
