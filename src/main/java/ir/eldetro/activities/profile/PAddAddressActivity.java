/*
 * Adds a new user address or edits an existing one, choosing the mode by whether the launching
 * intent carries a serialized Address under the key address. Both modes load provinces and then
 * the cities of the selected province through one shared RequestPackage, and netResult routes each
 * reply by its type string. In edit mode, the first city load moves both spinners to the stored
 * address's province and city and prefills the text fields and request parameters. Submitting
 * sends either an update or a store call; a successful reply changes the address list held by the
 * User singleton and closes the screen.
 */
package ir.eldetro.activities.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldetro.R;
import ir.eldetro.adapters.CitySpinnerAdapter;
import ir.eldetro.adapters.ProvinceSpinnerAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Address;
import ir.eldetro.models.City;
import ir.eldetro.models.Province;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PAddAddressActivity extends AppCompatActivity
        implements IResponse, AdapterView.OnItemSelectedListener, View.OnClickListener {
    private RequestPackage req;
    // View's Declare
    private EditText etAddress, etPostalCode;
    private View rootView;
    /**
     * The last chosen city. In edit mode it is also set directly from the stored address on the
     * first city load, and after a successful save it is written into the User singleton.
     */
    private City city;
    // spinners's section
    private Spinner spn_city, spn_state;
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ProvinceSpinnerAdapter provinceSpinnerAdapter;
    private CitySpinnerAdapter citySpinnerAdapter;
    // edit's sections
    private Address address;
    /**
     * Fixed in onCreate from the intent; it decides the title, the prefill and which endpoint
     * updateInformation calls.
     */
    private boolean isEditSection = false;
    /**
     * Cleared after the first city list is handled in edit mode, so later province changes neither
     * jump back to the stored city nor overwrite the text fields.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_add_address);
        rootView = findViewById(android.R.id.content);
        // The presence of the extra alone decides edit mode, and the cast requires the extra to be
        // an Address.
        if (getIntent().hasExtra("address")) {
            isEditSection = true;
            address = (Address) getIntent().getSerializableExtra("address");
            // toolbar section
            Toolbar toolbar = findViewById(R.id.toolbar);
            Tool.setUpToolBar(toolbar, getString(R.string.update_address));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // toolbar section
            Toolbar toolbar = findViewById(R.id.toolbar);
            Tool.setUpToolBar(toolbar, getString(R.string.add_new_address));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        // spinners's
        spn_state = findViewById(R.id.sState);
        spn_city = findViewById(R.id.sCity);
        // EditText's
        etAddress = findViewById(R.id.etAddress);
        etPostalCode = findViewById(R.id.etPostalCode);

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
        req.setMethod("POST");
        getProvinces();
    }


    private void getProvinces() {
        // Clearing leaves the provinces call with no parameters.
        req.removeParams();
        req.setType("get-provinces");
        req.setUri(Links.provinces);
        MyHelper.disableNoConnectionView(rootView);
        MyHelper.showPD(this);
        WebService.send(req);
    }

    private void getCities(int p_id) {
        // Clearing also removes id, city_id, address and postal_code; the city selection and
        // updateInformation put back what the save needs. city itself is not cleared, so it keeps
        // its previous value until the new list reports a selection.
        req.removeParams();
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
            } else if (service.equals("address-update")) {
                updateAndBack(result);
            } else if (service.equals("address-store")) {
                storeAndBack(result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finishes only on a success status. Any other status just hides the dialog and leaves the
     * form open for another try, while an unparseable reply shows the retry view.
     */
    private void updateAndBack(String result) {
        MyHelper.hidePD();
        try {
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status")) {
                if (jsonRoot.getInt("status") == Response.success) {
                    // Updates the cached address from the on-screen fields and city, the same
                    // values updateInformation sent.
                    User.getInstance().updateAddress(address.getId(), city,
                            etAddress.getText().toString().trim(),
                            etPostalCode.getText().toString().trim());
                    finish();
                }
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    /**
     * Follows the same outcome rules as updateAndBack. The reply must also carry the new address's
     * id, which becomes the id of the Address added to the User singleton; a missing id throws and
     * shows the retry view.
     */
    private void storeAndBack(String result) {
        MyHelper.hidePD();
        try {
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                int id = jsonRoot.getInt("id");
                User.getInstance().addAddress(new Address(id, city,
                        etAddress.getText().toString().trim(),
                        etPostalCode.getText().toString().trim()));
                finish();
            }

        } catch (Exception e) {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    private void fetchProvinces(String result) {
        MyHelper.hidePD();
        try {
            provinces.clear();
            JSONObject jsonRoot = new JSONObject(result);
            if (jsonRoot.has("status") && jsonRoot.getInt("status") == Response.success) {
                JSONArray jsonArray = jsonRoot.getJSONArray("provinces");
                for (int i = 0; i < jsonArray.length(); i++) {
                    provinces.add(new Province(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("en_name")));
                }

                provinceSpinnerAdapter = new ProvinceSpinnerAdapter(this, provinces);
                spn_state.setAdapter(provinceSpinnerAdapter);
                if (isEditSection) {
                    // In edit mode, moves the province spinner to the stored city's province; that
                    // selection then fires getCities for that province.
                    spn_state.setSelection(MyHelper.getProvincePosition(provinces, address.getCity().getProvinceId()));
                }
            } else {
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
                spn_city.setAdapter(citySpinnerAdapter);
                // Runs only once, because firstLoad is cleared below; after the user picks another
                // province, the new city list keeps its default selection.
                if (isEditSection && firstLoad) {
                    spn_city.setSelection(MyHelper.getCityPosition(cities, address.getCity().getId()));
                    // Set here as well as by the listener, so city matches the stored address from
                    // this point on.
                    this.city = address.getCity();
                    firstLoad = false;
                    // getCities removed every parameter, so id and city_id are restored here for
                    // an update.
                    req.setParam("id", "" + address.getId());
                    req.setParam("city_id", "" + address.getCity().getId());
                    // An empty stored value leaves both the field and the parameter unset;
                    // updateInformation sends the field text either way.
                    if (!MyHelper.isEmpty(address.getAddress())) {
                        etAddress.setText(address.getAddress());
                        req.setParam("address", address.getAddress());
                    }
                    if (!MyHelper.isEmpty(address.getPostalCode())) {
                        etPostalCode.setText(address.getPostalCode());
                        req.setParam("postal_code", address.getPostalCode());
                    }
                }
            } else {
                MyHelper.enableNoConnectionView(rootView);
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(rootView);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sState:
                getCities(provinces.get(position).getId());
                break;
            case R.id.sCity:
                req.setParam("city_id", "" + cities.get(position).getId());
                city = cities.get(position);
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Does no validation: address and postal_code are sent as typed, even when empty, and city_id
     * is whatever the spinner last reported. Edit mode adds id and posts to the update endpoint
     * tagged address-update; add mode posts to the store endpoint tagged address-store. That tag
     * decides which handler reads the reply.
     */
    public void updateInformation() {
        // These replace the prefilled parameters with whatever the user has typed now.
        req.setParam("address", etAddress.getText().toString().trim());
        req.setParam("postal_code", etPostalCode.getText().toString().trim());
        if (isEditSection) {
            req.setParam("id", "" + address.getId());
            req.setType("address-update");
            req.setUri(Links.user_address_update);
        } else {
            req.setType("address-store");
            req.setUri(Links.user_address_store);
        }
        MyHelper.showPD(this);
        WebService.send(req);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivRefresh:
                // Restarts the province and city chain; once firstLoad has been cleared, the
                // stored city is no longer reselected.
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
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
