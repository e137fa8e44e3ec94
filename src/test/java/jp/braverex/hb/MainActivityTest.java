package jp.braverex.hb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithLoopZeroOnAndThePadPicturesLoaded() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(MainActivity.bgmonoff[0]);
		for (int i = 0; i < 72; i++) assertNotNull("hika_" + i, a.hika[i]);
	}
}
