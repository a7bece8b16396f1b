/*
 * Drives the main screen's play, pause, forward, rewind and seek-bar controls under Robolectric.
 * It checks the shown line, image, labels, seek bar and player position against the line timing in
 * the class comment. advance moves the main looper clock that the shadow player follows, while
 * settle waits in wall time and then drains the looper. click and drag also drain it afterwards,
 * so posted UI work lands before each assertion. The tests read SlokamScreen's fields and methods
 * directly, so those members must stay visible to the package.
 */
package our.srinirams.kanakadharasthothram;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static our.srinirams.kanakadharasthothram.SlokamScreenTest.pickLanguage;
import static our.srinirams.kanakadharasthothram.SlokamScreenTest.text;

/** Playback. Lines last 1000, 1500, 2000 ms in turn, so line k starts at 0, 1000, 2500, 4500, 5500 ... */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/** Moves the player's clock. */
	static void advance(long ms) {
		// idleFor runs every task that falls due while the clock moves, so player callbacks within
		// that span fire in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the line and time timers, which run in real time, post their work, then runs it. */
	static void settle(long ms) throws InterruptedException {
		// This is real time, not looper time, so each test picks its sleeps from the line
		// durations with some margin.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(SlokamScreen screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replays a user drag in order: start tracking, set the progress, stop tracking. setProgress
	 * from code reports fromUser as false to onProgressChanged.
	 */
	static void drag(SlokamScreen screen, int to) {
		SeekBar bar = screen.findViewById(R.id.songProgressBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(to);
		listener.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String line(SlokamScreen screen) {
		return text(screen, R.id.text1);
	}

	/**
	 * The tests read progress in milliseconds, comparable to player positions such as 2500.
	 */
	static int progress(SlokamScreen screen) {
		return ((SeekBar) screen.findViewById(R.id.songProgressBar)).getProgress();
	}

	@Test
	public void playShowsLinesInTimeAndPauseWaitsOutTheLine() throws Exception {
		SlokamScreen screen = Host.start().get();
		ImageView image = screen.findViewById(R.id.image);
		click(screen, R.id.button2);
		settle(200);
		assertEquals("Line 1", line(screen));
		assertTrue(screen.findViewById(R.id.button4).isShown());
		advance(1200);
		settle(1300);
		assertEquals("Line 2", line(screen));
		assertEquals(R.drawable.laxmil2, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("0:01", text(screen, R.id.songCurrentDurationLabel));
		assertTrue(progress(screen) >= 1200);

		click(screen, R.id.button4);
		assertTrue(screen.findViewById(R.id.button2).isShown());
		assertFalse(screen.mPlayer.isPlaying());
		settle(1700);
		assertEquals("Line 2", line(screen));

		click(screen, R.id.button2);
		settle(700);
		assertEquals("Line 2", line(screen));
		settle(900);
		assertEquals("Line 3", line(screen));
	}

	@Test
	public void forwardShowsTheNextLineAtItsStart() throws Exception {
		SlokamScreen screen = Host.start().get();
		click(screen, R.id.button3);
		click(screen, R.id.button3);
		assertEquals("Line 3", line(screen));
		assertEquals(2500, screen.mPlayer.getCurrentPosition());
		assertEquals(2500, progress(screen));
	}

	@Test
	public void rewindShowsTheLineBeforeAtItsStart() throws Exception {
		SlokamScreen screen = Host.start().get();
		drag(screen, 5000);
		click(screen, R.id.button1);
		assertEquals("Line 3", line(screen));
		assertEquals(2500, screen.mPlayer.getCurrentPosition());
		assertEquals(2500, progress(screen));
	}

	@Test
	public void seekBarSnapsToTheLineStartAndPlaysOn() throws Exception {
		SlokamScreen screen = Host.start().get();
		drag(screen, 5000);
		assertEquals("Line 4", line(screen));
		assertEquals(4500, screen.mPlayer.getCurrentPosition());
		assertEquals("0:04", text(screen, R.id.songCurrentDurationLabel));
		click(screen, R.id.button2);
		settle(200);
		drag(screen, 8000);
		assertEquals("Line 6", line(screen));
		assertEquals(7000, screen.mPlayer.getCurrentPosition());
		assertTrue(screen.mPlayer.isPlaying());
	}

	@Test
	public void stateComesBackAfterAnExitAfterBackAndAfterTheEnd() throws Exception {
		ActivityController<SlokamScreen> controller = Host.start();
		SlokamScreen screen = controller.get();
		// Choosing menu item 2 and one size step up gives 23 sp. These two settings, plus the
		// position after 1700 ms, must survive a full destroy and relaunch.
		pickLanguage(screen, 2);
		shadowOf(screen).clickMenuItem(R.id.inc);
		click(screen, R.id.button2);
		advance(1700);
		settle(1300);
		int position = screen.mPlayer.getCurrentPosition();
		controller.pause().stop().destroy();

		controller = Host.start();
		screen = controller.get();
		assertEquals("ಕನ್ನಡ 2", line(screen));
		assertEquals(23 * screen.getResources().getDisplayMetrics().scaledDensity,
				((TextView) screen.findViewById(R.id.text1)).getTextSize(), 0.01);
		// The 100 ms tolerance covers clock movement between capturing the position and the
		// destroy.
		assertEquals(position, screen.mPlayer.getCurrentPosition(), 100);
		assertTrue(screen.mPlayer.isPlaying());

		screen.onBackPressed();
		controller.pause().stop().destroy();
		controller = Host.start();
		screen = controller.get();
		assertEquals("ಕನ್ನಡ 2", line(screen));
		assertEquals(1000, screen.mPlayer.getCurrentPosition());
		assertFalse(screen.mPlayer.isPlaying());
		pickLanguage(screen, 3);
		assertEquals("தமிழ் 2", line(screen));

		click(screen, R.id.button2);
		advance(Host.recordingLength());
		controller.pause().stop().destroy();
		screen = Host.start().get();
		assertEquals("தமிழ் 1", line(screen));
		assertEquals(0, screen.mPlayer.getCurrentPosition());
		assertFalse(screen.mPlayer.isPlaying());
	}

	@Test
	public void ringingCallPausesAndStartResumes() throws Exception {
		ActivityController<SlokamScreen> controller = Host.start();
		SlokamScreen screen = controller.get();
		click(screen, R.id.button2);
		TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		assertFalse(screen.mPlayer.isPlaying());
		// Going through stop and restart stands in for the call ending and the user coming back.
		controller.pause().stop().restart().start();
		assertTrue(screen.mPlayer.isPlaying());

		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mPlayer).getState());
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// these checks prove that destroy cancelled both timers.
		assertThrows(IllegalStateException.class, () -> screen.lineTimer.schedule(new TimerTask() { public void run() {} }, 0));
		assertThrows(IllegalStateException.class, () -> screen.positionTimer.schedule(new TimerTask() { public void run() {} }, 0));
		// LISTEN_NONE shows that the phone-state listener was unregistered on destroy.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void homePausesAndComingBackResumes() throws Exception {
		ActivityController<SlokamScreen> controller = Host.start();
		SlokamScreen screen = controller.get();
		click(screen, R.id.button2);
		controller.userLeaving().pause().stop();
		assertFalse(screen.mPlayer.isPlaying());
		controller.restart().start().resume();
		assertTrue(screen.mPlayer.isPlaying());
	}

	@Test
	public void endGoesBackToLineOneAndFinishes() throws Exception {
		SlokamScreen screen = Host.start().get();
		click(screen, R.id.button2);
		// Advancing by the full recording length makes the shadow player reach completion.
		advance(Host.recordingLength());
		assertEquals("Line 1", line(screen));
		assertEquals("0:00", text(screen, R.id.songCurrentDurationLabel));
		assertTrue(screen.findViewById(R.id.button2).isShown());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forwardInTheLastLineGoesToTheEndThenBackToTheStart() throws Exception {
		SlokamScreen screen = Host.start().get();
		drag(screen, 63500);
		assertEquals("Line 43", line(screen));
		click(screen, R.id.button3);
		assertEquals(64000, screen.mPlayer.getCurrentPosition());
		assertEquals("1:04", text(screen, R.id.songCurrentDurationLabel));
		click(screen, R.id.button3);
		assertEquals("Line 1", line(screen));
		assertEquals(0, screen.mPlayer.getCurrentPosition());
	}

	@Test
	public void rewindInsideTheFirstTwoLinesGoesToZero() throws Exception {
		SlokamScreen screen = Host.start().get();
		drag(screen, 1200);
		click(screen, R.id.button1);
		assertEquals("Line 1", line(screen));
		assertEquals(0, screen.mPlayer.getCurrentPosition());
		screen.mPlayer.seekTo(500);
		click(screen, R.id.button1);
		assertEquals(0, screen.mPlayer.getCurrentPosition());
		assertEquals(0, progress(screen));
	}

	@Test
	public void lineArithmetic() throws Exception {
		SlokamScreen screen = Host.start().get();
		// The counter is zero-based. 2500 is line index 2's start, and 64000, the recording's end,
		// maps to the last index 42 at 63000.
		screen.setCounterAndCurrentPosition(2500);
		assertEquals(2, screen.nCounter);
		assertEquals(2500, screen.currentPosition);
		screen.setCounterAndCurrentPosition(64000);
		assertEquals(42, screen.nCounter);
		assertEquals(63000, screen.currentPosition);

		screen.nCounter = 0;
		// With the counter at 0, the expected value is 0 even though currentPosition still holds
		// 63000 from above.
		assertEquals(0, screen.getPeriodValue());
		screen.nCounter = 2;
		screen.currentPosition = 1700;
		// 800 matches 2500, the start of line index 2, minus the 1700 set here.
		assertEquals(800, screen.getPeriodValue());
	}

	@Test
	public void timerShowsHoursAndPadsSeconds() throws Exception {
		SlokamScreen screen = Host.start().get();
		// 65000 ms is 1 min 5 s. With hours, 3723000 ms is 1 h 2 min 3 s: minutes stay unpadded
		// and seconds are padded to two digits.
		assertEquals("1:05", screen.milliSecondsToTimer(65000));
		assertEquals("1:2:03", screen.milliSecondsToTimer(3723000));
	}
}
