/*
 * Startup screen that loads server settings, checks whether a newer app build is required,
 * restores the signed-in user and then routes to the main, intro or sign-in screen. getData checks
 * connectivity and calls getSetting, or opens NoConnectionActivity, whose result in
 * onActivityResult retries getData. Both requests name this activity as their IResponse listener,
 * and netResult sends each reply by its type string to handleSetting or handleAuthenticate.
 * authenticate is sent only after handleSetting finds no newer version, and handleAuthenticate
 * always ends in nextPage, which replaces this activity after a one-second delay. Results go into
 * the Setting and User singletons, which later screens read.
 */
package ir.eldetro.activities.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.eldetro.R;
import ir.eldetro.activities.MainActivity;
import ir.eldetro.activities.common.NoConnectionActivity;
import ir.eldetro.custom.Font;
import ir.eldetro.database.PreferencesManager;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Address;
import ir.eldetro.models.City;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements IResponse so WebService can hand replies to the requests built here back to
 * netResult.
 */
public class SplashActivity extends AppCompatActivity implements IResponse {

    /**
     * The window's root content view; MyHelper toggles the no-connection state on it, and
     * fetchSetting also receives it.
     */
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        contentView = findViewById(android.R.id.content);

        TextView tvVersionName = findViewById(R.id.tvVersionName);

