/*
 * Lists the user's support tickets in a single-column list and offers a button to write a new one.
 * checkConnection, run from onCreate, onResume and the refresh icon, calls getTickets only when a
 * network is present. The request goes out with this activity as listener, and netResult passes
 * the reply to fetchTickets, which expects a bare JSON array and rebuilds the adapter or shows the
 * not-found text. Because onResume also reloads, coming back from PSendTicketActivity shows the
 * new ticket.
 */
package ir.eldetro.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.eldetro.R;
import ir.eldetro.adapters.TicketAdapter;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.models.Ticket;
import ir.eldetro.network.RequestPackage;
import ir.eldetro.network.WebService;
import ir.eldetro.statics.Links;
import ir.eldetro.utils.MyHelper;
import ir.eldetro.utils.Tool;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class PTicketsActivity extends AppCompatActivity implements IResponse {

    private View rootView;
    private RecyclerView rvTickets;
    private ImageView ivRefresh;
    private TicketAdapter ticketAdapter;
    private GridLayoutManager gridLayoutManagerProduct;
    private RequestPackage req ;
    /**
     * Shared list for the adapter; cleared and refilled from each reply.
     */
    private ArrayList<Ticket> tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_tickets);
        rootView = findViewById(android.R.id.content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Tool.setUpToolBar(toolbar, getString(R.string.p_tickets));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tickets = new ArrayList<>();
        ivRefresh = findViewById(R.id.ivRefresh);
        rvTickets = findViewById(R.id.rvTickets);
        gridLayoutManagerProduct = new GridLayoutManager(this, 1);
        rvTickets.setHasFixedSize(true);
        rvTickets.setNestedScrollingEnabled(false);
        rvTickets.setLayoutManager(gridLayoutManagerProduct);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
            }
        });

        // Opens the compose screen; the list reloads when this activity resumes afterwards.
        findViewById(R.id.ll_add_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PTicketsActivity.this,PSendTicketActivity.class);
                startActivity(intent);
            }
        });
        // onResume also runs after onCreate, so on first display checkConnection runs twice.
        checkConnection();
    }


    private void checkConnection() {
        if (MyHelper.haveNetworkConnection(this)) {
            MyHelper.disableNoConnectionView(rootView);
            getTickets();
        } else {
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    /**
     * Builds a new request per call with type "tickets-get", which netResult matches, and pairs
     * showPD here with hidePD in fetchTickets.
     */
    public void getTickets(){
        MyHelper.showPD(this);
        req = new RequestPackage();
        req.setNotify(PTicketsActivity.this);
        req.setType("tickets-get");
        req.setUri(Links.tickets);
        req.setMethod("POST");
        WebService.send(req);
    }
    private void fetchTickets(String result, String type){
        MyHelper.hidePD();
        try{
            // The body must be a top-level JSON array. An object or other text throws, and the
            // catch below shows the no-connection overlay.
            JSONArray jsonArray = new JSONArray(result);
            tickets.clear();
            // Item parsing is delegated to MyHelper, which also receives rootView.
            tickets.addAll(MyHelper.fetchTickets(jsonArray,rootView));
            // An empty list keeps the previous adapter and shows the "not found" text; a full one hides it.
            if(tickets.size()>0) {
                findViewById(R.id.tvNotFound).setVisibility(View.GONE);
                ticketAdapter = new TicketAdapter(tickets, this);
                rvTickets.setAdapter(ticketAdapter);
            }else
                findViewById(R.id.tvNotFound).setVisibility(View.VISIBLE);

        }catch (Exception e){
            MyHelper.enableNoConnectionView(rootView);
        }
    }

    @Override
    public void netResult(String result, String type, Map<String, String> params) {
        // Matching by substring routes any type containing "tickets-get" here.
        if (type.contains("tickets-get")) {
            fetchTickets(result, type);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         int id = item.getItemId();
         if (id == android.R.id.home) {
            onBackPressed();
            return true;
         }
         return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnection();
    }
}
