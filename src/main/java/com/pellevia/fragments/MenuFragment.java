/*
 * Shows the main menu as a grid of eight circular entries, each opening one activity, plus social
 * and mail buttons and a city picture at the bottom. onCreateView inflates the layout, and
 * initWidgets builds the item list, hands it to MenuCircleAdapter on the GridView and wires the
 * buttons to onClick. The bottom picture is chosen from the "listVille" preference, the same key
 * Preferences reads into Ville. onResume chooses it again, so a city changed on another screen
 * shows when the menu comes back.
 */
package com.pellevia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.pellevia.Activities.AthanActivity;
import com.pellevia.Activities.AthanCalendarActivity;
import com.pellevia.Activities.HadithActivity;
import com.pellevia.Activities.MosquesActivity;
import com.pellevia.Activities.QiblaActivity;
import com.pellevia.Activities.TasbihActivity;
import com.pellevia.UI.SouratesIndexesActivity;
import com.pellevia.UI.Streams;
import com.pellevia.adapter.MenuCircleAdapter;
import com.pellevia.model.CircleItem;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * This fragment's own view.
     */
    View mView;
    final String TAG = getClass().getSimpleName();
    private GridView grid;
    private MenuCircleAdapter adapter;
    /**
     * Filled only by initMenuItems; the order of the addMenuItem calls is the order the adapter
     * receives.
     */
    private ArrayList<CircleItem> menuItems;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflating with a null root ignores any layout parameters on the layout's root element.
        // mView is kept because setImageForCity and onResume look views up through it.
        mView = inflater.inflate(R.layout.menu_fullscreen, null);
        initWidgets(mView);
        return mView;
    }

    /**
     * Each call starts a new list, so calling it twice replaces the items rather than duplicating
     * them. Every Intent is built from getActivity(), so this must run while the fragment is
     * attached.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        addMenuItem(getString(R.string.holares_priere), R.drawable.menu_horaires_priere,
                new Intent(getActivity(), AthanActivity.class));
        addMenuItem(getString(R.string.calendrier), R.drawable.calendrier, new Intent(
                getActivity(), AthanCalendarActivity.class));
        addMenuItem(getString(R.string.coran), R.drawable.menu_coran,
                new Intent(getActivity(), SouratesIndexesActivity.class));
        addMenuItem(getString(R.string.tasbih), R.drawable.tasbih,
                new Intent(getActivity(), TasbihActivity.class));
        addMenuItem(getString(R.string.hadith_menu), R.drawable.menu_douaa,
                new Intent(getActivity(), HadithActivity.class));
        addMenuItem(getString(R.string.media), R.drawable.menu_media,
                new Intent(getActivity(), Streams.class));
        addMenuItem(getString(R.string.qibla), R.drawable.menu_quibla,
                new Intent(getActivity(), QiblaActivity.class));
        addMenuItem(getString(R.string.mosquees), R.drawable.menu_mosquees,
                new Intent(getActivity(), MosquesActivity.class));
    }

    private void addMenuItem(String title, int imgRes, Intent intent) {
        menuItems.add(new CircleItem(title, imgRes, intent));
    }

    /**
     * initMenuItems has to run before the adapter is created, because the adapter is given
     * menuItems when it is constructed.
     */
    private void initWidgets(View mView) {
        grid = (GridView) mView.findViewById(R.id.menu_fullscreen_grid);
        initMenuItems();
        adapter = new MenuCircleAdapter(getActivity(), menuItems);
        grid.setAdapter(adapter);
        mView.findViewById(R.id.menu_bottom_img).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.menu_facebook).setOnClickListener(this);
        mView.findViewById(R.id.menu_twitter).setOnClickListener(this);
        mView.findViewById(R.id.menu_mail).setOnClickListener(this);
        setImageForCity(getActivity());
    }

    /**
     * Reads the preference straight from SharedPreferences rather than Preferences.Ville, so it
     * works even if Preferences was never initialised. Matching ignores case, so "rabat" selects
     * rabat_small; any name not listed, including the default "Casablanca", falls through to
     * mosquecasa.
     */
    public void setImageForCity(Activity activity) {


        String city = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("listVille", "Casablanca");


        if (city.equalsIgnoreCase("Fes")) {
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.fes_small);
        } else if (city.equalsIgnoreCase("Marrakech")) {
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.marrakech_small);
        } else if (city.equalsIgnoreCase("Meknes")) {
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.meknes_small);
        } else if (city.equalsIgnoreCase("Rabat")) {
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.rabat_small);
        } else if (city.equalsIgnoreCase("Tanger")) {
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.tanger_small);
        } else
            ((ImageView) mView.findViewById(R.id.menu_bottom_img))
                    .setImageResource(R.drawable.mosquecasa);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mView is set in onCreateView, which the fragment lifecycle runs before onResume; the
        // check only skips the refresh when the layout has no bottom image view.
        if (mView.findViewById(R.id.menu_bottom_img) != null) {
            setImageForCity(getActivity());
        }

    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.menu_twitter:
                String twitter_user_name = "example_user";
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // twitter scheme; the catch then opens the same profile as a web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("twitter://user?screen_name="
                                    + twitter_user_name)));
                } catch (Exception e) {
                    // no twitter app, revert to browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://twitter.com/#!/"
                                    + twitter_user_name)));
                }
                break;

            case R.id.menu_facebook:
                String url = "https://www.facebook.com/pages/Example-Page/1000000000000000?sk=timeline";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            case R.id.menu_mail:
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits matches to apps that handle email, and
                // createChooser lets the user pick one each time instead of using a saved default.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"support@example.com"});
                email.putExtra(Intent.EXTRA_SUBJECT,
                        "Support pour Maroc Athan");
                startActivity(Intent.createChooser(email, "Contact us using:"));
                break;

        }
    }
}
