/*
 * These are Robolectric tests that drive MainActivity through its buttons, its back menu and its
 * press-and-hold scan. They then check the intents it starts, the dialogs, the view states and
 * which sound clip MusicAcitivity holds. Each test gets a freshly set-up activity from start,
 * launched with the package's launcher intent. Main-thread work runs only when a test idles the
 * main looper, and the touch helper does that after each event.
 */
package com.bralenor.blood.glucose.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void start() {
		// Frame callbacks then wait for the main looper's clock, so animations advance only
		// through the idle and idleFor calls.
		ShadowChoreographer.setPaused(true);
		// Every media source reports a 1000 ms duration and no preparation delay, so
		// MediaPlayer.create can load each raw clip at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void startShowsTheScreenWithTheLineHidden() {
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(activity.buttonThumb.isShown());
		assertTrue(activity.buttonShare.isShown());
		assertTrue(activity.more_btn.isShown());
		assertTrue(activity.adView.isShown());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
	}

	@Test
	public void shareOffersTheStoreLink() {
		activity.buttonShare.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.bralenor.blood.glucose.detector",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreAppsOpensTheStoreSearchOrTheWebWithoutAStore() {
		activity.more_btn.performClick();
		assertEquals("market://search?q=pub:sampledevstudio", shadowOf(activity).getNextStartedActivity().getDataString());

		// From here, starting an intent that has no resolver throws. The test expects the activity
		// to fall back to the web search URL registered below.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/search?q=pub:sampledevstudio"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		activity.more_btn.performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void heldScanShowsTheGlucoseResult() throws InterruptedException {
		long pressed = System.currentTimeMillis();
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, activity.image_line.getVisibility());
		assertEquals(R.drawable.scaning_selecter, shadowOf(activity.buttonThumb.getBackground()).getCreatedFromResId());
		assertEquals(R.raw.scan_inprogress, shadowOf(MusicAcitivity.myPlayer).getSourceResId());
		assertEquals("", activity.buttonResult.getText().toString());
		// 150 steps of 15 ms move the looper clock 2250 ms in frame-sized slices, so frame
		// callbacks run along the way.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
		}
		// Sleeps until 3400 ms of real time have passed since the press, because the looper steps
		// do not move the wall clock.
		Thread.sleep(Math.max(0, pressed + 3400 - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
		touch(MotionEvent.ACTION_UP);

		String result = activity.buttonResult.getText().toString();
		// Strips every non-digit, so " 7 % Glucose in Your Blood" gives 7.
		int n = Integer.parseInt(result.replaceAll("\\D", ""));
		assertTrue(result, n >= 5 && n <= 39);
		// A space comes before % only below 20: 7 gives " 7 % Glucose in Your Blood", and 25 gives
		// " 25% Glucose in Your Blood".
		assertEquals(" " + n + (n < 20 ? " %" : "%") + " Glucose in Your Blood", result);
		assertEquals(R.drawable.result_age, shadowOf(activity.buttonResult.getBackground()).getCreatedFromResId());
		assertEquals(R.raw.finish_sound, shadowOf(MusicAcitivity.myPlayer).getSourceResId());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
	}

	@Test
	public void earlyReleaseShowsTheErrorAndStopsTheScanSound() {
		touch(MotionEvent.ACTION_DOWN);
		// Kept because the error sound replaces the static player on release.
		MediaPlayer scanClip = MusicAcitivity.myPlayer;
		assertTrue(MusicAcitivity.IsAudioPlaying());
		touch(MotionEvent.ACTION_UP);

		// END means the scan clip was released, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(scanClip).getState());
		assertTrue(MusicAcitivity.IsAudioPlaying());
		assertEquals(R.raw.error_sound, shadowOf(MusicAcitivity.myPlayer).getSourceResId());
		assertEquals(activity.getString(R.string.error), activity.buttonResult.getText().toString());
		assertEquals(R.drawable.scan_in_progress, shadowOf(activity.buttonResult.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, activity.image_line.getVisibility());
	}

	@Test
	public void backMenuRatesAndExits() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		// Item 0 opens the rating link and item 2 exits, as the clicks below show.
		assertEquals(3, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		assertEquals("market://details?id=com.bralenor.blood.glucose.detector",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Same fallback check as for more apps: the market URI now fails, so the web details page
		// must open.
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.bralenor.blood.glucose.detector"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		activity.onBackPressed();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends one touch at (10,10) on the thumb button with equal down and event times. It then
	 * idles the main looper so any posted handlers run before the next assertion.
	 */
	private void touch(int action) {
		long now = SystemClock.uptimeMillis();
		activity.buttonThumb.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
