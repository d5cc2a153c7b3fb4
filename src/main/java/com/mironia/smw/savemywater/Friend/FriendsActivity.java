/*
 * Shows the logged-in user's incoming friend requests, each with accept and refuse buttons, and
 * their friends with litres per shower and a delete button. Each row button carries its position
 * as a tag, and onClick uses it to pick the person from the user's list. envoyer then posts a JSON
 * body through the RoboSpice manager behind a blocking spinner. On success the listener moves the
 * person between the user's lists and afficher rebuilds both adapters. The manager runs between
 * onStart and onStop.
 */
package com.mironia.smw.savemywater.Friend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
import com.mironia.smw.savemywater.Request.SpiceRequestPost;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mes amis : les demandes d'amis reçues (accepter / refuser) et la liste des amis (supprimer).
 */
public class FriendsActivity extends SmwCompatActivity implements View.OnClickListener
{
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    private SharedPreferences preferences;
    /**
     * Replaced on each send, and the listener dismisses the current one. It cannot be cancelled,
     * so no second button can be tapped while a request is pending.
     */
    private ProgressDialog progressDialog;
    private ListView listDemandes;
    private ListView listFriends;
    /**
     * Read once in onCreate from global; afficher and the listener read and change its request and
     * friend lists.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before setContentView; when offline it opens SplashScreen and calls finish, yet the
        // rest of onCreate still runs.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(getResources().getString(R.string.myFriends));
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        // The span covers the whole title and draws with the given Typeface, so the family name
        // passed is left empty.
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);

        //Listener quand on clique sur la flèche
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Must not be null, because afficher and onClick dereference it.
        user = global.getUser();
        listDemandes = findViewById(R.id.listViewDemandes);
        listFriends = findViewById(R.id.listViewFriends);
        findViewById(R.id.buttonAddFriend).setOnClickListener(this);
        afficher();
    }

    @Override
    protected void onStart()
    {
        // Must run before any execute call; it is stopped again in onStop.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        spiceManager.shouldStop();
        super.onStop();
    }

    //Teste si le terminal est connecté ou non
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // No ConnectivityManager or no active network counts as offline; a network still
        // connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline()
    {
        if(!isOnline())
        {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
        }
    }

    //Remplit les deux listes à partir de l'utilisateur
    private void afficher()
    {
        // At least one integer digit and exactly two decimals: 42.5 gives "42.50" and 0.3 gives
        // "0.30". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");

        List<Map<String, String>> demandes = new ArrayList<>();
        // One map per person, built in list order, so row i of the adapter and index i of the
        // user's list are the same person.
        for (Personne p : user.getDemandes_amis())
        {
            Map<String, String> datum = new HashMap<>();
            // For example, firstname "Marie" and name "Durand" give "Marie Durand".
            datum.put("name", p.getFirstname() + " " + p.getName());
            demandes.add(datum);
        }
        listDemandes.setAdapter(new PersonneListAdapter(demandes, user.getDemandes_amis(), R.layout.list_content_demande,
                new String[]{"name"}, new int[]{R.id.textViewName}));
        // The header and the list are hidden together when there is no request.
        int visibilite = demandes.isEmpty() ? View.GONE : View.VISIBLE;
        findViewById(R.id.textViewDemandes).setVisibility(visibilite);
        listDemandes.setVisibility(visibilite);

        List<Map<String, String>> amis = new ArrayList<>();
        for (Personne p : user.getFriends())
        {
            Map<String, String> datum = new HashMap<>();
            datum.put("name", p.getFirstname() + " " + p.getName());
            // The two-decimal litres go into the litresParDouche string; a friend whose value
            // could not be parsed shows 0.00.
            datum.put("conso", getString(R.string.litresParDouche, df.format(p.getConsoPerShower())));
            amis.add(datum);
        }
        listFriends.setAdapter(new PersonneListAdapter(amis, user.getFriends(), R.layout.list_content_friend,
                new String[]{"name", "conso"}, new int[]{R.id.textViewName, R.id.textViewConso}));
        // Only the "no friend" text depends on emptiness; the friend list itself stays visible.
        findViewById(R.id.textViewNoFriend).setVisibility(amis.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonAddFriend:
                startActivityForResult(new Intent(this, AddFriendsActivity.class), Constants.FRIENDS);
                break;
            case R.id.imageButtonAccept:
                // The tag is the Integer row position set in getView. It indexes the current list
                // because afficher rebuilds the adapters after every change.
                Personne accept = user.getDemandes_amis().get((Integer) v.getTag());
                // For a request, the other person is sent as requester and the user as the
                // requested one.
                envoyer(Constants.URL_ACCEPT_AMI, accept.getId(), user.getId(), new SpiceRequestAmiListener(this, accept, Constants.URL_ACCEPT_AMI));
                break;
            case R.id.imageButtonRefuse:
                Personne refuse = user.getDemandes_amis().get((Integer) v.getTag());
                envoyer(Constants.URL_REFUSE_AMI, refuse.getId(), user.getId(), new SpiceRequestAmiListener(this, refuse, Constants.URL_REFUSE_AMI));
                break;
            case R.id.imageButtonDelete:
                Personne ami = user.getFriends().get((Integer) v.getTag());
                // Deleting swaps the roles: the user is sent as requester and the friend as
                // requested.
                envoyer(Constants.URL_SUPPRIME_AMI, user.getId(), ami.getId(), new SpiceRequestAmiListener(this, ami, Constants.URL_SUPPRIME_AMI));
                break;
        }
    }

    private void envoyer(String url, long idDemandeur, long idDemande, SpiceRequestAmiListener listener)
    {
        // A non-empty Facebook cookie gives a Basic header of Base64("id_fb:cookie") without line
        // breaks. Otherwise the stored "authorization" preference is used, or "" when it is
        // absent. getCookie_fb must not be null.
        String authorization;
        //Si c'est un compte facebook
        if(!user.getCookie_fb().equals(""))
            authorization = "Basic " + Base64.encodeToString((user.getId_fb() + ":" + user.getCookie_fb()).getBytes(), Base64.NO_WRAP);
        else
            authorization = preferences.getString("authorization", "");

        // Built by hand, with the ids quoted as strings: ids 12 and 7 give "id_demandeur": "12"
        // and "id_demande": "7".
        String request = String.format("{\n \"id_demandeur\": \"%s\",\n \"id_demande\": \"%s\"\n}", idDemandeur, idDemande);
        SpiceRequestPost post = new SpiceRequestPost(authorization, url, request);

        progressDialog = new ProgressDialog(FriendsActivity.this, R.style.myTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch cancels it, so it stays until a listener callback
        // dismisses it.
        progressDialog.setCancelable(false);

        // Every request of this screen uses the request class name as cache key, with the duration
        // the request reports.
        spiceManager.execute(post, post.getClass().getName(), post.getCacheDuration(), listener);
    }

    /**
     * Remembers the person and the URL sent; the URL decides which list changes on success.
     */
    private class SpiceRequestAmiListener extends RequesterListener<String> implements RequestListener<String>
    {
        private Personne personne;
        private String action;

