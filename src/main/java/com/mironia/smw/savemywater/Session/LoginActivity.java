/*
 * Signs a user in with a login and password sent as a Basic authorization header, or through the
 * Facebook SDK, then loads that user's showers, friends and friend requests before opening the
 * main screen. Every server call goes through the RoboSpice manager started in onStart. Each
 * listener's success starts the next request, so the order is authenticate, showers, friends,
 * friend requests, then a background image download. The user, authorization and progressDialog
 * fields carry state across these callbacks. When the Facebook reply marks a new account, the
 * profile picture is saved to the media store, uploaded over FTPS and its address sent to the
 * server before the main screen opens; otherwise the user is stored in Global and the activity
 * finishes with Constants.RESULT_FINISH.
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
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are written by one network callback and read by the next one in the request
 * chain, so together they hold the sign-in state for as long as this screen lives.
 */
public class LoginActivity extends SmwCompatActivity implements View.OnClickListener {

    // spiceManager thread les requètes
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    /**
     * Holds the login; its text is also put into the path of the forgotten-id request.
     */
    private EditText editName;
    private EditText editPass;
    private ImageButton imViewPass;
    /**
     * Label above the login field, shown only while that field holds text, as set by
     * setTextWatcher.
     */
    private  TextView loginTextView;
    private  TextView mdpTextView;
    /**
     * Stays disabled and gray until both the login and the password field hold text.
     */
    private Button buttonConnect;
    /**
     * Created by the Facebook callback or by the password reply, then filled step by step by each
     * listener; it is handed to Global only when the chain ends.
     */
    private  User user;
    /**
     * Default shared preferences, where a successful sign-in stores the authorization header,
     * email, token and objective.
     */
    private  SharedPreferences preferences;
    /**
     * One dialog shared by every request; each end or failure path dismisses it after checking
     * isShowing, because several callbacks can reach the same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Basic header value reused by every follow-up request; for Facebook users it is rebuilt from
     * id_fb and cookie_fb rather than from the typed fields.
     */
    private String authorization;

    // Authentification FB
    private CallbackManager callbackManager;

    // Inscription FB
    private boolean inscription_fb = false;

    // password view
    private boolean pass_visible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        Toolbar toolbar = findViewById(R.id.toolbar);
        // set font
        SpannableString s = new SpannableString(getResources().getString(R.string.connexion));
        // The typeface is loaded from the assets on each creation and applied only to the toolbar
        // title.
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new CustomTypeFaceSpan("" , font), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        setSupportActionBar(toolbar);

        // The toolbar's navigation icon simply closes this screen without any sign-in.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });

        // Vérification connexion internet pour acceder
        alertNotOnline();

