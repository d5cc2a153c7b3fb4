/*
 * Creates an account, either from an email and password or through a Facebook login, then loads
 * the account's data and moves on to the next screen. Each path is a chain of RoboSpice requests
 * in which each listener's success starts the next request. The email path runs register, connect,
 * friends and friend requests; the Facebook path runs connect, showers, friends and friend
 * requests; both end in a background image download. The listeners share the activity's user,
 * authorization header, progress dialog and preferences, and all requests go through a
 * SpiceManager started in onStart and stopped in onStop. A Facebook account created just now saves
 * its profile picture to the media store, uploads it over FTPS and sends its address to the server
 * before MainActivity opens; the other cases open CreateProfilActivity.
 */
package com.mironia.smw.savemywater.Session;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.Global;
import com.mironia.smw.savemywater.Model.ONG;
import com.mironia.smw.savemywater.Model.Partenaire;
import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.Shower;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
import com.mironia.smw.savemywater.Request.SpiceRequestAuth;
import com.mironia.smw.savemywater.Request.SpiceRequestGet;
import com.mironia.smw.savemywater.Request.SpiceRequestPost;
import com.mironia.smw.savemywater.Request.SpiceRequestPut;
import com.mironia.smw.savemywater.Session.Model.User;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step of both sign-up paths is triggered by the listener of the previous step. The dialog
 * shown when a chain starts is therefore dismissed either by a failure, a non-success status, or
 * just before the next activity opens.
 */
public class CreateAccountActivity extends SmwCompatActivity implements View.OnClickListener {

