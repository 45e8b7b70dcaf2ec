/*
 * Blocks the flow behind a no-network screen until the device is online again; the caller reads
 * the result code to know whether to go on.
 */
package ir.eldetro.activities.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ir.eldetro.R;
import ir.eldetro.utils.MyHelper;

/**
 * Started for result (Tags.NO_CONNECTION_REQUEST_CODE). Retry answers RESULT_OK only once a network
 * is there again; Back leaves the result canceled.
 */
public class NoConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);

        findViewById(R.id.bRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked anew on each tap; while it is still down, the screen
                // stays open and only a short toast is shown, so the caller never sees RESULT_OK
                // early.
                if (MyHelper.haveNetworkConnection(NoConnectionActivity.this)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_connection_still, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
