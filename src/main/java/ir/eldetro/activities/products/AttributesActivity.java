/*
 * Shows a product's specification groups as a vertical list. onCreate takes the serialized Group
 * list from the "groups" intent extra and hands it to a GroupRecyclerAdapter. The toolbar's up
 * arrow returns through onBackPressed.
 */
package ir.eldetro.activities.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.GroupRecyclerAdapter;
import ir.eldetro.models.Group;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;

public class AttributesActivity extends AppCompatActivity {

    private View v;
    private ArrayList<Group> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attributes);

        v = findViewById(android.R.id.content);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar,getString(R.string.specification));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast: the caller must put an ArrayList of Group under "groups". Without that
        // extra, groups is null when it reaches the adapter.
        groups = (ArrayList<Group>) getIntent().getSerializableExtra("groups");


        final RecyclerView mRecyclerView = findViewById(R.id.rvGroups);
        // Fixed size lets RecyclerView skip remeasuring itself when the adapter's contents change.
        // Nested scrolling is also turned off for this list.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(new GroupRecyclerAdapter(this, groups));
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
