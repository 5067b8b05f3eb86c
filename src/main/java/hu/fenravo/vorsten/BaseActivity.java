/*
 * Base for tab screens hosted by a LaunchActivity: it keeps the host and tab index given through
 * setMainActivity, forwards the Menu key to the host, and shows an error screen with a retry
 * button. The error screen spans the host's error_layout and this activity's own, and its retry
 * button calls the subclass's startReading. While errorType is set, onPause hides the screen
 * without clearing it and onResume shows it again, so it survives a pause; only hideErrorScreen()
 * clears it. setMainActivity must run before any error screen is shown, since both show and hide
 * look up views through the host.
 */
package hu.fenravo.vorsten;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.fenravo.vorsten.entities.IRefererToMainActivity;

public abstract class BaseActivity extends Activity implements
		IRefererToMainActivity {

	protected int tabIndex;
	protected LaunchActivity mainActivity;
	protected ProgressDialog pdialog;
	protected BaseListActivity.ERROR_TYPE errorType;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		pdialog = new ProgressDialog(this);
		pdialog.setTitle("");
		pdialog.setMessage(getString(R.string.pdLoading));
		pdialog.setIndeterminate(true);
		pdialog.setCancelable(false);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Menu key goes to the host; returning false leaves every key, this one included,
		// unconsumed so the default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mainActivity.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void setMainActivity(Activity mainActivity, int tabIndex) {
		// The host is stored and the share button attached only on the first call; later calls
		// just update the tab index.
		if(this.mainActivity == null)
		{
			this.mainActivity = (LaunchActivity) mainActivity;
			attachShareButton();
		}
		
		this.tabIndex = tabIndex;
	}

	@Override
	public Activity getMainActivity() {
		return this.mainActivity;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (errorType != null)
			showErrorScreen(errorType);
	}
	
	@Override
	protected void onPause() {
		if (errorType != null)
			hideErrorScreen(true);
		super.onPause();
	}
	
	protected void showErrorScreen(BaseListActivity.ERROR_TYPE errorType) {
		
		this.errorType = errorType;
		
		TextView textView = (TextView) mainActivity.findViewById(R.id.errorText);
		Font.setFont(textView, Font.HELV_NEUE_BLACK);
		Button button = (Button) this.findViewById(R.id.tryAgain);

		if (errorType == BaseListActivity.ERROR_TYPE.DATA_ERROR) {
			textView.setText(R.string.errorTextData);
			button.setText(R.string.buttonTryAgainData);
		}
		else {
			textView.setText(R.string.errorTextInternet);
			button.setText(R.string.buttonTryAgainInternet);
		}
		
		mainActivity.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
		this.findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startReading();
			}
		});
		this.findViewById(R.id.tryAgain).setOnTouchListener(Utils.touchListener);
		
	}

	protected void hideErrorScreen(boolean temporary) {
		if (!temporary)
			errorType = null;
		
		mainActivity.findViewById(R.id.error_layout).setVisibility(View.GONE);
		this.findViewById(R.id.error_layout).setVisibility(View.GONE);
		this.findViewById(R.id.tryAgain).setOnClickListener(null);
		this.findViewById(R.id.tryAgain).setOnTouchListener(null);
	}
	
	protected void hideErrorScreen() {
		hideErrorScreen(false);
	}
	
	protected abstract void attachShareButton();

	protected abstract void startReading();
	
}
