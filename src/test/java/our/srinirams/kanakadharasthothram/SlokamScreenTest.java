/*
 * Checks the main screen as it opens, the actions behind each options-menu item, and the public
 * layout and interstitial methods. Every test starts from a fresh Host.start, so the recording is
 * registered each time. The text and pickLanguage helpers are static and package-visible because
 * PlaybackTest imports them.
 */
package our.srinirams.kanakadharasthothram;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as it opens, its menu and its public layout and interstitial calls. */
@RunWith(RobolectricTestRunner.class)
public class SlokamScreenTest {
	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(SlokamScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The view's parent must be a LinearLayout, or the cast fails.
	 */
	static float weight(View view) {
		return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
	}

	@Test
	public void mainScreenOpensOnLineOneWithPlayShowing() throws Exception {
		SlokamScreen screen = Host.start().get();
		TextView line = screen.findViewById(R.id.text1);
		assertEquals("Line 1", line.getText().toString());
		assertEquals(Typeface.BOLD, line.getTypeface().getStyle());
		// Text size is compared in pixels: 22 sp times scaledDensity, within 0.01.
		assertEquals(22 * screen.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01);
		assertEquals("0:00", text(screen, R.id.songCurrentDurationLabel));
		// 1:04 comes from the 64000 ms that Host registers for the recording.
		assertEquals("1:04", text(screen, R.id.songTotalDurationLabel));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button2).getVisibility());
		// Pause is INVISIBLE rather than GONE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.button4).getVisibility());
		LinearLayout layout = screen.findViewById(R.id.mainlayout);
		// The last child of mainlayout is expected to be GONE when the screen opens.
		assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
	}

	/**
	 * Opens the language menu, takes the newest AlertDialog, checks that it offers five choices
	 * and clicks one by zero-based index. Index 0 gives back the opening text.
	 */
	static void pickLanguage(SlokamScreen screen, int item) {
		shadowOf(screen).clickMenuItem(R.id.lang);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(item);
	}

	@Test
	public void languageReloadsTheLineInItsFontAndBack() throws Exception {
		SlokamScreen screen = Host.start().get();
		TextView line = screen.findViewById(R.id.text1);
		pickLanguage(screen, 1);
		assertEquals("हिन्दी 1", line.getText().toString());
		ShadowLegacyTypeface font = Shadow.extract(line.getTypeface());
		// The shadow typeface keeps the asset path it was created from, which stands for the
		// chosen font.
		assertEquals("fonts/Lohithindi.ttf", font.getFontDescription().getFamilyName());
		pickLanguage(screen, 0);
		assertEquals("Line 1", line.getText().toString());
	}

	@Test
	public void textSizeStepsUpAndDown() throws Exception {
		SlokamScreen screen = Host.start().get();
		TextView line = screen.findViewById(R.id.text1);
		float step = screen.getResources().getDisplayMetrics().scaledDensity;
		shadowOf(screen).clickMenuItem(R.id.inc);
		// One step up and two steps down move 22 sp to 23 and then to 21, one sp per step.
		assertEquals(23 * step, line.getTextSize(), 0.01);
		shadowOf(screen).clickMenuItem(R.id.dec);
		shadowOf(screen).clickMenuItem(R.id.dec);
		assertEquals(21 * step, line.getTextSize(), 0.01);
	}

	@Test
	public void overviewOpensItsText() throws Exception {
		SlokamScreen screen = Host.start().get();
		shadowOf(screen).clickMenuItem(R.id.overView);
		// Robolectric records the started intent instead of launching it, so the test builds
		// OverViewClass from that intent itself.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(OverViewClass.class.getName(), intent.getComponent().getClassName());
		OverViewClass overview = Robolectric.buildActivity(OverViewClass.class, intent).setup().get();
		String shown = ((TextView) overview.findViewById(R.id.overviewtext)).getText().toString();
		assertTrue(shown.startsWith("Kanakadhara Stotram is a popular prayer"));
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		SlokamScreen screen = Host.start().get();
		shadowOf(screen).clickMenuItem(R.id.RatingButton);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store URI is expected to carry the application package as its id.
		assertEquals("market://details?id=our.srinirams.kanakadharasthothram", intent.getDataString());
	}

	@Test
	public void controlsLayoutRelaysTheScreen() throws Exception {
		SlokamScreen screen = Host.start().get();
		screen.showWithControls();
		// With controls, main and controls split the space 0.25 to 0.75. Without them, main drops
		// to 0 and image and text share 0.6 to 0.4.
		assertEquals(0.25f, weight(screen.findViewById(R.id.main)), 0.001);
		assertEquals(0.75f, weight(screen.findViewById(R.id.controls)), 0.001);
		screen.showWithOutControls();
		assertEquals(0f, weight(screen.findViewById(R.id.main)), 0.001);
		assertEquals(0.6f, weight(screen.findViewById(R.id.imglay)), 0.001);
		assertEquals(0.4f, weight(screen.findViewById(R.id.text1)), 0.001);
	}

	@Test
	public void interstitialShowsNothingWhenNoneLoaded() throws Exception {
		// The stub InterstitialAd never reports itself loaded, so nothing should start and the
		// screen should keep running.
		SlokamScreen screen = Host.start().get();
		screen.displayInterstitial();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
