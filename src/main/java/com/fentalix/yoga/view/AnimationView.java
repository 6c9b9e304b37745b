/*
 * Activity whose only work is inflating the animation layout in onCreate.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;

import com.fentalix.yoga.R;

public class AnimationView extends AbstractView
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation);
	}
}
