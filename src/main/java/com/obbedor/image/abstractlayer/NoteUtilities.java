/*
 * Collects the constants and static helpers that the note screens share: folder and file names,
 * Bundle keys, image sizes, date formats and permission request codes. The helpers build storage
 * paths, format dates, check and request storage or camera permissions, attach a banner ad, and
 * write a note's images into a PDF in the public Downloads folder. No state is held beyond static
 * values, so the helpers can be called in any order. The permission checks need the activity that
 * will receive the request result.
 */
package com.obbedor.image.abstractlayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfAWriter;

import copynote.smartnif.com.copynote.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteUtilities {
    // Dosyanin kaydedilecegi klasor. Ayni dizin altinda notu kapsayan dosyalari barindiracak.
    public static final String TEMP_IMAGE_FILE_PATH = "tmpimages";
    public static final String TEMP_IMAGE_FILE_NAME = "tmpimage.jpg";
    private static final String THIS_FILE = "NoteUtilities";
    public static final String THUMBNAIL_IMAGE_FOLDER = "notethumbnails";
    public static final boolean FILE_LOCATION_IS_EXTERNAL = true;
    public static final String NOTES_IMAGE_FOLDER_NAME = "notes";
    public static final int INTERSTITIAL_NEWNOTE_LIMIT = 4;

    // Bundle degerleri
    public static final String BUNDLE_NOTE_NAME = "NOTE_NAME";
    /**
     * Keys for values put into and read from Bundles; the sender and the receiver must use the
     * same constant.
     */
    public static final String BUNDLE_NOTE_EDIT_NAME = "BUNDLE_NOTE_EDIT_NAME";
    public static final String BUNDLE_NOTE_ITEM_POSITION = "BUNDLE_NOTE_ITEM_POSITION";
    public static final String BUNDLE_NOTE_CONTENTS_ITEM_NAME = "NOTE_CONTENTS_ITEM_NAME";
    public static final String BUNDLE_NOTE_OBJECT = "NOTE_OBJECT";
    public static final String BUNDLE_NOTE_CONTENT_ITEM_OBJECT = "NOTE_CONTENT_ITEM_OBJECT";

    // thumbnail boyutlari
    public static final int THUMBNAIL_WIDTH = 200;
    public static final int THUMBNAIL_HEIGHT = 240;

    // Islenmis bitmap kaydetme ayarlari
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    public static final int IMAGE_SCALE = 1;

    // Capture edilen resmin ekrana gosterilebildigi optimal boyut.
    public static final int IMAGE_WIDTH = 450;
    public static final int IMAGE_HEIGHT = 540;

    // Bitmap islemleri icin sabitler
    public static final Bitmap.CompressFormat BITMAP_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    public static final int IMAGE_COMPRESS_QUALITY = 100;

    // FileProvider authority
    public static final String CAPTURE_IMAGE_FILE_PROVIDER = "copynote.smartnif.com.copynote.fileprovider";

    // Android 6.0 icin permission kontrolu icin
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult gets the same code
     * back, which tells the storage request (1) from the camera request (2).
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    // Locale eklendiginde bakilacak
    private static final String NOTE_ITEM_DATE_FORMAT = "yyyyMMdd_HHmmss";
    private static final String NOTE_DATE_FORMAT = "yyyy.MM.dd-HH:mm:ss";

    // Kullaniciya uyari vermek amacli dialog. Kullnilacak dialoglar eklenecek buraya.
    public static enum WarningTypes {
        DIALOG_CREATE_NEW_NOTE_ERROR,
        DIALOG_CREATE_NEW_NOTE_ITEM_ERROR,
        DIALOG_NOTE_MENU,
        DIALOG_NOTE_ITEM_MENU
    }

    public static void userDialogScreen(final WarningTypes warningTypes) {
        switch (warningTypes) {
            case DIALOG_CREATE_NEW_NOTE_ERROR:

                break;
            case DIALOG_CREATE_NEW_NOTE_ITEM_ERROR:

                break;
            case DIALOG_NOTE_MENU:

                break;
            case DIALOG_NOTE_ITEM_MENU:

                break;
            default:
                break;
        }
    }

    public static enum ContentType {
        NOTE,
        NOTE_COPY_ITEM
    }

    // Formatlanmis tarihi alir. Tipe NoteContentsItem. NoteItem
    public static String getFormattedDate(Date date, ContentType type) {
        // Picks the pattern by type. NOTE gives year, month and day joined by dots, then a dash
        // and hours:minutes:seconds; NOTE_COPY_ITEM gives the same fields as yyyyMMdd_HHmmss. A
        // new SimpleDateFormat is made on each call.
        String strDate = null;
        switch (type) {
            case NOTE: {
                SimpleDateFormat sdf = new SimpleDateFormat(NOTE_DATE_FORMAT);
                strDate = sdf.format(date);
                break;
            }

            case NOTE_COPY_ITEM: {
                SimpleDateFormat sdf = new SimpleDateFormat(NOTE_ITEM_DATE_FORMAT);
                strDate = sdf.format(date);
                break;
            }
        }
        return strDate;
    }

    // bitmap objesini alir.
    public static Bitmap getThumbnailImage(String absoluteFilePath, int width, int height) {
        // Decodes the whole file with BitmapFactory; the result is null when the file is missing
        // or cannot be decoded.
        return BitmapFactory.decodeFile(absoluteFilePath);
    }

    public static String getSavedFileDirectory() {
        // Public Downloads folder of shared external storage, so the saved PDFs can be reached
        // outside the app.
        File dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return dirPath.getAbsolutePath();
    }

    public static String getSavedFileFullPath(String pdfFileName) {
        // For the name trip this yields <Downloads>/trip.pdf; a name already ending in .pdf gets a
        // second extension.
        return getSavedFileDirectory() + File.separator + pdfFileName + ".pdf";
    }

    // pdf dosyasini hazirlar.
    public static boolean createPDFDocument(String pdfFileName, List<NoteContentsItem> pdfContentItemList) {
        Document document = new Document();
        FileOutputStream fos;
        try {
            // Opening the stream creates the file, or overwrites an existing file with the same
            // name.
            fos = new FileOutputStream(NoteUtilities.getSavedFileFullPath(pdfFileName));
            PdfAWriter.getInstance(document, fos);
            document.open();

            for (int i = 0; i < pdfContentItemList.size(); i++) {
                // Each item's image is loaded from its absolute path, one image per page in list
                // order.
                Image im = Image.getInstance(pdfContentItemList.get(i).getImageAbsolutePath());

                if (im == null) {
                    Log.e(THIS_FILE, "IMAGE NUL !!!!!!!!!!!!!!");
                    return false;
                } else {
                    // The usable area is the page size minus the margins. With iText's default A4
                    // page (595 by 842 points) and 36-point margins that is 523 by 770. scaleToFit
                    // scales the image to fit inside it and keeps its aspect ratio.
                    float documentWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
                    float documentHeight = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
                    im.scaleToFit(documentWidth, documentHeight);
                    im.setAlignment(Image.ALIGN_CENTER);
                    // Calling newPage before each add gives every image its own page; iText adds
                    // no blank page when the current page is still empty.
                    document.newPage();
                    document.add(im);
                }
            }

            // Closing the document finishes the PDF and closes the output stream.
            document.close();
            return true;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean shouldAskPermission() {
        // True from API 23 on, where dangerous permissions are granted at run time; LOLLIPOP_MR1
        // is API 22.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    // Bu folder package altinda tanimlaniyor. Uygulama kaldirildiginda birlikte kaldiriliyor. Media tool ile ulasilamiyor
    public static String getThumbnailImageFolderPath(Context context) {
        // Thumbnails go into the notethumbnails subfolder of the app-specific external folder;
        // only the path is built here, and the folder is not created.
        File mediaStorageDir = context.getExternalFilesDir(null);
        /* Getting the thumbnail */
        return mediaStorageDir.getAbsolutePath()
                + File.separator
                + NoteUtilities.THUMBNAIL_IMAGE_FOLDER;
    }

    public static File getFilelocation(Context context, boolean externalLocation) {
        // true gives <external files dir>/notes; false gives the internal files dir itself, with
        // no subfolder. Only a File object is built, and the directory is not created.
        if (externalLocation) {
            // Bu folder package altinda tanimlaniyor. Uygulama kaldirildiginda birlikte kaldiriliyor. Media tool ile ulasilamiyor
            // Noteimage dosyasini bu folder altinda olusturmak icin: externalfiledir
            File mediaStorageDir = context.getExternalFilesDir(null);
            String filePath = mediaStorageDir.getAbsolutePath()
                    + File.separator
                    + NoteUtilities.NOTES_IMAGE_FOLDER_NAME;
            return new File(filePath);

        } else {
            return context.getFilesDir();
        }
    }

    public static boolean verifyStoragePermissions(Context context, Activity activity) {
        // Check if we have read or write permission
        int writePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        boolean rightsStatus = true;
        // Read and write must both be granted. If either is missing, both are requested and false
        // comes back at once, before the user answers. The answer reaches the activity's
        // onRequestPermissionsResult with code 1.
        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            rightsStatus = false;
        }
        return rightsStatus;
    }

    public static boolean verifyCameraPermissions(Context context, Activity activity){
        // Check if we have camera permission
        int cameraPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        boolean rightsStatus = true;
        // If the camera permission is missing, it is requested and false is returned at once. The
        // user's answer arrives later in onRequestPermissionsResult with code 2.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CAMERA,
                    REQUEST_CAMERA_PERMISSION
            );
            rightsStatus = false;
        }
        return rightsStatus;
    }

    private static boolean isExternalStorageReady() {
        // True when storage is mounted, either writable or read-only.
        return isExternalStorageReadable() || isExternalStorageWritable();
    }

    /* Bu metodlar harici cihaz icin. su anda kullanilmiyor */

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED allows writing; MEDIA_MOUNTED_READ_ONLY passes
        // isExternalStorageReadable but not this check.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static void adBannerView(Context context, Activity activity) {
       // The host layout must contain a LinearLayout with id linearlayout_banner. The banner is
       // set to fill it, and loadNextAd starts fetching the first ad.
       AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, context);
       LinearLayout layout = activity.findViewById(R.id.linearlayout_banner);
        final FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layout.addView(adView, adViewParams);
        adView.loadNextAd();
    }
}
