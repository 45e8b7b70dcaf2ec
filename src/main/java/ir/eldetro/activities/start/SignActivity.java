/*
 * Runs the sign-in screen. The form is checked locally, then mobile and password are posted to the
 * sign-in endpoint, and netResult maps the returned status either to a token save or to an inline
 * message. Register and forgot-password both open ConfirmMobileActivity and differ only in the
 * type extra. The static signedIn helper is shared with SignupActivity, so both flows end in the
 * same token save and restart.
 */
package ir.eldetro.activities.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.eldetro.R;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.custom.MyMediumTextView;
import ir.eldetro.database.PreferencesManager;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.ErrorManager;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.MyHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Signs in with mobile and password. On "200" the returned token is stored under Tags.KEY_TOKEN
 * and SplashActivity starts over, loading the user and opening MainActivity.
 */
public class SignActivity extends AppCompatActivity implements IResponse {

	private MyEditText etMobile, etPassword;
	private MyMediumTextView errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		etMobile = findViewById(R.id.et_mobile);
		etPassword = findViewById(R.id.et_password);
		errorMessage = findViewById(R.id.txtErrorMessage);

		findViewById(R.id.bSignIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset errors.
				setMessage(R.string.empty,android.R.color.transparent);
				// The old server message is cleared before validating, so a failed check never
				// leaves a stale error from the last request visible.
				if (validation()){

					RequestPackage rp = new RequestPackage();
					rp.setMethod("POST");
					rp.setUri(Links.uSignIn);
					rp.setNotify(SignActivity.this);
					rp.setParam("mobile", etMobile.getText().toString().trim());
					// Trimmed like the password that NewPasswordActivity stores.
					rp.setParam("password", etPassword.getText().toString().trim());
					// The reply reaches netResult, which hides the progress dialog shown next.
					WebService.send(rp);
					MyHelper.showPD(SignActivity.this);
				}
			}
		});

		findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignActivity.this, ConfirmMobileActivity.class);
				intent.putExtra("type", "register");
				startActivity(intent);
			}
		});

		findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignActivity.this, ConfirmMobileActivity.class);
				intent.putExtra("type", "forgot_password");
				startActivity(intent);
			}
		});
	}

	// The mobile is checked as ConfirmMobileActivity checks it; the password is only required.
	public boolean validation() {

		// Reset errors.
		etMobile.setError(null);
		etPassword.setError(null);

		// The mobile is taken untrimmed, so a leading or trailing space fails the digits-only test
		// and gets the not-valid error.
		String mobile = etMobile.getText().toString();
		String password = etPassword.getText().toString().trim();

		boolean cancel = false;
		View focusView = null;

		// Fields are checked bottom to top, so the last error found belongs to the topmost field
		// and focusView ends there; with both fields empty, focus lands on the mobile.
		if (TextUtils.isEmpty(password)) {
			etPassword.setError(getString(R.string.error_field_required));
			focusView = etPassword;
			cancel = true;
		}

		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError(getString(R.string.error_field_required));
			focusView = etMobile;
			cancel = true;
		} else if (TextUtils.isDigitsOnly(mobile)) {
			if (mobile.length() != 11) {
				etMobile.setError(getString(R.string.error_invalid_mobile_1));
				focusView = etMobile;
				cancel = true;
			} else if (!MyHelper.isMobileValid(mobile)) {
				etMobile.setError(getString(R.string.error_invalid_mobile_2));
				focusView = etMobile;
				cancel = true;
			}

		} else {
			etMobile.setError(getString(R.string.error_number_not_valid));
			focusView = etMobile;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt sign in and focus the first
			// form field with an error.
			focusView.requestFocus();
		}

		return !cancel;
	}

	// ressources[0]: message string, ressources[1]: background color
	private void setMessage(int... ressources) {
		// Needs at least two values; fewer throw ArrayIndexOutOfBoundsException.
		this.errorMessage.setBackgroundColor(ContextCompat.getColor(this,ressources[1]));
		this.errorMessage.setText(this.getString(ressources[0]));
	}

	/**
	 * Keeps the token that the backend returned and starts over at SplashActivity, which loads
	 * the user and opens MainActivity. SignupActivity ends the same way.
	 */
	static void signedIn(Activity activity, String token) {
		PreferencesManager.getInstance(activity.getApplicationContext()).put(Tags.KEY_TOKEN, token);
		Intent intent = new Intent(activity, SplashActivity.class);
		// Clearing the task removes the sign-in and confirmation screens, so Back from the
		// restarted splash cannot return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void netResult(String result, String type,Map<String, String> params) {
		// Hidden first so the progress dialog closes on every outcome, including a parse failure.
		MyHelper.hidePD();

		try {
			JSONObject jsonObject = new JSONObject(result);
			// The status is compared as a string. A status matching none of the four branches
			// leaves the cleared message blank, and a body that is not JSON or lacks a field shows
			// the red connection error.
			if (jsonObject.getString("status").equals(ErrorManager.Success)) {
				signedIn(this, jsonObject.getString("token"));
			}else if (jsonObject.getString("status").equals(ErrorManager.NotFound)) {
				setMessage(R.string.error_user_not_found,R.color.colorPrimaryDark);
			}else if (jsonObject.getString("status").equals(ErrorManager.PasswordIncorrect)) {
				setMessage(R.string.error_password_incorrect,R.color.colorPrimaryDark);
			}else if (jsonObject.getString("status").equals(ErrorManager.failed)) {
				setMessage(R.string.error_field_required,R.color.colorPrimaryDark);
			}
		} catch (Exception e) {
			setMessage(R.string.error_connection,R.color.red);
		}
	}
}
