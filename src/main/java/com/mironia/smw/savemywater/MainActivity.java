/*
 * Home screen of the app: it sends users with no session user or no network to the splash screen,
 * otherwise wires the toolbar, side drawer and bottom bar, and shows either a bar chart of the
 * user's ten last showers or a no-shower panel. Most state comes from the shared global user.
 * Screens opened for a result come back through onActivityResult, which refreshes the friend icon,
 * drawer checks, header name and picture, and then redraws through setScreen. A user with no name
 * yet gets a form whose values go out as a JSON PUT through the SpiceManager, which onStart and
 * onStop start and stop.
 */
package com.mironia.smw.savemywater;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironia.smw.savemywater.Consommation.ConsommationActivity;
import com.mironia.smw.savemywater.Consommation.XYMarkerView;
import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Friend.AddFriendsActivity;
import com.mironia.smw.savemywater.Friend.FriendsActivity;
import com.mironia.smw.savemywater.Menu.NavMenu;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
import com.mironia.smw.savemywater.Request.SpiceRequestPut;
import com.mironia.smw.savemywater.Session.Model.User;
import com.mironia.smw.savemywater.Session.MyProfilActivity;
import com.mironia.smw.savemywater.Session.SplashScreen;
import com.mironia.smw.savemywater.Shower.TakeShower;
import com.mironia.smw.savemywater.Tribu.MyTribuActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Acts both as the drawer item listener, registered only once the user has a name, and as the
 * click handler for the tribe, add-friend, friends-count and name form buttons.
 */
