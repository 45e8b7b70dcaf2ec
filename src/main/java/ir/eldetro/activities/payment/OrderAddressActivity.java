/*
 * Collects the last three checkout choices and sends the order. Address and send type go straight
 * into the ShoppingCart singleton as the user taps them, while the chosen bank lives only in this
 * activity's bank field. The price fields are redrawn from ShoppingCart whenever the send type
 * changes. Pay runs validation first, then pay() posts the request with a progress dialog open,
 * and netResult closes the dialog and either opens the returned gateway page or shows an error
 * toast.
 */
package ir.eldetro.activities.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.abstracts.BottomSheetContainer;
import ir.eldetro.activities.profile.PAddAddressActivity;
import ir.eldetro.adapters.AddressAdapter;
import ir.eldetro.adapters.SendTypeAdapter;
import ir.eldetro.custom.Font;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Address;
import ir.eldetro.models.Bank;
import ir.eldetro.models.SendType;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.singletons.Setting;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.statics.Tags;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

/**
 * Checkout: one of the user's addresses (kept by ShoppingCart), a send type (kept by ShoppingCart)
 * and a bank. Pay posts the order to Links.payment and opens the gateway address that comes back.
 */
public class OrderAddressActivity extends BottomSheetContainer implements IResponse {

    /**
     * Kept as a field so the click listener and onActivityResult can refresh the list after the
     * cart address or the user's addresses change.
     */
    private AddressAdapter addressAdapter;
    private SendTypeAdapter sendTypeAdapter;
    /**
     * Null until a bank radio button is tapped; validation refuses to pay while it is null.
     */
    private Bank bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_address);

        // Same right-to-left forcing as ShoppingCartActivity.
        Window window = getWindow();
        if (window.getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.order_address));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rvAddress = findViewById(R.id.rc_order_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setNestedScrollingEnabled(false);
        // Order mode: check icons and the cart address highlighted. Editing and removing stay in
        // the profile's address screen.
        addressAdapter = new AddressAdapter(true) {
            // The base binding runs first and the edit and delete icons are then hidden, which is
            // why the editAddress and deleteAddress callbacks below do nothing.
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
            }
        };
        addressAdapter.setOnAddressClickedListener(new AddressAdapter.OnAddressClickedListener() {
            @Override
            public void selectedAddress(Address address, AddressAdapter.ViewHolder holder) {
                // validation and pay() later read the address stored here; redrawing every row
                // lets the highlight move from the old address to the newly chosen one.
                ShoppingCart.getInstance().setAddress(address);
                addressAdapter.notifyDataSetChanged();
            }

            @Override
            public void editAddress(Address address, AddressAdapter.ViewHolder holder) {
            }

            @Override
            public void deleteAddress(int addressId, int position, AddressAdapter.ViewHolder holder) {
            }
        });
        rvAddress.setAdapter(addressAdapter);

        findViewById(R.id.ll_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAddAddressActivity adds the stored address to User before it finishes.
                startActivityForResult(new Intent(OrderAddressActivity.this, PAddAddressActivity.class), Tags.ORDER_ADDRESS_ACTIVITY);
            }
        });

        RecyclerView rvSendType = findViewById(R.id.rc_send_type);
        rvSendType.setLayoutManager(new LinearLayoutManager(this));
        rvSendType.setNestedScrollingEnabled(false);
        sendTypeAdapter = new SendTypeAdapter();
        sendTypeAdapter.setOnSendTypeClickedListener(new SendTypeAdapter.OnSendTypeClickedListener() {
            @Override
            public void selectedSendType(SendType sendType, SendTypeAdapter.ViewHolder holder) {
                // The send type is stored in ShoppingCart and the list is redrawn so the selection
                // mark follows it. update() then rereads the delivery and final prices from the
                // cart after the change.
                ShoppingCart.getInstance().setSendType(sendType);
                sendTypeAdapter.notifyDataSetChanged();
                update();
            }
        });
        rvSendType.setAdapter(sendTypeAdapter);

        RadioGroup rgBank = findViewById(R.id.rg_bank);
        // One radio button is built per bank from Setting. As children of the same RadioGroup they
        // stay mutually exclusive, and each listener captures its own Bank, so a tap records
        // exactly that bank.
        for (final Bank b : Setting.getInstance().getBanks()) {
            RadioButton rb = new RadioButton(this);
            rb.setText(b.getName());
            rb.setTypeface(Font.getLight(this));
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bank = b;
                }
            });
            rgBank.addView(rb);
        }

        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless address, send type and bank are all set.
                if (validation())
                    pay();
            }
        });

        // Fills the price fields once at start, before any send type is tapped.
        update();
        setUpBottomSheet();
        setUpDescriptionBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address list is redrawn whatever the result code, so an address stored before the
        // add screen finished shows up here.
        if (requestCode == Tags.ORDER_ADDRESS_ACTIVITY) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Refreshes the totals of the bottom sheet, as ShoppingCartActivity does.
    private void update() {
        ((TextView) findViewById(R.id.txt_total_price)).setText(MyHelper.getTuman(ShoppingCart.getInstance().getTotalPrice()));
        ((TextView) findViewById(R.id.txt_bottom_final_price)).setText(MyHelper.getTuman(ShoppingCart.getInstance().getFinalPrice()));
        ((TextView) findViewById(R.id.txt_deliver_price)).setText(ShoppingCart.getInstance().getFormattedSendPrice());
    }

    private boolean validation() {
        // Checks run in the order address, send type, bank; the first missing choice shows its
        // toast and stops, so only one message appears per tap.
        if (ShoppingCart.getInstance().getAddress() == null) {
            Toast.makeText(getApplicationContext(), R.string.choose_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ShoppingCart.getInstance().getSendType() == null) {
            Toast.makeText(getApplicationContext(), R.string.choose_send_type, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (bank == null) {
            Toast.makeText(getApplicationContext(), R.string.choose_bank, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void pay() {
        // Each id is sent as a string built by concatenating with an empty string, and
        // setNotify(this) routes the response back to netResult.
        RequestPackage req = new RequestPackage();
        req.setNotify(this);
        req.setMethod("POST");
        req.setType("payment");
        req.setUri(Links.payment);
        req.setParam("items", ShoppingCart.getInstance().getOrderItems());
        req.setParam("address_id", "" + ShoppingCart.getInstance().getAddress().getId());
        req.setParam("send_type_id", "" + ShoppingCart.getInstance().getSendType().getId());
        req.setParam("bank_id", "" + bank.getId());
        req.setParam("description", ShoppingCart.getInstance().getDescription());
        // Whole toman as plain digits, whatever the locale.
        req.setParam("total_price", "" + Math.round(ShoppingCart.getInstance().getFinalPrice()));
        // The progress dialog opened here is closed at the start of netResult on every path.
        MyHelper.showPD(this);
        WebService.send(req);
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        MyHelper.hidePD();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Success needs a status field equal to Response.success as an int. A missing status,
            // another value or a body that is not JSON all end in the same retry-later toast.
            if (jsonObject.has("status") && jsonObject.getInt("status") == Response.success) {
                // The gateway page opens in whatever app handles a view intent for that URL; a
                // response without a url field throws here and is caught below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url"))));
            } else {
                Toast.makeText(getApplicationContext(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_try_later, Toast.LENGTH_SHORT).show();
        }
    }
}
