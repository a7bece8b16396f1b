/*
 * Smoke run that launches the app through Host and prints the first line, the elapsed and total
 * time labels, whether play or pause shows, and the options-menu titles. It asserts nothing, so it
 * fails only if a launch or lookup throws.
 */
package our.srinirams.kanakadharasthothram;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The start: mvn -B -q test -Dtest=LaunchApp opens the main screen and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		SlokamScreen screen = Host.start().get();
		System.out.println("text:    " + ((TextView) screen.findViewById(R.id.text1)).getText());
		System.out.println("time:    " + ((TextView) screen.findViewById(R.id.songCurrentDurationLabel)).getText()
				+ " / " + ((TextView) screen.findViewById(R.id.songTotalDurationLabel)).getText());
		// Any visibility other than VISIBLE on button2 is reported as pause.
		System.out.println("showing: " + (screen.findViewById(R.id.button2).getVisibility() == View.VISIBLE ? "play" : "pause"));
		ShadowActivity shadow = shadowOf(screen);
		Menu menu = shadow.getOptionsMenu();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			// The separator goes before every title except the first, giving "A, B, C".
			titles.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
		}
		System.out.println("menu:    " + titles);
	}
}
