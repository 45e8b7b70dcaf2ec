/*
 * Shows a product filter screen for one category and hands the chosen filters back to the calling
 * activity as its result. On creation it reads the category id and any earlier title, checked
 * positions and price range from the launching intent. It then posts the category id to the
 * attributes endpoint, and the reply arrives through netResult, which builds the price slider and
 * the expandable checkbox groups. Each check or uncheck updates two records kept side by side: the
 * items map of attribute id to selected item ids, and the filterStates list of group and child
 * positions used to restore the checks next time. Submitting turns items, the price range and the
 * typed title into the string map put in the result intent, together with the states.
 */
package ir.eldetro.activities.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablecheckrecyclerview.listeners.OnCheckChildClickListener;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;

import io.apptik.widget.MultiSlider;

import ir.eldetro.R;
import ir.eldetro.adapters.FilterAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.FilterGroup;
import ir.eldetro.models.FilterItem;
import ir.eldetro.models.FilterState;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.statics.Response;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Set as the request's notify target in getAtts, so the attributes reply comes back through
 * netResult.
 */
public class  FilterActivity extends AppCompatActivity implements IResponse {

    private RecyclerView rvFilters;
    private List<FilterGroup> filterGroupList;
    private FilterAdapter adapter;
    /**
     * Maps an attribute id to the item ids selected for it, built with
     * MyHelper.addToStringBuilder. A key is removed once its last item is unchecked, and
     * submitFilter turns the entries into "atts" and "attsit".
     */
    private Map<Integer,StringBuilder> items;
    /**
     * The map returned to the caller; this class writes the keys range_price, atts, attsit and
     * title.
     */
    private HashMap<String,String> filters=new HashMap<>();