        // If the package lookup fails, the label keeps whatever text the layout gives it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersionName.setText("ورژن " + versionName);
        } catch (Exception e) {
        }

        // The refresh button restarts the whole sequence from the connectivity check, so it
        // repeats the settings request as well.
        findViewById(R.id.ivRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        getData();
    }


    /**
     * Nothing is sent without a connection; NoConnectionActivity is started for a result so that
     * onActivityResult can retry or show the no-connection view.
     */
    private void getData() {
        if (MyHelper.haveNetworkConnection(this)) {
            getSetting();
        } else {
            Intent intent = new Intent(SplashActivity.this, NoConnectionActivity.class);
            startActivityForResult(intent, Tags.NO_CONNECTION_REQUEST_CODE);
        }
    }

    /**
     * First request of the startup sequence. The no-connection view is turned off before sending,
     * and the type "setting" is what netResult matches to route the reply to handleSetting.
     */
    private void getSetting() {
        MyHelper.disableNoConnectionView(contentView);

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setNotify(SplashActivity.this);
        requestPackage.setType("setting");
        requestPackage.setUri(Links.setting);
        requestPackage.setMethod("POST");
        WebService.send(requestPackage);
    }

    /**
     * Second request, made from handleSetting only when the server's version is not above the
     * app's own. Its type "authenticate" routes the reply to handleAuthenticate through netResult.
     */
    private void authenticate() {
        MyHelper.disableNoConnectionView(contentView);

        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setNotify(SplashActivity.this);
        requestPackage.setType("authenticate");
        requestPackage.setUri(Links.uAuthenticate);
        requestPackage.setMethod("POST");

        WebService.send(requestPackage);
    }

    /**
     * Routing uses contains, and "setting" is tested first, so a type containing both words would
     * go to handleSetting; a type matching neither is ignored.
     */
    @Override
    public void netResult(String netResult, String type, Map<String, String> postDataParams) {
        try {
            if (type.contains("setting")) {
                handleSetting(netResult);
            } else if (type.contains("authenticate")) {
                handleAuthenticate(netResult);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts the reply only when status equals Response.success and a setting object is present.
     * The first appVersion entry's description is parsed as an integer and compared with 17: "18"
     * shows the update dialog, while "17" or lower sends authenticate. A non-numeric value throws
     * into the outer catch, which shows the no-connection view.
     */
    private void handleSetting(String netResult) {
        try {
            JSONObject mainObject = new JSONObject(netResult);

            if (mainObject.has("status") && mainObject.getInt("status") == Response.success && mainObject.has("setting")) {
                JSONObject setting = mainObject.getJSONObject("setting");
                // Setting's flag is set true only when fetchSetting and the display-width read
                // both succeed; the width stored here sizes the banners in BannerRecyclerAdapter.
                // A failure in this block does not stop the version check below.
                try {
                    MyHelper.fetchSetting(setting, contentView);

                    Setting.getInstance().setSet(true);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    Setting.getInstance().setDisplayWidth(displayMetrics.widthPixels);

                } catch (Exception e) {
                    Setting.getInstance().setSet(false);
                }

                // the app's own version code is 17
                if (17 < Integer.parseInt(setting.getJSONArray("appVersion").getJSONObject(0).getString("description")))
                    showUpdateAppDialog(setting.getJSONArray("appVersion").getJSONObject(0).getString("url"));
                else
                    authenticate();

            } else {
                // A non-success status or a missing setting object leaves the splash showing the
                // no-connection view, and no further request is made.
                MyHelper.enableNoConnectionView(contentView);
            }
        } catch (Exception e) {
            // Covers malformed JSON, a missing appVersion array or entry, and any other parse
            // error.
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    /**
     * loggedIn stays false for a non-200 status or an absent or null "user". A missing id, name,
     * mobile or address field throws and resets it to false, though the User singleton may already
     * hold the fields set before the error; an absent or null optional field is kept as null.
     * nextPage is reached on every path.
     */
    private void handleAuthenticate(String netResult) {
        // Starts false, so any path that does not reach the assignment below leads to the intro or
        // sign-in screen rather than the main one.
        boolean loggedIn = false;
        try {
            JSONObject mainObject = new JSONObject(netResult);

            if (mainObject.has("status") && mainObject.getInt("status") == Response.success && mainObject.has("user") && !mainObject.isNull("user")) {
                loggedIn = true;

                JSONObject user = mainObject.getJSONObject("user");

                User.getInstance().setId(user.getInt("id"));
                User.getInstance().setName(user.getString("name"));
                User.getInstance().setUsername(user.isNull("username") ? null : user.getString("username"));
                User.getInstance().setMobile(user.getString("mobile"));
                User.getInstance().setEmail(user.isNull("email") ? null : user.getString("email"));
                User.getInstance().setTell(user.isNull("tell") ? null : user.getString("tell"));
                User.getInstance().setMelliCode(user.isNull("melli_code") ? null : user.getString("melli_code"));
                User.getInstance().setCardNumber(user.isNull("card_number") ? null : user.getString("card_number"));
                User.getInstance().setAccountNumber(user.isNull("account_number") ? null : user.getString("account_number"));

                // Each address entry needs id, address, postal_code and a city with id, name and a
                // province with id and name. A missing key throws to the outer catch and clears
                // loggedIn. Entries are appended through addAddress, while a reply without
                // addresses replaces the list with an empty one.
                if (user.has("addresses")) {
                    for (int i = 0; i < user.getJSONArray("addresses").length(); i++) {
                        JSONObject ad = user.getJSONArray("addresses").getJSONObject(i);
                        User.getInstance().addAddress(new Address(ad.getInt("id"),
                                new City(
                                        ad.getJSONObject("city").getInt("id"),
                                        ad.getJSONObject("city").getString("name"),
                                        ad.getJSONObject("city").getJSONObject("province").getInt("id"),
                                        ad.getJSONObject("city").getJSONObject("province").getString("name")),
                                ad.getString("address"),
                                ad.getString("postal_code")));
                    }
                } else {
                    User.getInstance().setAddresses(new ArrayList<Address>());
                }

                // Failures in this block, such as a fav value that is not an array, are caught
                // here and leave loggedIn true. The raw user JSON is stored under KEY_USER_INFO.
                try {
                    PreferencesManager.getInstance(getApplicationContext()).put("KEY_USER_INFO", user.toString());

                    // isNull is also true when the key is absent, so a reply without fav skips the
                    // loop; optInt yields 0 for an entry that is not a number.
                    if (!mainObject.isNull("fav"))
                        for (int i = 0; i < mainObject.getJSONArray("fav").length(); i++) {
                            User.getInstance().insertFav(mainObject.getJSONArray("fav").optInt(i));
                        }

                    if (mainObject.has("messages")) {
                        User.getInstance().setMessagesNotSeenNumber(mainObject.getInt("messages"));
                    }

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            loggedIn = false;
        }
        nextPage(loggedIn);
    }

    /**
     * An intro never seen leads to IntroActivity whatever the login result. An intro seen plus a
     * login leads to MainActivity, and an intro seen without a login leads to SignActivity.
     * Whether the intro was seen depends only on KEY_FIRST_TIME_RUN_INTRO existing in preferences,
     * not on its value.
     */
    private void nextPage(boolean loggedIn) {
        final Intent intent;
        boolean introSeen = PreferencesManager.getInstance(this).contains("KEY_FIRST_TIME_RUN_INTRO");

        if (introSeen && loggedIn) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else if (!introSeen) {
            intent = new Intent(SplashActivity.this, IntroActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, SignActivity.class);
        }

        // After a 1000 ms pause the target starts in a fresh task with the old one cleared, and
        // this activity finishes, so Back cannot return to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * Shown instead of authenticate when a newer version exists; none of its buttons calls
     * authenticate, so startup does not continue past this dialog. The title is a padded, centred
     * white TextView on the primary colour.
     */
    public void showUpdateAppDialog(final String link) {
        String title = getString(R.string.update_app_title);

        TextView tvTitle = new TextView(SplashActivity.this);
        tvTitle.setText(title);
        tvTitle.setTypeface(Font.getLight(this));
        tvTitle.setPadding(0, 30, 0, 30);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(18);
        tvTitle.setBackgroundColor(getResources().getColor(R.color.primary));

        new AlertDialog.Builder(SplashActivity.this)
                .setCustomTitle(tvTitle)
                .setMessage(getString(R.string.update_app_message))
                .setPositiveButton(getString(R.string.update_app_bazar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tries to open the app's listing in the store app named by setPackage. If
                        // starting it throws, as when that app is not installed, the url from the
                        // first appVersion entry is opened instead.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("bazaar://details?id=ir.eldetro"));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.update_app_direct), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the APK address held in Setting rather than the link passed to
                        // this method.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Setting.getInstance().getApkUrl()));
                        startActivity(intent);
                    }
                })
                .setNeutralButton(getString(R.string.update_app_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the splash without going on to sign-in or any other
                        // screen.
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // NO_CONNECTION_REQUEST_CODE is the request code used in getData.
        if (requestCode == Tags.NO_CONNECTION_REQUEST_CODE) {
            // RESULT_OK from NoConnectionActivity restarts from the connectivity check. Any other
            // result, including backing out of that screen, shows the no-connection view here.
            if (resultCode == Activity.RESULT_OK) {
                getData();
            } else {
                MyHelper.enableNoConnectionView(contentView);
            }
        }
    }

}
