/*
 * Static fields share one VideoView and five Buttons process-wide.
 */
package com.fentalix.yoga.utils;

import android.widget.Button;
import android.widget.VideoView;

public class ViewHolder {
	public static VideoView videoWindow;
	public static Button start, stop, next, last, pause;
}
