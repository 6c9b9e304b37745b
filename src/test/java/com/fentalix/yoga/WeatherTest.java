/*
 * Robolectric tests of the exercise log tab's weather and air rows, fed by the LocationClient
 * stub's static position and by WeatherServer, which runs once per class. Each test sets a
 * position, builds MobiService and the tab with open(), and calls settle() before checking, since
 * location reports, UploadConn requests and their broadcasts take effect only when the main looper
 * runs.
 */
package com.fentalix.yoga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.fentalix.yoga.net.UploadConn;
import com.fentalix.yoga.receiver.ActionReceiver;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.ExerciseLogView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The exercise log tab's weather: position -> city code -> MobiService -> weather server
 * stand-in (loopback port 80, its host name mapped by the run's hosts file) -> the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@BeforeClass
	public static void startServer() throws Exception {
		weather.WeatherServer.start(80, "stubs/weather/weather.csv");
	}

	@AfterClass
	public static void stopServer() {
		weather.WeatherServer.stop();
	}

	/**
	 * The stub's position is static and outlives a test; a report reads it only when its posted
	 * task runs, so a test may still change it up to its next settle().
	 */
	@Before
	public void noFix() {
		LocationClient.setLocation(null);
	}

	@Test
	public void knownPlaceShowsWeatherAndAirQuality() throws Exception {
		// 广东/广州/天河 is city 101280101: 阵雨, 29, AQI 78
		LocationClient.setLocation(new BDLocation("广东省", "广州市", "天河区"));
		ExerciseLogView log = open().get();
		settle();
		assertEquals(View.VISIBLE, log.findViewById(R.id.rl_sun).getVisibility());
		assertEquals(View.VISIBLE, log.findViewById(R.id.rl_air).getVisibility());
		assertEquals("阵雨\t\t29℃", text(log, R.id.tv_sun));
		// AQI 78 lies in the 51 to 100 band, which aqiBands maps to aqi_level2.
		assertEquals(log.getString(R.string.aqi_level2), text(log, R.id.tv_air));
	}

	@Test
	public void unknownPlaceShowsNoWeather() throws Exception {
		// With no position set, the first report has null names, and the sun row must stay hidden.
		ActivityController<ExerciseLogView> c = open();
		settle();
		assertEquals(View.GONE, c.get().findViewById(R.id.rl_sun).getVisibility());
		// back to the tab in 北京/北京/海淀: a city code the weather server answers with 404
		LocationClient.setLocation(new BDLocation("北京市", "北京市", "海淀区"));
		// A report run by the next settle() reads this position; the 404 reply must still leave
		// both rows gone.
		c.pause().resume();
		settle();
		assertEquals(View.GONE, c.get().findViewById(R.id.rl_sun).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.rl_air).getVisibility());
	}

	/** Left before any usable fix, the tab stops its location requests. */
	@Test
	public void leavingWithoutAFixStopsTheLocationRequests() throws Exception {
		ActivityController<ExerciseLogView> c = open();
		settle();
		c.pause().stop().destroy();
		// Each report that runs logs once under this tag. A report left pending after stop()
		// returns before logging, and requestLocation() on a stopped client posts nothing. An
		// unchanged count therefore shows the tab stopped its client, not just unregistered its
		// listener.
		int reports = ShadowLog.getLogsForTag("LocationClient").size();
		c.get().mLocationClient.requestLocation(); // the next request of the scan interval
		settle();
		assertEquals(reports, ShadowLog.getLogsForTag("LocationClient").size());
	}

	@Test
	public void aqiBands() {
		ExerciseLogView log = open().get();
		// Each pair straddles a band edge: for example, 100 gives aqi_level2 and 101 gives
		// aqi_level3. The values go in as strings, as WeatherServer sends aqi.
		int[] aqi = { 50, 51, 100, 101, 150, 151, 200, 201, 300, 301 };
		int[] level = { R.string.aqi_level1, R.string.aqi_level2, R.string.aqi_level2,
				R.string.aqi_level3, R.string.aqi_level3, R.string.aqi_level4,
				R.string.aqi_level4, R.string.aqi_level5, R.string.aqi_level5,
				R.string.aqi_level6 };
		for (int i = 0; i < aqi.length; i++)
			assertEquals("aqi " + aqi[i], log.getString(level[i]),
					log.getAqiLevel(String.valueOf(aqi[i]), log));
	}

	/** The service, then the exercise log tab; each gets its receivers' broadcasts. */
	private static ActivityController<ExerciseLogView> open() {
		// The service's receivers are rebound to it before the tab exists. Wrapped receivers are
		// no longer ActionReceivers, so the later call for the tab leaves them bound to the
		// service.
		deliverTo(Robolectric.buildService(MobiService.class).create().get());
		ActivityController<ExerciseLogView> c = Robolectric.buildActivity(ExerciseLogView.class)
				.create();
		deliverTo(c.get());
		return c.start().resume().visible();
	}

	/**
	 * Android hands a receiver the component that registered it, which the app's receivers cast
	 * to; Robolectric hands the sender's base context. The app's receivers registered so far get
	 * owner instead.
	 */
	private static void deliverTo(final Context owner) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication())
				.getRegisteredReceivers()) {
			final BroadcastReceiver receiver = w.broadcastReceiver;
			if (receiver instanceof ActionReceiver)
				w.broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						receiver.onReceive(owner, intent);
					}
				};
		}
	}

	/** Runs the main looper, lets the weather requests' threads end, delivers their broadcasts. */
	private static void settle() throws InterruptedException {
		// The first idle runs posted reports, which may start requests; each UploadConn thread is
		// joined for at most 10 s, and the second idle delivers what those threads posted.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof UploadConn)
				t.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(ExerciseLogView log, int id) {
		return ((TextView) log.findViewById(id)).getText().toString();
	}
}
