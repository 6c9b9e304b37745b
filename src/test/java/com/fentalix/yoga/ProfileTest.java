/*
 * Exercises the profile screens against the stored profile, read and written directly through
 * Utils on the application context. Height and weight are stored as offsets and shown with them
 * added back, so each check is a small sum. The portrait tests answer the album or camera request,
 * then the crop request, through receiveResult. The picker tests scroll a ruler and read the value
 * and what back stores.
 */
package com.fentalix.yoga;

import static com.fentalix.yoga.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.*;

import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.Constants;
import com.fentalix.yoga.utils.Utils;
import com.fentalix.yoga.view.*;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

/**
 * The profile: AccountView, PersonalDataEditView (portrait, sex, place, age/height/weight) and the
 * three pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Reads and writes the same stored profile the screens use, so the test can set values before
	 * a screen starts and check them after.
	 */
	private final Utils utils = new Utils(RuntimeEnvironment.getApplication());
	/**
	 * The current year turns a stored age into a birth year for the birthday picker.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);

	private static IntentForResult next(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Width of the shown picture: the default portrait is 64, a stored crop 100. */
	private static int width(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static int background(Activity a, int id) {
		return resOf(a.findViewById(id).getBackground());
	}

	private static Intent crop() {
		// A 100x100 bitmap in the data extra, the shape of a crop result, so a stored crop can be
		// told from the 64-wide default.
		return new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
	}

	private static ActivityController<PersonalDataEditView> buildEdit() {
		return Robolectric.buildActivity(PersonalDataEditView.class).setup();
	}

	@Test
	public void accountShowsStoredProfileWithOffsetsAndSexIcon() {
		ActivityController<AccountView> account = Robolectric.buildActivity(AccountView.class).setup();
		AccountView view = account.get();
		// With nothing stored, both offsets are 0, so 110 and 25 are shown, and no sex means no
		// icon background.
		assertEquals("110", text(view, R.id.height_tv));
		assertEquals("25", text(view, R.id.weight_tv));
		assertNull(view.findViewById(R.id.sex_iv).getBackground());

		utils.setUserNickname("小红");
		utils.setUserSignture("每天练习");
		utils.setUserAge(30);
		utils.setUserHeight(55);
		utils.setUserWeight(25);
		utils.setUserSex(Constants.SEX_WOMAN);
		// Pausing and resuming makes AccountView read the stored values again: height 55+110 = 165
		// and weight 25+25 = 50.
		account.pause().resume();
		assertEquals("小红", text(view, R.id.user_nickname_tv));
		assertEquals("每天练习", text(view, R.id.idiograph_tv));
		assertEquals("30", text(view, R.id.age_tv));
		assertEquals("165", text(view, R.id.height_tv));
		assertEquals("50", text(view, R.id.weight_tv));
		assertEquals(R.drawable.sex_woman_press, background(view, R.id.sex_iv));
		utils.setUserSex(Constants.SEX_MAN);
		account.pause().resume();
		assertEquals(R.drawable.sex_man_press, background(view, R.id.sex_iv));

		// The edit icon opens the editor and the favourites row opens FavoriteView.
		view.findViewById(R.id.edit_icon_iv).performClick();
		opened(view, PersonalDataEditView.class);
		view.findViewById(R.id.tv_myfavor).performClick();
		opened(view, FavoriteView.class);
	}

	@Test
	public void editShowsStoredSexAndKeepsTextAndSexOnBack() {
		utils.setUserSex(Constants.SEX_MAN);
		PersonalDataEditView view = buildEdit().get();
		assertEquals(R.drawable.sex_man_press, background(view, R.id.man_icon_iv));
		type(view, R.id.nickname_et, "新名字");
		type(view, R.id.signture_et, "坚持");
		view.findViewById(R.id.woman_icon_iv).performClick();
		assertEquals(R.drawable.sex_man_unpress, background(view, R.id.man_icon_iv));
		assertEquals(R.drawable.sex_woman_press, background(view, R.id.woman_icon_iv));
		// Back stores the typed nickname and signature and the sex chosen on the screen.
		view.findViewById(R.id.back_icon_iv).performClick();
		assertTrue(view.isFinishing());
		assertEquals("新名字", utils.getUserNickName());
		assertEquals("坚持", utils.getUserSignture());
		assertEquals(Constants.SEX_WOMAN, utils.getUserSex());
	}

	@Test
	public void albumPortraitIsCroppedStoredAndShownInSettings() {
		PersonalDataEditView view = buildEdit().get();
		view.findViewById(R.id.portrait_iv).performClick();
		// Item 1 of the portrait dialog is the album and item 0 the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = next(view);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning a picked image must lead straight to a crop request on that URI.
		shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult zoom = next(view);
		assertEquals("com.android.camera.action.CROP", zoom.intent.getAction());
		assertEquals(picked, zoom.intent.getData());
		assertEquals(PersonalDataEditView.CODE_RESIZE_PICK_PHOTO, zoom.requestCode);
		// A cancelled crop stores nothing, so the portrait stays the empty string.
		shadowOf(view).receiveResult(zoom.intent, Activity.RESULT_CANCELED, null);
		assertEquals("", utils.getUserHeadPortrait());
		// A successful crop is written to a non-empty file whose URI is stored, and the 100-wide
		// bitmap is shown.
		shadowOf(view).receiveResult(zoom.intent, Activity.RESULT_OK, crop());
		assertTrue(new File(Uri.parse(utils.getUserHeadPortrait()).getPath()).length() > 0);
		assertEquals(100, width(view, R.id.portrait_iv));

		SettingView setting = Robolectric.buildActivity(SettingView.class).setup().get();
		assertEquals(100, width(setting, R.id.portrait));
	}

	@Test
	public void cameraPortraitIsCroppedIntoTheCapturedFile() {
		ActivityController<PersonalDataEditView> edit = buildEdit();
		PersonalDataEditView view = edit.get();
		view.findViewById(R.id.portrait_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult take = next(view);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// The camera is told to write to this URI, so its result carries no data.
		Uri capture = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(view).receiveResult(take.intent, Activity.RESULT_OK, null);

		IntentForResult zoom = next(view);
		assertEquals(capture, zoom.intent.getData());
		assertEquals(PersonalDataEditView.CODE_RESIZE_TAKE_PHOTO, zoom.requestCode);
		shadowOf(view).receiveResult(zoom.intent, Activity.RESULT_OK, crop());
		// The crop result overwrites the captured file, so the stored portrait is that same URI.
		assertEquals(capture.toString(), utils.getUserHeadPortrait());
		// Resuming reloads the portrait from that file.
		edit.pause().resume();
		assertEquals(100, width(view, R.id.portrait_iv));
	}

	@Test
	public void placeRowSavesTypingOpensCitiesAndShowsTheChosenPlace() {
		// Builds MobiService's collection before CitiesView runs.
		Robolectric.buildService(MobiService.class).create();
		ActivityController<PersonalDataEditView> edit = buildEdit();
		PersonalDataEditView view = edit.get();
		type(view, R.id.nickname_et, "小李");
		// Opening the place picker saves the typed nickname first, so leaving the screen does not
		// lose it.
		view.findViewById(R.id.edit_location_rl).performClick();
		assertEquals("小李", utils.getUserNickName());
		IntentForResult open = next(view);
		edit.pause();

		CitiesView cities = Robolectric.buildActivity(CitiesView.class, open.intent).setup().get();
		// The province must be picked before the city; picking the city finishes the picker.
		clickItem(cities, R.id.province, "广东");
		clickItem(cities, R.id.city, "广州");
		assertTrue(cities.isFinishing());

		// The result carries no data: the editor reads the place back from storage when it
		// resumes.
		shadowOf(view).receiveResult(open.intent, Activity.RESULT_OK, null);
		edit.resume();
		assertEquals("广东", text(view, R.id.province_name_tv));
		assertEquals("广州", text(view, R.id.city_name_tv));
		assertEquals("小李", text(view, R.id.nickname_et));
	}

	@SuppressWarnings("unchecked")
	private static void clickItem(Activity a, int list, String item) {
		ListView view = a.findViewById(list);
		// Finds the row by its text in the adapter, so the test does not depend on list order.
		int i = ((ArrayAdapter<String>) view.getAdapter()).getPosition(item);
		// No row view is passed; the position and the id are both the adapter index.
		view.performItemClick(null, i, i);
	}

	@Test
	public void rowsOpenTheEditorWhichStoresOffsetsAndRefusesAnEmptyField() {
		ActivityController<PersonalDataEditView> edit = buildEdit();
		PersonalDataEditView view = edit.get();
		type(view, R.id.nickname_et, "小李");
		// All three rows open the same editor.
		for (int row : new int[] { R.id.age_rl, R.id.height_rl, R.id.weight_rl }) {
			view.findViewById(row).performClick();
			opened(view, AgeHeightWeightEditView.class);
		}
		edit.pause();
		AgeHeightWeightEditView editor = Robolectric.buildActivity(AgeHeightWeightEditView.class).setup().get();
		// A stored height offset of 0 shows as 110.
		assertEquals("110", text(editor, R.id.height));
		type(editor, R.id.age, "30");
		// An empty field is refused with a toast and the editor stays open.
		type(editor, R.id.height, "");
		editor.findViewById(R.id.button_ok).performClick();
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		type(editor, R.id.height, "175");
		type(editor, R.id.weight, "62");
		// OK stores height 175 as its offset 175-110 = 65 and finishes.
		editor.findViewById(R.id.button_ok).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(65, utils.getUserHeight());

		// The resumed editor shows the values as typed and keeps the unsaved nickname.
		edit.resume();
		assertEquals("30", text(view, R.id.age_tv));
		assertEquals("175", text(view, R.id.height_tv));
		assertEquals("62", text(view, R.id.weight_tv));
		assertEquals("小李", text(view, R.id.nickname_et));
	}

	@Test
	public void birthdayPickerFollowsTheScrollAndRefusesBackAt2015() {
		// A stored age of year-1990 is shown as birth year 1990.
		utils.setUserAge(year - 1990);
		BirthdayChooseView view = Robolectric.buildActivity(BirthdayChooseView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalScrollView ruler = view.findViewById(R.id.year_scrollview);
		// The ruler track is 632 dp, converted to pixels for this display.
		float track = Utils.dip2pixel(view, 632f);
		assertEquals("1990", text(view, R.id.year_value_tv));
		// 1990 sits 65 years into a 90-year scale from 1925, so the ruler starts at 65/90 of the
		// track.
		assertEquals((int) (track * 65 / 90), ruler.getScrollX());
		ruler.scrollTo((int) (track / 2), 0);
		// Half the track is 45 years in, 1925+45 = 1970.
		assertEquals("1970", text(view, R.id.year_value_tv));
		// The far end stands for 2015, which back refuses with a toast while keeping the screen
		// open.
		ruler.scrollTo((int) track, 0);
		view.findViewById(R.id.back_icon_iv).performClick();
		assertFalse(view.isFinishing());
		assertEquals(view.getString(R.string.activity_birthday_choose_not_reach), ShadowToast.getTextOfLatestToast());
		// Scrolling to 0 gives 1925, which back accepts and stores.
		ruler.scrollTo(0, 0);
		view.findViewById(R.id.back_icon_iv).performClick();
		assertTrue(view.isFinishing());
		assertEquals(1925, utils.getUserBirthday());
	}

	/**
	 * The two pickers show the stored offsets (cm - 110, kg - 25) in metres and kilograms, follow
	 * the scroll and store the choice on back.
	 */
	@Test
	public void heightAndWeightPickersShowTheNumberFollowTheScrollAndStoreIt() {
		// Offsets 90 and 45 stand for 200 cm and 70 kg.
		utils.setUserHeight(90);
		utils.setUserWeight(45);
		HeightChooseView height = Robolectric.buildActivity(HeightChooseView.class).setup().get();
		WeightChooseView weight = Robolectric.buildActivity(WeightChooseView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// One 1262 dp track length, in pixels, serves both rulers.
		float track = Utils.dip2pixel(height, 1262f);
		ScrollView heightRuler = height.findViewById(R.id.height_scrollview);
		assertEquals("2.00", text(height, R.id.height_value_tv));
		// The height ruler runs from 2.30 m at the top down 1.8 m over the track, so 2.00 m sits
		// 0.3/1.8 of the way down.
		assertEquals((int) (0.3f / 1.8f * track), heightRuler.getScrollY());
		heightRuler.scrollTo(0, (int) (track / 2));
		// Half the track is 2.30-0.90 = 1.40 m, stored on back as 140-110 = 30.
		assertEquals("1.40", text(height, R.id.height_value_tv));
		height.findViewById(R.id.back_icon_iv).performClick();
		assertEquals(30, utils.getUserHeight());

		HorizontalScrollView weightRuler = weight.findViewById(R.id.weight_scrollview);
		assertEquals("70", text(weight, R.id.weight_value_tv));
		// The weight ruler counts 45 kg per quarter track from 25 at zero, so 70 sits at a quarter
		// and half the track reads 115.
		assertEquals((int) (track / 4), weightRuler.getScrollX());
		weightRuler.scrollTo((int) (track / 2), 0);
		assertEquals("115", text(weight, R.id.weight_value_tv));
		// The system back does the same as the back icon: 115 is stored as 115-25 = 90.
		weight.onBackPressed();
		assertEquals(90, utils.getUserWeight());
	}
}
