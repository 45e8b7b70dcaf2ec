/*
 * Builds the profile menu screen. onCreateView inflates the layout and attaches a click listener
 * to each of seven rows. Six rows each open their own profile activity through an explicit Intent.
 * The exit row logs out: it removes the stored "_KT" preference, clears the User singleton, starts
 * SignActivity in a fresh task and finishes the host activity. The only state the fragment keeps
 * is the inflated root view.
 */
package ir.eldetro.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.eldetro.R;
import ir.eldetro.activities.profile.PAddressesActivity;
import ir.eldetro.activities.profile.PBuyRequestActivity;
import ir.eldetro.activities.profile.PFavoritesActivity;
import ir.eldetro.activities.profile.PInformationActivity;
import ir.eldetro.activities.profile.PPurchasesActivity;
import ir.eldetro.activities.profile.PTicketsActivity;
import ir.eldetro.activities.start.SignActivity;
import ir.eldetro.database.PreferencesManager;
import ir.eldetro.singletons.User;

public class ProfileFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every row lookup below goes through it.
     */
    private View v;

    public ProfileFragment() {
    }

    /**
     * Sets no argument Bundle, because the fragment reads no arguments.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_profile, container, false);

        // Each row listener passes getActivity() as the Intent context, so a click only works
        // while the fragment is attached to an activity.
        v.findViewById(R.id.llPInformation).setOnClickListener(new View.OnClickListener() {
            // Inside onClick the parameter v shadows the field v and refers to the clicked row,
            // not the root view.
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PInformationActivity.class));
            }
        });

        v.findViewById(R.id.llPAddresses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PAddressesActivity.class));
            }
        });

        v.findViewById(R.id.llPFavorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PFavoritesActivity.class));
            }
        });

        v.findViewById(R.id.llPTickets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PTicketsActivity.class));
            }
        });

        v.findViewById(R.id.llPBuyRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PBuyRequestActivity.class));
            }
        });

        v.findViewById(R.id.llPPurchases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),PPurchasesActivity.class));
            }
        });

        v.findViewById(R.id.llPExitAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the persisted entry first and then the in-memory User, so neither
                // copy survives.
                PreferencesManager.getInstance(getContext()).remove("_KT");
                User.getInstance().clear();
                Intent i = new Intent(getContext(), SignActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the existing back stack, so Back from
                // the sign-in screen cannot return to this profile.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // The host activity is finished explicitly after launching sign-in; getActivity()
                // must still be non-null at this point.
                getActivity().finish();
            }
        });

        return v;
    }

}
