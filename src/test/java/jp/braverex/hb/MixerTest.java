/*
 * Robolectric tests for the mixer screen (detail), the super mixer and the help pages, reached
 * from MainActivity through its settings button. Every screen is opened with follow(), which
 * checks the class the started intent names and builds that activity from the intent, as the
 * system would. The screens share loop state through MainActivity statics (bgmonoff, streambgmid,
 * nowVolume) and detail.doneTheSetting, so start() resets the last two before each launch. The
 * shadow of the bgm pool records which loop resources were played and at what volume, which is how
 * each toggle is checked.
 */
package jp.braverex.hb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {
	/**
	 * The nine loop toggles of the mixer; having all of them on at once is what shows button2.
	 */
	static final int[] NINE = {R.id.ToggleButton06, R.id.ToggleButton07, R.id.ToggleButton08, R.id.ToggleButton03,
			R.id.ToggleButton04, R.id.ToggleButton05, R.id.ToggleButton02, R.id.ToggleButton01, R.id.toggleButton1};
	MainActivity main;

	@Before
	public void start() {
		// The volume bar starts from this value; volumeBarSetsTheVolumeOfTheLoops expects 100.
		MainActivity.nowVolume = 100;
		// A static that outlives the screens; reset so the super mixer button starts hidden in
		// every test.
		detail.doneTheSetting = false;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void end() {
		main.mTimer.cancel();
	}

	/** Checks that the activity last started from "from" is a "type", and starts it as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	detail openMixer() {
		main.findViewById(R.id.imageButton9).performClick();
		return follow(main, detail.class);
	}

	static ShadowSoundPool loops() {
		return shadowOf(MainActivity.bgm);
	}

	@Test
	public void mixerShowsTheLoopsThatAreOnWithoutRestartingThemAndTogglesTheOthers() {
		// Clears the history so the next checks can prove that opening the mixer does not replay
		// loop 0, which is already on.
		loops().clearPlayed();
		detail mixer = openMixer();
		assertTrue(((ToggleButton) mixer.findViewById(R.id.ToggleButton06)).isChecked());
		assertFalse(((ToggleButton) mixer.findViewById(R.id.ToggleButton03)).isChecked());
		assertTrue(loops().getResourcePlaybacks(R.raw.bgm_0).isEmpty());

		mixer.findViewById(R.id.ToggleButton03).performClick();
		assertTrue(MainActivity.bgmonoff[5]);
		assertTrue(loops().wasResourcePlayed(R.raw.bgm_5));
		mixer.findViewById(R.id.toggleButton1).performClick();
		assertTrue(MainActivity.bgmonoff[12]);
		mixer.findViewById(R.id.ToggleButton06).performClick();
		assertFalse(MainActivity.bgmonoff[0]);
		// An off loop has no stream, which the activity marks with -1.
		assertEquals(-1, MainActivity.streambgmid[0]);
	}

	@Test
	public void volumeBarSetsTheVolumeOfTheLoops() {
		detail mixer = openMixer();
		assertEquals(100, ((SeekBar) mixer.findViewById(R.id.seekBar1)).getProgress());
		((SeekBar) mixer.findViewById(R.id.seekBar1)).setProgress(40);
		assertEquals(40, MainActivity.nowVolume);
		mixer.findViewById(R.id.ToggleButton07).performClick();
		// Bar progress 40 gives loop volume 0.4, that is progress / 100.
		assertEquals(0.4f, loops().getResourcePlaybacks(R.raw.bgm_1).get(0).leftVolume, 0.001f);
	}

	@Test
	public void superMixerButtonShowsOnceAllNineLoopsHaveBeenOnAndStaysUnlocked() {
		detail mixer = openMixer();
		View superButton = mixer.findViewById(R.id.button2);
		assertEquals(View.INVISIBLE, superButton.getVisibility());
		// Clicks only the unchecked toggles, so none of the nine is turned off on the way.
		for (int id : NINE) if (!((ToggleButton) mixer.findViewById(id)).isChecked()) mixer.findViewById(id).performClick();
		assertEquals(View.VISIBLE, superButton.getVisibility());
		mixer.findViewById(R.id.ToggleButton06).performClick();
		// A newly opened mixer still shows the button after a loop is turned off, since the unlock
		// is kept in the static.
		assertEquals(View.VISIBLE, openMixer().findViewById(R.id.button2).getVisibility());
	}

	@Test
	public void mixerButtonsOpenHelpAndTheSuperMixer() {
		detail mixer = openMixer();
		mixer.findViewById(R.id.button1).performClick();
		follow(mixer, help.class);
		mixer.findViewById(R.id.button2).performClick();
		follow(mixer, SuperDetail.class);
	}

	@Test
	public void superMixerTogglesAllSixteenLoopsInStepWithTheMixer() {
		detail mixer = openMixer();
		mixer.findViewById(R.id.button2).performClick();
		SuperDetail superMixer = follow(mixer, SuperDetail.class);
		assertTrue(((ToggleButton) superMixer.findViewById(R.id.ToggleButton06)).isChecked());
		int[] ids = {R.id.ToggleButton09, R.id.ToggleButton11, R.id.ToggleButton13, R.id.ToggleButton12,
				R.id.ToggleButton14, R.id.ToggleButton15, R.id.ToggleButton16};
		// slots[i] is the bgmonoff index that ids[i] turns on.
		int[] slots = {3, 4, 8, 9, 13, 14, 15};
		for (int i = 0; i < ids.length; i++) {
			superMixer.findViewById(ids[i]).performClick();
			assertTrue("slot " + slots[i], MainActivity.bgmonoff[slots[i]]);
		}
		assertTrue(loops().wasResourcePlayed(R.raw.bgm_15));
		superMixer.findViewById(R.id.ToggleButton04).performClick();
		assertTrue(MainActivity.bgmonoff[6]);
		// The mixer's toggle follows, and finds the loop on already: it starts once.
		assertEquals(1, loops().getResourcePlaybacks(R.raw.bgm_6).size());
		// The mixer's toggles are statics on detail, so the super mixer can set their checked
		// state.
		assertTrue(detail.bass2.isChecked());
		superMixer.findViewById(R.id.ToggleButton06).performClick();
		assertFalse(MainActivity.bgmonoff[0]);
		assertFalse(detail.drum1.isChecked());
	}

	@Test
	public void helpTurnsThroughThreePagesAndStopsAtEitherEnd() {
		detail mixer = openMixer();
		mixer.findViewById(R.id.button1).performClick();
		help pages = follow(mixer, help.class);
		ImageView page = pages.findViewById(R.id.help);
		// The third press stays on help3: the pages stop at the last one, and the back loop below
		// stops at help1 the same way.
		int[] forward = {R.drawable.help2, R.drawable.help3, R.drawable.help3};
		for (int expected : forward) {
			pages.findViewById(R.id.next).performClick();
			assertEquals(expected, MainActivityTest.resIdOf(page));
		}
		int[] back = {R.drawable.help2, R.drawable.help1, R.drawable.help1};
		for (int expected : back) {
			pages.findViewById(R.id.pre).performClick();
			assertEquals(expected, MainActivityTest.resIdOf(page));
		}
	}
}
