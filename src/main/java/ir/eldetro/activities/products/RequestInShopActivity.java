/*
 * Collects a shop request for one product. The product id comes from the launching intent; the
 * user picks a province and then a city from server lists, fills four text fields and submits. A
 * single RequestPackage is reused for every call, and each reply comes back through netResult,
 * which routes it by the type string set on the request before sending. Loading runs as a chain:
 * onCreate asks for provinces, filling the province spinner selects one, and that selection asks
 * for its cities. Picking a city then stores both the chosen City and its city_id parameter, which
 * the submit step needs.
 */
package ir.eldetro.activities.products;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldetro.R;
import ir.eldetro.adapters.CitySpinnerAdapter;
import ir.eldetro.adapters.ProvinceSpinnerAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.City;
import ir.eldetro.models.Province;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestInShopActivity extends AppCompatActivity
        implements IResponse, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Read once in onCreate and put on the request only when the user submits.
     */
    private int products_id;
    /**
     * Shared by all calls; getProvinces and getCities clear its parameters first, so a city_id set
     * by a city selection lasts only until the next province change.
     */
    private RequestPackage req;
    // View's Declare
    private EditText etName, etJob, etDescription, etMobile;
    private View rootView;
    /**
     * Null until the city spinner reports a selection, and reset on each province change;
     * submission is refused while it is null.
     */
    private City city;
    // spinners's section
    private Spinner spn_city, spn_state;
    /**
     * Backing lists for the two spinners; onItemSelected reads them by the position the spinner
     * reports.
     */
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ProvinceSpinnerAdapter provinceSpinnerAdapter;
    private CitySpinnerAdapter citySpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_in_shop);
        rootView = findViewById(android.R.id.content);
        // getExtras() must be non-null here; if the products_id key is missing, getInt yields 0.
        products_id = getIntent().getExtras().getInt("products_id");
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        // toolbar section
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.request_in_shop));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // spinners's
        spn_state = findViewById(R.id.sState);
        spn_city = findViewById(R.id.sCity);
        // EditText's
        etName = findViewById(R.id.etName);
        etJob = findViewById(R.id.etJob);
        etMobile = findViewById(R.id.etMobile);
        etDescription = findViewById(R.id.etDescription);

        ImageView ivRefresh = rootView.findViewById(R.id.ivRefresh);

        Button bCancel = findViewById(R.id.bCancel);
        Button bConfirm = findViewById(R.id.bConfirm);

        // set on click listener
        ivRefresh.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bConfirm.setOnClickListener(this);


        spn_state.setOnItemSelectedListener(this);
        spn_city.setOnItemSelectedListener(this);

        req = new RequestPackage();
        req.setNotify(this);
        // Every call goes out as POST, the lookups included.
        req.setMethod("POST");
        getProvinces();
    }


    private void getProvinces() {
        // Clearing leaves the provinces call with no parameters, dropping any province_id or
        // city_id from earlier calls.
        req.removeParams();
        req.setType("get-provinces");
        req.setUri(Links.provinces);
        // Hides the retry view that a failed load showed, so tapping ivRefresh starts a fresh
        // attempt from a clean screen.
        MyHelper.disableNoConnectionView(rootView);
        // The dialog stays up until the matching fetch method hides it.
        MyHelper.showPD(this);
        WebService.send(req);
    }

    private void getCities(int p_id) {
        // This also drops city_id, which the next city selection sets again.
        req.removeParams();
        // The city of the previous province no longer counts; the new list selects its own.
        city = null;
        req.setType("get-cities");
        req.setUri(Links.cities);
        req.setParam("province_id", "" + p_id);
        MyHelper.showPD(this);
        WebService.send(req);
    }

    @Override
    public void netResult(String result, String service, Map<String, String> params) {
        try {
            if (service.equals("get-provinces")) {
                fetchProvinces(result);
            } else if (service.equals("get-cities")) {
                fetchCities(result);
            } else if (service.equals("send-request")) {
                storeAndBack(result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a long success message or a short failure message, and finishes in every case,
     * including a reply that is not valid JSON, so the user never returns to the form from here.
     */
    private void storeAndBack(String result) {
        MyHelper.hidePD();
        try {
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                Toast.makeText(this, "درخواست شما با موفقیت ثبت گردید، با شما تماس گرفته می شود", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, "خطا در ثبت درخواست، لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "خطا در ثبت درخواست، لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Setting the adapter selects the first province, which requests cities under a dialog of
     * their own.
     */
    private void fetchProvinces(String result) {
        MyHelper.hidePD();
        try {
            // Emptied before parsing, so a failed parse can leave only the provinces read before
            // the error while the retry view shows.
            provinces.clear();
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                JSONArray jsonArray = jsonRoot.getJSONArray("provinces");
                // Each element needs id, name and en_name; a missing key throws and sends the
                // whole load to the retry view.
                for (int i = 0; i < jsonArray.length(); i++) {
                    provinces.add(new Province(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("en_name")));
                }

                provinceSpinnerAdapter = new ProvinceSpinnerAdapter(this, provinces);
                spn_state.setAdapter(provinceSpinnerAdapter);
            } else {
                // A non-success status is handled like a network failure: the retry view appears,
                // and ivRefresh reloads provinces.
                MyHelper.enableNoConnectionView(rootView);
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(rootView);
        }
    }


    private void fetchCities(String result) {
        MyHelper.hidePD();
        try {
            cities.clear();
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                JSONArray jsonArray = jsonRoot.getJSONArray("cities");
                for (int i = 0; i < jsonArray.length(); i++) {
                    cities.add(new City(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getInt("province_id")));
                }
                citySpinnerAdapter = new CitySpinnerAdapter(this, cities);
                // Setting the adapter makes the spinner select a city, which sets city and
                // city_id; with an empty list nothing is selected, so city stays null and submit
                // is refused.
                spn_city.setAdapter(citySpinnerAdapter);
            } else {
                MyHelper.enableNoConnectionView(rootView);
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, so they are told apart by view id.
        switch (parent.getId()) {
            case R.id.sState:
                // Loads the chosen province's cities; for example, position 2 sends the id of
                // provinces[2] as province_id.
                getCities(provinces.get(position).getId());
                break;
            case R.id.sCity:
                // Stored on the shared request now and only sent when the user submits.
                req.setParam("city_id", "" + cities.get(position).getId());
                city = cities.get(position);
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks city, name, mobile, job and description in that order. Every failing field is marked,
     * and the last one to fail gets focus; for example, with name and description both empty, both
     * show errors and description takes focus. Only when all checks pass are the fields added and
     * the request sent.
     */
    public void updateInformation() {
        // Set before validation, so it stays on the request even when this attempt fails.
        req.setParam("products_id", "" + products_id);
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String job = etJob.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        View focusView = null;
        boolean hasError = false;

        if (city == null) {
            Toast.makeText(this, "انتخاب شهر الزامیست", Toast.LENGTH_SHORT).show();
            focusView = spn_city;
            hasError = true;
        }

        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.error_field_required));
            focusView = etName;
            hasError = true;
        }
        if (TextUtils.isEmpty(mobile)) {
            etMobile.setError(getString(R.string.error_field_required));
            focusView = etMobile;
            hasError = true;
        }

        if (TextUtils.isEmpty(job)) {
            etJob.setError(getString(R.string.error_field_required));
            focusView = etJob;
            hasError = true;
        }
        if (TextUtils.isEmpty(description)) {
            etDescription.setError(getString(R.string.error_field_required));
            focusView = etDescription;
            hasError = true;
        }
        if (hasError) {
            focusView.requestFocus();
        } else {
            // The fields are read and trimmed again rather than reusing the locals; the text is
            // the same.
            req.setParam("name", etName.getText().toString().trim());
            req.setParam("mobile", etMobile.getText().toString().trim());
            req.setParam("job", etJob.getText().toString().trim());
            req.setParam("description", etDescription.getText().toString().trim());
            // This type is what routes the reply to storeAndBack.
            req.setType("send-request");
            req.setUri(Links.requestInShop_store);
            MyHelper.showPD(this);
            WebService.send(req);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRefresh:
                // Reloads provinces, which also restarts the city chain.
                getProvinces();
                break;
            case R.id.bCancel:
                finish();
                break;
            case R.id.bConfirm:
                updateInformation();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
