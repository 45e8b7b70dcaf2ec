/*
 * Verifies a one-time code sent to a mobile number, then routes the user onward according to the
 * flow type in the launching intent. onCreate reads the "mobile" and "type" extras, wires the
 * back, continue and resend handlers, and starts a 59-second countdown that hides the resend link
 * until it ends. Continue and resend each post a RequestPackage through WebService with this
 * activity as the notify target and show a progress dialog. netResult closes the dialog, reads the
 * JSON status, and then restarts the timer for a resend reply, finishes, or opens
 * NewPasswordActivity or SignupActivity.
 */
package ir.eldetro.activities.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ir.eldetro.R;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.ErrorManager;
import ir.eldetro.statics.Links;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfirmCodeActivity extends AppCompatActivity implements
		IResponse {

	/**
	 * Flow type, "register" unless the intent supplies one; it is sent as the confirm request type
	 * and picks the destination after success.
	 */
	private String mobile, type = "register";
	private MyEditText etCode;
	private ProgressDialog progressDialog;

	private TextView errorMessage,tvResend,txtCountDown;

	private static final String FORMAT = "%02d:%02d";
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_code);

		// getExtras() must be non-null here; a missing mobile becomes the "-1" sentinel checked
		// below.
		mobile = getIntent().getExtras().getString("mobile","-1");

		if (getIntent().hasExtra("type"))
			type = getIntent().getExtras().getString("type");

		// Only the register and forgot_password flows require a mobile; finish() does not return,
		// so the rest of onCreate still runs before the activity closes.
		if (mobile.equals("-1") && (type.equals("register") || type.equals("forgot_password")))
			finish();

		findViewById(R.id.llMainBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmCodeActivity.this,SignActivity.class);
				// CLEAR_TOP removes the activities above an existing SignActivity in the task
				// instead of stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		etCode = findViewById(R.id.et_confirm_code);
		errorMessage = findViewById(R.id.txtErrorMessage);

		txtCountDown = findViewById(R.id.txt_countdown);
		tvResend = findViewById(R.id.tvResend);

		findViewById(R.id.bContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset errors.
				setMessage(R.string.empty,android.R.color.transparent);
				// Only a non-empty trimmed code is required locally; format is left to the server.
				if (isCodeValid()){

					RequestPackage rp = new RequestPackage();
					rp.setUri(Links.uConfirmCode);
					// Passing the flow type as the request type lets netResult tell a confirmation
					// reply from a "resend" reply.
					rp.setType(type);
					rp.setNotify(ConfirmCodeActivity.this);
					rp.setMethod("POST");
					rp.setParam("mobile", mobile);
					rp.setParam("code", etCode.getText().toString().trim());
					WebService.send(rp);
					showProgress(true);
				}

			}
		});

		// Starting the countdown hides tvResend, so resending is possible only after the timer's
		// onFinish.
		timer();

		tvResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestPackage rp = new RequestPackage();
				rp.setNotify(ConfirmCodeActivity.this);
				rp.setMethod("POST");
				rp.setUri(Links.uResendConfirmCode);
				rp.setParam("mobile",mobile);
				// "resend" is the request type that netResult checks to restart the countdown
				// instead of navigating.
				rp.setType("resend");
				WebService.send(rp);
				showProgress(true);
			}
		});
	}

	@Override
	// using menu item select (click back by user) send ( make back )
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true when the trimmed code is non-empty; otherwise it sets the required error on the
	 * field and moves focus to it.
	 */
	public boolean isCodeValid() {
		// Reset errors.
		etCode.setError(null);
		boolean cancel = false;
		View focusView = null;

		// Check for a valid code
		if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
			etCode.setError(getString(R.string.error_field_required));
			focusView = etCode;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		}

		return !cancel;
	}

	// ressources[0]: message string, ressources[1]: background color
	private void setMessage(int... ressources) {
		// Needs at least two values, string resource first and color resource second; fewer throws
		// ArrayIndexOutOfBoundsException.
		this.errorMessage.setBackgroundColor(ContextCompat.getColor(this,ressources[1]));
		this.errorMessage.setText(this.getString(ressources[0]));
	}

	// ---------------------progress visibility
	// ------------------------------------------------
	private void showProgress(boolean show) {
		// Each show builds a new dialog into progressDialog; showProgress(false) needs a prior
		// show, or progressDialog is null.
		if (show) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.login_check_message));
			progressDialog.show();
		}else {
			progressDialog.dismiss();
		}
	}

	private void timer(){
		tvResend.setVisibility(View.GONE);
		txtCountDown.setVisibility(View.VISIBLE);
		// Counts down 59000 ms in 1000 ms ticks; each tick shows the remainder as mm:ss.
		countDownTimer = new CountDownTimer(59000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Whole hours are removed from the minutes and whole minutes from the seconds, so
				// 42500 ms gives 0 minutes and 42 seconds, shown as "00:42"; Locale.US keeps the
				// digits ASCII.
				txtCountDown.setText(String.format(Locale.US, FORMAT,
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
			}

			public void onFinish() {
				tvResend.setVisibility(View.VISIBLE);
				txtCountDown.setVisibility(View.GONE);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching views after the activity is destroyed.
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void netResult(String result, String type,Map<String, String> params) {
		// The dialog is closed before parsing, so it also closes when the reply fails to parse.
		showProgress(false);
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("status").equals(ErrorManager.Success)) {
				// This type is the request type passed in, while this.type below is the flow type.
				if (type.equals("resend")){
					timer();
				}else {
					// new_mobile just closes; forgot_password goes on to NewPasswordActivity; any
					// other flow, such as the default register, goes to SignupActivity. The last
					// two pass on the mobile and the flow type.
					if (this.type.equals("new_mobile"))
						finish();
					else if (this.type.equals("forgot_password")) {
						Intent intent = new Intent(this, NewPasswordActivity.class);
						intent.putExtra("mobile",mobile);
						intent.putExtra("type",this.type);
						startActivity(intent);
						finish();
					}else {
						Intent intent = new Intent(this, SignupActivity.class);
						intent.putExtra("mobile",mobile);
						intent.putExtra("type",this.type);
						startActivity(intent);
						finish();
					}
				}
			}else if (jsonObject.getString("status").equals(ErrorManager.NotFound)) {
				setMessage(R.string.error_confirm_code_incorrect,R.color.colorPrimaryDark);
			} else if (jsonObject.getString("status").equals(ErrorManager.MobileExist)) {
				setMessage(R.string.error_user_mobile_exist,R.color.colorPrimaryDark);
			}

		} catch (Exception e) {
			// Any exception, including unparsable JSON or a missing status key, shows the
			// connection error in red.
			setMessage(R.string.error_connection,R.color.red);
		}
	}
}
