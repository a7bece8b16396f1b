/*
 * Registers the recording's duration with Robolectric's shadow media player under the app's
 * raw-resource URI. It then resolves the launcher activity through the package manager and drives
 * it through setup. Registration comes first so that the info already exists if the activity opens
 * that URI while it is being set up.
 */
package our.srinirams.kanakadharasthothram;

import android.content.Intent;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Does the phone's part: tells the media player the recording's length and starts the launcher activity. */
final class Host {
	/**
	 * Used both in the resource URI and for the launch-intent lookup, so it must match the
	 * application package.
	 */
	static final String PACKAGE = "our.srinirams.kanakadharasthothram";

	static int recordingLength() throws Exception {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File("src/main/res/raw/mysong.wav"))) {
			// The frame count is multiplied by 1000 before the division, and the float result is
			// truncated to whole milliseconds: for example, 1,024,000 frames at 16,000 frames/s
			// gives 64000.
			return (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
		}
	}

	/** Builds the launcher activity and takes it to the screen. */
	@SuppressWarnings("unchecked")
	static ActivityController<SlokamScreen> start() throws Exception {
		// The second MediaInfo argument is the preparation delay, so a prepare on this source
		// completes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.mysong),
				new ShadowMediaPlayer.MediaInfo(recordingLength(), 0));
		// This is null when the package has no launcher activity, and the next line would then
		// throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		// The cast is unchecked, so a launcher that isn't a SlokamScreen fails only where the
		// result is used as one.
		Class<SlokamScreen> activity = (Class<SlokamScreen>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(activity, launch).setup();
	}
}
