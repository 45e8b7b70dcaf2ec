/*
 * Lets the user pick a search area from a horizontal list and type a product name, then opens
 * ProductListActivity. The list holds one extra leading Category entry followed by Setting's main
 * categories. Clicking an item stores its id in the static cid and its name in title, then
 * refreshes the adapter. The submit row reads these fields when it fires, so the last picked
 * category carries into the search.
 */
package ir.eldetro.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.activities.products.ProductListActivity;
import ir.eldetro.adapters.SearchAreaRecyclerAdapter;
import ir.eldetro.models.Category;
import ir.eldetro.singletons.Setting;
import ir.eldetro.utils.MyHelper;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    private View v;
    private EditText etProductName;
    private SearchAreaRecyclerAdapter adapter;
    private RecyclerView rvSearchArea;
    private LinearLayoutManager vManager;
    /**
     * Static, so the chosen id outlives this instance and is shared by every SearchFragment; as an
     * int it is 0 until an item is clicked.
     */
    public static int cid;
    /**
     * Holds the clicked category's name, but that value is never sent: only typed text is stored
     * here and put into the "title" extra on submit.
     */
    public String title ="";

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_search, container, false);
        etProductName = v.findViewById(R.id.etProductName);
        rvSearchArea = v.findViewById(R.id.rvSearchArea);
        vManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the search areas out as a single scrolling strip.
        vManager.setOrientation(RecyclerView.HORIZONTAL);
        // A fixed size lets RecyclerView skip relayout of itself when the adapter's contents
        // change.
        rvSearchArea.setHasFixedSize(true);
        rvSearchArea.setNestedScrollingEnabled(false);
        rvSearchArea.setLayoutManager(vManager);
        ArrayList<Category> searchAreaList = new ArrayList<>();
        // This entry is added first, so it always sits at position 0, ahead of the categories from
        // Setting.
        searchAreaList.add(new Category(0,"همه",0,
                "all"));
        searchAreaList.addAll(Setting.getInstance().getMainCatsFromAllCats());
        adapter = new SearchAreaRecyclerAdapter(getContext(),searchAreaList);
        rvSearchArea.setAdapter(adapter);

        adapter.setOnSearchAreaClickedListener(new SearchAreaRecyclerAdapter.OnSearchAreaClickedListener() {
            @Override
            public void onSearchAreaItemClicked(Category category, SearchAreaRecyclerAdapter.SearchAreaViewHolder holder) {
                cid = category.getId();
                title = category.getName();
                // Rebinds every item after the selection changes; the adapter decides how the
                // selection is shown.
                adapter.notifyDataSetChanged();
            }
        });


        v.findViewById(R.id.ll_submit_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProductListActivity.class);
                // Example: typing "phone" sends title "phone" together with category_id. If
                // MyHelper.isEmpty rejects the text, only category_id is sent, even when title
                // holds a category name.
                if (!MyHelper.isEmpty(etProductName.getText().toString())){
                    title = etProductName.getText().toString();
                    intent.putExtra("title", title);
                }
                // Always sent; it is 0 when no area has been clicked since the static field was
                // initialised.
                intent.putExtra("category_id", cid);
                startActivity(intent);
            }
        });
        return v;
    }

}
