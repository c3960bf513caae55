package com.evtadex.sitegrip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evtadex.sitegrip.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for the phone. Run as mvn -q test -Dtest=Launch -Durls="ADDRESS ...";
 * it shares the addresses with MainActivity and prints each one with its thumbnail's size.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		// Without the urls property no download starts and nothing prints.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, System.getProperty("urls", ""));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		while (!activity.canGo) Thread.sleep(50);
		// The loop above waits with no time limit for canGo; idling then runs what is queued on
		// the main looper before the images are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < activity.imgAdapter.getCount(); i++) {
			Image image = (Image) activity.imgAdapter.getItem(i);
			Bitmap bmp = image.getBmp();
			System.out.println(image.getUrl() + " " + (bmp == null ? "none" : bmp.getWidth() + "x" + bmp.getHeight()));
		}
	}
}
