/*
 * Lets the user type a free-text note for the order, prefilled from ShoppingCart and written back
 * there only on confirm.
 */
package ir.eldetro.activities.payment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.eldetro.R;
import ir.eldetro.custom.MyEditText;
import ir.eldetro.singletons.ShoppingCart;
import ir.eldetro.utils.Tool;

/**
 * Edits the order description kept by ShoppingCart. Confirm stores it; Back leaves it unchanged.
 */
public class OrderDescriptionActivity extends AppCompatActivity {

    private MyEditText etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_description);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.order_description));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etDescription = findViewById(R.id.et_description);
        // Prefilled from the cart, so reopening the screen shows the note stored last time.
        etDescription.setText(ShoppingCart.getInstance().getDescription());

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before storing, so a note of only spaces is saved
                // as an empty string.
                ShoppingCart.getInstance().setDescription(etDescription.getText().toString().trim());
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back, so leaving this way keeps the stored note as it was.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
