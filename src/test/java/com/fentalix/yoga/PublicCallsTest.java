/*
 * Exercises public calls of the error log, date checks, preferences, storage helper, upload parser
 * and table collection on a Robolectric host, the way a caller would use them. Each test starts
 * from a freshly created MobiService and the application context made in create. The error-log,
 * clock and time-zone tests flip process-wide state (a static flag, a static Calendar mock, the
 * default zone) and restore it in finally blocks, so later tests see the normal state. Storage
 * tests drive ShadowEnvironment and ShadowStatFs to walk through each card state in turn.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.fentalix.yoga.log.ErrLog;
import com.fentalix.yoga.net.UploadConn;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.table.TableCollection;
import com.fentalix.yoga.utils.DateUtil;
import com.fentalix.yoga.utils.PreferencesUtils;
import com.fentalix.yoga.utils.StorageHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The public calls that no screen of the app uses yet, called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	private MobiService service;
	private Context app;

	@Before
	public void create() {
		// Creating the service matters to tablesOfTheService, which expects getAllTables to hand
		// back the static MobiService.mTabCollection.
		service = Robolectric.buildService(MobiService.class).create().get();
		app = RuntimeEnvironment.getApplication();
	}

	/** Off writes nothing; on, d/w/e append their lines (e one line a stack frame); the toasts. */
	@Test
	public void errLogAppendsOnlyWhenOpen() throws Exception {
		ErrLog log = ErrLog.getInstance();
		// The log file is looked for under the external storage root, so its existence shows
		// whether anything was written.
		File f = new File(Environment.getExternalStorageDirectory(), "data/data/com.fentalix.yoga/files/errlog.txt");
		// isErrLogOpen is still false here, so opening and logging must leave no file behind.
		log.openLogFile(service);
		log.d("T", "off");
		log.e("T", "fn", new Exception("off"));
		assertFalse(f.exists());

		Exception ex = new Exception("boom");
		// The flag is static and shared by every test, hence the reset in finally.
		ErrLog.isErrLogOpen = true;
		try {
			log.openLogFile(service);
			log.d("T", "debug");
			log.w("T", "warn");
			log.e("T", "fn", ex);
			// The file is read only after closeLogFile.
			log.closeLogFile();
		} finally {
			ErrLog.isErrLogOpen = false;
		}
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The first entry must be a timestamp, one non-space token, the tag and the message, then
		// CRLF twice; (?s) lets the trailing .* span the later lines.
		assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+ T debug\r\n\r\n(?s).*"));
		assertTrue(text.contains(" T warn\r\n\r\n"));
		assertTrue(text.contains(" T-fn(): boom\r\n"));
		// e writes its message line and then one line per stack frame, so the file ends with the
		// outermost frame.
		assertTrue(text.endsWith(" T-fn(): " + ex.getStackTrace()[ex.getStackTrace().length - 1] + "\r\n\r\n"));
		// split with limit -1 yields one more piece than the marker occurs; with a 20-frame trace
		// the marker appears 21 times (message plus frames) and split gives 22 pieces.
		assertEquals(1 + ex.getStackTrace().length, text.split("T-fn\\(\\): ", -1).length - 1);
		log.w("T", "off again");
		// Once the flag is off again, w must not grow the file.
		assertEquals(text.length(), f.length());

		log.showToast(service, "你好");
		// A null text shows no toast, so only the first call is counted.
		log.showToast(service, (String) null);
		assertEquals(1, ShadowToast.shownToastCount());
		log.showToast(service, R.string.no_storage);
		assertEquals("没有SD卡，无法保存图片", ShadowToast.getTextOfLatestToast());
		// The overload without a context is still expected to show the resource's text.
		log.showToast(R.string.not_enough_space);
		assertEquals("SD卡空间不足", ShadowToast.getTextOfLatestToast());
	}

	/** The checks' results on that day: special window, 夏至, 端午, 父亲节, 建党, 小暑, 大暑, 抗日. */
	private static String on(MockedStatic<Calendar> clock, int month, int day) {
		// Months are Calendar's zero-based constants and the year is fixed, so every check sees
		// the same year.
		Calendar today = new GregorianCalendar(2025, month, day);
		// getInstance is stubbed to return this one object on every call, so a check that changed
		// it would affect the checks after it; CALLS_REAL_METHODS keeps Calendar's other static
		// methods real.
		clock.when(new MockedStatic.Verification() {
			public void apply() {
				Calendar.getInstance();
			}
		}).thenReturn(today);
		// Digit i of the result is check i in this order, so "00100000" means only isDuanwu was
		// true.
		boolean[] r = { DateUtil.getSpecial(), DateUtil.isXiazhi(), DateUtil.isDuanwu(), DateUtil.isFatherDay(),
				DateUtil.isJianDang(), DateUtil.isXiaoshu(), DateUtil.isDashu(), DateUtil.isKangri() };
		String s = "";
		for (boolean b : r) {
			s += b ? "1" : "0";
		}
		return s;
	}

	/** Each special-day check is true on its own date only; the window runs Dec 30 to Jan 5. */
	@Test
	public void specialDaysOnTheirDates() {
		// The static mock holds on this thread until close, which the finally block always does.
		MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
		try {
			// Dec 29 and Jan 6 fall just outside the window; Nov 30 shows that the month counts as
			// well as the day.
			assertEquals("00000000", on(clock, Calendar.DECEMBER, 29));
			assertEquals("10000000", on(clock, Calendar.DECEMBER, 30));
			assertEquals("10000000", on(clock, Calendar.DECEMBER, 31));
			assertEquals("10000000", on(clock, Calendar.JANUARY, 1));
			assertEquals("10000000", on(clock, Calendar.JANUARY, 5));
			assertEquals("00000000", on(clock, Calendar.JANUARY, 6));
			assertEquals("00000000", on(clock, Calendar.NOVEMBER, 30));
			assertEquals("01000000", on(clock, Calendar.JUNE, 22));
			assertEquals("00100000", on(clock, Calendar.JUNE, 20));
			assertEquals("00010000", on(clock, Calendar.JUNE, 21));
			assertEquals("00001000", on(clock, Calendar.JULY, 1));
			assertEquals("00000100", on(clock, Calendar.JULY, 7));
			assertEquals("00000010", on(clock, Calendar.JULY, 23));
			assertEquals("00000001", on(clock, Calendar.SEPTEMBER, 3));
			// Same day as the Sep 3 check but a different month, so nothing matches.
			assertEquals("00000000", on(clock, Calendar.AUGUST, 3));
		} finally {
			clock.close();
		}
	}

	/** The day shown for a time in milliseconds, in the device's zone. */
	@Test
	public void unixtimeToDayTimeFormatsTheLocalDay() {
		// The default zone is JVM-wide, so it is saved and put back.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// 2024-12-30 16:00 UTC is midnight of the 31st in Beijing
			assertEquals("2024-12/31", DateUtil.unixtimeToDayTime(1735574400000L));
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			// In UTC the same instant is still the 30th; the format is year-month/day.
			assertEquals("2024-12/30", DateUtil.unixtimeToDayTime(1735574400000L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Message count goes up one a call and goes back to 0 when removed; invite time kept as text. */
	@Test
	public void preferencesCountAndInviteTime() {
		// Each call adds one, so two calls from an empty store give 2.
		PreferencesUtils.setMessageCount(app);
		PreferencesUtils.setMessageCount(app);
		assertEquals(2, PreferencesUtils.getMessageCount(app));
		PreferencesUtils.removeMessageCount(app);
		assertEquals(0, PreferencesUtils.getMessageCount(app));
		// With nothing stored the invite time is null; a stored long comes back as its decimal
		// text.
		assertNull(PreferencesUtils.getLastInviteTime(app));
		PreferencesUtils.setLastInviteTime(app, 1735574400000L);
		assertEquals("1735574400000", PreferencesUtils.getLastInviteTime(app));
	}

	/** Each storage state, pictures left by the card's free blocks, and the message for each result. */
	@Test
	public void storageStatesAndMessages() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// On the host the card starts unmounted, so even the read-only check fails.
		assertFalse(StorageHelper.hasStorage(false));
		assertEquals(StorageHelper.NO_STORAGE_ERROR, StorageHelper.calculatePicturesRemaining());
		assertFalse(StorageHelper.checkStorageState(app));
		// With no card, code -1 yields the no-storage message.
		assertEquals("没有SD卡，无法保存图片", StorageHelper.getCheckStorageStateError(-1, app));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
		// The same code gives a different message once the state is checking.
		assertEquals("正在准备SD卡，请稍候", StorageHelper.getCheckStorageStateError(-1, app));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only counts as storage only when writing is not required.
		assertTrue(StorageHelper.hasStorage(false));
		assertFalse(StorageHelper.hasStorage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted with no registered stats, the remaining count gives the not-enough-space
		// message.
		assertEquals("SD卡空间不足", StorageHelper.getCheckStorageStateError(StorageHelper.calculatePicturesRemaining(), app));
		// Registers total, free and available block counts for the root; with these counts the
		// helper reports 81 pictures.
		ShadowStatFs.registerStats(root, 40000, 30000, 30000);
		assertEquals(81, StorageHelper.calculatePicturesRemaining());
		assertTrue(StorageHelper.checkStorageState(app));
		// A passing checkStorageState leaves a DCIM directory under the root.
		assertTrue(new File(root, "DCIM").isDirectory());
		assertEquals("无法访问SD卡", StorageHelper.getCheckStorageStateError(-2, app));

		// DCIM is a file: mounted but not writable
		new File(root, "DCIM").delete();
		new File(root, "DCIM").createNewFile();
		assertFalse(StorageHelper.hasStorage());
		assertTrue(StorageHelper.hasStorage(false));
	}

	/** Quoted items of a bracketed list; the cases the method's comment gives. */
	@Test
	public void strListSplitsQuotedItems() {
		// The connection is built only to reach StrList.
		UploadConn conn = new UploadConn(service, new ContentValues(), app);
		assertArrayEquals(new String[] { "a", "瑜伽" }, conn.StrList("[\"a\",\"瑜伽\"]"));
		// An empty list yields a one-element array holding null, not an empty array.
		assertArrayEquals(new String[] { null }, conn.StrList("[]"));
		// a comma inside an item splits it
		assertArrayEquals(new String[] { "", "" }, conn.StrList("[\"a,b\"]"));
		// A lone bracket is expected to throw StringIndexOutOfBoundsException.
		try {
			conn.StrList("[");
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}

	/** The service's tables: muscle codes, highest favourite id (0 when none), dropping "strategy". */
	@Test
	public void tablesOfTheService() {
		TableCollection tables = service.getAllTables();
		assertSame(MobiService.mTabCollection, tables);
		Cursor c = tables.getMuscles();
		String[] codes = new String[c.getCount()];
		// getPosition indexes the array, so codes keep the cursor's row order; column 0 holds the
		// code.
		while (c.moveToNext()) {
			codes[c.getPosition()] = c.getString(0);
		}
		c.close();
		assertEquals(Arrays.asList("neck", "shoulder", "upper_back", "lower_back", "upper_arm",
				"forearm", "hip", "upper_leg", "lower_leg"), Arrays.asList(codes));

		// An empty favourite table gives 0.
		assertEquals(0, tables.getMaxID());
		ContentValues cv = new ContentValues();
		cv.put("id", 3);
		cv.put("position", 1);
		tables.favoriteTable.insert(cv);
		cv.put("id", 5);
		// The "id" values 3 and 5 do not decide the result: getMaxID must equal the value the
		// second insert returned, which is 2.
		long last = tables.favoriteTable.insert(cv);
		assertEquals(last, tables.getMaxID());
		assertEquals(2, tables.getMaxID());

		// false while no "strategy" database exists; after one is created the call returns true
		// and removes it.
		assertFalse(service.deleteTables(app));
		app.openOrCreateDatabase("strategy", 0, null).close();
		assertTrue(service.deleteTables(app));
		assertFalse(Arrays.asList(app.databaseList()).contains("strategy"));
	}
}