    private MultiSlider msPrice;
    private TextView tvTourismPriceFrom ;
    private TextView tvTourismPriceTo ;
    /**
     * These hold the server's bounds at first, then each thumb overwrites its side, so after a
     * move they hold the chosen range rather than the limits.
     */
    private int maxPrice , minPrice;
    private View rootView;
    private String cid="";
    /**
     * Group and child index pairs of the checked boxes, replayed onto the adapter in setFilters
     * and returned under "states".
     */
    public ArrayList<FilterState> filterStates=new ArrayList<>();
    private EditText etProductName;
    private RequestPackage req;
    /**
     * A "min;max" string from the caller, applied to the slider thumbs once the slider has its
     * bounds.
     */
    private String range_price="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        rootView = findViewById(android.R.id.content);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar,getString(R.string.filter));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvFilters = findViewById(R.id.rvFilters);
        etProductName = findViewById(R.id.etProductName);
         // This must exist before setFilters replays the saved states into it.
         items=new HashMap<>();
        Intent i = getIntent();
        cid = i.getStringExtra("cid");
        if (i.hasExtra("title"))
            etProductName.setText(i.getStringExtra("title"));
        if (i.hasExtra("states"))
            filterStates= i.getParcelableArrayListExtra("states");
        if (i.hasExtra("range_price"))
            range_price = i.getStringExtra("range_price");
        // The groups and slider are filled later, when netResult is called; until then the adapter
        // stays null.
        getAtts();
        findViewById(R.id.submit_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitFilter();
                    }
                });
        findViewById(R.id.clear_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing returns RESULT_OK with an empty filter map and no states, so the
                        // caller drops its filters and reloads the whole list.
                        setResult(RESULT_OK, new Intent().putExtra("filters", new HashMap<String, String>()));
                        finish();
                    }
                });
    }

    private void getAtts() {
        // The progress dialog opened here is closed in netResult, and again on the failure paths
        // of fetchFilters.
        MyHelper.showPD(this);
        req = new RequestPackage();
        req.setNotify(this);
        req.setUri(Links.attributes);
        req.setType("attributes");
        req.setMethod("POST");
        req.setParam("cid",cid);
        WebService.send(req);
    }

    @Override
    public void netResult(String response, String tag, Map<String, String> params) {
        MyHelper.hidePD();
        // The check uses contains, so any tag that includes "attributes" is routed to
        // fetchFilters.
        if (tag.contains("attributes")) {
            fetchFilters(response);

        }
    }

    public void fetchFilters(String response) {
        try {
            JSONObject json=new JSONObject(response);
            // A missing status or any status other than Response.success shows the no-connection view instead
            // of the filters.
            if (json.has("status")&&json.getInt("status")==Response.success){
                filterGroupList=new ArrayList<>();
                maxPrice=json.getInt("maxPrice");
                minPrice=json.getInt("minPrice");
                // This seeds the full range so a price range is sent even if the slider is never
                // moved; for example, minPrice 1000 and maxPrice 50000 give "1000;50000".
                filters.put("range_price",minPrice+";"+maxPrice);
                setPriceSlider();

                // Without "path" no groups are built and setFilters never runs, so the list stays
                // empty and the adapter stays null.
                if (json.has("path")){
                    JSONObject obj=json.getJSONObject("path");
                    // Boolean attributes from every level of the path are gathered here into one
                    // shared group.
                    List<FilterItem> filterChild=new ArrayList<>();
                    // walk down the category path, always following the first child
                    while (true) {
                        if (obj.has("att_groups")&&!obj.isNull("att_groups")) {
                            JSONArray att_groups = obj.getJSONArray("att_groups");
                            for (int i = 0; i < att_groups.length(); i++) {
                                JSONArray atts = att_groups.getJSONObject(i).getJSONArray("atts");
                                for (int j = 0; j < atts.length(); j++) {
                                    JSONObject att = atts.getJSONObject(j);
                                    // The slug picks the handling: checkbox/ and select/ each
                                    // become their own group with one child per att_item, boolean
                                    // becomes one child in the shared group, and any other slug is
                                    // skipped.
                                    switch (att.getJSONObject("att_type").getString("slug")) {
                                        case "checkbox/":
                                        case "select/":
                                            List<FilterItem> child = new ArrayList<>();
                                            child.clear();
                                            for (int h = 0; h < att.getJSONArray("att_items").length(); h++) {
                                                child.add(new FilterItem(
                                                        att.getInt("id"),
                                                        att.getJSONArray("att_items")
                                                                .getJSONObject(h)
                                                                .getInt("id"),
                                                        att.getJSONArray("att_items")
                                                                .getJSONObject(h)
                                                                .getString("title")));
                                            }

                                            filterGroupList.add(
                                                    new FilterGroup(
                                                            att.getString("title"),
                                                            child));
                                            break;
                                        case "boolean":
                                            // Item id 0 marks a boolean attribute; submitFilter
                                            // looks for a value of "0" to send these under "atts"
                                            // instead of "attsit".
                                            filterChild.add(new FilterItem(att.getInt("id"), 0, att.getString("title")));
                                            break;
                                    }
                                }
                            }
                        }
                        if (obj.has("child")&&!obj.isNull("child")) {
                            obj=obj.getJSONArray("child").getJSONObject(0);
                        } else {
                            break;
                        }
                    }
                    // The shared group is added last, even when empty, so group indices run
                    // through the path groups first; saved FilterState indices point at the right
                    // boxes only while the server returns the same attributes in the same order.
                    filterGroupList.add(new FilterGroup("فیلترهای دیگر...", filterChild));
                    setFilters();
                }
            } else {
                MyHelper.hidePD();
                MyHelper.enableNoConnectionView(rootView);
            }
        } catch (Exception e) {
            MyHelper.hidePD();
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    private void setFilters() {
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        adapter = new FilterAdapter(filterGroupList,this);
        // Each saved state is checked in the adapter and its item id added back to items, so items
        // matches the visible checks before the user touches anything. For example, state (1, 2)
        // pointing at attribute 7, item 30 adds "30" to the builder stored under 7.
        if (filterStates.size()>0) {
            for (int i = 0; i < filterStates.size(); i++) {
                adapter.checkChild(true,filterStates.get(i).getGroup(),filterStates.get(i).getChild());
                FilterItem item= (FilterItem) filterGroupList.get(filterStates.get(i).getGroup()).getItems().get(filterStates.get(i).getChild());
                items.put(item.getAttId(),MyHelper.addToStringBuilder(items.containsKey(item.getAttId()) ? items.get(item.getAttId()) : new StringBuilder(),item.getAttItemId()+""));
            }
        }
        rvFilters.setLayoutManager(lm);
        rvFilters.setAdapter(adapter);
        adapter.setChildClickListener(new OnCheckChildClickListener() {
            @Override
            public void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
                handleItem(isChecked,group,childIndex);
            }
        });
    }

    /**
     * On check, the item id is appended under its attribute id and the position recorded; on
     * uncheck, both are removed.
     */
    private void handleItem(boolean isChecked,CheckedExpandableGroup group,int childIndex){
        FilterItem item= (FilterItem) group.getItems().get(childIndex);
        if (isChecked) {
            if (items.containsKey(item.getAttId())) {
                items.put(item.getAttId(),MyHelper.addToStringBuilder(items.get(item.getAttId()),item.getAttItemId()+""));
            } else {
                items.put(item.getAttId(),MyHelper.addToStringBuilder(new StringBuilder(),item.getAttItemId()+""));
            }
            // The group's index is found by its position in the adapter's group list, the same
            // numbering setFilters uses when it replays states.
            filterStates.add(new FilterState(adapter.getGroups().indexOf(group),childIndex));
        } else {
            StringBuilder remaining=MyHelper.removeFromStringBuilder(items.get(item.getAttId()),item.getAttItemId()+"");
            // List.remove drops the first stored FilterState that equals the new pair.
            filterStates.remove(new FilterState(adapter.getGroups().indexOf(group),childIndex));
            // Removing emptied keys keeps items.size() a count of attributes that still have a
            // selection, which submitFilter tests.
            if (remaining.length()==0) {
                items.remove(item.getAttId());
            } else {
                items.put(item.getAttId(),remaining);
            }
        }
    }

    private void setPriceSlider() {
        tvTourismPriceFrom = findViewById(R.id.tvTourismPriceFrom);
        tvTourismPriceTo = findViewById(R.id.tvTourismPriceTo);
        msPrice = findViewById(R.id.msTourismPrice);
        msPrice.setMax(maxPrice,true,true);
        msPrice.setMin(minPrice,true,true);
        msPrice.setStep(14);

        tvTourismPriceFrom.setText(MyHelper.getTuman(msPrice.getThumb(0).getValue()));
        tvTourismPriceTo.setText(MyHelper.getTuman(msPrice.getThumb(1).getValue()));
        msPrice.setOnThumbValueChangeListener(new MultiSlider.SimpleChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Thumb 0 sets the lower bound and thumb 1 the upper, and each move rewrites
                // range_price with both current values; for example, moving thumb 0 to 5000 while
                // maxPrice is 50000 gives "5000;50000".
                if (thumbIndex == 0) {
                    tvTourismPriceFrom.setText(MyHelper.getTuman(String.valueOf(value)));
                    minPrice = value;
                    filters.put("range_price",minPrice+";"+maxPrice);
                } else {
                    tvTourismPriceTo.setText(MyHelper.getTuman(String.valueOf(value)));
                    maxPrice = value;
                    filters.put("range_price",minPrice+";"+maxPrice);
                }
            }
        });

        // The saved string is split on ";" into lower and upper thumb values, the same format the
        // listener writes.
        if (range_price.length()>0) {
            msPrice.getThumb(0).setValue(Integer.parseInt(range_price.split(";")[0]));
            msPrice.getThumb(1).setValue(Integer.parseInt(range_price.split(";")[1]));
        }
    }

    private void submitFilter() {
        JSONObject att = new JSONObject();
        StringBuilder att_arr=new StringBuilder();
        JSONArray att_item_arr;
        try {
            Iterator it=items.entrySet().iterator();
            JSONObject att_item;
            while (it.hasNext()) {
               Map.Entry pair=(Map.Entry) it.next();
               // A value that is exactly "0", the item id given to boolean attributes, adds just
               // the attribute id to att_arr. Any other value is put in a one-element att_item_id
               // array under the attribute id's key.
               if (!pair.getValue().toString().equals("0")) {
                   att_item_arr=new JSONArray();
                   att_item_arr.put(pair.getValue());
                   att_item=new JSONObject();
                   att_item.put("att_item_id",att_item_arr);
                   att.put(pair.getKey()+"",att_item);
               } else {
                   att_arr=MyHelper.addToStringBuilder(att_arr,pair.getKey()+"");
               }
            }

            // "atts" is added only when at least one boolean attribute was chosen.
            if (att_arr.length()>0) {
                JSONArray jo=new JSONArray();
                jo.put(att_arr);
                filters.put("atts",jo.toString());

            }
            // "attsit" is added whenever items has entries, so if every chosen entry is boolean it
            // holds an empty object.
            if (items.size()>0) {
                filters.put("attsit",att.toString());
            }
            // The title is sent only when the field has text.
            if (etProductName.getText().toString().length()>0) {
                filters.put("title",etProductName.getText().toString());
            }
            sendFilter();
        } catch (Exception e) {
        }

    }

    private void sendFilter() {
        final Intent i = new Intent();
        i.putExtra("filters",filters);
        // With nothing checked, no "states" extra is sent, so the caller gets no saved positions
        // to pass back on its next launch.
        if (filterStates.size()>0) {
            i.putExtra("states",filterStates);
        }
        setResult(RESULT_OK, i);
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The adapter exists only once the attributes have arrived.
        if (adapter != null)
            adapter.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (adapter != null)
            adapter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back, which finishes without a result set here, so
            // the caller receives no filters.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