    /**
     * The sign-up button; the text watchers enable it only while both fields hold text.
     */
    private Button                  buttonInscription;
    private EditText                editMail, editPass;
    /**
     * Labels above the two fields, each visible only while its field is non-empty.
     */
    private TextView                loginTextView, mdpTextView;
    /**
     * Spinner shown while a request chain runs; each handler that ends a chain dismisses it if it
     * is still showing.
     */
    private ProgressDialog          progressDialog;
    private ImageButton             imViewPass;
    /**
     * The account being built. It is created by the Facebook callback, replaced whole by the
     * connect answer on the email path, and read by every listener, the download task and the
     * upload threads.
     */
    private User                    user;
    /**
     * Runs every network request of this screen; it is started in onStart and told to stop in
     * onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    /**
     * inscription_fb becomes true only when the Facebook connect answers 201, and it then decides
     * in DownloadImg whether the picture is uploaded; pass_visible tracks the password toggle.
     */
    private boolean                 inscription_fb = false, pass_visible = false;
    /**
     * authorization holds the HTTP Basic header sent with requests; filename names the saved and
     * uploaded picture, and is shared between DownloadImg and the permission callback.
     */
    private String                  authorization, filename;
    /**
     * Receives the login result through onActivityResult and dispatches it to the FacebookCallback
     * registered below.
     */
    private CallbackManager         callbackManager;
    /**
     * Default preferences where both paths save the credentials and user fields for later screens.
     */
    private SharedPreferences       preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createaccount);

        // Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is a span so the Roboto font loaded from assets covers the whole text, from
        // index 0 to its length.
        Spannable str = new SpannableString(getResources().getString(R.string.inscription));
        Typeface typeface = Typeface.createFromAsset(getAssets(),"font_name/Roboto-Regular.ttf");
        str.setSpan(new CustomTypeFaceSpan("", typeface), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(str);

        setSupportActionBar(toolbar);
        // The navigation arrow closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When there is no network, the splash screen is opened on top, but this activity keeps
        // setting itself up.
        alertNotOnline();

        // ImageLoader is a process-wide singleton, so it is configured here only when no other
        // screen has initialised it yet.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // This configuration serves the synchronous loads in DownloadImg. The disk cache is
            // capped at 50 MiB (52,428,800 bytes), files are named by an MD5 of the URL, and LIFO
            // order serves the most recently queued image first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024) // 50 Mo
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();

            ImageLoader.getInstance().init(config);
        }

        editMail             = findViewById(R.id.editTextLogin);
        editPass             = findViewById(R.id.editTextPass);
        loginTextView        = findViewById(R.id.textViewLoginPlaceHolder);
        mdpTextView          = findViewById(R.id.textViewMdpPlaceHolder);
        buttonInscription    = findViewById(R.id.buttonInscription);
        imViewPass           = findViewById(R.id.imageButtonView);

        // The button's colour and enabled state follow both fields from here on.
        setTextWatcher();

        // global is not declared in this class, so it comes from SmwCompatActivity; it supplies
        // the Partenaire and ONG lists and receives the finished user.
        global               = Global.getInstance();
        // Only configured here; it is shown when a chain starts.
        progressDialog       = new ProgressDialog(this, R.style.myTheme);
        preferences          = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        buttonInscription.setOnClickListener(this);
        findViewById(R.id.buttonFb).setOnClickListener(this);
        imViewPass.setOnClickListener(this);

        // Must exist before registerCallback, and onActivityResult must feed it, or the callback
        // below never fires.
        callbackManager = CallbackManager.Factory.create();

        // Toutes ces lignes permet d'appeler le onSuccess meme si l'user est deja loggé. (Permet de checker la connection du client)
        LoginManager.getInstance().logOut();
        // onSuccess runs three nested steps: a profile request, then a picture request, then the
        // POST to the server. Each step starts inside the previous callback because it needs that
        // result.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A fresh User for each login; its cookie holds the current access token
                        // string, and later checks treat a non-empty cookie as a Facebook account.
                        user = new User();
                        user.setCookie_fb(loginResult.getAccessToken().getToken());

                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // id, first_name and last_name are required. If any is
                                            // missing, the outer catch ends the flow silently,
                                            // before any dialog is shown. The Facebook id arrives
                                            // as a string and is stored as a Long.
                                            user.setId_fb(Long.valueOf(object.getString("id")));
                                            user.setFirstname(object.getString("first_name"));
                                            user.setName(object.getString("last_name"));
                                            // email is optional because the user may not grant it;
                                            // this inner try keeps a missing email from aborting
                                            // the flow and leaves it unset.
                                            try {
                                                user.setEmail(object.getString("email"));
                                            } catch (JSONException e) { e.printStackTrace();}

                                            // redirect=false asks for JSON describing the picture
                                            // instead of the image bytes, so data.url can be read
                                            // below; type=large picks the larger size.
                                            Bundle params = new Bundle();
                                            params.putString("type", "large");
                                            params.putBoolean("redirect", false);
                                            new GraphRequest(
                                                    AccessToken.getCurrentAccessToken(),
                                                    "/" + user.getId_fb() + "/picture",
                                                    params,
                                                    HttpMethod.GET,
                                                    new GraphRequest.Callback() {
                                                        public void onCompleted(GraphResponse response) {
                                                            try {
                                                                // The dialog appears only once the profile has been
                                                                // read, and it is made non-cancelable so the user
                                                                // cannot leave mid-chain.
                                                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                                progressDialog.show();
                                                                progressDialog.setCanceledOnTouchOutside(false);
                                                                progressDialog.setCancelable(false);

                                                                // A missing data or url key throws JSONException,
                                                                // whose handler dismisses the dialog and stops the
                                                                // flow.
                                                                JSONObject data = response.getJSONObject().getJSONObject("data");
                                                                String url = data.getString("url");
                                                                user.setPictureUrl(url);

                                                                // The current access token goes into the request
                                                                // path as well as into cookie_fb in the body.
                                                                String urlF = String.format("https://api.service.example:3000/smw/user/connect_fb/%s", AccessToken.getCurrentAccessToken().getToken());
                                                                // Profile values are quoted so that they cannot break the JSON body
                                                                String json = String.format("{\n \"email\": %s,\n \"nom\": %s,\n \"prenom\": %s,\n \"id_fb\": \"%s\",\n \"cookie_fb\": \"%s\",\n \"token_fcm\": \"%s\"\n}",
                                                                        JSONObject.quote(String.valueOf(user.getEmail())),
                                                                        JSONObject.quote(String.valueOf(user.getName())),
                                                                        JSONObject.quote(String.valueOf(user.getFirstname())),
                                                                        String.valueOf(user.getId_fb()),
                                                                        user.getCookie_fb(),
                                                                        FirebaseInstanceId.getInstance().getToken());
                                                                // The body carries the profile, the Facebook id and
                                                                // token, and the current FCM token. If getEmail
                                                                // returned null, String.valueOf turned it into the
                                                                // text null, which is sent as a JSON string rather
                                                                // than JSON null.
                                                                SpiceRequestPost request = new SpiceRequestPost(urlF, json);
                                                                // The request class name serves as cache key; the
                                                                // answer goes to SpiceRequestAuthFBListener, which
                                                                // continues the chain.
                                                                spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestAuthFBListener(CreateAccountActivity.this));

                                                            }  catch (JSONException e) { e.printStackTrace(); progressDialog.dismiss(); }
                                                        }
                                                    }
                                            ).executeAsync();
                                        } catch (JSONException e) { e.printStackTrace(); }
                                    }
                                });

                        // These fields are asked of the Graph API; only id, first_name, last_name
                        // and email are read back.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,gender,first_name,last_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // Cancel and error do nothing: no dialog is showing yet, so the screen simply
                    // stays as it was.
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onError(FacebookException exception) {}
                });
    }

    /**
     * Both watchers apply the same rule. The button turns blue and enabled only when the edited
     * field and the other field are non-empty. It turns gray and disabled as soon as either field
     * is emptied. Each field's label shows only while that field has text.
     */
    private void setTextWatcher() {
        editMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    if (!editPass.getText().toString().equals("")){
                        // Context.getDrawable(int) exists from API 21; older devices go through
                        // Resources instead.
                        if (Build.VERSION.SDK_INT >= 21)
                            buttonInscription.setBackground(getDrawable(R.drawable.button_blue));
                        else
                            buttonInscription.setBackground(getResources().getDrawable(R.drawable.button_blue));

                        buttonInscription.setEnabled(true);
                    }
                    if (loginTextView.getVisibility() == View.INVISIBLE)
                        loginTextView.setVisibility(View.VISIBLE);
                }
                else {
                    loginTextView.setVisibility(View.INVISIBLE);

                    if (Build.VERSION.SDK_INT >= 21)
                        buttonInscription.setBackground(getDrawable(R.drawable.button_gray));
                    else
                        buttonInscription.setBackground(getResources().getDrawable(R.drawable.button_gray));

                    buttonInscription.setEnabled(false);
                }
            }
        });

        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    if (!editMail.getText().toString().equals("")){
                        if (Build.VERSION.SDK_INT >= 21)
                            buttonInscription.setBackground(getDrawable(R.drawable.button_blue));
                        else
                            buttonInscription.setBackground(getResources().getDrawable(R.drawable.button_blue));

                        buttonInscription.setEnabled(true);
                    }
                    if (mdpTextView.getVisibility() == View.INVISIBLE)
                        mdpTextView.setVisibility(View.VISIBLE);
                }
                else if (editable.toString().equals("")){
                    mdpTextView.setVisibility(View.INVISIBLE);

                    if (Build.VERSION.SDK_INT >= 21)
                        buttonInscription.setBackground(getDrawable(R.drawable.button_gray));
                    else
                        buttonInscription.setBackground(getResources().getDrawable(R.drawable.button_gray));

                    buttonInscription.setEnabled(false);
                }
            }
        });
    }

    private boolean verif() {
        String mail         = editMail.getText().toString();
        String mot_de_passe = editPass.getText().toString();

        Pattern emailPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

        if (!(emailPattern.matcher(mail).find() && mot_de_passe.length() > 7 && mot_de_passe.length() < 17)) {
            if (!(emailPattern.matcher(mail).find()))
                editMail.setError("Adresse mail non valide !");
            if (mot_de_passe.length() <= 7 || mot_de_passe.length() > 16)
                editPass.setError(getString(R.string.passwordInvalid));

            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login activity's result never reaches the FacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request from DownloadImg is handled. An empty grantResults, as when the
        // request is cancelled, counts as a denial.
        switch (requestCode) {
            case Constants.PERMISSION_STORAGE: {
                // Granted: the same save-then-upload steps as DownloadImg.onPostExecute, using the
                // filename it set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bitmap bitmap = user.getPicture();
                    Uri tempUri = getImageUri(getApplicationContext(), bitmap, filename);
                    File file = new File(getRealPathFromURI(tempUri));

                    String pictureAbsolutePath = file.getAbsolutePath();
                    upLoadPicture(pictureAbsolutePath, filename);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                    global.setUser(user);

                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    setResult(Constants.RESULT_FINISH);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStart () {
        // Starting here pairs with shouldStop in onStop, so every request of this screen runs
        // while it is started.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop () {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonInscription:
                if (verif()){
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);

                    // NO_WRAP keeps the encoded credentials on one line, since a line break would
                    // split the header value.
                    authorization = "Basic "+ Base64.encodeToString((editMail.getText().toString() +":"+ editPass.getText().toString()).getBytes(), Base64.NO_WRAP);

                    // Only the FCM token travels in the body; the credentials are in the header.
                    String json = String.format("{\n \"token_fcm\": \"%s\"\n}",
                                                                        FirebaseInstanceId.getInstance().getToken());
                    SpiceRequestAuth request = new SpiceRequestAuth(authorization,
                            "https://api.service.example:3000/smw/user", json);
                    spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestRegisterListener(this));
                }
                break;
            case R.id.buttonFb:
                // The result comes back through onActivityResult and callbackManager to the
                // callback registered in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "user_status", "email"));
                break;
            case R.id.imageButtonView :
                // The toggle swaps the input type between visible and hidden password, then flips
                // pass_visible.
                if (!pass_visible){
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (Build.VERSION.SDK_INT >= 21)
                        imViewPass.setImageDrawable(getDrawable(R.drawable.ic_view));
                    else
                        imViewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_view));
                }
                else {
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (Build.VERSION.SDK_INT >= 21)
                        imViewPass.setImageDrawable(getDrawable(R.drawable.ic_view_hide));
                    else
                        imViewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_hide));
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                editPass.setSelection(editPass.getText().length());
                pass_visible = !pass_visible;
                break;
        }
    }

    /**
     * insertImage writes the bitmap to the shared media store, titled with filename, and returns
     * its content URI as a string, which is parsed here.
     */
    private Uri getImageUri(Context context, Bitmap bitmap, String filename) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, filename, null);

        return Uri.parse(path);
    }

    /**
     * Resolves a media store content URI to the file path in its DATA column, read from the first
     * row; the FTPS upload opens that path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String picturePath = cursor.getString(idx);
        cursor.close();

        return picturePath;
    }

    /**
     * Uploads the saved picture, then tells the server its address. Two threads are used. The
     * inner one does the blocking FTPS transfer and records success in uploaded. The outer one
     * waits for it with join, so the UI thread never blocks, and then either sends the PUT or goes
     * straight to the success path.
     */
    public void upLoadPicture(final String filePath, final String filename) {
        final AtomicBoolean uploaded = new AtomicBoolean();
        final Thread t = new Thread() {
            public void run() {
                try {
                    System.out.println("PATH : " + filePath);
                    // Endpoint checking makes the TLS layer verify the server's host name. Any
                    // exception here leaves uploaded at its initial false.
                    FTPSClient ftp = new FTPSClient(SSLContext.getDefault());
                    ftp.setEndpointCheckingEnabled(true);
                    ftp.connect("ftp.service.example");
                    ftp.login("<FTP_USER>", "<FTP_PASSWORD>");

                    InputStream input = new FileInputStream(filePath);
                    // Passive mode and binary type are set before storeFile, so the client opens
                    // the data connection and the JPEG bytes are sent without line-ending
                    // translation.
                    ftp.enterLocalPassiveMode();
                    ftp.setFileType(FTP.BINARY_FILE_TYPE);
                    ftp.changeWorkingDirectory("/");
                    // storeFile returns true only when the transfer completed; that result, not
                    // the mere absence of an exception, decides uploaded.
                    boolean res = ftp.storeFile(filename, input);
                    Log.e("picture", String.valueOf(res));
                    ftp.logout();
                    input.close();
                    // It is set after logout and close, so an exception in either also leaves it
                    // false, even after a completed transfer.
                    uploaded.set(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The upload is awaited away from the UI thread; the server only gets the address of a stored picture
        new Thread() {
            public void run() {
                t.start();

                try {
                    t.join();
                    // uploaded is read after join, so the worker's final value is seen.
                    if (!uploaded.get()) {
                        // The new user goes on without a picture on the server
                        runOnUiThread(new Runnable() {
                            // The success handler is reused with a null result, which it never
                            // reads, to hand over to MainActivity. It runs on the UI thread
                            // because it touches the dialog and starts an activity.
                            public void run() { new SpiceRequestModifListener().onRequestSuccess(null); }
                        });
                        return;
                    }
                    // The PUT targets the server id set in SpiceRequestAuthFBListener and sends
                    // the web address set in DownloadImg, not the local path.
                    String url = String.format("https://api.service.example:3000/smw/user/image/%s", user.getId());
                    String json = String.format("{\n \"url_photo\": \"%s\" \n}", user.getPictureUrl());

                    // A non-empty Facebook cookie means Facebook credentials, rebuilt as
                    // id_fb:cookie_fb. Otherwise the header saved in preferences is used, or an
                    // empty string if none was saved.
                    String authorization = !user.getCookie_fb().equals("") ?
                        "Basic " + Base64.encodeToString((user.getId_fb()+":"+ user.getCookie_fb()).getBytes(), Base64.NO_WRAP):
                        preferences.getString("authorization", "");

                    SpiceRequestPut put = new SpiceRequestPut(authorization, url, json);
                    spiceManager.execute(put, put.getClass().getName(), put.getCacheDuration(), new SpiceRequestModifListener());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Counts a connecting network as online; returns true only when a ConnectivityManager exists
     * and reports an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  netInfo  = (cm != null) ? cm.getActiveNetworkInfo(): null;

        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Opens SplashScreen without finishing this activity, so going back from it lands here again.
     */
    public void alertNotOnline(){
        if(!isOnline()){
            startActivity(new Intent(this, SplashScreen.class));
        }
    }

/*
    Cette classe va permettre de modifier l'user si lors de son inscription, il a été récupéré une url d'image
 */
    private class SpiceRequestModifListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException arg0) {
            // Failure only closes the dialog; the user stays on this screen.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            // Ends the Facebook sign-up: stores the user in Global, opens MainActivity and returns
            // RESULT_FINISH to the caller before finishing.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }

            global.setUser(user);

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            setResult(Constants.RESULT_FINISH);
            finish();
        }
    }

    /*
        Cette classe permet de verifier les informations renseignées aux inscription via Facebook
     */
    private class SpiceRequestAuthFBListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestAuthFBListener(Context context) { super(context); }

        @Override
        public void onRequestFailure(SpiceException arg0) {
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                // getString coerces a numeric status to text, so 201 sent as a number still
                // compares equal to "201".
                String statusCode = jObject.getString("statusCode");
                Log.i("statusCode", statusCode);

                if (statusCode.equals("200") || statusCode.equals("201") || statusCode.equals("202")){
                    switch (statusCode){
                        case "201":
                            // Tells DownloadImg that this new account's Facebook picture must be
                            // uploaded.
                            inscription_fb = true;
                            user.setId(jObject.getLong("id"));
                            Date dt = new Date();
                            user.setDateInsert(dt);
                            user.setDateUpdate(dt);
                            break;

                        default:
                            JSONObject j = jObject.getJSONArray("json").getJSONObject(0);
                            user.setId(j.getLong("id"));
                            user.setObjectif(j.getInt("objectif"));

                            String url = j.getString("url_photo");
                            // An empty address from the server keeps the Facebook picture URL read
                            // earlier.
                            if (url != null && !url.equals("")){ user.setPictureUrl(url); }

                            try {
                                // The trailing Z is matched as a literal character, so the time is
                                // read in the device's default zone. A parse failure leaves the
                                // dates unset and does not stop the flow.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                                Date dateInsert = dateFormat.parse(j.getString("dateinsert"));
                                Date dateUpdate = dateFormat.parse(j.getString("dateupdate"));

                                user.setDateInsert(dateInsert);
                                user.setDateUpdate(dateUpdate);
                            } catch (Exception ignored) {}
                            break;
                    }

                    // The top-level token is required; without it, the JSONException handler
                    // closes the dialog.
                    user.setToken(jObject.getString("token"));

                    // For example, id_fb 42 and cookie abc give 42:abc, which is sent as Basic
                    // NDI6YWJj.
                    String credentials = user.getId_fb()+":"+user.getCookie_fb();
                    authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                    // Saved so later screens can reuse the credentials and goal; apply writes in
                    // the background.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("authorization", authorization);
                    editor.putString("user_email", user.getEmail());
                    editor.putString("user_token", user.getToken());
                    editor.putLong("user_idfb", user.getId_fb());
                    editor.putString("cookie_fb", user.getCookie_fb());
                    editor.putString("affichage_objectif", String.valueOf(user.getObjectif()));
                    editor.apply();

                    // Next step: the user's showers, fetched with the Facebook Basic header.
                    String urlShow = String.format("https://api.service.example:3000/smw/shower/%s", user.getId());
                    SpiceRequestGet request = new SpiceRequestGet(authorization, urlShow);
                    spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestShowerListener(CreateAccountActivity.this));
                } else {
                    if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                }
            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                e.printStackTrace();
            }
        }
    }

    /*
        Cette classe permet de recevoir les douches de l'utilisateur
     */
    private class SpiceRequestShowerListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestShowerListener(Context context) { super(context); }

        /**
         * Failure ends the chain here: the dialog closes and a message is shown, so no friends or
         * images are loaded.
         */
        @Override
        public void onRequestFailure(SpiceException arg0) {
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
            Toast.makeText(getApplicationContext(), "Les douches ne ce sont pas correctement récupéré", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray tabJson = jObject.getJSONArray("json");
                // The list is reset first, so only showers from this answer remain.
                user.setShower(new ArrayList<Shower>());

                if (tabJson != null) {
                    for (int i = 0; i < tabJson.length(); i++) {
                        JSONObject j = tabJson.getJSONObject(i);
                        // id and consommation arrive as strings and are converted. A malformed
                        // value throws into the outer catch, which drops the remaining entries.
                        Shower shower = new Shower(Long.valueOf(j.getString("id")), Float.valueOf(j.getString("consommation")));
                        String debut = j.getString("debut");
                        String fin = j.getString("fin");

                        // A shower is added only when both debut and fin parse; otherwise it is
                        // dropped and the loop goes on.
                        try {
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                            shower.setStart(dateFormat.parse(debut));
                            shower.setEnd(dateFormat.parse(fin));

                            user.addShower(shower);
                        } catch (Exception e) {}
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }

            // Rebuilds the Facebook header from the same id and cookie; an empty cookie keeps
            // authorization as it is.
            if (!user.getCookie_fb().equals("")){
                String credentials = user.getId_fb()+":"+user.getCookie_fb();
                authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            }

            // Next step: the friend list for the same server id.
            String urlShow = String.format("https://api.service.example:3000/smw/amis/%s", user.getId());
            SpiceRequestGet request = new SpiceRequestGet(authorization, urlShow);
            spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestAmisListener(CreateAccountActivity.this));
        }
    }

    private class SpiceRequestAmisListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestAmisListener(Context context) { super(context); }

        @Override
        public void onRequestFailure(SpiceException arg0) {
            // Failure ends the chain: the dialog closes and no friend requests or images are
            // loaded.
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray tabJson = jObject.getJSONArray("json");
                if (tabJson != null) {
                    for (int i = 0; i < tabJson.length(); i++) {
                        JSONObject j = tabJson.getJSONObject(i);
                        user.addFriends(new Personne(Integer.valueOf(j.getString("id")), j.getString("nom"), j.getString("prenom"), j.getString("url_photo"), j.getString("consommation")));
                    }
                }
            } catch (Exception e) { e.printStackTrace();  }

            String url = String.format("https://api.service.example:3000/smw/amis/demandes/%s", user.getId());
            SpiceRequestGet request = new SpiceRequestGet(authorization, url);
            spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestDemandeAmisListener(CreateAccountActivity.this));
        }
    }

    private class SpiceRequestDemandeAmisListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestDemandeAmisListener(Context context) { super(context); }

        @Override
        public void onRequestFailure(SpiceException arg0) {
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray tab = jObject.getJSONArray("json");

                if (tab != null) {
                    for (int i = 0; i < tab.length(); i++) {
                        JSONObject j = tab.getJSONObject(i);
                        user.addDemandes_amis(new Personne(Integer.valueOf(j.getString("id")), j.getString("nom"), j.getString("prenom"), j.getString("url_photo")));
                    }
                }
            } catch (Exception e) { e.printStackTrace();  }

            // The download runs off the UI thread because loadImageSync blocks.
            new DownloadImg().execute();
        }
    }

    /*
        Cette classe permet de vérifier l'inscription du client
     */
    private class SpiceRequestRegisterListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestRegisterListener(Context context) { super(context); }

        @Override
        public void onRequestFailure(SpiceException arg0) {
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject = new JSONObject(result);
                Toast.makeText(context, jObject.getString("message"), Toast.LENGTH_SHORT).show();

                String statusCode = jObject.getString("statusCode");
                Log.i("statusCode", statusCode);

                if (statusCode.equals("201")){
                    String json = String.format("{\n \"token_fcm\": \"%s\"\n}",
                                                                        FirebaseInstanceId.getInstance().getToken());
                    SpiceRequestAuth request = new SpiceRequestAuth(authorization,
                                                                        "https://api.service.example:3000/smw/user/connect", json);
                    spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestConnectedListener(CreateAccountActivity.this));
                } else {
                    if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing() ){ progressDialog.dismiss(); }
            }
        }
    }

    /*
        Cette classe permet d'informer le client sur le status de sa connection et de recevoir son objectif.
     */
    private class SpiceRequestConnectedListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestConnectedListener(Context context) { super(context);  }

        @Override
        public void onRequestFailure(SpiceException arg0) {
            if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
        }

        @Override
        public void onRequestSuccess(String result) {
            try {
                JSONObject jObject          = new JSONObject(result);
                String statusCode           = jObject.getString("statusCode");
                Log.i("statusCode", statusCode);

                if (statusCode.equals("200")){

                    JSONObject j = jObject.getJSONArray("json").getJSONObject(0);
                    // id is read as a string and converted; objectif must be an integer, or the
                    // JSONException handler closes the dialog.
                    user = new User(Long.valueOf(j.getString("id")), j.getString("nom"), j.getString("prenom"), j.getString("email"), jObject.getString("token"), j.getInt("objectif"));
                    user.setPictureUrl(j.getString("url_photo"));

                    try{
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                        Date dateInsert = sdf.parse(j.getString("dateinsert"));
                        Date dateUpdate = sdf.parse(j.getString("dateupdate"));
                        user.setDateInsert(dateInsert);
                        user.setDateUpdate(dateUpdate);
                    } catch (Exception ignored){ }

                    // The saved authorization is the email and password header built in onClick.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("authorization", authorization);
                    edit.putString("user_email", user.getEmail());
                    edit.putString("user_token", user.getToken());
                    edit.putString("affichage_objectif", String.valueOf(user.getObjectif()));
                    edit.apply();

                    // The header is replaced only if this newly built User reports a non-empty
                    // cookie.
                    if (!user.getCookie_fb().equals("")){
                        String credentials   = user.getId_fb()+":"+user.getCookie_fb();
                        authorization        = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    }

                    String url = String.format("https://api.service.example:3000/smw/amis/%s", user.getId());
                    SpiceRequestGet request = new SpiceRequestGet(authorization, url);
                    spiceManager.execute(request, request.getClass().getName(), request.getCacheDuration(), new SpiceRequestAmisListener(CreateAccountActivity.this));
                } else {
                    if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
            }
        }
    }

    /**
     * Loads every picture the next screens display, then chooses where sign-up ends.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImg extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A JSON null read through getString comes back as the text "null", hence the second
            // check; without a picture, the user picture stays unset.
            if (! user.getPictureUrl().isEmpty() && !user.getPictureUrl().equals("null")) {
                user.setPicture(ImageLoader.getInstance().loadImageSync(user.getPictureUrl()));
            }

            // Partenaire and ONG images from Global load with no empty-path check, unlike the
            // friend pictures below.
            for (Partenaire partenaire : global.getPartenaires()) { partenaire.setImgBm(ImageLoader.getInstance().loadImageSync(partenaire.getImgPath())); }
            for (ONG ong : global.getOngs()) { ong.setImgBm(ImageLoader.getInstance().loadImageSync(ong.getImgPath())); }
            for (Personne personne : user.getFriends()) {
                if (!personne.getPictureUrl().equals("")) { personne.setPicture(ImageLoader.getInstance().loadImageSync(personne.getPictureUrl())); }
            }
            for (Personne personne : user.getDemandes_amis()){
                if (!personne.getPictureUrl().equals("")) { personne.setPicture(ImageLoader.getInstance().loadImageSync(personne.getPictureUrl())); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only a Facebook account created just now uploads a picture. An existing Facebook
            // account and the email path both continue to CreateProfilActivity.
            if (inscription_fb){
                // A name made from the current time in milliseconds, for example
                // android_user_12345.jpg. The picture URL points to the web image folder under
                // that name before the upload, so the PUT sends it.
                filename = "android_user_" + System.currentTimeMillis() + ".jpg";
                user.setPictureUrl("http://www.service.example/img/" + filename);

                // Writing to the media store needs storage permission; without it the flow resumes
                // in onRequestPermissionsResult.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Bitmap bitmap = user.getPicture();
                    Uri tempUri = getImageUri(getApplicationContext(), bitmap, filename);
                    File file = new File(getRealPathFromURI(tempUri));

                    String pictureAbsolutePath = file.getAbsolutePath();
                    upLoadPicture(pictureAbsolutePath, filename);
                }
                else {
                    // onRequestPermissionsResult reads the filename and user set here.
                    ActivityCompat.requestPermissions(CreateAccountActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
                }
            }
            else {
                // Closes the dialog, publishes the user and opens CreateProfilActivity, returning
                // RESULT_FINISH to the caller.
                if (progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }
                global.setUser(user);

                Intent i = new Intent(CreateAccountActivity.this, CreateProfilActivity.class);
                startActivity(i);
                setResult(Constants.RESULT_FINISH);
                finish();
            }
        }

        /**
         * Below API 23, permissions are granted at install, so only newer versions are checked at
         * runtime.
         */
        private boolean hasPermission(String permission) {
            return Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
