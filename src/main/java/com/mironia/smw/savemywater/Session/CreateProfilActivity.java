/*
 * Lets the user enter a last name and first name and choose a profile picture from the gallery or
 * the camera, then sends both to a REST user endpoint with PUT requests run by a RoboSpice
 * SpiceManager. A chosen picture is decoded, turned upright from its EXIF orientation, scaled to a
 * 1000 pixel long side, shown, stored on the shared user object, written to Pic1.jpg at the
 * external storage root and uploaded over FTPS on a worker thread. The picture URL is PUT only
 * after that upload reports success. When storage permission is missing, fields keep the pending
 * request code and camera file so onRequestPermissionsResult can resume the same action. Text
 * watchers enable the save button once both name fields hold text, and a successful profile PUT
 * moves on to MainActivity.
 */
package com.mironia.smw.savemywater.Session;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.MainActivity;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.SpiceRequestPut;
import com.mironia.smw.savemywater.Session.Model.User;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTP;
import org.json.JSONObject;
import org.apache.commons.net.ftp.FTPSClient;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CreateProfilActivity extends SmwCompatActivity implements View.OnClickListener {

    private CircleImageView imageView;
    private Uri imageUri;
    private Button buttonModify;
    private TextView textViewFirstName;
    private TextView textViewName;
    private EditText editTextName;
    private EditText editTextFirstName;
    private SharedPreferences preferences;
    /**
     * Started in onStart and asked to stop in onStop; both the profile PUT and the picture URL PUT
     * are executed through it.
     */
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);
    private ProgressDialog progressDialog;
    /**
     * Image path to decode: createImageFile sets it for the camera and set() sets it for a gallery
     * pick, and getBitmap reads it when the result carries no data URI.
     */
    private String mCurrentPhotoPath;
    /**
     * Request code, TAKE_PICTURE1 or TAKE_PICTURE2, to start once a pending storage permission
     * request is granted.
     */
    private int p_code;
    /**
     * Camera output file kept while storage permission is requested, then handed to FileProvider
     * in onRequestPermissionsResult.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate: when offline it starts SplashScreen, but this activity's own
        // creation still continues.
        alertNotOnline();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createprofil);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is wrapped in a span covering its whole length so it renders in the Roboto
        // font loaded from assets.
        SpannableString string = new SpannableString(getResources().getString(R.string.inscription));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        CustomTypeFaceSpan typeFaceSpan = new CustomTypeFaceSpan("", typeface);
        string.setSpan(typeFaceSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(string);

        setSupportActionBar(toolbar);
        editTextName = findViewById(R.id.editTextName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        textViewName = findViewById(R.id.textViewNamePlaceHolder);
        textViewFirstName = findViewById(R.id.textViewFirstNamePlaceHolder);
        buttonModify = findViewById(R.id.buttonInscription);
        setTextWatcher();
        // An existing picture on the shared user is shown at once; otherwise the view keeps the
        // image from the layout.
        User user = global.getUser();

        imageView = findViewById(R.id.circleimageViewProfil);

        if (user.getPicture() != null)
        {
            imageView.setImageBitmap(user.getPicture());
        }

        buttonModify.setOnClickListener(this);
        // The image button and the text button both open the same source chooser through onClick.
        findViewById(R.id.imageButtonPicture).setOnClickListener(this);
        findViewById(R.id.buttonPicture).setOnClickListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Created here but shown only after a picture is chosen; every listener dismisses it only
        // if it is showing.
        progressDialog = new ProgressDialog(this, R.style.myTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    /**
     * Offline means no connectivity service, no active network, or an active network that is
     * neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;
        if (cm != null)
        {
            netInfo = cm.getActiveNetworkInfo();
        }

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        if (!isOnline()) {
            startActivity(new Intent(this, SplashScreen.class));
        }
    }

    /**
     * Each watcher keeps two rules: a field's placeholder label is visible only while that field
     * holds text, and the save button turns blue and enabled only when the other field is also
     * non-empty. Emptying either field greys and disables the button.
     */
    private void setTextWatcher(){
        editTextFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")){
                    textViewFirstName.setVisibility(View.INVISIBLE);
                    buttonModify.setBackground(getDrawable(R.drawable.button_gray));
                    buttonModify.setEnabled(false);
                }
                else{
                    if (!editTextName.getText().toString().equals(""))
                    {
                        buttonModify.setBackground(getDrawable(R.drawable.button_blue));
                        buttonModify.setEnabled(true);
                    }
                    if (textViewFirstName.getVisibility() == View.INVISIBLE){
                        textViewFirstName.setVisibility(View.VISIBLE);
                    }

                }
            }

        });
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")){
                    if (!editTextFirstName.getText().toString().equals(""))
                    {
                        buttonModify.setBackground(getDrawable(R.drawable.button_blue));
                        buttonModify.setEnabled(true);
                    }
                    if (textViewName.getVisibility() == View.INVISIBLE){
                        textViewName.setVisibility(View.VISIBLE);
                    }
                }
                else if (s.toString().equals("")){
                    textViewName.setVisibility(View.INVISIBLE);
                    buttonModify.setBackground(getDrawable(R.drawable.button_gray));
                    buttonModify.setEnabled(false);
                }
            }

        });
    }

    /**
     * Both request codes take the same path. On RESULT_OK the bitmap from set() is shown, saved on
     * the user, written to Pic1.jpg and uploaded, with a spinner that cannot be cancelled until a
     * listener dismisses it. A null bitmap only shows an error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File file;
        Bitmap bitmap;

        switch (requestCode) {
            case Constants.TAKE_PICTURE1:
                if (resultCode == RESULT_OK) {
                    bitmap = set(data);
                    if (bitmap == null) {
                        Toast.makeText(this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    imageView.setImageBitmap(bitmap);
                    global.getUser().setPicture(bitmap);
                    file = new File(Environment.getExternalStorageDirectory().getPath()+"/Pic1.jpg");
                    ajoutFichier(file, bitmap);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    // A millisecond timestamp gives each upload its own remote name:
                    // android_user_, then the current milliseconds, then .jpg. The URL is set on
                    // the user before the upload so the later PUT can send it.
                    String image_name = "android_user_" + System.currentTimeMillis() + ".jpg";

                    global.getUser().setPictureUrl("http://site.example/img/" + image_name);
                    // Only the directory is passed, and upLoadPicture appends /Pic1.jpg, which
                    // matches the file ajoutFichier has just written.
                    upLoadPicture(Environment.getExternalStorageDirectory().getPath(), image_name);
                }
                break;
            case Constants.TAKE_PICTURE2:
                if (resultCode == RESULT_OK) {
                    bitmap = set(data);
                    if (bitmap == null) {
                        Toast.makeText(this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    imageView.setImageBitmap(bitmap);
                    global.getUser().setPicture(bitmap);
                    file = new File(Environment.getExternalStorageDirectory().getPath()+"/Pic1.jpg");
                    ajoutFichier(file, bitmap);
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    String image_name = "android_user_" + System.currentTimeMillis() + ".jpg";

                    global.getUser().setPictureUrl("http://site.example/img/" + image_name);
                    upLoadPicture(Environment.getExternalStorageDirectory().getPath(), image_name);
                }
                break;
        }
    }

    /**
     * The Gallery (positive) button opens a media picker under TAKE_PICTURE1. The Camera
     * (negative) button starts a capture into a new file under TAKE_PICTURE2. Each first requests
     * storage permission if it is missing.
     */
    private void startDialog(final File photoFile) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                this);
        myAlertDialog.setTitle(R.string.optionImage);
        myAlertDialog.setMessage(R.string.howTakeImage);

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasPermission(WRITE_EXTERNAL_STORAGE)) {
                            Intent pictureActionIntent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(
                                    pictureActionIntent,
                                    Constants.TAKE_PICTURE1);
                        } else {
                            p_code = Constants.TAKE_PICTURE1;
                            ActivityCompat.requestPermissions(CreateProfilActivity.this, new String[] {WRITE_EXTERNAL_STORAGE} ,Constants.PERMISSION_STORAGE_GALLERY);
                        }
                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The file is created before the permission check so the same file can
                            // go to the camera after a later grant; an IOException here ends in an
                            // error toast.
                            File imageFile = createImageFile();
                            if (hasPermission(WRITE_EXTERNAL_STORAGE)){
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its picture to this content URI. If the result
                                // intent carries no data URI, set() falls back to getBitmap, which
                                // decodes mCurrentPhotoPath, the same file.
                                imageUri = FileProvider.getUriForFile(CreateProfilActivity.this, "com.mironia.smw.savemywater.com.mironia.smw.savemywater", imageFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                startActivityForResult(takePictureIntent, Constants.TAKE_PICTURE2);
                            } else {
                                // Remembered for the capture started once the permission is granted
                                file = imageFile;
                                p_code = Constants.TAKE_PICTURE2;
                                ActivityCompat.requestPermissions(CreateProfilActivity.this, new String[] {WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
                            }
                        } catch (IOException ex) {
                            Toast.makeText(CreateProfilActivity.this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        myAlertDialog.show();
    }

    private File createImageFile() throws IOException {

        // createTempFile adds random characters between this timestamp prefix and .jpg, so two
        // calls in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Kept so getBitmap can decode the captured picture later.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Resumes the action that raised the request only when the first result is a grant; a denial
     * or an empty result array, as from a cancelled request, does nothing. The gallery case reuses
     * p_code and the camera case reuses the file field.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_STORAGE_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pictureActionIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(
                            pictureActionIntent,
                            p_code);
                }
            }
            break;
            case Constants.PERMISSION_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    imageUri = FileProvider.getUriForFile(CreateProfilActivity.this, "com.mironia.smw.savemywater.com.mironia.smw.savemywater", file);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            imageUri);
                    startActivityForResult(takePictureIntent, p_code);
                }
            }
            break;
        }
    }
    /**
     * Below API 23 permissions are granted at install time, so the runtime check is skipped.
     */
    private boolean hasPermission(String permission) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buttonPicture:
            case R.id.imageButtonPicture:
                File photoFile = new File(Environment.getExternalStorageDirectory(), "Pic1.jpg");
                startDialog(photoFile);
                break;
            case R.id.buttonInscription:
                String authentication;
                // The Authorization value is Basic with Base64 of id_fb:cookie_fb when cookie_fb
                // is non-empty. Otherwise it is the stored authorization preference, or an empty
                // string if none was saved.
                if (!global.getUser().getCookie_fb().equals("")){
                    authentication = "Basic " + Base64.encodeToString(String.format("%s:%s", global.getUser().getId_fb(), global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
                }
                else{
                    authentication = preferences.getString("authorization","");
                }
                // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes,
                // so names containing them still form valid JSON.
                String content = String.format("{\n \"email\": %s, \n \"nom\": %s, \n \"prenom\": %s \n}", JSONObject.quote(global.getUser().getEmail()), JSONObject.quote(editTextName.getText().toString()), JSONObject.quote(editTextFirstName.getText().toString()));
                String url = String.format("https://data.example:3000/smw/user/%s",global.getUser().getId());
                SpiceRequestPut spiceRequestModif = new SpiceRequestPut(authentication, url, content);
                spiceManager.execute(spiceRequestModif, spiceRequestModif.getClass().getName(), spiceRequestModif.getCacheDuration(), new SpiceRequestModifListener());
                // The user object is updated right after the request is queued, before the server
                // answers, so it holds the new names even if the PUT later fails.
                global.getUser().setName(editTextName.getText().toString());
                global.getUser().setFirstname(editTextFirstName.getText().toString());
                break;
        }
    }
    /**
     * Thread t does the FTPS store of filePath/Pic1.jpg under filename and records whether the
     * server accepted it in uploaded.
     */
    public void upLoadPicture(final String filePath, final String filename) {
        // Starts false, so an exception anywhere in the upload leaves it false and is handled as a
        // failed upload.
        final AtomicBoolean uploaded = new AtomicBoolean();
        final Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    String path = filePath + "/Pic1.jpg";
                    System.out.println("PATH : " + path);
                    // Uses the platform default SSL context with endpoint checking on, so the
                    // certificate's host name is checked against the host that was connected to.
                    FTPSClient con = new FTPSClient(SSLContext.getDefault());
                    con.setEndpointCheckingEnabled(true);
                    con.connect("ftp.example");
                    con.login("FTP_USER", "FTP_PASSWORD");
                    FileInputStream in = new FileInputStream(new File(path));
                    // Passive mode lets the client open the data connection, and binary type sends
                    // the JPEG bytes unchanged.
                    con.enterLocalPassiveMode();
                    con.setFileType(FTP.BINARY_FILE_TYPE);
                    con.changeWorkingDirectory("/");
                    // storeFile returns false when the server refuses the transfer, and the outer
                    // thread treats that the same way as an exception.
                    boolean result = con.storeFile(filename, in);
                    Log.e("picture", String.valueOf(result));
                    con.logout();
                    in.close();
                    uploaded.set(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The upload is awaited away from the UI thread; the server only learns of a picture that was stored
        new Thread() {
            @Override
            public void run() {
                t.start();
                try
                {
                    t.join();
                    if (!uploaded.get()) {
                        // The failure callback dismisses the dialog and shows a toast, so it is
                        // posted to the UI thread instead of being called from this thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SpiceRequestModifImgListener().onRequestFailure(new SpiceException("FTP upload failed"));
                            }
                        });
                        return;
                    }
                    String url = String.format("https://data.example:3000/smw/user/image/%s",global.getUser().getId());
                    String content = String.format("{\n \"url_photo\": \"%s\" \n}", global.getUser().getPictureUrl());
                    String authentication;
                    // Same Authorization choice as for the profile PUT in onClick.
                    if (!global.getUser().getCookie_fb().equals("")){
                        authentication = "Basic " + Base64.encodeToString(String.format("%s:%s", global.getUser().getId_fb(), global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
                    }
                    else{
                        authentication = preferences.getString("authorization","");
                    }

                    SpiceRequestPut spiceRequestModifImg = new SpiceRequestPut(authentication, url, content);
                    // Queued from this background thread; SpiceRequestModifImgListener ends the
                    // spinner and shows the result toast.
                    spiceManager.execute(spiceRequestModifImg, spiceRequestModifImg.getClass().getName(), spiceRequestModifImg.getCacheDuration(), new SpiceRequestModifImgListener());
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * For a gallery pick, the data URI is resolved to a file path through the MediaStore DATA
     * column, decoded and rotated upright. Without a data URI it falls back to getBitmap for the
     * camera file. Either way the result goes through getResizedBitmap, which passes null through.
     */
    public Bitmap set(Intent data) {
        Bitmap correct;
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();

            String[] file_path = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri,
                    file_path, null, null, null);
            cursor.moveToFirst();

            mCurrentPhotoPath = cursor.getString(cursor
                    .getColumnIndex(file_path[0]));

            cursor.close();

            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            int rotate = getOrientationFromExif(mCurrentPhotoPath);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                // Rotates by the EXIF angle: a 4000x3000 frame tagged ROTATE_90 becomes 3000x4000,
                // with filtering on for smoother resampling.
                matrix.postRotate(rotate);
                correct = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else {
                correct = bitmap;
            }


        } else {
            correct = getBitmap();
        }
        return getResizedBitmap(correct);
    }
    /**
     * decodeFile returns null for a missing or undecodable file. Any exception, such as one from a
     * null path, shows a toast and returns null.
     */
    public Bitmap getBitmap() {

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            int rotate = getOrientationFromExif(mCurrentPhotoPath);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception ex) {
            Toast.makeText(this, R.string.chargementError,
                    Toast.LENGTH_SHORT).show();
            Log.e("Camera", ex.toString());
            return null;
        }
    }

    /**
     * Scales the long side to 1000 pixels and keeps the aspect ratio, enlarging smaller images as
     * well. For example, 4000x3000 gives ratio 1.33 and 1000x750, 3000x4000 gives 0.75 and
     * 750x1000, and a square takes the else branch and gives 1000x1000.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        if (bm == null) // nothing could be decoded
            return null;
        int width = 1000;
        int height = 1000;
        float ratio = (float)bm.getWidth() / bm.getHeight();
        if (ratio > 1){
            height = (int)(width / ratio);
        }
        else{
            width = (int)(height * ratio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Handles the picture URL PUT. The upload thread also calls its failure method, through the UI
     * thread, when the FTPS store fails. Both methods dismiss the spinner if it is showing and
     * show a toast.
     */
    private class SpiceRequestModifImgListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),getString(R.string.modificationfailed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String response) {

            Toast.makeText(getApplicationContext(),getString(R.string.modificationsuccess), Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored or transposed values and
     * unreadable files give 0, so such images are left as decoded.
     */
    private static int getOrientationFromExif(String imagePath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            Log.e("Image orientation",
                    "Unable to get image exif orientation", e);
        }

        return orientation;
    }
    /**
     * Writes the bitmap as JPEG at quality 80, replacing any existing file. Failures are only
     * logged, and the caller still goes on to the upload.
     */
    public void ajoutFichier(File fichier, Bitmap bm) {
        try {
            OutputStream ostream = new FileOutputStream(fichier);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
            ostream.flush();
            ostream.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Erreur écriture bitmap", e);
        }
    }
    /**
     * Handles the profile PUT. On failure the user stays on this screen with a toast. On success
     * MainActivity opens and this activity finishes, so Back does not return here.
     */
    private class SpiceRequestModifListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),getString(R.string.modificationfailed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String response) {

            Toast.makeText(getApplicationContext(),getString(R.string.modificationsuccess), Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(CreateProfilActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


}
