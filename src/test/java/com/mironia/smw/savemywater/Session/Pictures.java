package com.mironia.smw.savemywater.Session;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's picture sources for the screen tests: MediaStore's provider, which Robolectric leaves out
 * (image N is the file N.jpg of a folder, its DATA column that file's path), and the user choosing a
 * picture in the app's gallery / camera dialog.
 */
public class Pictures extends ContentProvider {
    private static File folder;
    private static long next;

    /** Stands in for MediaStore, empty, and grants the storage permission the screens ask for. */
    static void install() throws IOException {
        folder = Files.createTempDirectory("media").toFile();
        next = 100;
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders of the first test that used it; each test has its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a w x h JPEG whose EXIF says to turn it by 90 degrees. */
    static void writeTurnedJpeg(File file, int w, int h) throws IOException {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    /** Clicks the picture button and picks "Gallery" (positive) or "Camera" in the dialog. */
    private static void pick(Activity screen, int pictureButton, boolean gallery) {
        screen.findViewById(pictureButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(gallery ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the picture button, picks "Gallery" (positive) or "Camera" in the dialog and answers the intent started. */
    static void choose(Activity screen, int pictureButton, boolean gallery, int w, int h) throws IOException {
        pick(screen, pictureButton, gallery);
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Intent answer = new Intent(); // a camera answers with no address: its picture is where EXTRA_OUTPUT said
        if (gallery) {
            writeTurnedJpeg(new File(folder, "1.jpg"), w, h);
            answer = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        } else {
            File[] taken = screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
            writeTurnedJpeg(taken[0], w, h);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /**
     * Picks "Camera" before the storage permission is granted, grants it, checks that the capture then
     * started writes, through the app's FileProvider, the file the screen decodes, and takes a w x h picture.
     */
    static void cameraAfterPermission(Activity screen, int pictureButton, int w, int h) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        pick(screen, pictureButton, false);
        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        shadowOf(screen).getNextStartedActivity(); // the permission's dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File[] taken = screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals("content", output.getScheme());
        assertEquals(taken[0].getName(), output.getLastPathSegment());
        writeTurnedJpeg(taken[0], w, h);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent());
    }

    private static File file(Uri uri) {
        return new File(folder, uri.getLastPathSegment() + ".jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A new image; what is written to it (through a stream, as ParcelFileDescriptors fail on Java 17) goes to its file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri image = ContentUris.withAppendedId(uri, next++);
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
            try {
                return new FileOutputStream(file(image));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return image;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[] {file(uri).getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
