/*
 * Shows the signed-in user's saved addresses, held in the User singleton, and lets the user add,
 * edit or delete them. Add and edit open PAddAddressActivity, the edit path passing the chosen
 * Address as the "address" extra. Delete asks for confirmation in a CustomDialog and then posts a
 * "remove-address" request through WebService. The reply comes back through netResult, which
 * passes it to handleRemove; on success that removes the address from User by the id in the reply
 * and refreshes the list. handleNotFount switches between the empty-state text and the list, and
 * runs on create, on resume and after a removal.
 */
package ir.eldetro.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.AddressAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Address;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.User;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.CustomDialog;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

public class PAddressesActivity extends AppCompatActivity implements IResponse {
    private RecyclerView rvAddress;
    private AddressAdapter addressAdapter;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_addresses);

        // Root content view, kept so handleRemove can hand it to MyHelper to show the
        // no-connection view when a reply can't be parsed.
        contentView = findViewById(android.R.id.content);

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_addresses));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvAddress = findViewById(R.id.rc_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setHasFixedSize(true);

        addressAdapter = new AddressAdapter(false);
        rvAddress.setAdapter(addressAdapter);

        addressAdapter.setOnAddressClickedListener(new AddressAdapter.OnAddressClickedListener() {
            @Override
            public void selectedAddress(Address address, AddressAdapter.ViewHolder holder) {
                //do nothing here
            }

            @Override
            public void deleteAddress(int id, int position, AddressAdapter.ViewHolder holder) {
                CustomDialog customDialog = new CustomDialog(PAddressesActivity.this);
                customDialog.setMessage("آیا مطمئنید می خواهید این آدرس را حذف کنید؟");
                customDialog.showPositiveNegativeButton("بله", "خیر");
                // The dialog stores the row position and hands it back to OnPositiveClicked as
                // pos; deletion here needs only the address id.
                customDialog.setPosition(position);
                customDialog.setPositiveButtonCLick(new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void OnPositiveClicked(int pos) {
                        // Only sends the request; the address stays in User and on screen until
                        // the server reply is handled in handleRemove.
                        removeAddress(id);
                    }
                });
                customDialog.showDialog();
            }

            @Override
            public void editAddress(Address address, AddressAdapter.ViewHolder holder) {
                Intent myIntent = new Intent(PAddressesActivity.this, PAddAddressActivity.class);
                myIntent.putExtra("address", address);
                // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                // application context rather than from an Activity.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PAddressesActivity.this.getApplicationContext().startActivity(myIntent);
            }
        });

        findViewById(R.id.ll_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PAddressesActivity.this, PAddAddressActivity.class));
            }
        });

        handleNotFount();
    }

    private void removeAddress(int id) {
        RequestPackage req = new RequestPackage();
        req.setNotify(this);
        req.setMethod("POST");
        // Drops any parameters on the package before the single "id" parameter is set.
        req.removeParams();
        req.setType("remove-address");
        req.setUri(Links.user_address_remove);
        req.setParam("id", id + "");
        // The progress dialog opened here is closed at the start of handleRemove.
        MyHelper.showPD(this);
        WebService.send(req);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the empty state and redraws the rows on every return to this screen, so
        // changes made to User's addresses elsewhere show up.
        handleNotFount();
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void netResult(String response, String type, Map<String, String> param) {
        // Dispatches by request type; any exception thrown while handling the reply is dropped.
        try {
            if (type.equals("remove-address"))
                handleRemove(response);
        } catch (Exception ignore) {
        }
    }

    private void handleRemove(String response) {
        // Hidden before parsing, so the dialog closes on every reply, including one that fails to
        // parse.
        MyHelper.hidePD();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // Removes by the id the server sends back, not by the id captured in the click
                // listener.
                User.getInstance().removeAddress(jsonObject.getInt("id"));
                addressAdapter.notifyDataSetChanged();
                handleNotFount();
            } else if (jsonObject.has("status") && jsonObject.getInt("status") == Response.cannot) {
                Toast.makeText(getApplicationContext(), "از این آدرس قبلا در خریدها استفاده شده و قابل حذف نیست", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            MyHelper.enableNoConnectionView(contentView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void handleNotFount() {
        // A non-empty address list shows the RecyclerView and hides the empty text; an empty list
        // does the opposite.
        if (User.getInstance().getAddresses().size() > 0) {
            findViewById(R.id.tvNotFound).setVisibility(View.GONE);
            rvAddress.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);
            rvAddress.setVisibility(View.GONE);
        }
    }


}