        SpiceRequestAmiListener(Context context, Personne personne, String action)
        {
            super(context);
            this.personne = personne;
            this.action = action;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            // On failure the lists stay as they were.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(String s)
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            //La personne change de liste chez l'utilisateur
            switch (action)
            {
                // Switching on these strings requires the URL fields to be compile-time constants.
                case Constants.URL_ACCEPT_AMI:
                    user.getDemandes_amis().remove(personne);
                    user.addFriends(personne);
                    break;
                case Constants.URL_REFUSE_AMI:
                    user.getDemandes_amis().remove(personne);
                    break;
                case Constants.URL_SUPPRIME_AMI:
                    user.getFriends().remove(personne);
                    break;
            }
            // Rebuilding both lists keeps the row tags in step with the changed lists.
            afficher();
        }
    }

    /**
     * SimpleAdapter binds the text columns; getView adds the picture and wires the row buttons by
     * position.
     */
    private class PersonneListAdapter extends SimpleAdapter
    {
        private ArrayList<Personne> personnes;
        private int resource;

        PersonneListAdapter(List<? extends Map<String, ?>> data, ArrayList<Personne> personnes, int resource, String[] from, int[] to)
        {
            super(FriendsActivity.this, data, resource, from, to);
            this.personnes = personnes;
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and passed to super.getView as convertView, so
            // SimpleAdapter binds the texts into it.
            View rowView = getLayoutInflater().inflate(resource, parent, false);

            CircleImageView image = rowView.findViewById(R.id.circleimageview_logo_friend);
            // Without a bitmap, the default user icon is shown.
            if (personnes.get(position).getPicture() != null)
                image.setImageBitmap(personnes.get(position).getPicture());
            else
                image.setImageResource(R.drawable.ic_user);

            for (int id : new int[]{R.id.imageButtonAccept, R.id.imageButtonRefuse, R.id.imageButtonDelete})
            {
                View button = rowView.findViewById(id);
                // Buttons missing from the row's layout are skipped, so one loop serves both
                // layouts.
                if (button != null)
                {
                    button.setTag(position);
                    button.setOnClickListener(FriendsActivity.this);
                }
            }
            return super.getView(position, rowView, parent);
        }
    }
}
