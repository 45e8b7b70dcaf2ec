/*
 * Runs the last registration step for a mobile handed over in the intent. It checks name and
 * password locally, posts mobile, name and password to the sign-up endpoint, and on success hands
 * the token to SignActivity.signedIn. Server statuses other than success show inline messages, and
 * the back control returns to the sign-in screen.
 */
package ir.eldetro.activities.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.eldetro.R;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.custom.MyMediumTextView;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.ErrorManager;
import ir.eldetro.statics.Links;
import ir.eldetro.utils.MyHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Ends registration for the mobile that ConfirmCodeActivity confirmed: name and password. On "200"
 * the returned token is stored under Tags.KEY_TOKEN and SplashActivity starts over.
 */
public class SignupActivity extends AppCompatActivity implements IResponse {

	private String mobile;
	private MyEditText etName, etPassword, etConfirmPassword;
	private MyMediumTextView errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		// "-1" means no mobile extra was passed; there is nothing to register then.
		mobile = getIntent().getExtras().getString("mobile", "-1");
		if (mobile.equals("-1"))
			finish();

		etName = findViewById(R.id.et_name);
		etPassword = findViewById(R.id.et_password);
		etConfirmPassword = findViewById(R.id.et_confirm_password);
		errorMessage = findViewById(R.id.txtErrorMessage);

		findViewById(R.id.bContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset errors.
				setMessage(R.string.empty,android.R.color.transparent);
				if (isFormValid()) {

					RequestPackage rp = new RequestPackage();
					rp.setNotify(SignupActivity.this);
					rp.setMethod("POST");
					rp.setUri(Links.uSignUp);
					// The mobile sent is the one from the intent extra, not typed here, so it is
					// the number confirmed before this screen.
					rp.setParam("mobile", mobile);
					rp.setParam("name", etName.getText().toString().trim());
					rp.setParam("password", etPassword.getText().toString().trim());
					WebService.send(rp);
					MyHelper.showPD(SignupActivity.this);
				}
			}
		});

		findViewById(R.id.llMainBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignupActivity.this,SignActivity.class);
				// CLEAR_TOP brings up a SignActivity already in the task and closes the screens
				// above it, so Back does not return through the confirmation steps; finish() also
				// closes this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	// The password pair is checked as NewPasswordActivity checks it; the name as
	// PInformationActivity checks it.
	private boolean isFormValid() {
		// Reset errors.
		etName.setError(null);
		etPassword.setError(null);
		etConfirmPassword.setError(null);

		String name = etName.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();

		boolean cancel = false;
		View focusView = null;

		// Fields are checked bottom to top, so focusView ends on the topmost invalid field. For
		// password abc and confirm abd only the mismatch is reported; with all three empty, each
		// shows required and focus lands on the name.
		if (TextUtils.isEmpty(confirmPassword)) {
			etConfirmPassword.setError(getString(R.string.error_field_required));
			focusView = etConfirmPassword;
			cancel = true;
		} else if (!password.equals(confirmPassword)) {
			etConfirmPassword.setError(getString(R.string.error_invalid_confirm_password));
			focusView = etConfirmPassword;
			cancel = true;
		}

		if (TextUtils.isEmpty(password)) {
			etPassword.setError(getString(R.string.error_field_required));
			focusView = etPassword;
			cancel = true;
		}

		if (TextUtils.isEmpty(name)) {
			etName.setError(getString(R.string.error_field_required));
			focusView = etName;
			cancel = true;
		} else if (!MyHelper.isPersianValid(name)) {
			etName.setError(getString(R.string.error_persian_not_valid));
			focusView = etName;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt sign up and focus the first
			// form field with an error.
			focusView.requestFocus();
		}

		return !cancel;
	}

	// ressources[0]: message string, ressources[1]: background color
	private void setMessage(int... ressources) {
		this.errorMessage.setBackgroundColor(ContextCompat.getColor(this,ressources[1]));
		this.errorMessage.setText(this.getString(ressources[0]));
	}

	@Override
	public void netResult(String result, String type,Map<String, String> params) {
		// Hidden first so the progress dialog closes on every outcome.
		MyHelper.hidePD();
		try {
			JSONObject jsonObject = new JSONObject(result);

			// Only success, mobile-exists and failed have branches; any other status leaves the
			// message blank, and a body that is not JSON or lacks status or token shows the red
			// connection error.
			if (jsonObject.getString("status").equals(ErrorManager.Success)) {
				SignActivity.signedIn(this, jsonObject.getString("token"));
			} else if (jsonObject.getString("status").equals(ErrorManager.MobileExist)) {
				setMessage(R.string.error_user_mobile_exist,R.color.colorPrimaryDark);
			} else if (jsonObject.getString("status").equals(ErrorManager.failed)) {
				setMessage(R.string.error_field_required,R.color.colorPrimaryDark);
			}
		} catch (Exception e) {
			setMessage(R.string.error_connection,R.color.red);
		}
	}
}
