package com.fentalix.yoga.view;

import android.app.Activity;

/**
 * 所有界面的基类. The screens only use what Activity itself offers.
 */
public abstract class AbstractView extends Activity {
}
