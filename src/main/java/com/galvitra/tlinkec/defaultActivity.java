/*
 * Login screen: it validates the three fields, runs AuthorizeUser on a background LoginTask, and
 * on a valid session stores the UserContext in UserSession. It then picks the service base URL,
 * saves the practice id and username, loads saved filters and opens the tablet or phone schedule.
 * Opening the screen clears any stored session.
 */
package com.galvitra.tlinkec;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvitra.tlinkec.models.TLServiceResponse;

public class defaultActivity extends BaseActivity {

	private Button btnLogin;
	private EditText practiceIDEditText;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private LoginTask myTask;
	private ImageView btnInformation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SetOrientation();
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, R.anim.fadeout);
		setContentView(R.layout.main);
		// Clearing the context stops GetData from sending a stale session header during the new
		// login.
		UserSession.getInstance().NeedsConfirmPin = false;
		UserSession.getInstance().context = null;

		practiceIDEditText = (EditText) findViewById(R.id.et_practiceid);
		usernameEditText = (EditText) findViewById(R.id.et_username);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);

		// Saved values load only on a fresh start, so text restored after a configuration change
		// is kept.
		if (savedInstanceState == null) {
			loadExistingLoginValues();
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Resetting base_url makes the auth request use the default or system-property URL
				// rather than one chosen for a previous practice.
				UserSession.getInstance().base_url = null;
				loginButtonClicked();
			}

		});
		btnInformation = (ImageView) findViewById(R.id.BtnInformation);
		btnInformation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowHelpInfo();

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public void loginButtonClicked() {

		// Each field needs only one character, and whitespace counts.
		if (practiceIDEditText.getText().toString().length() < 1
				|| usernameEditText.getText().toString().length() < 1
				|| passwordEditText.getText().toString().length() < 1) {
			Toast.makeText(this, "Please fill out all fields.",
					Toast.LENGTH_SHORT).show();

		} else {
			HideKeyboard(passwordEditText);
			UserSession.getInstance().base_url = null;
			attemptLogin();

		}

	}

	private void attemptLogin() {
		// A still-running login is cancelled so that only the newest attempt's result is
		// processed.
		if (myTask != null && !myTask.completed) {
			myTask.cancel(true);
		}

		myTask = new LoginTask(this);
		myTask.applicationContext = this;
		myTask.LoadingText = getString(R.string.dialog_loggingin);
		// Argument order matches params[0..2] in doInBackground: practice id, username, password.
		myTask.execute(practiceIDEditText.getText().toString(), usernameEditText
				.getText().toString(), passwordEditText.getText().toString());

	}

	private void ProcessLoginResults(UserContext myContext) {
		if (myContext != null) {
			UserSession.getInstance().context = myContext;
			if (UserSession.getInstance().context != null
					&& UserSession.getInstance().context.isValid()) {
				String practiceid = practiceIDEditText.getText().toString();
				// The last character of the practice id picks the data center. "1234A" ends in a
				// (case-insensitive) and selects the dental URL, while "1234" selects the classic
				// one. Later calls go to that URL, not to the one the login request used.
				String datacenter = practiceid.substring(practiceid.length() - 1);
				UserSession.getInstance().base_url = datacenter.equalsIgnoreCase("a") ? getString(R.string.baseurl_dental) : getString(R.string.baseurl_classic);
				PackageManager pm = getApplicationContext().getPackageManager();
				UserSession.getInstance().context.hasTelephony = pm
						.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				PutPreference(getString(R.string.preference_practiceid),
						practiceIDEditText.getText().toString());
				PutPreference(getString(R.string.preference_username),
						usernameEditText.getText().toString());
				// Filters are looked up by type and practice id and must be set before
				// hasSavedFilters is called.
				UserSession.getInstance().context.savedLocationFilters = GetSavedFilters(
						"Location", myContext.getPracticeId() + "");
				UserSession.getInstance().context.savedProviderFilters = GetSavedFilters(
						"Provider", myContext.getPracticeId() + "");
				UserSession.getInstance().NeedsConfirmPin = false;
				Intent showSchedule;
				if (UserSession.getInstance().isTablet) {
					showSchedule = new Intent(this,
							TodaysScheduleMainActivity.class);
				} else {
					showSchedule = new Intent(this,
							TodaysScheduleMainActivityPhone.class);
				}

				startActivity(showSchedule);
				// Finishing removes the login screen from the back stack.
				this.finish();
			} else {
				// A parsed reply without a session key is treated as a failed login.
				passwordEditText.setText("");
				ShowAlertDialog(getString(R.string.login_fail));
			}
		} else {
			passwordEditText.setText("");
			ShowAlertDialog(getString(R.string.login_fail));
		}

	}

	private class LoginTask extends
			BaseAsyncTask<String, TLServiceResponse, TLServiceResponse> {
		private defaultActivity activity;

		private LoginTask(defaultActivity activity) {
			this.activity = activity;
		}

		private boolean completed = false;

		@Override
		protected TLServiceResponse doInBackground(String... params) {

			return TLServiceData.AuthorizeUser(defaultActivity.this, params[0],
					params[1], params[2]);
		}

		@Override
		protected void onPostExecute(TLServiceResponse response) {
			super.onPostExecute(response);
			// Marks the task as done so attemptLogin will not cancel a finished task.
			completed = true;

			// ProcessLoginResults runs only when the status passes isResponseIdValid; otherwise
			// nothing further happens here.
			if (isResponseIdValid(response.statusid))
				activity.ProcessLoginResults((UserContext) response.data);
		}
	}

	private void loadExistingLoginValues() {
		String previousPracticeID = GetPreference(getString(R.string.preference_practiceid));
		String previousUserName = GetPreference(getString(R.string.preference_username));

		if (previousPracticeID != null) {
			practiceIDEditText.setText(previousPracticeID);
		}
		if (previousUserName != null) {
			usernameEditText.setText(previousUserName);
		}

		// Focus moves to the password field only when both saved values exist.
		if (previousPracticeID != null && previousUserName != null) {
			passwordEditText.requestFocus();
		}

	}

	/**
	 * Left empty so the back key cannot leave the login screen.
	 */
	@Override
	public void onBackPressed() {
	}

	private void ShowHelpInfo() {
		Intent intent;
		// Chooses by extra-large screen size rather than by UserSession.isTablet, so the help
		// layout can differ from the one used for the schedule.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			intent = new Intent(this, InformationActivity.class);
		} else {
			intent = new Intent(this, InformationActivityPhone.class);
		}

		intent.putExtra("helpcategory", "1");
		intent.putExtra("title", "Login Help");
		startActivity(intent);

	}
}
