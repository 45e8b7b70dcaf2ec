/*
 * Collects one support question and posts it as a new ticket. onCreate prepares a single
 * RequestPackage aimed at the ticket store link. Confirm checks the network and calls sendTicket,
 * which validates the text and sends it, and the reply returns through netResult to handleResult,
 * which reports the result and closes the screen. A global layout listener keeps isKeyBoardOpen
 * current so the toolbar home button can close the keyboard before leaving.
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
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

public class PSendTicketActivity extends AppCompatActivity implements IResponse , View.OnClickListener{

    private EditText etDescription;
    /**
     * Created once, so URI, method and type persist while the user retries.
     */
    private RequestPackage req;
    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private boolean isKeyBoardOpen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_send_ticket);
        rootView = findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_send_ticket));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etDescription = findViewById(R.id.etDescription);
        ImageView ivRefresh = rootView.findViewById(R.id.ivRefresh);
        Button bCancel = findViewById(R.id.bCancel);
        Button bConfirm = findViewById(R.id.bConfirm);
        ivRefresh.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bConfirm.setOnClickListener(this);

        req = new RequestPackage();
        req.setNotify(PSendTicketActivity.this);
        req.setMethod("POST");
        req.setType("send-ticket");
        req.setUri(Links.tickets_store);
        // There is nothing to fetch on this screen, so this only shows or hides the no-connection
        // overlay.
        checkConnection();
        coordinatorLayout=findViewById(R.id.rootview);
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                coordinatorLayout.getWindowVisibleDisplayFrame(r);
                // Keyboard check: the keyboard counts as open when root height minus the visible
                // frame bottom exceeds 15% of the root height. For example, 1800 px with a bottom
                // at 1000 gives 800 > 270.
                int screenHeight = coordinatorLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    isKeyBoardOpen=true;
                } else {
                    isKeyBoardOpen=false;
                }
            }
        });
    }
    private void checkConnection() {
        if (MyHelper.haveNetworkConnection(this))
            MyHelper.disableNoConnectionView(rootView);
        else
            MyHelper.enableNoConnectionView(rootView);
    }
    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // The "send-ticket" type set in onCreate is the only type routed to handleResult.
        // Exceptions are swallowed.
        try {
            if (type.equals("send-ticket")) {
                handleResult(result);
            }
        } catch (Exception e) {}
    }

    private void handleResult(String result){
        MyHelper.hidePD();
        try{
            JSONObject json = new JSONObject(result);
            // Only an integer status equal to Response.success counts as sent; anything else shows
            // the try-later toast.
            if(json.has("status") && json.getInt("status")==Response.success){
                Toast.makeText(PSendTicketActivity.this, getString(R.string.request_sent), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PSendTicketActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
            // Closes after either toast, so the ticket list is shown again whether the send worked
            // or not.
            finish();
        }catch (Exception e){
            // Malformed JSON keeps the screen open behind the no-connection overlay so the text is
            // not lost.
            MyHelper.enableNoConnectionView(rootView);
        }
    }
    public void sendTicket(){
        // Trimmed before checking, so text made only of whitespace is rejected with the
        // required-field error and nothing is sent.
        String question = etDescription.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            etDescription.setError(getString(R.string.error_field_required));
        } else{
            // The server receives the text under the "question" key. showPD is ended by hidePD in
            // handleResult.
            req.setParam("question", question);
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
                // The network is checked at tap time, not just when the screen opened.
                if (MyHelper.haveNetworkConnection(this))
                    sendTicket();
                else
                    Toast.makeText(this,getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With the keyboard visible, home only hides it, and the next press navigates back.
            if(isKeyBoardOpen){
                hideKeyboard(etDescription);
            }else
                onBackPressed();
            return true;
        }
         return super.onOptionsItemSelected(item);
    }
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
