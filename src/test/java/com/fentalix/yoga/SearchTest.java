/*
 * Drives the search screen end to end: typing text into its field, letting the main looper run the
 * posted work, then reading the list the screen attaches to its content layout. Results show
 * "muscle:pose" rows whose matching parts are coloured, and a warning view appears when the text
 * is blank or nothing matches. Further tests cover the clear control at the field's right edge,
 * SQL LIKE wildcards in the text, opening a pose, and the voice button, whose recogniser result is
 * parsed and typed back in.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.JsonParser;
import com.fentalix.yoga.view.SearchView;
import com.fentalix.yoga.view.VideoViewer;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchView search;
	private EditText field;
	private LinearLayout content;
	private View warn;

	@Before
	public void open() {
		// The service is created before the screen so its state exists when the screen is set up.
		Robolectric.buildService(MobiService.class).create();
		search = Robolectric.buildActivity(SearchView.class).setup().get();
		field = (EditText) search.findViewById(R.id.et_search);
		content = (LinearLayout) search.findViewById(R.id.ll_content);
		warn = search.findViewById(R.id.tv_warn);
	}

	/** Types text and returns the attached result list, laid out. */
	private ListView type(String text) {
		field.setText(text);
		// Running the looper lets the work queued by the text change attach and fill the list.
		shadowOf(Looper.getMainLooper()).idle();
		// null means no list is attached, as happens for blank text.
		return content.getChildCount() == 0 ? null : (ListView) content.getChildAt(0);
	}

	private Spanned row(ListView list, int i) {
		return (Spanned) ((TextView) list.getChildAt(i).findViewById(R.id.tv_wordname)).getText();
	}

	/** The pose's muscle or name matches, every match is coloured, a tap opens the pose, back closes. */
	@Test
	public void searchListsColouredMatchesAndOpensPose() {
		// The surrounding spaces do not stop the match.
		ListView list = type(" 颈部 ");
		assertEquals(1, list.getCount());
		Spanned text = row(list, 0);
		assertEquals("颈部:颈部侧拉伸", text.toString());
		// One span covers the muscle prefix from 0, the other covers the name match: in "颈部:颈部侧拉伸"
		// the colon is at 2, so the name's "颈部" runs from 3 to 5.
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(0, text.getSpanStart(spans[0]));
		assertEquals(3, text.getSpanStart(spans[1]));
		assertEquals(5, text.getSpanEnd(spans[1]));
		assertEquals(View.GONE, warn.getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoViewer.class.getName(), next.getComponent().getClassName());
		// The opened pose screen gets muscle_lid 5 from the tapped row.
		assertEquals(5, next.getIntExtra("muscle_lid", 0));

		search.findViewById(R.id.tv_back).performClick();
		assertTrue(search.isFinishing());
	}

	/** Blank text (spaces, or the clear control) detaches the list and warns; no match warns. */
	@Test
	public void blankOrNoMatchWarns() {
		// Text of only spaces counts as blank: no list is attached.
		assertNull(type("   "));
		assertEquals(View.VISIBLE, warn.getVisibility());
		type("莲花");
		assertEquals(View.VISIBLE, warn.getVisibility());
		// A matching query hides the warning again.
		assertEquals(8, type("式").getCount());
		assertEquals(View.GONE, warn.getVisibility());

		// An ACTION_UP 5 pixels inside the right edge lands on the clear control, which empties
		// the field, detaches the list and shows the warning.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 5, 5, 0);
		field.dispatchTouchEvent(up);
		assertEquals("", field.getText().toString());
		assertEquals(0, content.getChildCount());
		assertEquals(View.VISIBLE, warn.getVisibility());
	}

	/** % and _ in the text act as LIKE wildcards; the colouring looks for the text literally. */
	@Test
	public void percentAndUnderscoreAreWildcards() {
		// A lone % matches 10 rows.
		assertEquals(10, type("%").getCount());
		// _ matches any one character, so "猫_式" finds "猫牛式"; the colouring looks for "猫_式"
		// literally, finds it nowhere and adds no spans.
		ListView list = type("猫_式");
		assertEquals(1, list.getCount());
		Spanned text = row(list, 0);
		assertEquals("上背:猫牛式", text.toString());
		assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
	}

	/** The voice button clears the field; the recogniser's parsed result is typed in and searched. */
	@Test
	public void voiceResultIsTypedAndSearched() {
		type("猫");
		// The text the recogniser hands back when the dialog runs.
		RecognizerDialog.setResultText("桥式");
		// The click empties the field, shows the speak prompt and detaches the list; the result is
		// typed only after the looper runs.
		search.findViewById(R.id.iv_voice).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(search.getString(R.string.search_speak), ShadowToast.getTextOfLatestToast());
		assertEquals(0, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("桥式", field.getText().toString());
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("臀部:桥式", row(list, 0).toString());
		// The parser joins the first "w" of each "cw" array: 桥 then 式, skipping the second
		// candidate 乔.
		assertEquals("桥式", JsonParser.parseIatResult(
				"{\"ws\":[{\"cw\":[{\"w\":\"桥\"},{\"w\":\"乔\"}]},{\"cw\":[{\"w\":\"式\"}]}]}"));
	}
}