        // Stabilisation du chargement des images et configuration du cache disque
        if(!ImageLoader.getInstance().isInited()) {
            // Default display options: each image is cached both in memory and on disk.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            // Disk cache of 50 * 1024 * 1024 = 52,428,800 bytes, file names hashed with MD5, and
            // LIFO order, so the most recently queued image loads first.
            ImageLoaderConfiguration configImages = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY-2)
                    .denyCacheImageMultipleSizesInMemory()
                    .defaultDisplayImageOptions(defaultOptions)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024) // 50 Mo de cache
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            // ImageLoader is a process-wide singleton; the isInited check keeps a second creation
            // of this screen from configuring it again.
            ImageLoader.getInstance().init(configImages);
        }

        // Récuperation des views
        editName = findViewById(R.id.editTextLogin);
        editPass = findViewById(R.id.editTextPass);
        loginTextView = findViewById(R.id.textViewLoginPlaceHolder);
        mdpTextView = findViewById(R.id.textViewMdpPlaceHolder);
        buttonConnect = findViewById(R.id.buttonConnect);
        imViewPass = findViewById(R.id.imageButtonView);
        // Must run after the fields above are assigned, since both watchers read editName,
        // editPass and buttonConnect.
        setTextWatcher();

        SpannableString id_forget = new SpannableString(getResources().getString(R.string.idForget));
        // The underline covers the whole forgotten-id text.
        id_forget.setSpan(new UnderlineSpan(), 0, id_forget.length(), 0);
        TextView id_forget_text = findViewById(R.id.textViewIdForget);
        id_forget_text.setText(id_forget);


        // Keeps the Global singleton, used later for the partner and ONG lists and to hand over
        // the finished user.
        global = Global.getInstance();
        // The same themed dialog is reused for both sign-in paths and for the forgotten-id
        // request.
        progressDialog = new ProgressDialog(this, R.style.myTheme);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Mise en place onclick() pour les Buttons
        buttonConnect.setOnClickListener(this);
        // The forgotten-id text, the Facebook button and the eye icon share the onClick switch
        // with the connect button.
        findViewById(R.id.textViewIdForget).setOnClickListener(this);
        findViewById(R.id.buttonFb).setOnClickListener(this);
        imViewPass.setOnClickListener(this);

        // Login avec FB
        callbackManager = CallbackManager.Factory.create();

        // Clears any earlier Facebook session, so each press of the Facebook button runs a fresh
        // login and yields a fresh access token.
        LoginManager.getInstance().logOut();

        // Gestion de la connexion fb
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    // Each successful Facebook login starts a new User, then chains two Graph
                    // calls: the profile fields first, then the picture, and only then the server
                    // request.
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // creation utilisateur
                        user = new User();
                        AccessToken accessToken = loginResult.getAccessToken();
                        // The access token is kept as cookie_fb; later id_fb and cookie_fb form
                        // the Basic header for Facebook users.
                        user.setCookie_fb(accessToken.getToken());
                        // The Me request's callback runs after the fields parameter set below,
                        // since executeAsync is called only after setParameters.
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user_facebook, GraphResponse response) {
                                try {
                                    // The Facebook id arrives as text and is parsed into a Long.
                                    user.setId_fb(Long.valueOf(user_facebook.getString("id")));
                                    user.setFirstname(user_facebook.getString("first_name"));
                                    user.setName(user_facebook.getString("last_name"));
                                    // A missing email is logged and skipped, so the flow goes on
                                    // without it; a missing id or name instead jumps to the outer
                                    // catch and stops before any dialog is shown.
                                    try {
                                        user.setEmail(user_facebook.getString("email"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // redirect=false makes the Graph API answer with JSON holding
                                    // data.url instead of the image bytes, which the callback
                                    // below reads.
                                    Bundle parametersImage = new Bundle();
                                    parametersImage.putString("type", "large");
                                    parametersImage.putBoolean("redirect", false);

                                    // The picture request is built from the id just read, so it
                                    // has to run inside the profile callback.
                                    new GraphRequest(
                                            AccessToken.getCurrentAccessToken(),
                                            "/" + user.getId_fb() + "/picture",
                                            parametersImage,
                                            HttpMethod.GET,
                                            new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse response) {
                                                    try {
                                                        // Progress affichage
                                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                        progressDialog.show();
                                                        progressDialog.setCanceledOnTouchOutside(false);
                                                        progressDialog.setCancelable(false);

                                                        // Reads data.url from the picture reply; if it is
                                                        // missing, the catch below dismisses the dialog and
                                                        // no server request is sent.
                                                        String pictureUrl = response.getJSONObject().getJSONObject("data").getString("url");
                                                        user.setPictureUrl(pictureUrl);
                                                        // The current access token is placed as the last
                                                        // path segment of the Facebook connect request.
                                                        String url = String.format("https://datas.example:3000/smw/user/connect_fb/%s", AccessToken.getCurrentAccessToken().getToken());
                                                        // Email, name and first name go through
                                                        // JSONObject.quote, which adds the surrounding
                                                        // quotes and escapes, e.g. O"Neil becomes "O\"Neil";
                                                        // String.valueOf turns a missing email into the text
                                                        // null before quoting. The id, cookie and FCM token
                                                        // are placed inside literal quotes as they are.
                                                        String content_body = String.format("{\n \"email\": %s,\n \"nom\": %s,\n \"prenom\": %s,\n \"id_fb\": \"%s\",\n \"cookie_fb\": \"%s\",\n \"token_fcm\": \"%s\"\n}",
                                                                JSONObject.quote(String.valueOf(user.getEmail())),
                                                                JSONObject.quote(user.getName()),
                                                                JSONObject.quote(user.getFirstname()),
                                                                String.valueOf(user.getId_fb()),
                                                                user.getCookie_fb(),
                                                                FirebaseInstanceId.getInstance().getToken());

                                                        SpiceRequestPost spiceRequestPost = new SpiceRequestPost(url, content_body);
                                                        // The reply goes to SpiceRequestAuthFBListener,
                                                        // which reads the status code to tell a new account
                                                        // from an existing one.
                                                        spiceManager.execute(spiceRequestPost, spiceRequestPost.getClass().getName(), spiceRequestPost.getCacheDuration(), new SpiceRequestAuthFBListener(LoginActivity.this));

                                                    } catch (JSONException e) {
                                                        // A malformed picture reply ends the flow here, so
                                                        // the dialog shown above is closed.
                                                        e.printStackTrace();
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                    ).executeAsync();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Only the listed profile fields are requested; the callback above reads
                        // id, first_name, last_name and email from them.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,gender,first_name,last_name,email");
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    // A cancelled Facebook login does nothing, and the user stays on this screen.
                    @Override
                    public void onCancel() {

                    }

                    // A Facebook error is likewise ignored, with no message to the user.
                    @Override
                    public void onError(FacebookException error) {

                    }
                }

        );

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent class must see the result as well as the Facebook SDK.
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook SDK delivers the login result through this call; without it the callback
        // registered in onCreate would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the storage permission requested in DownloadImg.onPostExecute is handled here.
        switch (requestCode) {
            case Constants.PERMISSION_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same save-and-upload steps as the granted branch of onPostExecute, reusing
                    // the filename chosen there.
                    Bitmap pictureUser = user.getPicture();
                    Uri tempUri = getImageUri(getApplicationContext(), pictureUser, filename);
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    upLoadPicture(finalFile.getAbsolutePath(), filename);

                } else {

                    // Arreter pregress bar
                    if (progressDialog != null &&  progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // enregistrer user dans Global
                    global.setUser(user);
                    // Lancer l'intent de l'activity principale
                    Intent newActivity = new Intent(getApplicationContext(), MainActivity.class);
                    // Lancer l'activity
                    startActivity(newActivity);
                    // set le resultat de l'activity dans splash screen
                    setResult(Constants.RESULT_FINISH);
                    // arreter l'activity pour ne pas la revenir
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // The manager must be started before any execute call in onClick or in the Facebook
        // callbacks.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Lets the manager stop once pending requests allow it, matching the start in onStart.
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * Two mirror watchers keep the connect button enabled only while both fields hold text, and
     * show each field's label only while that field is non-empty.
     */
    private void setTextWatcher(){
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: login "a" with an empty password leaves the button gray; typing "b" in
                // the password then turns it blue and enables it.
                if(!editable.toString().equals("")){
                    if(!editPass.getText().toString().equals("")){
                        // From API 21 the Context getDrawable(int) is used; older devices take the
                        // Resources variant.
                        if (Build.VERSION.SDK_INT >= 21) {
                            buttonConnect.setBackground(getDrawable(R.drawable.button_blue));
                        }else {
                            buttonConnect.setBackground(getResources().getDrawable(R.drawable.button_blue));
                        }
                        buttonConnect.setEnabled(true);
                    }
                    // The label is switched back on only when it was hidden, so repeated
                    // keystrokes leave it unchanged.
                    if(loginTextView.getVisibility() == View.INVISIBLE){
                        loginTextView.setVisibility(View.VISIBLE);
                    }

                }else {
                    // Clearing either field disables the button whatever the other field holds.
                    loginTextView.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= 21) {
                        buttonConnect.setBackground(getDrawable(R.drawable.button_gray));
                    }else {
                        buttonConnect.setBackground(getResources().getDrawable(R.drawable.button_gray));
                    }
                    buttonConnect.setEnabled(false);
                }
            }
        });

        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The else-if below tests the opposite of this condition, so it acts as a plain
                // else.
                if(!editable.toString().equals("")){
                    if(!editName.getText().toString().equals("")){
                        if (Build.VERSION.SDK_INT >= 21) {
                            buttonConnect.setBackground(getDrawable(R.drawable.button_blue));
                        }else {
                            buttonConnect.setBackground(getResources().getDrawable(R.drawable.button_blue));
                        }
                        buttonConnect.setEnabled(true);
                    }
                    if(mdpTextView.getVisibility() == View.INVISIBLE){
                        mdpTextView.setVisibility(View.VISIBLE);
                    }
                }else if(editable.toString().equals("")){
                    mdpTextView.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= 21) {
                        buttonConnect.setBackground(getDrawable(R.drawable.button_gray));
                    }else {
                        buttonConnect.setBackground(getResources().getDrawable(R.drawable.button_gray));
                    }
                    buttonConnect.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.buttonConnect:

                // Connectivity is checked before the dialog is shown, so an offline press only
                // shows a toast.
                if(isOnline()) {
                    // Progress affichage
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    // Creation de l entete Authorization
                    authorization = editName.getText().toString()+":"+editPass.getText().toString();
                    // NO_WRAP keeps the Base64 text on one line, as a header value requires;
                    // getBytes uses the platform default charset.
                    authorization = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                    // The body carries only the FCM token, so the server can link this device to
                    // the account.
                    String content_body = String.format("{\n \"token_fcm\": \"%s\"\n}", FirebaseInstanceId.getInstance().getToken());

                    SpiceRequestAuth spiceRequestAuth = new SpiceRequestAuth(authorization, "https://datas.example:3000/smw/user/connect", content_body);
                    // The reply goes to SpiceRequestAuthListener, which starts the shower request
                    // on success.
                    spiceManager.execute(spiceRequestAuth, spiceRequestAuth.getClass().getName(), spiceRequestAuth.getCacheDuration(), new SpiceRequestAuthListener(LoginActivity.this));
                }else {
                   Toast.makeText(getApplicationContext(), getResources().getString(R.string.verifconnexion), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonFb:
                // Login avec fb
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_status", "email"));
                break;
            case  R.id.imageButtonView:
                // Hidden to shown: the visible-password type reveals the text and the icon becomes
                // ic_view; the else branch restores the masked type and ic_view_hide.
                if(!pass_visible) {
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if (Build.VERSION.SDK_INT >= 21) {
                        imViewPass.setImageDrawable(getDrawable(R.drawable.ic_view));
                    }else {
                        imViewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_view));
                    }

                }else {
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    if (Build.VERSION.SDK_INT >= 21) {
                        imViewPass.setImageDrawable(getDrawable(R.drawable.ic_view_hide));
                    }else {
                        imViewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_hide));
                    }
                }
                //  move cursor
                editPass.setSelection(editPass.getText().length());
                //  change value
                pass_visible= !pass_visible;

                break;
            case R.id.textViewIdForget:
                // Verifictation email pas nul
                if(!editName.getText().toString().equals("")){
                    // Progress affichage
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);

                    // The typed login goes into the path as it is, without URL encoding.
                    String url = String.format("https://datas.example:3000/smw/user/forgot/%s", editName.getText().toString());
                    SpiceRequestGet spiceRequestGet = new SpiceRequestGet(url);
                    // SpiceRequestIdForgetListener shows the outcome and dismisses the dialog.
                    spiceManager.execute(spiceRequestGet, spiceRequestGet.getClass().getName(), spiceRequestGet.getCacheDuration(), new SpiceRequestIdForgetListener(LoginActivity.this));
                }else {
                    // Shows the needLogin text as an error on the field and sends nothing.
                    editName.setError(getResources().getString(R.string.needLogin));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the bitmap in the device's media store under the given title and returns the content
     * Uri of the new entry.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage, String title) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, title, null);
        return Uri.parse(path);
    }

    /**
     * Turns a media store content Uri into a file system path by reading the DATA column of the
     * first row, so the FTPS upload can open the file.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        cursor.close();

        return path;
    }

    /**
     * Set in DownloadImg.onPostExecute before the permission request, so
     * onRequestPermissionsResult can reuse the same name.
     */
    private String filename;

    /**
     * Uses two threads: the first uploads the file over FTPS; the second waits for it, then either
     * sends the picture address to the server or goes straight to the main screen.
     */
    public void upLoadPicture(final String filePath, final String filename) {

        // Starts false and is set only from storeFile's result, so any exception during the upload
        // leaves it false.
        final AtomicBoolean uploaded = new AtomicBoolean();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("PATH : " + filePath);
                    // FTPS client built on the default SSL context; endpoint checking makes the
                    // TLS handshake verify the server host name.
                    FTPSClient ftpClient = new FTPSClient(SSLContext.getDefault());
                    ftpClient.setEndpointCheckingEnabled(true);
                    // pass directory path on server to connect
                    ftpClient.connect("ftp.example");
                    // pass username and password, returned true if authentication is
                    // successful
                    String user = "FTP_USER";
                    String pwd = "FTP_PASSWORD";
                    ftpClient.login(user, pwd);

                    FileInputStream ifile = new FileInputStream(filePath);
                    // Passive mode has the client open the data connection, which works from
                    // behind typical mobile NAT.
                    ftpClient.enterLocalPassiveMode();
                    // Binary mode keeps the JPEG bytes unchanged during the transfer.
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    // Stores the file under the bare file name in the server's current directory;
                    // status is true only when the transfer completed.
                    boolean status = ftpClient.storeFile(filename, ifile);

                    Log.e("picture", String.valueOf(status));

                    ftpClient.logout();
                    ifile.close();
                    // Written after logout and close; join below makes this value visible to the
                    // waiting thread.
                    uploaded.set(status);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // wait for the upload away from the UI thread; the server only gets the address of a stored picture
        new Thread() {
            @Override
            public void run() {
                // This outer thread exists so that join blocks it and not the UI thread.
                thread.start();

                try {
                    thread.join();

                    // A failed upload skips the PUT, so the server keeps the previous picture
                    // address.
                    if (!uploaded.get()) {
                        // the user goes on without a picture on the server
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reuses the success path of the modification listener: dismiss
                                // the dialog, store the user and open the main screen. It has to
                                // run on the UI thread because it touches views and starts an
                                // activity.
                                new SpiceRequestModifListener().onRequestSuccess(null);
                            }
                        });
                        return;
                    }

                    // Sends the picture address set in DownloadImg.onPostExecute, which points at
                    // the uploaded file name.
                    String url = String.format("https://datas.example:3000/smw/user/image/%s", user.getId());
                    String content_body = String.format("{\n \"url_photo\": \"%s\" \n}", user.getPictureUrl());

                    // Facebook users get a header built from id_fb and cookie_fb; other users
                    // reuse the header saved in preferences at sign-in.
                    String authorization = "";
                    if(!user.getCookie_fb().equals("")) {
                        authorization = user.getId_fb() + ":" + user.getCookie_fb();
                        authorization = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                    }else {
                        authorization= preferences.getString("authorization", "");
                    }


                    SpiceRequestPut spiceRequestPut = new SpiceRequestPut(authorization, url, content_body);
                    // The reply is handled by SpiceRequestModifListener, whose success opens the
                    // main screen.
                    spiceManager.execute(spiceRequestPut, spiceRequestPut.getClass().getName(), spiceRequestPut.getCacheDuration(), new SpiceRequestModifListener());

                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * True when an active network is connected or connecting; a missing connectivity service or no
     * active network both give false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Opens SplashScreen on top when offline; this screen stays underneath and is not finished.
     */
    public void alertNotOnline() {
        if (!isOnline()) {
            startActivity(new Intent(LoginActivity.this, SplashScreen.class));
        }
    }
    // Requete Authentification
    private class SpiceRequestAuthListener extends RequesterListener<String> implements RequestListener<String> {

        /**
         * The context passed here is what this listener uses for its toasts.
         */
        SpiceRequestAuthListener(Context context) {
            super(context);
        }

        /**
         * Any transport or server failure closes the dialog and shows a fixed error toast.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(context, "Erreur", Toast.LENGTH_SHORT).show();
        }

        /**
         * Only status 200 builds the user and starts the shower request; any other status shows
         * the server's message and stops.
         */
        @Override
        public void onRequestSuccess(String s) {

            JSONObject j = null;
            try {
                j = new JSONObject(s);
                String statusCode = j.getString("statusCode");
                Log.i("statusCode", statusCode);

                if (statusCode.equals("200")) {

                    JSONArray array = j.getJSONArray("json");
                    // The account data is read from the first element of the json array.
                    JSONObject objectJson0 = array.getJSONObject(0);
                    // The token comes from the top level of the reply, not from the array element.
                    user = new User(
                            Long.valueOf(objectJson0.getString("id")),
                            objectJson0.getString("nom"),
                            objectJson0.getString("prenom"),
                            objectJson0.getString("email"),
                            j.getString("token"),
                            objectJson0.getInt("objectif"));
                    user.setPictureUrl(objectJson0.getString("url_photo"));
                    try {
                        // The pattern treats Z as a literal character, so dates are read in the
                        // device's default time zone; any parse failure leaves both dates unset
                        // without a message.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                        Date dateInsert = dateFormat.parse(objectJson0.getString("dateinsert"));
                        Date dateUpdate = dateFormat.parse(objectJson0.getString("dateupdate"));
                        user.setDateInsert(dateInsert);
                        user.setDateUpdate(dateUpdate);
                    } catch (Exception e) {

                    }

                    // Save user infos
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("authorization", authorization);
                    editor.putString("user_email", user.getEmail());
                    editor.putString("user_token", user.getToken());
                    editor.putString("affichage_objectif", String.valueOf(user.getObjectif()));
                    editor.apply();

                    // Requete, les douches de l'user connécté
                    String url = String.format("https://datas.example:3000/smw/shower/%s", user.getId());
                    SpiceRequestGet spiceRequestGet = new SpiceRequestGet(authorization, url);
                    spiceManager.execute(spiceRequestGet, spiceRequestGet.getClass().getName(), spiceRequestGet.getCacheDuration(), new SpiceRequestShowerListener(LoginActivity.this));

                } else {
                    // The server's own message is shown, e.g. for a wrong password, and the dialog
                    // closes.
                    Toast.makeText(context, j.getString("message"), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    // Requete Authentification FB
    private class SpiceRequestAuthFBListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestAuthFBListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed Facebook connect only closes the dialog, with no message to the user.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequestSuccess(String s) {

            JSONObject json;
            try {
                json = new JSONObject(s);
                String statusCode = json.getString("statusCode");
                Log.i("statusCode", statusCode);

                // Codes 200, 201 and 202 are accepted; any other code closes the dialog and stops.
                if(statusCode.equals("200") || statusCode.equals("201") || statusCode.equals("202")  ) {

                    switch (statusCode) {
                        // 201 marks a new account: inscription_fb becomes true, which later makes
                        // DownloadImg.onPostExecute upload the Facebook picture. The id comes from
                        // the top level and both dates are set to now.
                        case "201":
                            inscription_fb = true;
                            // user
                            user.setId(json.getLong("id"));
                            Date now = new Date();
                            user.setDateInsert(now);
                            user.setDateUpdate(now);
                            break;
                        // 200 and 202 run the same steps on the first array element; an empty
                        // url_photo keeps the Facebook picture URL set earlier.
                        case "200":
                            JSONArray array = json.getJSONArray("json");
                            JSONObject objectJson0 = array.getJSONObject(0);
                            user.setId(objectJson0.getLong("id"));
                            user.setObjectif(objectJson0.getInt("objectif"));
                            String url_img = objectJson0.getString("url_photo");
                            if (url_img != null && !url_img.equals("")) {
                                user.setPictureUrl(url_img);
                            }
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                                Date dateInsert = dateFormat.parse(objectJson0.getString("dateinsert"));
                                Date dateUpdate = dateFormat.parse(objectJson0.getString("dateupdate"));
                                user.setDateInsert(dateInsert);
                                user.setDateUpdate(dateUpdate);
                            } catch (Exception e) {

                            }
                            break;
                        case "202":
                            JSONArray array2 = json.getJSONArray("json");
                            JSONObject objectJson2 = array2.getJSONObject(0);
                            user.setId(objectJson2.getLong("id"));
                            user.setObjectif(objectJson2.getInt("objectif"));
                            String url_img2 = objectJson2.getString("url_photo");
                            if (url_img2 != null && !url_img2.equals("")) {
                                user.setPictureUrl(url_img2);
                            }
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                                Date dateInsert = dateFormat.parse(objectJson2.getString("dateinsert"));
                                Date dateUpdate = dateFormat.parse(objectJson2.getString("dateupdate"));
                                user.setDateInsert(dateInsert);
                                user.setDateUpdate(dateUpdate);
                            } catch (Exception e) {

                            }
                            break;
                    }

                    // Every accepted code supplies the token at the top level of the reply.
                    user.setToken(json.getString("token"));

                    // authorization
                    String authorizationHeaderContent = user.getId_fb() + ":" + user.getCookie_fb();
                    // Example: id_fb 42 and cookie_fb "t" give "42:t", encoded as "Basic
                    // NDI6dA==".
                    authorization = "Basic " + Base64.encodeToString(authorizationHeaderContent.getBytes(), Base64.NO_WRAP);

                    // Save user infos
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("authorization", authorization);
                    editor.putString("user_email", user.getEmail());
                    editor.putString("user_token", user.getToken());
                    // Besides the common keys, Facebook users also store id_fb and cookie_fb, so
                    // the header can be rebuilt later.
                    editor.putLong("user_idfb", user.getId_fb());
                    editor.putString("cookie_fb", user.getCookie_fb());
                    editor.putString("affichage_objectif", String.valueOf(user.getObjectif()));
                    editor.apply();

                    // Requete, les douches de l'user connécté
                    String url = String.format("https://datas.example:3000/smw/shower/%s", user.getId());
                    SpiceRequestGet spiceRequestGet = new SpiceRequestGet(authorization, url);
                    spiceManager.execute(spiceRequestGet, spiceRequestGet.getClass().getName(), spiceRequestGet.getCacheDuration(), new SpiceRequestShowerListener(LoginActivity.this));

                }else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    // Requete, les douches de l'user connécté
    private class SpiceRequestShowerListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestShowerListener(Context context) {
            super(context);
        }

        /**
         * A failed shower request stops the chain, so the user stays on this screen after the
         * toast.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(getApplicationContext(), "Les douches ne ce sont pas correctement récupéré", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String s) {

            JSONObject j;
            try {
                j = new JSONObject(s);

                JSONArray array = j.getJSONArray("json");

                // A new empty list replaces any showers the user already held before the entries
                // are read.
                user.setShower(new ArrayList<Shower>());

                if(array != null){
                    // For each entry, the id and the consumption are read as text and parsed into
                    // numbers.
                    for (int i=0;i<array.length();i++){
                        JSONObject objectJson = array.getJSONObject(i);
                        // Lecture des douches
                        Shower shower = new Shower(Long.valueOf(objectJson.getString("id")), Float.valueOf(objectJson.getString("consommation")));
                        String debut = objectJson.getString("debut");
                        String finDouche = objectJson.getString("fin");
                        // addShower sits inside this try, so a shower whose dates fail to parse is
                        // dropped while the rest are still read.
                        try{
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.FRANCE);
                            Date deb = format.parse(debut);
                            Date fin = format.parse(finDouche);
                            shower.setStart(deb);
                            shower.setEnd(fin);
                            user.addShower(shower);
                        }catch (Exception e){

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // For Facebook users the header is rebuilt from the user fields; password users keep
            // the header built in onClick.
            if(!user.getCookie_fb().equals("")) {
                String authorizationHeaderContent = user.getId_fb() + ":" + user.getCookie_fb();
                authorization = "Basic " + Base64.encodeToString(authorizationHeaderContent.getBytes(), Base64.NO_WRAP);
            }

            // Requete, les amis de l'user connécté
            String url = String.format("https://datas.example:3000/smw/amis/%s", user.getId());
            SpiceRequestGet spiceRequestGet = new SpiceRequestGet(authorization, url);
            // Next step: the friend list, handled by SpiceRequestAmisListener.
            spiceManager.execute(spiceRequestGet, spiceRequestGet.getClass().getName(), spiceRequestGet.getCacheDuration(), new SpiceRequestAmisListener(LoginActivity.this));

        }
    }

    // Requete, les amis de l'user connécté
    private class SpiceRequestAmisListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestAmisListener(Context context) {
            super(context);
        }

        /**
         * A failed friends request closes the dialog and stops the chain with no message.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing())  {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequestSuccess(String s) {

            JSONObject j;
            try {
                j = new JSONObject(s);

                JSONArray array = j.getJSONArray("json");

                if(array != null){

                    for (int i=0;i<array.length();i++){

                        // Friends carry their consumption as a fifth value; a failure partway
                        // through keeps the friends already added.
                        JSONObject objectJson = array.getJSONObject(i);
                        // Lecture des amis
                        Personne ami = new Personne(Integer.valueOf(objectJson.getString("id")),
                                objectJson.getString("nom"),
                                objectJson.getString("prenom"),
                                objectJson.getString("url_photo"),
                                objectJson.getString("consommation"));
                        // The entries are appended, so they join any friends the user already
                        // held.
                        user.addFriends(ami);

                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            // Requete, demandes amis
            String url = String.format("https://datas.example:3000/smw/amis/demandes/%s", user.getId());
            SpiceRequestGet spiceRequestGet = new SpiceRequestGet(authorization, url);
            spiceManager.execute(spiceRequestGet, spiceRequestGet.getClass().getName(), spiceRequestGet.getCacheDuration(), new SpiceRequestDemandeAmisListener(LoginActivity.this));


        }
    }

    /**
     * Last server request of the chain; its success starts the background image download.
     */
    private class SpiceRequestDemandeAmisListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestDemandeAmisListener(Context context) {
            super(context);
        }

        /**
         * A failure stops the chain here, with the dialog closed and no message.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing())  {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onRequestSuccess(String s) {

            JSONObject j;
            try {
                j = new JSONObject(s);

                JSONArray array = j.getJSONArray("json");

                if(array != null){

                    for (int i=0;i<array.length();i++){

                        JSONObject objectJson = array.getJSONObject(i);
                        // Lecture des demandes d'amis
                        Personne ami = new Personne(Integer.valueOf(objectJson.getString("id")),
                                objectJson.getString("nom"),
                                objectJson.getString("prenom"),
                                objectJson.getString("url_photo"));
                        user.addDemandes_amis(ami);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog is closed here, before the images are downloaded.
            if (progressDialog != null && progressDialog.isShowing())  {
                progressDialog.dismiss();
            }

            // Téléchargemennt les images en arrière plan avec un Asynchrone
            new DownloadImg().execute();
        }
    }

    // Classe de téléchargement en arrière plan lat image en bitamp
    @SuppressLint("StaticFieldLeak")
    private class DownloadImg extends AsyncTask<Void, Void, Void> {

        /**
         * Nothing has to be prepared before the download.
         */
        @Override
        protected void onPreExecute() {
        }

        /**
         * loadImageSync blocks until each image is loaded, so all downloads run here off the UI
         * thread, using the ImageLoader set up in onCreate.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // get image user
            if (!user.getPictureUrl().isEmpty() && !user.getPictureUrl().equals("null")) {
                // The user's picture is skipped when its URL is empty or the literal text null.
                user.setPicture(ImageLoader.getInstance().loadImageSync(user.getPictureUrl()));
            }

            // get image Partenaires
            for (Partenaire p : global.getPartenaires()) {
                // Every partner and every ONG picture is loaded without checking its path first.
                p.setImgBm(ImageLoader.getInstance().loadImageSync(p.getImgPath()));
            }
            // get image ONG

            for (ONG ong : global.getOngs()) {
                ong.setImgBm(ImageLoader.getInstance().loadImageSync(ong.getImgPath()));
            }

            // get image amis de l'user
            for (Personne ami : user.getFriends()) {
                // Friend and friend-request pictures use the same empty-or-null check as the
                // user's picture.
                if(!ami.getPictureUrl().isEmpty() && !ami.getPictureUrl().equals("null")) {
                    ami.setPicture(ImageLoader.getInstance().loadImageSync(ami.getPictureUrl()));
                }
            }

            // get image demandes d'amis de l'user
            for (Personne ami : user.getDemandes_amis()) {
                if(!ami.getPictureUrl().isEmpty() && !ami.getPictureUrl().equals("null")) {
                    ami.setPicture(ImageLoader.getInstance().loadImageSync(ami.getPictureUrl()));
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread, once all images have been loaded.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            // inscription_fb is set only by a 201 Facebook reply, so password users and known
            // Facebook users take the else branch.
            if (inscription_fb) {
                // Upload de l'image vers FTP
                Date now = new Date();
                // Unique name from the current time in milliseconds, e.g. 1234 gives
                // android_user_1234.jpg.
                filename = "android_user_" + now.getTime() + ".jpg";
                // The picture URL is replaced by the address the uploaded file will have;
                // upLoadPicture later sends this value to the server.
                user.setPictureUrl("http://img.example/img/" + filename);


                // Writing to the media store needs storage access; without it, the request below
                // ends in onRequestPermissionsResult.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The downloaded Facebook bitmap is saved to the media store first, to get a
                    // file path the FTPS upload can read.
                    Bitmap photo_fb = user.getPicture();
                    Uri tempUri = getImageUri(getApplicationContext(), photo_fb, filename);
                    File finalFile = new File(getRealPathFromURI(tempUri));
                    upLoadPicture(finalFile.getAbsolutePath(), filename);
                }else {
                    // demande de ou les droits
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
                }

            } else {

                // Arreter pregress bar
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // enregistrer user dans Global
                global.setUser(user);
                // Lancer l'intent de l'activity principale
                Intent newActivity = new Intent(getApplicationContext(), MainActivity.class);
                // Lancer l'activity
                startActivity(newActivity);
                // set le resultat de l'activity dans splash screen
                setResult(Constants.RESULT_FINISH);
                // arreter l'activity pour ne pas la revenir
                finish();
            }
        }

        private boolean hasPermission(String permission) {

            // Runtime permissions exist from API 23; older devices grant them at install time, so
            // true is returned.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                //permission is automatically granted on sdk<23 upon installation
                return true;
            }
        }
    }

    // Requete Id forget
    private class SpiceRequestIdForgetListener extends RequesterListener<String> implements RequestListener<String> {

        /**
         * The context passed here is what this listener uses for its failure toasts.
         */
        SpiceRequestIdForgetListener(Context context) {
            super(context);
        }

        /**
         * A failed request is reported with the incorrect-id message.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(context, getResources().getString(R.string.incorectId), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String s) {

            JSONObject j;
            try {
                j = new JSONObject(s);
                String statusCode = j.getString("statusCode");

                // 200 means the reset mail was sent; any other status is reported as an unknown
                // email.
                if (statusCode.equals("200")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.sendMail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.incorectEmail), Toast.LENGTH_SHORT).show();
                }

            }catch (JSONException e) {
                // A reply that is not valid JSON is reported with the incorrect-id message.
                Toast.makeText(context, getResources().getString(R.string.incorectId), Toast.LENGTH_SHORT).show();
            }

            // The dialog is closed in every success path, whatever the status was.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    // Requete, modification de l'image de l'user
    private class SpiceRequestModifListener implements RequestListener<String> {

        /**
         * Not built on RequesterListener, so it takes no context; it serves both as the PUT
         * listener and as the direct fallback after a failed upload.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed PUT only closes the dialog, so the user stays on this screen.
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        /**
         * Ends the Facebook sign-up path in the same way the other paths end: the user goes to
         * Global and the main screen opens.
         */
        @Override
        public void onRequestSuccess(String s) {

            // Arreter pregress bar
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // enregistrer user dans Global
            global.setUser(user);
            // Lancer l'intent de l'activity principale
            Intent newActivity = new Intent(getApplicationContext(), MainActivity.class);
            // Lancer l'activity
            startActivity(newActivity);
            // set le resultat de l'activity dans splash screen
            setResult(Constants.RESULT_FINISH);
            // arreter l'activity pour ne pas la revenir
            finish();
        }
    }
}
