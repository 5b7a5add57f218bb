/*
 * Drives the settings screen under Robolectric: each test clicks one button and checks the Intent
 * it launched, or that the screen closed. The tap helper does the click and reads what the shadow
 * activity recorded. Each Intent is read right after its own click, because every read takes the
 * next Intent off the recorded queue.
 */
package com.dorvatro.beauty.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  /**
   * JUnit builds a new instance for each test method, so every test gets its own fully resumed
   * activity with its views inflated.
   */
  private final SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

  private Intent tap(int id) {
    activity.findViewById(id).performClick();
    // Gives null when the click started nothing, as in closeFinishes, which ignores the result.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test public void contactUsWritesAnEmailToTheSupportAddress() {
    Intent intent = tap(R.id.btn_contact_us);
    assertEquals(Intent.ACTION_SENDTO, intent.getAction());
    assertEquals("mailto:", intent.getDataString());
    assertArrayEquals(new String[]{"support@mail.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("Contact us!", intent.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test public void shareAndPrivacyOpenChoosersForOtherApps() {
    // Share and privacy both go through a chooser, so the Intent actually sent sits inside it
    // under EXTRA_INTENT.
    Intent share = tap(R.id.btn_setting_share).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

    Intent privacy = tap(R.id.btn_privacy).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, privacy.getAction());
    assertEquals("http://203.0.113.10/Policy/Android/App/PrivacyPolicy.html", privacy.getDataString());
  }

  @Test public void closeFinishes() {
    tap(R.id.btn_close);
    assertTrue(activity.isFinishing());
  }
}
