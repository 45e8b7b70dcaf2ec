/*
 * Shows the signed-in user's stored profile in editable fields, validates what the user types, and
 * posts the changes to the profile-update endpoint. A single RequestPackage is shared across all
 * of this. setInformation fills the fields from the JSON saved under KEY_USER_INFO and seeds the
 * request params, including the read-only id and mobile. updateInformation then overwrites or
 * drops the editable params and sends the request. The reply comes back through netResult to
 * handleUpdateResult, which copies the returned user into the User singleton, saves it back to
 * preferences and closes the screen.
 */
package ir.eldetro.activities.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldetro.R;
import ir.eldetro.database.PreferencesManager;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Address;
import ir.eldetro.models.City;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PInformationActivity extends AppCompatActivity implements IResponse, View.OnClickListener {

    private EditText etName, etUsername, etEmail, etTell, etMelliCode, etCardNumber, etAccountNumber;
    private TextView tvMobile;
    /**
     * One request object is reused for every refresh and submit, so params left by setInformation
     * (notably id and mobile) are still present when updateInformation sends it.
     */
    private RequestPackage req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_information);

        View rootView = findViewById(android.R.id.content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_information));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setup request
        req = new RequestPackage();
        // Registering this activity as the notify target is what routes the server reply into
        // netResult.
        req.setNotify(this);
        req.setMethod("POST");

        tvMobile = findViewById(R.id.tvMobile);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUsername);
        etEmail = findViewById(R.id.etEmail);
        etTell = findViewById(R.id.etTell);
        etMelliCode = findViewById(R.id.etMelliCode);
        etCardNumber = findViewById(R.id.etCardNumber);
        etAccountNumber = findViewById(R.id.etAccountNumber);
        ImageView ivRefresh = rootView.findViewById(R.id.ivRefresh);
        Button bCancel = findViewById(R.id.bCancel);
        Button bConfirm = findViewById(R.id.bConfirm);

        ivRefresh.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bConfirm.setOnClickListener(this);

        // Fills both the visible fields and the request params, so a submit made right after
        // opening already carries id and mobile.
        setInformation();
    }

    /**
     * Parses the stored user JSON and, for each optional key, touches the field and param only
     * when the key holds a non-null value. If the preference cannot be parsed, or id or mobile is
     * absent, an exception reaches the catch and only a toast is shown; fields filled before the
     * failure keep their new text.
     */
    private void setInformation() {
        try {
            JSONObject userInfo = new JSONObject(PreferencesManager.getInstance(this).get("KEY_USER_INFO"));
            //nulling old params
            req.removeParams();
            if (!userInfo.isNull("name")) {
                etName.setText(userInfo.getString("name"));
                req.setParam("name", userInfo.getString("name"));
            }
            if (!userInfo.isNull("username")) {
                etUsername.setText(userInfo.getString("username"));
                req.setParam("username", userInfo.getString("username"));
            }
            if (!userInfo.isNull("email")) {
                etEmail.setText(userInfo.getString("email"));
                req.setParam("email", userInfo.getString("email"));
            }
            if (!userInfo.isNull("tell")) {
                etTell.setText(userInfo.getString("tell"));
                req.setParam("tell", userInfo.getString("tell"));
            }
            if (!userInfo.isNull("melli_code")) {
                etMelliCode.setText(userInfo.getString("melli_code"));
                req.setParam("melli_code", userInfo.getString("melli_code"));

            }
            if (!userInfo.isNull("card_number")) {
                etCardNumber.setText(userInfo.getString("card_number"));
                req.setParam("card_number", userInfo.getString("card_number"));

            }
            if (!userInfo.isNull("account_number")) {
                etAccountNumber.setText(userInfo.getString("account_number"));
                req.setParam("account_number", userInfo.getString("account_number"));

            }
            // Mobile goes to a TextView rather than an EditText, so the only path by which mobile
            // and id enter the request is here, not through updateInformation.
            tvMobile.setText(userInfo.getString("mobile"));
            // The integer id is sent as a string by concatenation; for example, 42 becomes "42".
            req.setParam("id", userInfo.getInt("id") + "");
            req.setParam("mobile", userInfo.getString("mobile"));

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_set_information), Toast.LENGTH_SHORT).show();
        }
    }

    //check the input edit texts and, if every field is valid, send the information update
    private void validation() {

        // Reset errors.
        etName.setError(null);
        // Username is neither error-reset nor validated here; it is sent as typed.
        etEmail.setError(null);
        etTell.setError(null);
        etMelliCode.setError(null);
        etCardNumber.setError(null);
        etAccountNumber.setError(null);

        // Store values at the time of the update attempt.
        String name = etName.getText().toString();
        String email = etEmail.getText().toString();
        String tell = etTell.getText().toString();
        String melli_code = etMelliCode.getText().toString();
        String card_number = etCardNumber.getText().toString();
        String account_number = etAccountNumber.getText().toString();

        // Each failing check overwrites focusView, so focus lands on the last failing field in
        // check order. The Persian-name check runs last, so a bad name takes focus even when email
        // also failed; for example, empty email plus a non-numeric tell focuses tell.
        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty name.
        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.error_field_required));
            focusView = etName;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            etEmail.setError(getString(R.string.error_field_required));
            focusView = etEmail;
            cancel = true;
        }
        // An email that fails both this check and the one above ends with this message, because
        // setError replaces the earlier error.
        if (!MyHelper.isEmailValid(email)) {
            etEmail.setError(getString(R.string.error_email_not_valid));
            focusView = etEmail;
            cancel = true;
        }
        // The four numeric fields are optional: an empty value passes, and only non-empty text
        // must satisfy isNumeric.
        if (!TextUtils.isEmpty(tell) && !MyHelper.isNumeric(tell)) {
            etTell.setError(getString(R.string.error_number_not_valid));
            focusView = etTell;
            cancel = true;
        }
        if (!TextUtils.isEmpty(melli_code) && !MyHelper.isNumeric(melli_code)) {
            etMelliCode.setError(getString(R.string.error_number_not_valid));
            focusView = etMelliCode;
            cancel = true;
        }
        if (!TextUtils.isEmpty(card_number) && !MyHelper.isNumeric(card_number)) {
            etCardNumber.setError(getString(R.string.error_number_not_valid));
            focusView = etCardNumber;
            cancel = true;
        }
        if (!TextUtils.isEmpty(account_number) && !MyHelper.isNumeric(account_number)) {
            etAccountNumber.setError(getString(R.string.error_number_not_valid));
            focusView = etAccountNumber;
            cancel = true;
        }
        if (!MyHelper.isPersianValid(name)) {
            etName.setError(getString(R.string.error_persian_not_valid));
            focusView = etName;
            cancel = true;
        }

        // Nothing is sent while any check fails; the user sees the inline errors instead.
        if (cancel) {
            // There was an error; don't attempt the update and focus the
            // last form field with an error.
            focusView.requestFocus();
        } else {
            updateInformation();
        }
    }

    /**
     * Every editable field is first set as a trimmed param and then removed if it trims to empty,
     * so a cleared field drops its key even when setInformation had seeded it. For example, a tell
     * of "  " sends no tell key. The id and mobile params are not touched here.
     */
    private void updateInformation() {
        //check editText set or no
        req.setParam("name", etName.getText().toString().trim());
        if (etName.getText().toString().trim().isEmpty()) {
            req.removeParam("name");
        }
        req.setParam("username", etUsername.getText().toString().trim());
        if (etUsername.getText().toString().trim().isEmpty()) {
            req.removeParam("username");
        }
        req.setParam("email", etEmail.getText().toString().trim());
        if (etEmail.getText().toString().trim().isEmpty()) {
            req.removeParam("email");
        }
        req.setParam("tell", etTell.getText().toString().trim());
        if (etTell.getText().toString().trim().isEmpty()) {
            req.removeParam("tell");
        }
        req.setParam("melli_code", etMelliCode.getText().toString().trim());
        if (etMelliCode.getText().toString().trim().isEmpty()) {
            req.removeParam("melli_code");
        }
        req.setParam("card_number", etCardNumber.getText().toString().trim());
        if (etCardNumber.getText().toString().trim().isEmpty()) {
            req.removeParam("card_number");
        }
        req.setParam("account_number", etAccountNumber.getText().toString().trim());
        if (etAccountNumber.getText().toString().trim().isEmpty()) {
            req.removeParam("account_number");
        }

        // Notify, type, URI and method are set again on each submit; the type string is the tag
        // netResult matches on.
        req.setNotify(this);
        req.setType("user_information_update");
        req.setUri(Links.user_information_update);
        req.setMethod("POST");
        // The progress dialog opened here is closed at the start of handleUpdateResult.
        MyHelper.showPD(this);
        WebService.send(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRefresh:
                // Refresh reloads from the locally stored JSON; it makes no network call.
                setInformation();
                break;
            case R.id.bCancel:
                finish();
                break;
            case R.id.bConfirm:
                validation();
                break;
        }
    }

    //fetch user data
    private void fetchUser(String response) {
        MyHelper.hidePD();
        try {
            JSONObject responder = new JSONObject(response);
            if (responder.has("status") && responder.getInt("status") == Response.success) {
                JSONObject userObject = responder.getJSONObject("data");
                setInformation();
            }
        } catch (JSONException e) {
        }
    }

    //handle the update response and store the returned user data
    private void handleUpdateResult(String response) {
        // The dialog is hidden before parsing so it closes on every outcome, including a parse
        // error.
        MyHelper.hidePD();
        try {
            JSONObject responder = new JSONObject(response);
            // On success, nullable fields (username, tell, melli_code, card_number,
            // account_number) become Java null when the server sends JSON null, while name, mobile
            // and email are read with getString directly.
            if (responder.has("status") && responder.getInt("status") == Response.success) {
                JSONObject userData = responder.getJSONObject("user");
                User.getInstance().setId(userData.getInt("id"));
                User.getInstance().setName(userData.getString("name"));
                User.getInstance().setUsername(userData.isNull("username") ? null : userData.getString("username"));
                User.getInstance().setMobile(userData.getString("mobile"));
                User.getInstance().setEmail(userData.getString("email"));
                User.getInstance().setTell(userData.isNull("tell") ? null : userData.getString("tell"));
                User.getInstance().setMelliCode(userData.isNull("melli_code") ? null : userData.getString("melli_code"));
                User.getInstance().setCardNumber(userData.isNull("card_number") ? null : userData.getString("card_number"));
                User.getInstance().setAccountNumber(userData.isNull("account_number") ? null : userData.getString("account_number"));

                //add addresses into user
                if (userData.has("addresses")) {
                    // Each address needs a city object with a nested province. A missing key
                    // throws into the catch, which shows the parse-error toast; User fields
                    // already set stay changed, but nothing is saved to preferences and the screen
                    // stays open. Addresses are added with addAddress; existing ones are not
                    // cleared here.
                    for (int j = 0; j < userData.getJSONArray("addresses").length(); j++) {
                        JSONObject addressObject = userData.getJSONArray("addresses").getJSONObject(j);
                        User.getInstance().addAddress(new Address(addressObject.getInt("id"),
                                new City(
                                        addressObject.getJSONObject("city").getInt("id"),
                                        addressObject.getJSONObject("city").getString("name"),
                                        addressObject.getJSONObject("city").getJSONObject("province").getInt("id"),
                                        addressObject.getJSONObject("city").getJSONObject("province").getString("name")),
                                addressObject.getString("address"),
                                addressObject.getString("postal_code")
                        ));
                    }
                }
                // Saving the returned user under KEY_USER_INFO makes the next setInformation show
                // the server's values.
                PreferencesManager.getInstance(getApplicationContext()).put("KEY_USER_INFO", userData.toString());
                Toast.makeText(this, "مشخصات شما با موفقیت ویرایش گردید", Toast.LENGTH_SHORT).show();
                finish();
            } else if (responder.has("status") && responder.getInt("status") == Response.fail) {
                // On a fail status the server's "data" string is shown as the message; any other
                // status is ignored with no feedback.
                Toast.makeText(this, responder.getString("data"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this, "خطا در ترجمه اطلاعات", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Only replies tagged "user_information_update" are handled; any other type is ignored.
        if (type.equals("user_information_update")) {
            handleUpdateResult(result);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the system back button.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