public class MainActivity extends SmwCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private Button addFriend;
    private EditText editTextNom;
    private EditText editTextPrenom;
    private SharedPreferences preferences;
    /**
     * Consumption values for the ten bars, filled by setScreen and read one index at a time by
     * setData.
     */
    private ArrayList<Float> realised;
    private BarChart mChart;
    /**
     * Runs the PUT request of the name form; it must have been started in onStart before execute
     * is called.
     */
    private SpiceManager spiceManager = new SpiceManager(
            JacksonGoogleHttpClientSpiceService.class);
    private BottomNavigationViewEx navigation;
    private NavigationView navigationView;
    /**
     * Spinner shown while the name form is sent; either listener callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Each item opens its screen for a result with the request code that onActivityResult switches
     * on; returning false leaves the item unselected in the bottom bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_conso:
                    Intent intent = new Intent(MainActivity.this, ConsommationActivity.class);
                    startActivityForResult(intent, Constants.CONSUMPTION);
                    return false;
                case R.id.navigation_friends:
                    Intent intentFriend = new Intent(MainActivity.this, FriendsActivity.class);
                    startActivityForResult(intentFriend, Constants.FRIENDS);
                    return false;
                case R.id.navigation_shower:
                    Intent intentTakeShower = new Intent(MainActivity.this, TakeShower.class);
                    startActivityForResult(intentTakeShower, Constants.SHOWER);
                    return false;
                case R.id.navigation_profile:
                    Intent intentProfil = new Intent(MainActivity.this, MyProfilActivity.class);
                    startActivityForResult(intentProfil, Constants.PROFIL);
                    return false;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Without a session user there is nothing to show, so the splash screen opens and this
        // activity ends; the return skips the setup below, which reads the user.
        if (global.getUser() == null) {
            Intent intentSplashScreen = new Intent(this, SplashScreen.class);
            startActivity(intentSplashScreen);
            this.finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The span covers the whole title, including the trailing space, so the toolbar draws it
        // in the Roboto asset font.
        SpannableString s = new SpannableString(this.getResources().getString(R.string.accueil) + " ");
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        setSupportActionBar(toolbar);
        // Ends this activity and opens the splash screen when no network is active.
        alertNotOnline();
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        navigation = findViewById(R.id.navigationBottom);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Shifting is turned off for the bar and its items, then set on again for position 2, the
        // item given a 40 by 40 icon.
        navigation.enableShiftingMode(false);
        navigation.enableItemShiftingMode(false);
        navigation.setIconSizeAt(2,40,40);
        navigation.enableShiftingMode(2, true);
        // The last bottom item shows the user's picture cropped to a circle; its icon size is then
        // set to 30 by 30 at index 4.
        RoundedBitmapDrawable roundedDrawableImageProfile =
                RoundedBitmapDrawableFactory.create(getResources(), global.getUser().getPicture());
        roundedDrawableImageProfile.setCircular(true);
        roundedDrawableImageProfile.setTargetDensity(10);
        navigation.getMenu().getItem(navigation.getMaxItemCount() - 1).setIcon(roundedDrawableImageProfile);
        navigation.setIconSizeAt(4, 30, 30);
        // The image loader is a process-wide singleton, so it is configured here only if no
        // earlier init has been done.
        if (!ImageLoader.getInstance().isInited()) {

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // Images are cached in memory and on disk by default, disk files are named by MD5 hash
            // up to 50 MB, and LIFO order loads the most recently requested images first.
            ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(options)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }
        navigationView = findViewById(R.id.nav_view);
        // A name that is null, empty or the text "null" counts as not filled in: the form panel is
        // shown and the drawer gets no listener until the form is confirmed in onClick.
        if (global.getUser().getName() == null || global.getUser().getName().equals("") || global.getUser().getName().equals("null")) {
            findViewById(R.id.relativeLayoutContinue).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewButtonFinish).setOnClickListener(this);
        } else {
            findViewById(R.id.relativeLayoutContinue).setVisibility(View.GONE);
            navigationView.setNavigationItemSelectedListener(this);
        }

        findViewById(R.id.buttonTribe).setOnClickListener(this);
        addFriend = findViewById(R.id.buttonAddFriend);
        addFriend.setOnClickListener(this);
        // setScreen changes addFriend's icon, so addFriend has to be assigned before this call.
        setScreen();

        // Used by the form's authorization fallback and by drawer navigation.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Hands the drawer menu setup to NavMenu, together with the drawer view and the global
        // state.
        connected();

    }

    @Override
    protected void onStart() {
        // Paired with shouldStop in onStop, so the manager runs only while the activity is
        // started.
        this.spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Opens the shower screen with the SHOWER request code, the same as the bottom bar's shower
     * item; it takes a View so a layout can bind it as a click handler.
     */
    public void TakeShower(View view) {
        Intent intent = new Intent(this, TakeShower.class);
        startActivityForResult(intent, Constants.SHOWER);
    }

    /**
     * Refreshes the parts that depend on the user: a check mark on the add-friend button once
     * there is a friend, and either the chart panel or the no-shower panel.
     */
    void setScreen() {

        if (global.getUser().getFriends().size()>0)
            addFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_loupe, 0, R.drawable.ic_check, 0);
        if (global.getUser().getShowers().size() > 0) {
            findViewById(R.id.linearLayoutNoShower).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutShower).setVisibility(View.VISIBLE);
            mChart = findViewById(R.id.chart1);
            realised = new ArrayList<>();
            ArrayList<Shower> s = global.getUser().getTenLastShowers();
            // Always ten bars: missing showers are shown as zero
            for (int i = 0; i < 10; i++) {
                // With 3 showers, indices 0 to 2 take their consumption and indices 3 to 9 take 0,
                // so setData can read all ten indices.
                if (i < s.size())
                    realised.add(s.get(i).getConsommation());
                else
                    realised.add(0.f);
            }
            // setCombined styles mChart and then fills it, so mChart and realised must be set
            // first.
            setCombined();
        } else {
            findViewById(R.id.linearLayoutNoShower).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayoutShower).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a fixed chart with no pinch, scale or double-tap zoom, an x axis at the bottom, a
     * left y axis starting at zero and no right axis, then calls setData.
     */
    public void setCombined() {
        this.mChart.setDrawBarShadow(false);
        this.mChart.setDrawValueAboveBar(false);
        this.mChart.getDescription().setEnabled(false);

        // Values are drawn only while at most 7 entries are visible, so with all ten bars on
        // screen the value labels stay hidden.
        this.mChart.setMaxVisibleValueCount(7);
        this.mChart.setPinchZoom(false);
        this.mChart.setDrawGridBackground(false);
        this.mChart.setScaleEnabled(false);
        this.mChart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = this.mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole x values, which match the bar positions 1 to 10 from
        // setData; the chart is asked for 7 labels.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setTextSize(12f);
        YAxis leftAxis = this.mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Adds 20 percent of the range as space above the tallest bar, and the minimum of 0 keeps
        // the axis starting at zero even when every value is 0.
        leftAxis.setSpaceTop(20f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = this.mChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend l = this.mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(12f);
        XYMarkerView mv = new XYMarkerView(this);
        mv.setChartView(this.mChart); // For bounds control
        this.mChart.setMarker(mv); // Set the marker to the chart
        setData();
    }

    /**
     * Maps realised index i to a bar at x = i + 1, so the first of the ten last showers sits at x
     * 1 and the tenth at x 10; realised must hold ten values, or get throws.
     */
    private void setData() {
        ArrayList<BarEntry> values = new ArrayList<>();
        values.add(new BarEntry(1f, realised.get(0)));
        values.add(new BarEntry(2f, realised.get(1)));
        values.add(new BarEntry(3f, realised.get(2)));
        values.add(new BarEntry(4f, realised.get(3)));
        values.add(new BarEntry(5f, realised.get(4)));
        values.add(new BarEntry(6f, realised.get(5)));
        values.add(new BarEntry(7f, realised.get(6)));
        values.add(new BarEntry(8f, realised.get(7)));
        values.add(new BarEntry(9f, realised.get(8)));
        values.add(new BarEntry(10f, realised.get(9)));
        BarDataSet set1 = new BarDataSet(values, getString(R.string.realised));
        set1.setDrawIcons(false);
        set1.setColor(this.getResources().getColor(R.color.colorPrimary));

        ArrayList<IBarDataSet> dataset = new ArrayList<>();
        dataset.add(set1);
        BarData data = new BarData(dataset);
        data.setValueTextSize(12f);
        // With bars spaced one x unit apart, a width of 0.9 leaves a gap of 0.1 between them.
        data.setBarWidth(0.9f);
        this.mChart.setData(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that returns RESULT_DISCONNECT closes this screen too.
        if (resultCode == Constants.RESULT_DISCONNECT) {
            this.finish();
        }
        // If the network was lost while the child screen was open, this leads to the splash
        // screen.
        alertNotOnline();
        switch (requestCode) {
            // Friends may have changed, so the check mark is set or cleared; it is cleared only
            // when the friends count view exists in the layout.
            case Constants.FRIENDS:
                if (global.getUser().getFriends().size()>0)
                    addFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_loupe, 0, R.drawable.ic_check, 0);
                else if (global.getUser().getFriends().size()==0 && findViewById(R.id.textViewFriendsCount)!=null)
                    addFriend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_loupe, 0, 0, 0);
                break;
            // Drawer items opened for a result are unchecked on return, so none stays highlighted.
            case Constants.TRIBU:
                navigationView.getMenu().findItem(R.id.myTribu).setChecked(false);
                break;
            case Constants.RANKS:
                navigationView.getMenu().findItem(R.id.classement).setChecked(false);
                break;
            case Constants.PARAMS:
                navigationView.getMenu().findItem(R.id.parameter).setChecked(false);
                break;
        }
        // The profile screen may have changed the name or picture, so the drawer header and the
        // last bottom item are redrawn from the global user.
        User user = global.getUser();
        View headerView = navigationView.getHeaderView(0);
        TextView textViewNavName = headerView.findViewById(R.id.textViewUser);
        textViewNavName.setText(user.getFirstname() + " " + user.getName());
        if (user.getPicture() != null) {
            ImageView imageViewNavProfile = headerView.findViewById(R.id.imageViewUser);
            imageViewNavProfile.setImageBitmap(user.getPicture());
            RoundedBitmapDrawable roundedDrawableImageProfile =
                    RoundedBitmapDrawableFactory.create(getResources(), user.getPicture());
            roundedDrawableImageProfile.setCircular(true);
            navigation.getMenu().getItem(navigation.getMaxItemCount() - 1).setIcon(roundedDrawableImageProfile);
        }
        // Redrawing through setScreen makes a newly taken shower show up in the chart.
        setScreen();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only the next press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.textViewButtonFinish :
                // The request goes out only when verif passes, and a spinner that cannot be
                // cancelled blocks input until a listener callback dismisses it.
                if (verif()) {
                    progressDialog = new ProgressDialog(MainActivity.this, R.style.myTheme);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    String authorization;
                    // A non-empty getCookie_fb gives Basic credentials built as getId_fb, a colon
                    // and the cookie, Base64-encoded without line breaks; otherwise the stored
                    // authorization preference is used, or "" if it is absent.
                    if (!global.getUser().getCookie_fb().equals("")) {
                        String credentials = global.getUser().getId_fb() + ":" + global.getUser().getCookie_fb();
                        authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    }else{
                        authorization = preferences.getString("authorization", "");
                    }
                    // JSONObject.quote adds quotes and escapes each value, so names that contain
                    // quotes or backslashes still give valid JSON; the email comes from the stored
                    // user and the names from the form.
                    String json = String.format("{\n" +
                            " \"email\": %s, \n" +
                            " \"nom\": %s, \n" +
                            " \"prenom\": %s \n" +
                            "}", JSONObject.quote(global.getUser().getEmail()), JSONObject.quote(editTextNom.getText().toString()), JSONObject.quote(editTextPrenom.getText().toString()));
                    // The user's id is the last path segment of the target URL.
                    String url = String.format("https://data.showers.example:3000/smw/user/%s",global.getUser().getId());
                    SpiceRequestPut spiceRequestPut = new SpiceRequestPut(authorization, url, json);
                    // The cache key is the request class name with the request's own cache
                    // duration; the outcome goes to SpiceRequestModifyUserListener.
                    spiceManager.execute(spiceRequestPut, spiceRequestPut.getClass().getName(), spiceRequestPut.getCacheDuration(), new SpiceRequestModifyUserListener(this));
                }
                break;

            // This button gets a listener only after a successful PUT, and verif had already
            // assigned editTextNom and editTextPrenom; the typed names are copied into the global
            // user, and the drawer listener, left unset while the name was missing, is set now.
            case R.id.textViewButtonModif :
                global.getUser().setFirstname(editTextPrenom.getText().toString());
                global.getUser().setName(editTextNom.getText().toString());
                findViewById(R.id.relativeLayoutContinue).setVisibility(View.GONE);
                navigationView.setNavigationItemSelectedListener(this);
                findViewById(R.id.buttonTribe).setOnClickListener(this);
                findViewById(R.id.buttonAddFriend).setOnClickListener(this);
                TextView textViewNavName = navigationView.getHeaderView(0).findViewById(R.id.textViewUser);
                textViewNavName.setText(global.getUser().getFirstname() + " " + global.getUser().getName());
                break;
            case R.id.buttonAddFriend:
                Intent addFriend = new Intent(MainActivity.this, AddFriendsActivity.class);
                startActivityForResult(addFriend, Constants.FRIENDS);
                break;
            case R.id.buttonTribe: startActivityForResult(new Intent(MainActivity.this, MyTribuActivity.class), Constants.TRIBU); break;
            case R.id.textViewFriendsCount:
                Intent friends = new Intent(MainActivity.this, FriendsActivity.class);
                startActivityForResult(friends, Constants.FRIENDS);
                break;
        }
    }

    /**
     * Looks up both fields, puts an error on each one that is empty, and returns true only when
     * both hold text; a value made only of spaces counts as filled.
     */
    public boolean verif() {
        boolean verif = true;
        editTextNom = findViewById(R.id.editTextNom);
        editTextPrenom = findViewById(R.id.editTextPrenom);
        if (editTextNom.getText().toString().equals("") || (editTextPrenom.getText().toString().equals("")))
            verif = false;
        if (editTextNom.getText().toString().equals(""))
            editTextNom.setError(getString(R.string.nameRequired));
        if (editTextPrenom.getText().toString().equals(""))
            editTextPrenom.setError(getString(R.string.firstnameRequired));
        return verif;
    }

    /**
     * Returns false when the connectivity service or an active network is missing; a network that
     * is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Called on create and after every return from a child screen.
     */
    public void alertNotOnline() {
        if (!isOnline()) {
            Intent intentSplashScreen = new Intent(this, SplashScreen.class);
            startActivity(intentSplashScreen);
            this.finish();
        }
    }

    public void connected() {
        NavMenu.connected(this, navigationView, global);
    }

    /**
     * An inner class, so its callbacks can reach progressDialog and the activity's views; both
     * callbacks dismiss the spinner first.
     */
    private class SpiceRequestModifyUserListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestModifyUserListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The form stays visible with the typed values, so the user can send it again.
            Toast.makeText(getApplicationContext(), getString(R.string.modificationfailed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String data) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The input panel is swapped for the confirmation panel, and only now is its button
            // wired to onClick.
            findViewById(R.id.relativeLayoutSaisie).setVisibility(View.GONE);
            findViewById(R.id.relativeLayoutConfirmation).setVisibility(View.VISIBLE);
            findViewById(R.id.textViewButtonModif).setOnClickListener(MainActivity.this);
        }
    }

    /**
     * NavMenu handles drawer items using the global state and the preferences read in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return NavMenu.onNavigationMain(this, item, global, preferences);
    }
}
