/*
 * Shows the user ranked among their friends by water used per shower. onCreateView copies the
 * friend list, adds the user and sorts by getConsoPerShower in ascending order, with zero values
 * last. It then turns each person into a map of first name and formatted consumption for a
 * SimpleAdapter subclass. That adapter also reads the sorted friends field by position to add
 * picture, rank number and a congratulation image. A dismissible pop-in is hidden for good once
 * the "rank_friend" preference is true.
 */
package com.mironia.smw.savemywater.Ranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Session.Model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingFriend extends Fragment {

    private SharedPreferences preferences;
    /**
     * Sorted list that the row adapter indexes by position; it must keep the same order as the
     * maps given to the adapter, or pictures and ranks would not match the names.
     */
    private ArrayList<Personne> friends = new ArrayList<>();

    public static RankingFriend newInstance(){

        return new RankingFriend();
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so it has to stay
     * public and empty.
     */
    public RankingFriend() {
        // Constructor vide et public

        // Peut lui-même instancier des paramètres
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On défini notre vue
        final View view = inflater.inflate(R.layout.ranking_friend, container, false);

        Global global = Global.getInstance();
        User user = global.getUser();

        // Copies the friends into a new list, so adding the user below leaves the user's own
        // friend list unchanged.
        friends = new ArrayList<>(global.getUser().getFriends());

        // Called before sorting, so anything it updates on the user is in place when the
        // comparator reads getConsoPerShower.
        user.consoPerShower();

        friends.add(global.getUser());

        // Lowest consumption first, people without consumption last
        Collections.sort(friends, new Comparator<Personne>() {
            @Override
            public int compare(Personne user1, Personne user2) {

                if(user1.getConsoPerShower() == 0 && user2.getConsoPerShower() == 0)
                    return 0;
                if(user1.getConsoPerShower() == 0)
                    return 1;
                if(user2.getConsoPerShower() == 0)
                    return -1;

                if(user1.getConsoPerShower() > user2.getConsoPerShower())
                    return 1;
                else if(user1.getConsoPerShower() < user2.getConsoPerShower())
                    return -1;
                return 0;
            }
        });


        // Prints at least one integer digit and exactly two decimals, so 20 becomes "20.00" and
        // 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat( "#0.00" );

        // On récupère le listView
        ListView listView = view.findViewById(R.id.listViewRanking);

        List<Map<String, String>> conso = new ArrayList<>();

        // Builds one map per person in sorted order, so position i in the list view is
        // friends.get(i).
        for (Personne f: friends) {

            HashMap<String, String> item = new HashMap<>();
            item.put("name", f.getFirstname());
            item.put("conso", df.format(f.getConsoPerShower()) + " L/douche");

            conso.add(item);
        }

        listView.setAdapter(new RankListAdapter(
                        getActivity().getApplicationContext(),
                        conso,
                        R.layout.list_content_rank,
                        new String[] {"name", "conso"},
                        new int[] {R.id.textViewName, R.id.textViewConso}
                )
        );

        // The click stores "rank_friend" as true so future views start with the pop-in hidden.
        // preferences is assigned later in this method, but always before any click can arrive.
        view.findViewById(R.id.imageButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("rank_friend", true);
                editor.apply();

                view.findViewById(R.id.popin).setVisibility(View.GONE);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default is false, so the pop-in shows until the close button has been used once.
        if(preferences.getBoolean("rank_friend", false))
            view.findViewById(R.id.popin).setVisibility(View.GONE);

        return view;
    }

    /**
     * Adds per-row content that SimpleAdapter cannot bind from the maps. The rows are the friend's
     * picture, the 1-based rank and a congratulation image kept only on the first row. The name
     * and consumption text are then bound by the parent class.
     */
    private class RankListAdapter extends SimpleAdapter {

        private LayoutInflater inflater;

        RankListAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and ignores convertView, so rows are never
            // recycled.
            View row = inflater.inflate(R.layout.list_content_rank, null);

            //IMAGE
            if(friends.get(position).getPicture() != null) {
                CircleImageView civ = row.findViewById(R.id.circleimageview_logo_personne);
                civ.setImageBitmap(friends.get(position).getPicture());
            }

            //TEXT
            TextView rank = row.findViewById(R.id.textViewRank);
            // Shows the 1-based rank, so position 0 displays "1".
            rank.setText(""+(position+1));

            //IMAGE FELICIT
            if(position != 0)
            {
                row.findViewById(R.id.imageViewFelicitation).setVisibility(View.GONE);
            }

            // Since row is passed as convertView, SimpleAdapter reuses it and only binds "name"
            // and "conso" into their text views.
            return super.getView(position, row, parent);
        }
    }
}
