/*
 * Creates a new buy request, or edits an existing one, from a product name and a description and
 * posts it to the server. onCreate builds a single RequestPackage up front. When a BuyRequest
 * arrives under the "request" extra, onCreate points the request at the update link and pre-fills
 * the fields and params from it; otherwise it targets the store link. Confirm checks the network
 * and calls sendRequest, which validates both fields, adds them as params and sends. The reply
 * comes back through netResult to handleResult. A layout listener keeps isKeyBoardOpen current so
 * the toolbar home button can close the soft keyboard before it navigates back.
 */
package ir.eldetro.activities.profile;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ir.eldetro.R;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.BuyRequest;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

public class PSendBuyRequestActivity extends AppCompatActivity implements IResponse , View.OnClickListener{

    private EditText etProductName, etDescription;
    /**
     * Built once in onCreate and reused for every send, so the URI, type and id set there stay in
     * place across retries.
     */
    private RequestPackage req ;
    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Written only by the global layout listener and read by the home button handler.
     */
    private boolean isKeyBoardOpen=false;
    private boolean isEditSection=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_send_buy_request);
        rootView = findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_buy_request));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etProductName = findViewById(R.id.etProductName);
        etDescription = findViewById(R.id.etDescription);
        ImageView ivRefresh = rootView.findViewById(R.id.ivRefresh);
        Button bCancel = findViewById(R.id.bCancel);
        Button bConfirm = findViewById(R.id.bConfirm);
        ivRefresh.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bConfirm.setOnClickListener(this);

        req = new RequestPackage();
        req.setNotify(PSendBuyRequestActivity.this);
        req.setMethod("POST");
        req.setType("send-request");
        // The presence of the extra alone selects edit mode. The id param is what the update
        // endpoint gets to identify the record.
        if(getIntent().hasExtra("request")){
            isEditSection=true;
            req.setUri(Links.buyRequest_update);
            BuyRequest buyRequest = (BuyRequest) getIntent().getSerializableExtra("request");
            req.setParam("id",buyRequest.getId()+"");
            // Empty stored values are neither shown nor sent. sendRequest sets both params again
            // from the fields before any send anyway.
            if(!MyHelper.isEmpty(buyRequest.getProductName())) {
                etProductName.setText(buyRequest.getProductName());
                req.setParam("product_name",buyRequest.getProductName());
            }
            if(!MyHelper.isEmpty(buyRequest.getDescription())) {
                etDescription.setText(buyRequest.getDescription());
                req.setParam("description",buyRequest.getDescription());
            }
        }else {
            req.setUri(Links.buyRequest_store);
        }
        // Only toggles the no-connection overlay here; this screen has nothing to load.
        checkConnection();
        coordinatorLayout=findViewById(R.id.rootview);
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                coordinatorLayout.getWindowVisibleDisplayFrame(r);
                // Compares the visible window bottom with the full root height to estimate how
                // much space the soft keyboard covers.
                int screenHeight = coordinatorLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                // More than 15% of the height counts as an open keyboard. With a 2000 px root, a
                // visible bottom of 1200 gives 800 > 300, so open. A bottom of 1900 gives 100, so
                // closed, which leaves room for a navigation bar.
                if (keypadHeight > screenHeight * 0.15) {
                    isKeyBoardOpen=true;
                } else {
                    isKeyBoardOpen=false;
                }
            }
        });
    }
    private void checkConnection() {
        if (MyHelper.haveNetworkConnection(this)) {
            MyHelper.disableNoConnectionView(rootView);
        } else {
            MyHelper.enableNoConnectionView(rootView);
        }
    }
    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Any exception thrown while handling the reply is dropped silently, so a failure there
        // leaves the screen as it was.
        try {
            if (type.equals("send-request")) {
                handleResult(result);
            }
        } catch (Exception e) {
        }
    }

    private void handleResult(String result){
        MyHelper.hidePD();
        try{
            JSONObject json = new JSONObject(result);
            // A missing status and a non-success status both show the generic error toast.
            if(json.has("status") && json.getInt("status")==Response.success){
                Toast.makeText(PSendBuyRequestActivity.this, getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PSendBuyRequestActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
            // The screen closes on success and on a server-reported failure alike. Only unparsable
            // JSON keeps it open.
            finish();
        }catch (Exception e){
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    public void sendRequest(){
        // Old errors are cleared so that only fields that are still empty get flagged this time.
        etProductName.setError(null);
        etDescription.setError(null);
        String productName = etProductName.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        // Validation uses a flag rather than returning early, so both empty fields are flagged in
        // one pass.
        boolean cancel = false;
        if (TextUtils.isEmpty(productName)) {
            etProductName.setError(getString(R.string.error_field_required));
            cancel = true;
        }else{
            // Only trimmed, non-empty text is sent, so input made only of whitespace counts as
            // empty.
            req.setParam("product_name", productName);
        }
        if (TextUtils.isEmpty(description)) {
            etDescription.setError(getString(R.string.error_field_required));
            cancel = true;
        }else{
            req.setParam("description",description);
        }
        if (!cancel) {
            // The progress display shown here is dismissed by hidePD in handleResult.
            MyHelper.showPD(this);
            WebService.send(req);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivRefresh:
                checkConnection();
                break;
            case R.id.bCancel:
                finish();
                break;
            case R.id.bConfirm:
                // Checks the network again at send time, since the state seen in onCreate or on
                // refresh may be stale.
                if (MyHelper.haveNetworkConnection(this)) {
                    sendRequest();
                } else {
                    Toast.makeText(this, getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // While the keyboard is up, the first home press only dismisses it and a second press
            // goes back.
            if(isKeyBoardOpen){
                hideKeyboard(etDescription);
            }else {
                onBackPressed();
            }
            return true;
        }
         return super.onOptionsItemSelected(item);
    }
    /**
     * The window token of any view in this window is enough to close its keyboard; etDescription
     * is the one passed in.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
