/*
 * Collects a mobile number, checks it locally, and asks the server to send a confirmation code for
 * either registration or password recovery. On success it opens ConfirmCodeActivity with the
 * number and the current flow type. When the server reports that the number already exists, the
 * activity switches its flow to forgot_password and relabels the button, so the next tap posts to
 * the recovery endpoint. Back and the home item both return to SignActivity.
 */
package ir.eldetro.activities.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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

public class ConfirmMobileActivity extends AppCompatActivity implements IResponse {

	/**
	 * Flow type, taken from the intent or "register"; netResult can change it to "forgot_password"
	 * at runtime.
	 */
	private String type = "register";
	private MyEditText etMobile;
	private ProgressDialog progressDialog;
	private MyMediumTextView errorMessage;
	/**
	 * Kept as a field so netResult can relabel the button when the number already exists.
	 */
	TextView tvContinue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_mobile);
		etMobile = findViewById(R.id.et_mobile);
		errorMessage = findViewById(R.id.txtErrorMessage);
		tvContinue = findViewById(R.id.bContinue);

		if (getIntent().hasExtra("type"))
			type = getIntent().getExtras().getString("type");

		findViewById(R.id.llMainBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This view goes to SignActivity without CLEAR_TOP; Back and the home item start it
				// with CLEAR_TOP.
				Intent intent = new Intent(ConfirmMobileActivity.this,SignActivity.class);
				startActivity(intent);
				finish();
			}
		});

		tvContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset errors.
				setMessage(R.string.empty,android.R.color.transparent);
				if (validation()){

					RequestPackage rp = new RequestPackage();
					rp.setMethod("POST");
					// The endpoint is chosen from type at tap time, so a switch made by an earlier
					// MobileExist reply takes effect on the next tap.
					if (type.equals("forgot_password")){
						rp.setUri(Links.uForgotPasswordConfirmMobile);
					}else {
						rp.setUri(Links.uRegisterConfirmMobile);
					}
					rp.setNotify(ConfirmMobileActivity.this);
					// The trimmed text is sent, while validation() checks the raw text.
					rp.setParam("mobile", etMobile.getText().toString().trim());
					WebService.send(rp);
					showProgress(true);
				}

			}
		});

	}

	// validation of sign in that sure is valid or not
	public boolean validation() {

		// Reset errors.
		etMobile.setError(null);

		// Store values at the time of the sign in attempt.
		String mobile = etMobile.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Checks run in order: empty, then digits only, then length 11, then
		// MyHelper.isMobileValid. A number with surrounding spaces fails the digits check and gets
		// error_number_not_valid.
		if (TextUtils.isEmpty(mobile)) {
			etMobile.setError(getString(R.string.error_field_required));
			focusView = etMobile;
			cancel = true;
		} else if (TextUtils.isDigitsOnly(mobile)) {
			// For example, a 10-digit entry stops here with error_invalid_mobile_1 and never
			// reaches isMobileValid.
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

	// //////////////////////////////make back

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item routes through onBackPressed, so it also ends at SignActivity with
		// CLEAR_TOP.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
	}

	// ressources[0]: message string, ressources[1]: background color
	private void setMessage(int... ressources) {
		this.errorMessage.setBackgroundColor(ContextCompat.getColor(this,ressources[1]));
		this.errorMessage.setText(this.getString(ressources[0]));
	}

	// ---------------------progress visibility
	// ------------------------------------------------
	private void showProgress(boolean show) {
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
		// Dismissed before parsing, so the dialog closes whatever the reply holds.
		showProgress(false);

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("status").equals(ErrorManager.Success)) {
				Intent intent = new Intent(this,ConfirmCodeActivity.class);
				// The number is read again from the field, so it is the field's text when the
				// reply arrives.
				intent.putExtra("mobile",etMobile.getText().toString().trim());
				intent.putExtra("type",this.type);
				startActivity(intent);
				finish();
			}else if (jsonObject.getString("status").equals(ErrorManager.MobileExist)) {
				setMessage(R.string.error_user_mobile_exist,R.color.colorPrimaryDark);
				tvContinue.setText(R.string.recover_password);
				// Switching the flow turns the next continue tap into a password-recovery request
				// for the same number.
				this.type = "forgot_password";
			}else if (jsonObject.getString("status").equals(ErrorManager.NotFound)) {
				setMessage(R.string.error_user_not_found,R.color.colorPrimaryDark);
			}else if (jsonObject.getString("status").equals(ErrorManager.failed)) {
				// A failed status is shown as the field-required message.
				setMessage(R.string.error_field_required,R.color.colorPrimaryDark);
			}
		} catch (Exception e) {
			// Unparsable JSON or a missing status key lands here and shows the connection error in
			// red.
			setMessage(R.string.error_connection,R.color.red);
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then SignActivity is started with CLEAR_TOP and
		// this activity is finished.
		super.onBackPressed();
		Intent intent = new Intent(ConfirmMobileActivity.this, SignActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
