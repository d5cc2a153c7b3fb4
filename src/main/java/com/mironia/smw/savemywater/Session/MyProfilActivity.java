package com.mironia.smw.savemywater.Session;

import android.Manifest;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mironia.smw.savemywater.Font.CustomTypeFaceSpan;
import com.mironia.smw.savemywater.Model.Constants;
import com.mironia.smw.savemywater.Model.SmwCompatActivity;
import com.mironia.smw.savemywater.R;
import com.mironia.smw.savemywater.Request.JacksonGoogleHttpClientSpiceService;
import com.mironia.smw.savemywater.Request.RequesterListener;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;

public class MyProfilActivity extends SmwCompatActivity implements View.OnClickListener {

    private CircleImageView imageView; // View de l'image
    private Uri imageUri; // Url pour la camera
    private String mCurrentPhotoPath;
    private Button buttonModify; // Boutton modifier
    private EditText editTextEmail, editTextName, editTextFirstName; // Champs à modifier
    private SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class); // Instance de la bibliothèque RoboSpice permettant de gérer l'asynchronisme entre les différentes connexions Internet
    private ProgressDialog progressDialog; // Progress dialog
    private boolean modif = false; // Indique si la réponse que l'on attend au niveau du serveur est positive ou non
    private File file;
    private boolean modify = false; // Indique si l'on est entrain de modifier nos données de compte utilisateur ou non
    private int p_code; // Code permettant de gérer l'enregistrement des permissions utilisateurs pour Marshmallow
    private SharedPreferences preferences; // SharedPreferences permettant de stocker certaines informations si l'utilisateur n'est pas connecté avec Facebook

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alertNotOnline(); // On vérifie si l'utilisateur est bien connecté à Internet
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profil);

        // ----- INITIALISATION DE LA ACTION_BAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        SpannableString s = new SpannableString(this.getResources().getString(R.string.profil) + " "); // Police générique de l'application
        Typeface font = Typeface.createFromAsset(getAssets(), "font_name/Roboto-Regular.ttf");
        s.setSpan(new CustomTypeFaceSpan("", font), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -------------------------------------

        // Les donnée utilisateur sont stocké dans l'application et accessibles en tuot temps par l'intérmédiaire d'un User
        User user = global.getUser();


        ((TextView) findViewById(R.id.textViewName)).setText(StringUtils.capitalize(user.getName().toLowerCase().trim())); // On capitalise le premier caractère
        ((TextView) findViewById(R.id.textViewFirstName)).setText(StringUtils.capitalize(user.getFirstname().toLowerCase().trim())); // On capitalise le premier caractère
        imageView = findViewById(R.id.circleImageViewUser);

        if (user.getPicture() != null) {
            imageView.setImageBitmap(user.getPicture());
        }

        buttonModify = findViewById(R.id.buttonModify);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextName = findViewById(R.id.editTextName);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        findViewById(R.id.imageButtonPicture).setOnClickListener(this);
        buttonModify.setOnClickListener(this);

        editTextEmail.setText(global.getUser().getEmail());
        editTextName.setText(global.getUser().getName());
        editTextFirstName.setText(global.getUser().getFirstname());

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        float prix = Float.parseFloat(preferences.getString("affichage_prixeau", "3.2"));
        int unit = Integer.parseInt(preferences.getString("affichage_unite", "0")); // Unité d'affichage
        int devi = Integer.parseInt(preferences.getString("affichage_devise", "0")); // Devise d'affichage
        NumberFormat f = new DecimalFormat("#0.0");
        NumberFormat g = new DecimalFormat("#0.0");

        ((TextView) findViewById(R.id.textViewFriendsCount)).setText(String.valueOf(global.getUser().getFriends().size())); // Nombre d'amis
        ((TextView) findViewById(R.id.textViewTotalQuantite)).setText(g.format(global.getQuantite(global.getUser().getTotalConsommation(), unit))); // Consommation totale
        ((TextView) findViewById(R.id.textViewUniteLabel)).setText(global.getUnite(unit)); // Unités de consommation d'eau
        ((TextView) findViewById(R.id.textViewTotalConso)).setText(f.format(global.getUser().getFacture(prix)) + global.getDevise(devi)); // Montant de la facture

        progressDialog = new ProgressDialog(this, R.style.myTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (modif) {
            setResult(Constants.RESULT_MODIFY); // On renvoie un résultat à l'intent englobant
            finish();
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Constants.RESULT_DISCONNECT) {
            setResult(Constants.RESULT_DISCONNECT);
            finish();
        }

        if (requestCode == Constants.TAKE_PICTURE1) {
            if (resultCode == RESULT_OK) // On verifie que les traitements ont été effectués avec succès
            {
                Bitmap bitmap = this.set(intent);
                if (bitmap == null) {
                    Toast.makeText(this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                    return;
                }
                imageView.setImageBitmap(bitmap);
                global.getUser().setPicture(bitmap);

                ajoutFichier(new File(Environment.getExternalStorageDirectory().getPath() + "/Pic1.jpg"), bitmap);

                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                String name = "android_user_" + System.currentTimeMillis() + ".jpg"; // On donne un nom à la nouvelle photo profile
                global.getUser().setPictureUrl("http://images.example/img/" + name);

                this.upLoadPicture(Environment.getExternalStorageDirectory().getPath(), name); // Envoie vers le ftp
            }
        } else if (requestCode == Constants.TAKE_PICTURE2) {
            if (resultCode == RESULT_OK) // On verifie que les traitements ont été effectués avec succès
            {
                Bitmap bitmap = set(intent);
                if (bitmap == null) {
                    Toast.makeText(this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                    return;
                }
                imageView.setImageBitmap(bitmap);
                global.getUser().setPicture(bitmap);

                ajoutFichier(new File(Environment.getExternalStorageDirectory().getPath() + "/Pic1.jpg"), bitmap);

                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                String name = "android_user_" + System.currentTimeMillis() + ".jpg";
                global.getUser().setPictureUrl("https://images.example/img/" + name);

                this.upLoadPicture(Environment.getExternalStorageDirectory().getPath(), name);
            }
        }
    }

    private void startDialog(final File photoFile) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
        myAlertDialog.setTitle(R.string.optionImage);
        myAlertDialog.setMessage(R.string.howTakeImage);
        myAlertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // On accède à la gallerie de l'utilisateur, on a donc besoin de son autorisation pour les versions de Marshmallow et plus
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, Constants.TAKE_PICTURE1);
                } else {
                    p_code = Constants.TAKE_PICTURE1;
                    ActivityCompat.requestPermissions(MyProfilActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE_GALLERY);
                }
            }
        });
        myAlertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    File fileCamera = createImageFile(); // Création d'une image à partir de la caméra

                    // On accède à la caméra de l'utilisateur, on a donc besoin de son autorisation pour les versions de Marshmallow et plus
                    if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intentPictureAction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            imageUri = FileProvider.getUriForFile(MyProfilActivity.this, "com.mironia.smw.savemywater.com.mironia.smw.savemywater", fileCamera);
                        } else {
                            imageUri = Uri.fromFile(fileCamera);
                        }
                        intentPictureAction.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentPictureAction, Constants.TAKE_PICTURE2);
                    } else {
                        file = fileCamera;
                        p_code = Constants.TAKE_PICTURE2;
                        ActivityCompat.requestPermissions(MyProfilActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.PERMISSION_STORAGE);
                    }
                } catch (IOException ex) {
                    Toast.makeText(MyProfilActivity.this, R.string.chargementError, Toast.LENGTH_SHORT).show();
                }
            }
        });
        myAlertDialog.show();
    }

    /**
     * Crée un fichier pour l'image capturée
     */
    private File createImageFile() throws IOException {
        // Créer un nom d'image
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // On enregistre le descriptif
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // On gère les événements en fonction de l'action entreprise par l'utilisateur concernant la permission
            case Constants.PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        imageUri = FileProvider.getUriForFile(MyProfilActivity.this, "com.mironia.smw.savemywater.com.mironia.smw.savemywater", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, p_code);
                }
                break;

            case Constants.PERMISSION_STORAGE_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, p_code);
                }
                break;
        }
    }

    private boolean hasPermission(String permission) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else
                return false; // Permission non accordées
        } else
            return true; // API < 23 : permissions accordées à l'installation
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonPicture:
                // On ouvre la boîte de dialogue pour choisir la source
                File file = new File(Environment.getExternalStorageDirectory(), "Pic1.jpg");
                startDialog(file);
                break;
            case R.id.buttonModify:
                if (modify) {
                    if (verif()) {
                        // On efface Modifier et on rend la photo normal
                        buttonModify.setText(this.getResources().getString(R.string.modify));
                        findViewById(R.id.linearLayoutModify).setVisibility(View.GONE);
                        findViewById(R.id.imageButtonPicture).setVisibility(View.INVISIBLE);

                        if (!global.getUser().getEmail().equals(editTextEmail.getText().toString()) || !global.getUser().getName().equals(editTextName.getText().toString()) || !global.getUser().getFirstname().equals(editTextFirstName.getText().toString())) {
                            // On vérifie si l'utilisateur s'est connecté avec Facebook ou avec un compte de l'application
                            String auth_code;
                            if (!global.getUser().getCookie_fb().equals(""))
                                auth_code = "Basic " + Base64.encodeToString((global.getUser().getId_fb() + ":" + global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
                            else
                                auth_code = preferences.getString("authorization", "");

                            String requestBody = String.format("{\n \"email\": \"%s\", \n \"nom\": \"%s\", \n \"prenom\": \"%s\" \n}", escapeJson(editTextEmail.getText().toString()), escapeJson(editTextName.getText().toString()), escapeJson(editTextFirstName.getText().toString()));
                            String requestUrl = String.format("https://api-server.example:3000/smw/user/%s", global.getUser().getId());
                            SpiceRequestPut requestPut = new SpiceRequestPut(auth_code, requestUrl, requestBody);
                            spiceManager.execute(requestPut, requestPut.getClass().getName(), requestPut.getCacheDuration(), new SpiceRequestModifyUserListener(MyProfilActivity.this)); // On envoie la requête

                            // Et on effectue les modification localement également
                            global.getUser().setEmail(editTextEmail.getText().toString());
                            global.getUser().setName(editTextName.getText().toString());
                            global.getUser().setFirstname(editTextFirstName.getText().toString());

                            ((TextView) findViewById(R.id.textViewName)).setText(StringUtils.capitalize(global.getUser().getName().toLowerCase().trim())); // On capitalise le premier caractère
                            ((TextView) findViewById(R.id.textViewFirstName)).setText(StringUtils.capitalize(global.getUser().getFirstname().toLowerCase().trim())); // On capitalise le premier caractère
                        }
                        modify = !modify;
                    }
                } else {
                    // On rend la photo modifiable en affichant le boutton modifier
                    buttonModify.setText(this.getResources().getString(R.string.valid));
                    findViewById(R.id.imageButtonPicture).setVisibility(View.VISIBLE);
                    findViewById(R.id.linearLayoutModify).setVisibility(View.VISIBLE);
                    modify = !modify;
                }
                break;
            default:
                break;
        }
    }

    // Échappe les caractères spéciaux d'une valeur insérée dans le corps JSON
    private static String escapeJson(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    private boolean verif() {
        String input = editTextEmail.getText().toString(); // Adresse email
        Pattern addressPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE); // On vérifie si l'adresse email correspond bien à la forme loca-part@domaine avec domaine tel que .com, .fr, etc

        // Vérification de l'adresse mail
        if (addressPattern.matcher(input).find()) {
            return true;
        } else {
            if (!addressPattern.matcher(input).find())
                this.editTextEmail.setError("Adresse mail non valide !");

            return false;
        }
    }

    /**
     * We keep your image on the public server
     */
    public void upLoadPicture(final String directory, final String filename) {
        final AtomicBoolean uploaded = new AtomicBoolean();
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String filePath = directory + "/Pic1.jpg";
                    System.out.println("PATH : " + filePath);
                    FTPSClient ftpClient = new FTPSClient(SSLContext.getDefault());
                    ftpClient.setEndpointCheckingEnabled(true);
                    ftpClient.connect("ftp-server.example"); // Connection avec le server public
                    ftpClient.login("FTP_USER", "FTP_PASSWORD");
                    FileInputStream inputStream = new FileInputStream(filePath);
                    ftpClient.enterLocalPassiveMode();
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    boolean done = ftpClient.storeFile(filename, inputStream); // On envoie l'image sur le ftp
                    Log.e("picture", String.valueOf(done));
                    ftpClient.logout();
                    inputStream.close();
                    uploaded.set(done);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // On attend l'envoi hors du thread de l'interface ; le serveur n'apprend que l'adresse d'une image envoyée
        new Thread() {
            @Override
            public void run() {
                thread.start();
                try {
                    thread.join();
                    if (!uploaded.get()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SpiceRequestModifListener().onRequestFailure(new SpiceException("FTP upload failed"));
                            }
                        });
                        return;
                    }
                    String requestUrl = String.format("https://api-server.example:3000/smw/user/image/%s", global.getUser().getId());
                    String requestBody = String.format("{\n \"url_photo\": \"%s\" \n}", global.getUser().getPictureUrl());
                    String auth_code;

                    // On vérifie si l'utilisateur s'est connecté avec Facebook ou avec un compte de l'application
                    if (!global.getUser().getCookie_fb().equals(""))
                        auth_code = "Basic " + Base64.encodeToString((global.getUser().getId_fb() + ":" + global.getUser().getCookie_fb()).getBytes(), Base64.NO_WRAP);
                    else
                        auth_code = preferences.getString("authorization", "");

                    SpiceRequestPut requestPut = new SpiceRequestPut(auth_code, requestUrl, requestBody);
                    spiceManager.execute(requestPut, requestPut.getClass().getName(), requestPut.getCacheDuration(), new SpiceRequestModifListener());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the chosen image
     */
    public Bitmap set(Intent data) {

        Bitmap bitmap;
        if (data != null && data.getData() != null) {

            Uri selectedImage = data.getData();

            String[] filePath = {MediaStore.Images.Media.DATA};

            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();

            int columnIndex = c.getColumnIndex(filePath[0]);
            mCurrentPhotoPath = c.getString(columnIndex);

            c.close();

            // Decode le fichier en bitmap
            bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);

            // On vérifie la rotation de l'image
            int angle = getOrientationFromExif(mCurrentPhotoPath);

            if (angle != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(angle); // On corrige la roation de l'image

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            }
        } else
            bitmap = getBitmap();

        // On resize l'image
        return getResizedBitmap(bitmap);
    }

    /**
     * Decodes the captured image and corrects its rotation
     */
    public Bitmap getBitmap() {
        try {
            Bitmap b = BitmapFactory.decodeFile(mCurrentPhotoPath); // A Bitmap refers to a sequence of info defining how
            // to draw a picture or created graphics data within an app.
            // A Bitmap is often utilized to save pictures or fabricate
            // computerized graphics which can later be drawn onto
            // screen
            // The BitmapFactory class gives strategies for making
            // Bitmap objects from different sources, including records,
            // streams, and byte-exhibits.

            // We check the rotation of the image
            int angle = getOrientationFromExif(mCurrentPhotoPath);
            if (angle != 0) {
                Matrix mat = new Matrix();
                mat.postRotate(angle);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, true);
            }

            return b;
        } catch (Exception e) {
            Toast.makeText(this, R.string.chargementError, Toast.LENGTH_SHORT).show();
            Log.e("Camera", e.toString());
        }

        return null;
    }

    /**
     * Give a new size to the image to avoid downloading and uploading image with
     * a larger size
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        if (bm == null) // Rien n'a pu être décodé
            return null;
        int height = 0, width = 0;
        float ratio;
        float hi = 1000; // Probable scaled height
        float wi = 1000; // Probable scaled width

        int actualWidth = bm.getWidth(); // Actual width of the bitmap image
        int actualHeight = bm.getHeight(); // Actual height of the bitmap image

        ratio = ((float) actualWidth) / actualHeight;

        if (ratio > 1) {
            height = (int) (wi / ratio);
            width = (int) wi;
        } else {
            width = (int) (hi * ratio);
            height = (int) hi;
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Returns the orentation of the image
     *
     * @param imagePath Chemin de l'image
     * @return Orientation de l'image
     */
    private static int getOrientationFromExif(String imagePath) {

        int orientation = 0;
        try {

            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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
            Log.e("Image orientation", "Unable to get image exif orientation", e);
        }

        return orientation;
    }

    /**
     * Classe permettant d'intéragir en fonction de la réponse du serveur
     */

    private class SpiceRequestModifyUserListener extends RequesterListener<String> implements RequestListener<String> {

        SpiceRequestModifyUserListener(Context context) {
            super(context);
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } // end if
        }

        @Override
        public void onRequestSuccess(String r) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } // end if
        }
    }

    private class SpiceRequestModifListener implements RequestListener<String> {

        SpiceRequestModifListener() {

        }

        @Override
        public void onRequestFailure(SpiceException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(getApplicationContext(), getString(R.string.modificationfailed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(String r) {
            Toast.makeText(getApplicationContext(), getString(R.string.modificationsuccess), Toast.LENGTH_SHORT).show();
            modif = true;
            setResult(Constants.RESULT_MODIFY); // On renvoie un résultat à l'intent englobant
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void ajoutFichier(File file, Bitmap bitmap) {
        OutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Erreur écriture bitmap", e);
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;

        if (cm != null)
            netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void alertNotOnline() {
        if (!this.isOnline()) {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
        }
    }
}
