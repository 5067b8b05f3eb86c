/*
 * Shows a settings screen whose four text entries share this activity as click listener, and
 * onClick tells them apart by comparing the clicked view with the stored fields. The feedback
 * entry opens an app chooser for an email prefilled with the Android release and app version. The
 * other three entries open a page in the internal browser through the main activity's loadPage, in
 * the tab given to setMainActivity. Until setMainActivity has been called, those three entries do
 * nothing.
 */
package hu.fenravo.vorsten.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import hu.fenravo.vorsten.Font;
import hu.fenravo.vorsten.LaunchActivity;
import hu.fenravo.vorsten.R;
import hu.fenravo.vorsten.browser.InternalBrowserActivity;
import hu.fenravo.vorsten.communication.tagging.TagManager;
import hu.fenravo.vorsten.communication.tagging.Tags;
import hu.fenravo.vorsten.entities.IRefererToMainActivity;

public class SettingsActivity extends Activity implements IRefererToMainActivity, View.OnClickListener {

	protected Preference contactPreference;
	protected LaunchActivity mainActivity;
	protected int tabIndex;

	private TextView feedbackView;
	private TextView privacyView;
	private TextView copyrightView;
	private TextView disclaimerView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_list);
		

		// Each call also registers the click listener and applies the light font, so each entry is
		// clickable only because it goes through this helper.
		feedbackView = findViewByIdAndSet(R.id.feedback);
		privacyView = findViewByIdAndSet(R.id.privacy_statement);
		copyrightView = findViewByIdAndSet(R.id.copyright);
		disclaimerView = findViewByIdAndSet(R.id.disclaimer);
		Font.setFont((TextView) findViewById(R.id.title), Font.NEW_BASKERV_ROMAN);
		// This runs after findViewByIdAndSet, so it replaces the light font on the feedback entry
		// only.
		Font.setFont(feedbackView, Font.HELV_NEUE_ROMAN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is tagged on every resume, so coming back from the browser or email chooser counts
		// as another visit.
		TagManager.tagPageVisit(Tags.SETTINGS);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Finds a TextView, registers this activity as its click listener and sets its font.
	 * 
	 * @param resourceIdentifier
	 * @return TextView object
	 */
	public TextView findViewByIdAndSet(final int resourceIdentifier) {
		// The cast assumes each id is a TextView in settings_list. A missing id gives null and
		// fails on the next line.
		final TextView item = (TextView) findViewById(resourceIdentifier);
		item.setOnClickListener(this);
		Font.setFont(item, Font.HELV_NEUE_LIGHT);
		return item;
	}

	/**
	 * Method called to refer the main activity.
	 */
	public void setMainActivity(final Activity activity, final int index) {
		// The cast throws if the activity is not a LaunchActivity. tabIndex is later passed to
		// loadPage to choose the tab for opened pages.
		mainActivity = (LaunchActivity) activity;
		tabIndex = index;
	}

	/**
	 * Method called to get the main activity.
	 * 
	 * @return object - LaunchActivity
	 */
	public Activity getMainActivity() {
		return mainActivity;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			// Only the menu key is forwarded. Every key returns false without calling super, so
			// this activity reports no key as handled.
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onClick(final View v) {

		if (v == feedbackView) {
			String feedbackText = "";
			// This stays "N/A" if the package lookup below throws.
			String versionName = "N/A";
			String applicationVersionTitle = this.getResources().getString(R.string.application_version_title);

			try {
				// Get application version name
				String packageName = this.getPackageName();
				PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
				versionName = pInfo.versionName;

			} catch (Exception ex) {
				Log.e(this.getClass().getName(), "Caught an exception :" + ex.getMessage(), ex);
			}

			String androidVersionTitle = this.getResources().getString(R.string.android_version_title);

			// The parts are joined with no separators, so any spacing or labels must come from the
			// two string resources.
			feedbackText += androidVersionTitle;
			feedbackText += Build.VERSION.RELEASE;
			feedbackText += applicationVersionTitle;
			feedbackText += versionName;

			final String emailAddress = "feedback@magazine.example";
			final String[] emailsTo = { emailAddress };
			final String subject = getString(R.string.feedbackSubject);

			// EXTRA_EMAIL needs an array, and the chooser lets the user pick the app that sends
			// the message.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");

			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailsTo);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackText);

			String title = getString(R.string.selectApplication);
			startActivity(Intent.createChooser(emailIntent, title));
		} else if (v == privacyView) {
			String linkToPagePrivacy = "http://service.magazine.example/optiext/optiextension.dll?ID=YOUR_SERVICE_ID&type=pc&sn=magazine&tld=example&pub=1";
			showUrlInBrowserWithTagging(linkToPagePrivacy, "Privacy");
		}
		else if (v == copyrightView) {
			String linkToPageCopyright = "http://service.magazine.example/optiext/optiextension.dll?ID=YOUR_SERVICE_ID&type=cr&sn=magazine&tld=example&pub=1";
			showUrlInBrowserWithTagging(linkToPageCopyright, "Copyright");
		}
		else if (v == disclaimerView) {
			String linkToPageDisclaimer = "http://service.magazine.example/optiext/optiextension.dll?ID=YOUR_SERVICE_ID&type=dv&sn=magazine&tld=example&pub=1";
			showUrlInBrowserWithTagging(linkToPageDisclaimer, "Disclaimer");
		}
	}
	
	private void showUrlInBrowserWithTagging(String url, String tag)
	{
		// Without a main activity, the click is ignored and no event is tagged.
		if (mainActivity != null) {
			TagManager.tagEvent(Tags.SETTINGS, "clickout", tag, 0L);
			// The key is the browser class name, then "://", then the URL, so each link gets its
			// own key for loadPage.
			String key = InternalBrowserActivity.class.getName() + "://" + url;
			Intent intent = new Intent(getApplicationContext(), InternalBrowserActivity.class);
			intent.putExtra(InternalBrowserActivity.INTENT_URL, url);
			mainActivity.loadPage(InternalBrowserActivity.class, intent, key, tabIndex);
		}
	}
}
