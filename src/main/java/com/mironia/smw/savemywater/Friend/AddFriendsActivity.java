/*
 * Lets the signed-in user search accounts by name and send friend requests. A search click runs a
 * GET through the RoboSpice manager; its listener filters the JSON result into listUsers and
 * starts DownloadImg, which loads avatars off the main thread and then binds the list. Each row's
 * add button carries its row index as a tag; clicking it posts a request, drops that person and
 * rebuilds the adapter. When the request response holds a messaging token, a Firebase upstream
 * message tells the other user. The spice manager runs only between onStart and onStop.
 */
package com.mironia.smw.savemywater.Friend;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
import com.mironia.smw.savemywater.Request.SpiceRequestGet;
import com.mironia.smw.savemywater.Request.SpiceRequestPost;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class AddFriendsActivity extends SmwCompatActivity implements View.OnClickListener
{
    /**
     * Requests run only while this manager is started, so every execute call must happen between
     * onStart and onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    private ListView listSearch;
    /**
     * Search results after filtering; the adapter rows, the add-button tags and the DownloadImg
     * loop all index into this same list, so its order must stay aligned with the adapter data.
     */
    private ArrayList<Personne> listUsers;
    /**
     * Current friends of the signed-in user, read once in onCreate and used only to hide them from
     * search results.
     */
    private ArrayList<Personne> listFriend;
    private ProgressDialog progressDialog;
    private String authorization;
    private SharedPreferences preferences;
    private User user;
    private TextView textEmpty;
    /**
     * Static, so ids keep increasing across every instance of this activity for the life of the
     * process, and each upstream message gets a new id.
     */
    private static final AtomicInteger msgId = new AtomicInteger(); // Identifiant des messages envoyés aux amis

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before anything else: when there is no network it opens the splash screen and
        // finishes this activity, although the rest of onCreate still executes.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriends);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //Initialisation de l'ImageLoader
        if (!ImageLoader.getInstance().isInited())
        {
            // The loader is a process-wide singleton, so it is configured only if no other screen
            // has initialised it yet; LIFO order favours the most recently requested images.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }

        //Si c'est la première fois que l'utilisateur accède à l'activitée, on affiche un popin d'explication
        if(preferences.getBoolean("add_friend",false))
        {
            // The "add_friend" flag is written when the help popin is closed, so the popin only
            // appears until the user dismisses it once.
            findViewById(R.id.popin).setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        SpannableString s = new SpannableString(getResources().getString(R.string.addFriend));
        // The title font is applied through a span covering the whole string, from index 0 to its
        // length, so the toolbar title renders in Roboto.
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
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
        // Taken from the inherited global object, while the user field below comes from the Global
        // singleton; both are read here so later clicks and callbacks find them set.
        listFriend = global.getUser().getFriends();

        if(!ImageLoader.getInstance().isInited())
        {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }

        user = Global.getInstance().getUser();
        findViewById(R.id.imageButtonClose).setOnClickListener(this);
        findViewById(R.id.buttonSearch).setOnClickListener(this);
        listSearch = findViewById(R.id.listViewFriendSearch);
        textEmpty = findViewById(R.id.textViewListEmpty);
        findViewById(R.id.buttonFb).setVisibility(View.GONE);

        // Touching the results list hides the soft keyboard left open by the search field;
        // returning false lets the list still receive the touch and scroll normally.
        listSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    protected void onStart()
    {
        // Started before super.onStart so the manager is bound before any click can queue a
        // request.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 with RESULT_FINISH is passed back up with the same result, so a screen
        // opened from here can close this one and its caller too.
        if(requestCode == 1 && resultCode == Constants.RESULT_FINISH)
        {
            setResult(Constants.RESULT_FINISH);
            finish();
        }
    }

    //Teste si le terminal est connecté ou non
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null connectivity service or no active network both count as offline; "connecting" is
        // treated as online.
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline()
    {
        if(!isOnline())
        {
            startActivity(new Intent(this,SplashScreen.class));
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        switch (id)
        {
            case R.id.imageButtonClose:
                // Stores the dismissal so onCreate hides the popin on every later visit.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("add_friend",true);
                editor.apply();
                findViewById(R.id.popin).setVisibility(View.GONE);
                break;
            case R.id.buttonSearch:
                EditText name = findViewById(R.id.editTextRecherche);
                String str = name.getText().toString();

                // An empty query never reaches the server; whitespace is not trimmed, so a single
                // space is still sent.
                if(!str.equals(""))
                {
                    // The query is percent-encoded into the path, so for example "Jean Dupont" is
                    // sent as "Jean%20Dupont".
                    String url = String.format("https://www.datas.app.example:3000/smw/amis/search/%s", Uri.encode(str));

                    //Si c'est un compte facebook
                    if(!global.getUser().getCookie_fb().equals(""))
                        authorization = "Basic " + Base64.encodeToString((global.getUser().getId_fb() + ":" + global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
                    else
                        authorization = preferences.getString("authorization", "");

                    // Clears the old results first so stale rows cannot be clicked while the new
                    // search runs.
                    listSearch.setAdapter(null);

                    progressDialog = new ProgressDialog(AddFriendsActivity.this, R.style.myTheme);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The dialog can't be cancelled, so the user cannot start a second request
                    // until a listener dismisses it.
                    progressDialog.setCancelable(false);

                    SpiceRequestGet searchRequest = new SpiceRequestGet(authorization,url);
                    // The class name is used as the cache key, so every search shares one key; the
                    // request's own cache duration decides whether a cached reply can be reused.
                    spiceManager.execute(searchRequest, searchRequest.getClass().getName(), searchRequest.getCacheDuration(), new SpiceRequestSearchUserListener(AddFriendsActivity.this));

                }
                else
                {
                    Toast.makeText(this, "La recherche ne peut pas être vide.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageButtonAdd:

                // The tag holds the row index set in UserListAdapter.getView, and authorization is
                // already filled because rows exist only after a search.
                int position = Integer.valueOf(v.getTag().toString());

                // Builds the JSON body by hand with the requester's id and the chosen person's id,
                // both formatted as strings.
                String request = String.format("{\n \"id_demandeur\": \"%s\",\n \"id_demande\": \"%s\"\n}",global.getUser().getId(),listUsers.get(position).getId());
                SpiceRequestPost post = new SpiceRequestPost(authorization,"https://www.datas.app.example:3000/smw/amis/demande",request);

                progressDialog = new ProgressDialog(AddFriendsActivity.this, R.style.myTheme);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                // The listener gets this dialog directly, since the progressDialog field may be
                // replaced by a later click before the reply arrives.
                spiceManager.execute(post,post.getClass().getName(), post.getCacheDuration(), new SpiceRequestDemandeListener(this,progressDialog));

                // The person is removed at once, before the server answers, and the adapter is
                // rebuilt so the indexes in the row tags shift down. For example, removing index 1
                // from [A, B, C] leaves [A, C], and C's button now carries tag 1. Bitmaps already
                // loaded stay on the Personne objects, so no download is needed.
                listUsers.remove(position);
                List<Map<String, String>> data = new ArrayList<>();

                //On rempli la hasmap
                for (Personne user : listUsers)
                {
                    Map<String, String> datum = new HashMap<>();
                    datum.put("name", user.getName()+" "+user.getFirstname());
                    data.add(datum);
                }
                UserListAdapter adapter = new UserListAdapter(getBaseContext(), data, R.layout.list_content_add_friend, new String[]{"name"}, new int[]{R.id.textViewName});
                listSearch.setAdapter(adapter);

                break;
            default:
                break;
        }
    }

    /**
     * Turns a search reply into listUsers; a failed request shows the empty-state text instead of
     * the list.
     */
    private class SpiceRequestSearchUserListener extends RequesterListener<String> implements RequestListener<String>
    {
        SpiceRequestSearchUserListener(Context context)
        {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            listSearch.setVisibility(View.INVISIBLE);
            textEmpty.setVisibility(View.VISIBLE);

            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequestSuccess(final String jsonString)
        {
            try
            {
                listSearch.setVisibility(View.VISIBLE);
                textEmpty.setVisibility(View.INVISIBLE);

                // Expects an object whose "json" key holds an array of users, each with id, nom,
                // prenom and url_photo; any missing key throws and ends up in the catch block.
                JSONObject jo = new JSONObject(jsonString);
                JSONArray j = jo.getJSONArray("json");

                // Friend ids are gathered first so each result can be checked with a single
                // contains call.
                ArrayList<Long> friendIds = new ArrayList<>();
                listUsers = new ArrayList<>();

                //On recherche les ids déjà contenu dans la liste d'amis de l'utilisateur
                for(Personne p : listFriend){
                    friendIds.add(p.getId());
                }

                //Pour chaque personne de la réponse...
                for(int i=0;i<j.length();i++)
                {
                    JSONObject user = j.getJSONObject(i);
                    // Drops anyone already in the friend list and the user themselves. For
                    // example, with friends {4, 9}, a user id of 2 and results [2, 4, 7], only 7
                    // is kept.
                    Personne person = new Personne(user.getInt("id"),user.getString("nom"),user.getString("prenom"),user.getString("url_photo"));
                    //Si cette dernière n'est pas dans la liste ET si elle n'est pas l'utilisateur
                    if(!friendIds.contains(person.getId()) && global.getUser().getId() != person.getId())
                    {
                        //On l'ajoute à la liste des utilisateurs trouvés
                        listUsers.add(new Personne(user.getInt("id"), user.getString("nom"), user.getString("prenom"),user.getString("url_photo")));
                    }
                }

                // The dialog is dismissed before the images load, so the list appears empty until
                // DownloadImg finishes and binds it.
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Image loading blocks, so it runs in an AsyncTask instead of this callback.
                new DownloadImg().execute();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadImg extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // An empty picture URL is skipped, and that person keeps a null picture, which getView
            // shows as the default icon.
            for(Personne person : listUsers)
            {
                if(!person.getPictureUrl().equals(""))
                {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(person.getPictureUrl());
                    person.setPicture(bitmap);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Each map's "name" entry is the family name followed by the first name, bound to
            // textViewName through the adapter's from/to arrays.
            List<Map<String, String>> data =new ArrayList<>();

            //On rempli la hasmap
            for (Personne user : listUsers)
            {
                Map<String, String> datum = new HashMap<>();
                datum.put("name", user.getName()+" "+user.getFirstname());
                data.add(datum);
            }
            UserListAdapter adapter = new UserListAdapter(getBaseContext(), data, R.layout.list_content_add_friend, new String[]{"name"}, new int[]{R.id.textViewName});
            listSearch.setAdapter(adapter);
        }
    }

    /**
     * Handles the reply to a friend request: shows a success or failure toast, may notify the
     * recipient, and always dismisses the dialog it was given.
     */
    private class SpiceRequestDemandeListener extends RequesterListener<String> implements RequestListener<String>
    {
        private ProgressDialog progressDialog;
        SpiceRequestDemandeListener(Context context, ProgressDialog progressDialog)
        {
            super(context);
            this.progressDialog = progressDialog;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // On failure the person has already been removed from the list, so only the toast
            // tells the user.
            Toast.makeText(getApplicationContext(), getString(R.string.demande_ko), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(final String s)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.demande_ok), Toast.LENGTH_SHORT).show();
            try
            {
                // Only the first element of the "json" array is read, and its token_fcm field
                // decides whether a notification is sent.
                JSONObject jsonObs = new JSONObject(s);
                JSONArray ja = jsonObs.getJSONArray("json");
                JSONObject obj = ja.getJSONObject(0);

                //On envoit une notification de la demande à l'ami
                if(!obj.getString("token_fcm").equals("null"))
                {
                    // The literal text "null" marks a user with no token, and in that case no
                    // message is sent; any parsing error is caught below, so the dialog is still
                    // dismissed.
                    FirebaseMessaging fm = FirebaseMessaging.getInstance();
                    String destinataire = obj.getString("token_fcm");
                    String name = user.getFirstname()+" "+user.getName();

                    // Sends an upstream message addressed through the recipient's token, with a
                    // new id from msgId and a French text naming the sender by first and family
                    // name.
                    fm.send(new RemoteMessage.Builder(destinataire + "@gcm.googleapis.com")
                            .setMessageId(String.valueOf(msgId.incrementAndGet()))
                            .addData("Hey", String.format("Tu as reçu une demande d'ami de %s",name))
                            .build());
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Adds the avatar and the add-button wiring on top of SimpleAdapter's binding of the name
     * text.
     */
    private class UserListAdapter extends SimpleAdapter
    {
        private LayoutInflater layout;

        UserListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            layout = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call instead of reusing convertView, so the avatar
            // and tag never come from a recycled row.
            final View rowView = layout.inflate(R.layout.list_content_add_friend, null);

            // Reads listUsers at the same position as the adapter data, which only works because
            // both lists are built in the same order.
            if(listUsers.get(position).getPicture() != null)
                ((CircleImageView)rowView.findViewById(R.id.circleimageview_logo_friend)).setImageBitmap(listUsers.get(position).getPicture());
            else
                ((CircleImageView)rowView.findViewById(R.id.circleimageview_logo_friend)).setImageResource(R.drawable.ic_user);

            // The row index stored here is what the imageButtonAdd case in onClick parses back to
            // find the person.
            rowView.findViewById(R.id.imageButtonAdd).setTag(position);
            rowView.findViewById(R.id.imageButtonAdd).setOnClickListener(AddFriendsActivity.this);
            // Passing rowView as the convertView makes SimpleAdapter bind the name into this row
            // instead of inflating another one.
            return super.getView(position, rowView, parent);
        }
    }
}
