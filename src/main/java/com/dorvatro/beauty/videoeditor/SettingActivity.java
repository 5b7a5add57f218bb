/*
 * Settings screen with four buttons, all routed to one onClick that switches on the view id. Close
 * finishes the activity, contact sends an email to ContactInfo's addresses, share shares the app,
 * and privacy opens ContactInfo's policy URL. Ids not listed are ignored.
 */
package com.dorvatro.beauty.videoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.ContactInfo;
import com.dorvatro.beauty.videoeditor.animation.IntentHelper;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);

    findViewById(R.id.btn_close).setOnClickListener(this);
    findViewById(R.id.btn_setting_share).setOnClickListener(this);
    findViewById(R.id.btn_privacy).setOnClickListener(this);
    findViewById(R.id.btn_contact_us).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_close:
        finish();
        break;
      case R.id.btn_contact_us:
        IntentHelper.sendEmail(this, ContactInfo.getContactEmails(),"", "Contact us!", "");
        break;
      case R.id.btn_setting_share:
        IntentHelper.shareApp(this, "Share with");
        break;
      case R.id.btn_privacy:
        IntentHelper.openUrl(this, ContactInfo.getPrivacyPolicyUrl(), "Open with");
        break;
      default:
        break;
    }
  }
}
