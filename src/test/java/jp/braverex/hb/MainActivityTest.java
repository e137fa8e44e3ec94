/*
 * Robolectric tests that launch MainActivity and drive its pads, bank buttons, record mode, pass
 * deletion and settings button, then check the statics the activity shares across instances
 * (notes, tempnotes, bgmonoff, sound, bgm, nowturn, nowtime). Setup resets two of those statics,
 * builds the activity and lets its timer run once, and teardown cancels that timer. Time moves by
 * shifting MainActivity.started back and idling the main looper, so a test can cross a 7680 ms
 * pass without waiting for it. Taps go through the decor view as real down and up events, so the
 * activity's own touch handling sees them and not just click listeners.
 */
package jp.braverex.hb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Index n is pad n as the tests count it, which is not the order of the view ids: pad(5)
	 * presses ImageButton07, and the tests expect it to play m_5_ef.
	 */
	static final int[] PADS = {R.id.ImageButton04, R.id.ImageButton03, R.id.ImageButton02, R.id.ImageButton01,
			R.id.ImageButton05, R.id.ImageButton07, R.id.ImageButton08, R.id.ImageButton06};
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void start() throws Exception {
		// The app keeps these in statics that outlive an activity; each test starts as a fresh launch.
		MainActivity.isKasane = false;
		MainActivity.nowtype = 0;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		tick();
	}

	@After
	public void end() {
		// Stops the timer's thread, so it posts no more ticks once this test's activity is gone.
		main.mTimer.cancel();
	}

	/** A finger down and up on the middle of v, sent to the window as a screen touch. */
	void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre of the view in window coordinates; for example, a view at (100, 200) that is 80
		// by 60 px is tapped at (140, 230).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = main.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// Both events carry the same down and event time, so the window sees a tap with no hold.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	void pad(int n) {
		touch(main.findViewById(PADS[n]));
	}

	/** Lets the 10 ms timer post a few ticks and runs them. */
	static void tick() throws InterruptedException {
		// 40 ms is about four periods of the 10 ms timer; idle() then runs what the timer posted
		// to the main looper, in order.
		Thread.sleep(40);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the pass clock on by ms, as if that much time had passed. */
	static void elapse(int ms) throws InterruptedException {
		// Moving the start time back by ms makes the next clock read see that much more elapsed
		// time without sleeping; 7680 is one pass, since 9000 ms lands 1320 ms into pass 1.
		MainActivity.started.add(Calendar.MILLISECOND, -ms);
		tick();
	}

	/** In record mode, pad 0 in one pass and pad 1 in the next. */
	void recordTwoPasses() throws InterruptedException {
		// imageButton10 turns record mode on, as recordModeStoresPadPressesOnly checks.
		main.findViewById(R.id.imageButton10).performClick();
		pad(0);
		// One full pass, so pad 1 is stored in the pass after pad 0's.
		elapse(7680);
		pad(1);
	}

	static int resIdOf(ImageView v) {
		// Asks the Robolectric shadow which drawable resource the view's drawable came from, so
		// the tests can tell button states apart by R.drawable id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startsWithLoopZeroOnAndThePadPicturesLoaded() {
		assertTrue(MainActivity.bgmonoff[0]);
		for (int i = 0; i < 72; i++) assertNotNull("hika_" + i, main.hika[i]);
	}

	@Test
	public void overlayLiesOnTopAndDrawsWhenItsSurfaceIsCreated() {
		FrameLayout fl = main.findViewById(R.id.fl);
		assertSame(main.cv, fl.getChildAt(fl.getChildCount() - 1));
		assertTrue(shadowOf(main.cv).getFakeSurfaceHolder().getCallbacks().contains(main.cv));
	}

	@Test
	public void padPlaysItsSoundAndShowsItsPicture() {
		pad(5);
		assertTrue(shadowOf(MainActivity.sound).wasResourcePlayed(R.raw.m_5_ef));
		ImageView picture = main.findViewById(R.id.imageView2);
		assertSame(main.hika[5], ((BitmapDrawable) picture.getDrawable()).getBitmap());
	}

	@Test
	public void bankButtonSelectsItsBank() {
		touch(main.findViewById(R.id.imageButton4));
		// With this bank, pad 0 shows btn_24 and pad 7 shows btn_31, and pad 5 then plays m_29_se:
		// 24 + 5 = 29.
		assertEquals(R.drawable.btn_24, resIdOf(main.findViewById(PADS[0])));
		assertEquals(R.drawable.btn_31, resIdOf(main.findViewById(PADS[7])));
		pad(5);
		assertTrue(shadowOf(MainActivity.sound).wasResourcePlayed(R.raw.m_29_se));
	}

	@Test
	public void longPressOnTheEighthBankSwitchesBetweenBanksSevenAndEight() {
		ImageButton eighth = main.findViewById(R.id.imageButton8);
		// Bank eight shows t_9 on this button, and pad 7 plays m_71_se (64 + 7). A second long
		// press goes back to t_8, with pad 0 showing btn_56.
		eighth.performLongClick();
		assertEquals(R.drawable.t_9, resIdOf(eighth));
		pad(7);
		assertTrue(shadowOf(MainActivity.sound).wasResourcePlayed(R.raw.m_71_se));
		eighth.performLongClick();
		assertEquals(R.drawable.t_8, resIdOf(eighth));
		assertEquals(R.drawable.btn_56, resIdOf(main.findViewById(PADS[0])));
	}

	@Test
	public void recordModeStoresPadPressesOnly() {
		ImageButton rec = main.findViewById(R.id.imageButton10);
		rec.performClick();
		assertEquals(R.drawable.kasaneruon, resIdOf(rec));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageButton11).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageButton12).getVisibility());
		ImageView strip = main.findViewById(R.id.imageView1);
		Object before = strip.getDrawable();
		pad(2);
		// A bank button (a tag of one letter) is no pad: it stores nothing.
		touch(main.findViewById(R.id.imageButton2));
		assertEquals(1, MainActivity.notes.size());
		NOTE note = MainActivity.notes.get(0);
		// A note keeps the pad index as its type, together with the pass and the time into it at
		// the moment of the press.
		assertEquals(2, note.type);
		assertEquals(MainActivity.nowturn, note.turn);
		assertEquals(MainActivity.nowtime, note.time);
		// Storing a note replaces the strip's drawable with a new object.
		assertNotSame(before, strip.getDrawable());

		rec.performClick();
		assertEquals(R.drawable.kasaneruoff, resIdOf(rec));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageButton11).getVisibility());
		// With record mode off, a pad press adds no note.
		pad(3);
		assertEquals(1, MainActivity.notes.size());
	}

	@Test
	public void eachNewPassReplaysTheNotesAndRestartsTheLoops() throws Exception {
		main.findViewById(R.id.imageButton10).performClick();
		pad(4);
		// Clears the play history, so only what the pass turn plays is counted.
		shadowOf(MainActivity.sound).clearPlayed();
		shadowOf(MainActivity.bgm).clearPlayed();
		elapse(7680);
		assertTrue(shadowOf(MainActivity.sound).wasResourcePlayed(R.raw.m_4_ef));
		// Loop 0 is on at launch, so the new pass restarts bgm_0 exactly once.
		assertEquals(1, shadowOf(MainActivity.bgm).getResourcePlaybacks(R.raw.bgm_0).size());
		assertTrue(MainActivity.tempnotes.isEmpty());
		// Progress runs 0 to 1000 over a pass: nowtime / 7.68, so 3840 ms into a pass shows 500.
		assertEquals((int) (MainActivity.nowtime / 7.68), ((ProgressBar) main.findViewById(R.id.progressBar1)).getProgress());
	}

	@Test
	public void passClockFollowsTheWallClock() throws Exception {
		// nowturn counts passes from turnoffset, so the expected pass adds it.
		int offset = MainActivity.turnoffset;
		// A fresh start, so elapsed time is the shifted 9000 ms plus the few real ms of the tick.
		MainActivity.started = Calendar.getInstance();
		elapse(9000);
		// 9000 ms is pass 1 and 1320 ms into it; the opening cover is gone after 1000 ms.
		assertEquals(1 + offset, MainActivity.nowturn);
		assertTrue(MainActivity.nowtime >= 1320 && MainActivity.nowtime < 2000);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView3).getVisibility());
	}

	@Test
	public void deletePassDropsTheCurrentPassAndMovesTheOlderOnesUp() throws Exception {
		recordTwoPasses();
		// imageButton11 deletes the current pass: pad 1's note goes, and pad 0's note moves up
		// into the current pass.
		touch(main.findViewById(R.id.imageButton11));
		assertEquals(1, MainActivity.notes.size());
		assertEquals(0, MainActivity.notes.get(0).type);
		assertEquals(MainActivity.nowturn, MainActivity.notes.get(0).turn);
	}

	@Test
	public void deletePassAfterEmptyPassesMovesEachNoteOnce() throws Exception {
		main.findViewById(R.id.imageButton10).performClick();
		pad(0);
		elapse(7680);
		elapse(7680);
		elapse(7680);
		// Three empty passes lie between the note and the delete; the note must still move to the
		// current pass once and not be duplicated in tempnotes.
		touch(main.findViewById(R.id.imageButton11));
		assertEquals(1, MainActivity.notes.size());
		assertEquals(MainActivity.nowturn, MainActivity.notes.get(0).turn);
		assertTrue(MainActivity.tempnotes.size() <= 1);
	}

	@Test
	public void deleteAllClearsEveryNote() throws Exception {
		recordTwoPasses();
		touch(main.findViewById(R.id.imageButton12));
		assertTrue(MainActivity.notes.isEmpty());
		assertTrue(MainActivity.tempnotes.isEmpty());
	}

	@Test
	public void settingsOpensTheMixerAndKeepsTheAudioUntilLeftAnotherWay() throws Exception {
		main.findViewById(R.id.imageButton9).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(detail.class.getName(), next.getComponent().getClassName());
		// Leaving for the mixer keeps both sound pools alive.
		controller.pause().stop();
		assertNotNull(MainActivity.sound);
		assertNotNull(MainActivity.bgm);
		// Leaving again without opening the mixer releases both pools and sets them to null.
		controller.restart().resume().pause().stop();
		assertNull(MainActivity.sound);
		assertNull(MainActivity.bgm);
		// The pass clock stops with the audio, so no later pass reaches the released pools.
		main.mHandler.removeCallbacksAndMessages(null);
		elapse(7680);
		// Coming back builds the screen again, so the pads and the pass clock work.
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		main = controller.get();
		pad(5);
		assertTrue(shadowOf(MainActivity.sound).wasResourcePlayed(R.raw.m_5_ef));
		// A pass turn after coming back replays and restarts loops on the new pools; any exception
		// a tick throws fails the test.
		elapse(7680);
	}

	@Test
	public void rotatingWhileTheMixerIsOpenStopsTheOldPassClock() {
		main.findViewById(R.id.imageButton9).performClick();
		controller.pause().stop();
		// The timer of the instance about to be recreated.
		Timer old = main.mTimer;
		main = controller.recreate().get();
		// Timer.schedule throws IllegalStateException once a timer is cancelled, so this shows
		// recreation cancelled the old instance's timer.
		assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
			public void run() {}
		}, 0));
	}
}
