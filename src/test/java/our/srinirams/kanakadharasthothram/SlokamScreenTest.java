package our.srinirams.kanakadharasthothram;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlokamScreenTest {
	private static String text(SlokamScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenOpensOnLineOneWithPlayShowing() throws Exception {
		SlokamScreen screen = Host.start().get();
		TextView line = screen.findViewById(R.id.text1);
		assertEquals("Line 1", line.getText().toString());
		assertEquals(Typeface.BOLD, line.getTypeface().getStyle());
		assertEquals(22 * screen.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01);
		assertEquals("0:00", text(screen, R.id.songCurrentDurationLabel));
		assertEquals("1:04", text(screen, R.id.songTotalDurationLabel));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button2).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.button4).getVisibility());
		LinearLayout layout = screen.findViewById(R.id.mainlayout);
		assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
	}
}
