/*
 * Sets a new password in one of two flows chosen by the "type" extra. In forgot_password the user
 * is identified by the mobile extra; in change_password an old-password field is shown and its
 * value is sent. The continue tap validates the fields locally, then posts the new password to the
 * flow's endpoint with this activity as the notify target and shows a progress dialog. netResult
 * closes the dialog and on success shows a toast and finishes; otherwise it shows the connection
 * message.
 */
package ir.eldetro.activities.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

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

import java.util.Map;

import org.json.JSONObject;

public class NewPasswordActivity extends AppCompatActivity implements IResponse {

	/**
	 * Default flow, replaced by the "type" extra if present; it decides which fields are shown,
	 * validated and sent.
	 */
	private String type = "forgot_password";
	private String mobile;
	private String name;
	/**
	 * etOldPassword is bound only in change_password and stays null otherwise, so every use is
	 * guarded by the type check.
	 */
	private MyEditText etOldPassword, etPassword, etConfirmPassword;

	private ProgressDialog progressDialog;
	private MyMediumTextView errorMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_password);

		etPassword = findViewById(R.id.et_password);
		etConfirmPassword = findViewById(R.id.et_confirm_password);
		errorMessage = findViewById(R.id.txtErrorMessage);

		// getExtras() must be non-null here. A type matching neither case leaves mobile and
		// etOldPassword unset, and the request then gets no URI.
		type = getIntent().getExtras().getString("type", type);

		switch (type) {
			case "change_password":
				etOldPassword = findViewById(R.id.et_old_password);
				etOldPassword.setVisibility(View.VISIBLE);
				findViewById(R.id.v_old_password).setVisibility(View.VISIBLE);
				break;
			case "forgot_password":
				// A missing mobile becomes the "-1" sentinel, which is sent as is.
				mobile = getIntent().getExtras().getString("mobile", "-1");
				break;
		}

		findViewById(R.id.mbContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset errors.
				setMessage(R.string.empty,android.R.color.transparent);
				if (isPasswordValid()) {

					RequestPackage rp = new RequestPackage();
					rp.setNotify(NewPasswordActivity.this);

					// forgot_password targets the reset endpoint and identifies the user by
					// mobile; change_password sends the old password for the signed-in user.
					switch (type) {
						case "forgot_password":
							rp.setUri(Links.uForgotPasswordChangePassword);
							rp.setParam("mobile", mobile);
							break;
						case "change_password":
							rp.setUri(Links.user_password_update);
							rp.setParam("old_password", etOldPassword.getText().toString().trim());
							break;
					}

					// Both flows send the new password; the confirmation field is only checked
					// locally.
					rp.setParam("password", etPassword.getText().toString().trim());
					rp.setMethod("POST");
					WebService.send(rp);
					showProgress(true);
				}
			}
		});

		findViewById(R.id.llMainBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view starts SignActivity with CLEAR_TOP but does not call finish();
				// CLEAR_TOP removes this activity only if SignActivity is below it in the task.
				Intent intent = new Intent(NewPasswordActivity.this,SignActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	// ---------------------for validation
	// ------------------------------------------------------
	private boolean isPasswordValid() {
		// Reset errors.
		etPassword.setError(null);
		// Every check runs, so several errors can show at once, and focus goes to the last field
		// that failed, in the order old, new, confirm. For example, an empty old password plus a
		// mismatched confirmation focuses the confirmation field.
		etConfirmPassword.setError(null);

		// Store values at the time of the login attempt.
		String password = etPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();

		boolean cancel = false;
		View focusView = null;

		// old password required
		if (type.equals("change_password")) {
			if (TextUtils.isEmpty(etOldPassword.getText().toString().trim())) {
				etOldPassword.setError(getString(R.string.error_field_required));
				focusView = etOldPassword;
				cancel = true;
			}
		}

		// Check for a valid password.
		if (TextUtils.isEmpty(password)) {
			etPassword.setError(getString(R.string.error_field_required));
			focusView = etPassword;
			cancel = true;
		}

		// A mismatch is checked only when the confirmation is non-empty; an empty password with
		// confirmation "a" flags both fields.
		if (TextUtils.isEmpty(confirmPassword)) {
			etConfirmPassword.setError(getString(R.string.error_field_required));
			focusView = etConfirmPassword;
			cancel = true;
		} else if (!password.equals(confirmPassword)) {
			etConfirmPassword.setError(getString(R.string.error_invalid_confirm_password));
			focusView = etConfirmPassword;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		}

		return !cancel;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home item uses the default back handling, which closes this screen without
			// starting SignActivity.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ressources[0]: message string, ressources[1]: background color
	private void setMessage(int... ressources) {
		// Needs a string resource then a color resource; fewer than two values throws
		// ArrayIndexOutOfBoundsException.
		this.errorMessage.setBackgroundColor(ContextCompat.getColor(this,ressources[1]));
		this.errorMessage.setText(this.getString(ressources[0]));
	}

	// ---------------------progress visibility
	// ------------------------------------------------
	private void showProgress(boolean show) {
		// Each show creates a new dialog; a hide without an earlier show finds progressDialog
		// null.
		if (show) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.login_check_message));
			progressDialog.show();
		}else {
			progressDialog.dismiss();
		}
	}

	@Override
	public void netResult(String result, String type,Map<String, String> params) {
		// Closed first, so the dialog goes away even when the reply fails to parse.
		showProgress(false);
		try {
			JSONObject jsonObject = new JSONObject(result);

			// The toast uses the application context so it stays visible after finish(). An ErrorManager.failed
			// reply and an unparsable reply both show the connection message.
			if (jsonObject.getString("status").equals(ErrorManager.Success)) {
				Toast.makeText(getApplicationContext(),R.string.password_reset_successful,Toast.LENGTH_SHORT).show();
				finish();
			} else if (jsonObject.getString("status").equals(ErrorManager.failed)) {
				setMessage(R.string.error_connection,R.color.colorPrimaryDark);
			}
		} catch (Exception e) {
			setMessage(R.string.error_connection,R.color.colorPrimaryDark);
		}
	}
}
