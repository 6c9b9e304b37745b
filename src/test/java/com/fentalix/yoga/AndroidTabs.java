/*
 * Test base class whose configuration replaces Robolectric's tab shadows with empty ones, so that
 * the framework's own tab code runs, and which supplies the two pieces that code needs before each
 * test. Subclasses inherit both the runner and the list of shadows.
 */
package com.fentalix.yoga;

import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Base of the tests that run TabMainView: gives it Android's own tabs. Robolectric shadows
 * TabHost, TabSpec, TabActivity and ActivityGroup with records that start no tab activity and
 * show no tab; the shadows below override none of their methods, so the framework code runs and
 * LocalActivityManager starts the tab activities through ActivityThread as on a device. That
 * path needs two things Robolectric leaves out: ActivityThread's system context and the package
 * manager's answer for the SDK sandbox package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidTabs.Host.class, AndroidTabs.Spec.class, AndroidTabs.Group.class,
		AndroidTabs.Tabs.class, AndroidTabs.Packages.class })
public abstract class AndroidTabs {

	@Before
	public void giveSystemContext() {
		// getSystemContext creates and caches the system context, which has to exist before the
		// first tab activity starts.
		ActivityThread.currentActivityThread().getSystemContext();
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(className = "android.app.ApplicationPackageManager")
	public static class Packages extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			// A fixed package name gives this lookup a non-null answer.
			return "com.android.sdksandbox";
		}
	}
}
