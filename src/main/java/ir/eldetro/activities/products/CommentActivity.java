/*
 * Collects one piece of text and posts it as a product comment, a product question or an answer to
 * a question, chosen by the "type" intent extra. updateInformation validates the text, fills the
 * shared RequestPackage with type-specific parameters and sends it behind a progress dialog. The
 * reply comes back through IResponse.netResult into fetchResult. That method hides the progress
 * dialog, shows a success or failure toast prefixed with the toolbar title, and closes the screen
 * whatever the outcome.
 */
package ir.eldetro.activities.products;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldetro.R;
import ir.eldetro.interfaces.IDefaultModel;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity implements IResponse{

    /**
     * These three values are matched against the "type" extra and drive both the toolbar title and
     * the request built in updateInformation.
     */
    private static final String TYPE_COMMENT="comment";
    private static final String TYPE_QUESTION="question";
    private static final String TYPE_ANSWER="answer";
    /**
     * Intent key for an existing item whose text pre-fills the editor.
     */
    private static final String EXTRA_OBJECT = "object";

    private EditText etText;
    private IDefaultModel object;
    private Bundle extras;
    private String type;
    private View v;
    private boolean  isEditSection = false;
    private String sToolbar;
    private RequestPackage req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        v = findViewById(android.R.id.content);
        etText = findViewById(R.id.etText);

        // A single POST request object is reused. setNotify routes the server reply to this
        // activity's netResult.
        req = new RequestPackage();
        req.setNotify(this);
        req.setMethod("POST");

        extras = getIntent().getExtras();
        String _type = getIntent().getStringExtra("type");

        // Only the presence of this extra matters: it sets edit mode and copies the object's text
        // into the field.
        if(getIntent().hasExtra(EXTRA_OBJECT)) {
            isEditSection = true;
            object = (IDefaultModel) getIntent().getSerializableExtra(EXTRA_OBJECT);
            etText.setText( object.getText() );
        }


        // Any type other than comment or question is treated as an answer, including unrecognised
        // values.
        if(_type.equals(TYPE_COMMENT)){
            type = TYPE_COMMENT;
            sToolbar = getString( R.string.send_comment ) ;
        }
        else if(_type.equals(TYPE_QUESTION)){
            type = TYPE_QUESTION;
            sToolbar = getString( R.string.send_question ) ;
        }
        else{
            type = TYPE_ANSWER;
            sToolbar = getString( R.string.send_answer ) ;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, sToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.bCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInformation();
            }
        });

    }


    @Override
    public void netResult(String response, String requestType, Map<String, String> params) {
        fetchResult(response) ;
    }

    /**
     * Success needs a "status" key equal to Response.success. A different status and unparsable
     * JSON both show the failure toast, and every branch ends with finish().
     */
    private void fetchResult(String response) {

        MyHelper.hidePD();

        try {
            JSONObject res = new JSONObject(response);

            if(res.has("status") && res.getInt("status") == Response.success){
                Toast.makeText(this,sToolbar + " شما با موفقیت انجام شد، بعد از تایید در قسمت مورد نظر قابل مشاهده است",Toast.LENGTH_LONG).show();
                finish();
            }else {
                Toast.makeText(this, sToolbar + " شما با مشکل مواجه شده است، لطفا دوباره سعی نمایید", Toast.LENGTH_LONG).show();
                finish();
            }

        } catch (Exception ex) {
            Toast.makeText(this, sToolbar + " شما با مشکل مواجه شده است، لطفا دوباره سعی نمایید", Toast.LENGTH_LONG).show();
            finish();

        }
    }

    public void updateInformation() {

        // Trimmed first, so text made only of whitespace counts as empty and is rejected with a
        // field error.
        String strValue = etText.getText().toString().trim();

        if (TextUtils.isEmpty(strValue)) {
            etText.setError(getString(R.string.error_field_required));
            etText.requestFocus();
        }
        else {

            if(type.equals(TYPE_COMMENT)) {
                req.setParam("comment", strValue);
                // Bundle.getInt returns 0 when the key is absent, so a missing "products_id" is
                // sent as "0".
                req.setParam("product_id", extras.getInt("products_id")+"");
                req.setUri(Links.comment_store);
            }else if(type.equals(TYPE_QUESTION)){
                req.setParam("question", strValue);
                req.setParam("product_id", extras.getInt("products_id")+"");
                req.setUri(Links.question_store);
            }else{
                req.setParam("answer", strValue);
                // An answer is tied to its question through the comment_id parameter, whose value
                // comes from the "question_id" extra.
                req.setParam("comment_id", extras.getInt("question_id")+"");
                req.setUri(Links.answer_store);
            }

            // The progress dialog shown here is hidden in fetchResult when the reply arrives.
            MyHelper.showPD(this);
            WebService.send(req);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
