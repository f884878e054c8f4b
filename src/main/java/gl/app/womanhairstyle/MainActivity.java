/*
 * Shows a two-column grid of the device's images whose folder name equals the app_name string,
 * newest first, with a banner ad and an interstitial ad. onCreate sets up the ads, the shared
 * image loader and the views. On Android 6.0 and later, onResume first checks storage access.
 * Depending on the result it asks for permissions, sends the user once to this app's settings
 * page, or queries MediaStore and hands the cursor to a new GalleryAdapter. The cursor field holds
 * the latest query and is closed before the next one. onRequestPermissionsResult sets
 * ImageUtils.storageDir, the folder that SetBackground saves edited images into.
 */
package gl.app.womanhairstyle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.rey.material.widget.Button;

import gl.app.manhairmustache.R;

import java.io.File;

@SuppressLint("InlinedApi")
public class MainActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Universal Image Loader singleton, configured in initImageLoader and passed to every
     * GalleryAdapter built in onResume.
     */
    ImageLoader imageLoader;
    RecyclerView recyclerView;
    GalleryAdapter adapter;
    /**
     * Ties requestCameraPermissions to onRequestPermissionsResult; both sides compare against this
     * value, so changing it keeps them in step.
     */
    private int permissionRequestCode = 3;
    private InterstitialAd interstitialAd;
    AdView adView;
    Button backButton;
    /**
     * Latest MediaStore result from queryBucketImages; the current adapter reads from it, so it is
     * closed only when a new query replaces it.
     */
    Cursor cursor;
    /**
     * Set by the first settings launch and never reset, so the settings page opens at most once
     * for this activity instance.
     */
    boolean settingsOpened = false;

    /**
     * One request covers camera, read storage and write storage under permissionRequestCode, so
     * all three answers arrive together in onRequestPermissionsResult.
     */
    private void requestCameraPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
        }
    }

    /**
     * Default options cache in memory and on disk, decode as RGB_565 (two bytes per pixel instead
     * of four) and fade images in over 400 ms. WeakMemoryCache lets the garbage collector reclaim
     * cached bitmaps. ImageLoader is process-wide, so this configuration reaches every screen that
     * calls getInstance.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * SRC_ATOP paints buttoncolor only over the background's existing pixels, keeping its shape
     * and transparent areas. The view must already be found, which is why onCreate calls this
     * after initViews.
     */
    void tintButton(View v) {
        v.getBackground().setColorFilter(getResources().getColor(R.color.buttoncolor), PorterDuff.Mode.SRC_ATOP);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = (AdView) findViewById(R.id.ad_view);
        // ---------------------------ads----------------------------------------!
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner starts loading as soon as its view is found.
        adView.loadAd(adRequest);
        MobileAds.initialize(this, getResources().getString(R.string.appid));
        initImageLoader();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.iid));
        // loadInterstitialAd starts the first request right away, so an ad may be ready by the
        // time showAdOnExit runs.
        interstitialAd.setAdListener(new MainAdListener(this));
        loadInterstitialAd();
        // initViews assigns backButton, so it has to run before tintButton and setOnClickListener
        // use it.
        initViews();
        tintButton(backButton);
        backButton.setOnClickListener(new MainHomeClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing and then starting HomeActivity takes the user home explicitly, whatever else
        // is on the back stack.
        finish();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
    }

    /**
     * For permissionRequestCode (3), sets ImageUtils.storageDir to
     * "<external storage>/<app_name>" and creates that folder. mkdir creates only the last level,
     * so the storage root must already exist.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so the path is set and the folder creation attempted whatever
        // the user answered.
        if (requestCode == permissionRequestCode) {
            ImageUtils.storageDir = Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name);
            File imgDir = new File(ImageUtils.storageDir);
            if (!imgDir.exists()) {
                imgDir.mkdir();
            }
        }
    }

    /**
     * Shows a ready interstitial; otherwise starts loading one for a later call.
     */
    void showAdOnExit() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    protected void loadInterstitialAd() {
        // The guard keeps a request already in flight, or an ad already loaded, from being
        // replaced by a new request.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    void initViews() {
        backButton = (Button) findViewById(R.id.btnBack);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_image);
        // Two thumbnails per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and likewise resumed after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Tries the interstitial on the way out; when none is ready this only starts another load.
        showAdOnExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // metrics is only handed on to GalleryAdapter.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Runtime permissions start at API 23. Older devices got storage access at install time
        // and go straight to the query in the else branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // A true rationale flag means the permission was denied before. Instead of asking
                // again, the user is sent to this app's settings page, once.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this,
                            "Permission Not Available For Camera!",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(),
                            null));
                    openSettingsOnce(intent);
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this,
                            "Permission Not Available For Storage Access!",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(),
                            null));
                    openSettingsOnce(intent);
                } else {
                    // With no rationale flag, as on first launch, the system dialog appears.
                    // Closing it resumes the activity, so onResume runs this check again with the
                    // new answer.
                    requestCameraPermissions();
                }

            } else {
                // Access granted: load this app's folder. When the result has no rows, no adapter
                // is set and the grid keeps its layout visibility.
                cursor = queryBucketImages(getResources().getString(R.string.app_name));
                // Each resume builds a fresh adapter over the new cursor, so images saved on other
                // screens show up on return.
                if (cursor.getCount() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (recyclerView == null) {
                        Log.d("rc", "null");
                    }
                    adapter = new GalleryAdapter(imageLoader, this, cursor, metrics);
                    recyclerView.setAdapter(adapter);
                }

            }
        } else {
            // Same query and adapter setup as the granted branch above, for devices below API 23.
            cursor = queryBucketImages(getResources().getString(R.string.app_name));
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                if (recyclerView == null) {
                    Log.d("rc", "null");
                }
                adapter = new GalleryAdapter(imageLoader, this, cursor, metrics);
                recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Coming back from the settings page without granting does not open it again.
     */
    private void openSettingsOnce(Intent intent) {
        if (!settingsOpened) {
            startActivity(intent);
        }
        settingsOpened = true;
    }

    /**
     * Returns every column (null projection) of images whose bucket display name, i.e. their
     * folder name, equals app_name. DATE_ADDED DESC puts the newest first. The cursor is also
     * stored in the cursor field, and the one it held before is closed.
     */
    private Cursor queryBucketImages(String app_name) {
        String[] params = new String[]{app_name};
        // Closing the old result before replacing it keeps each resume from leaving a cursor open.
        if (cursor != null) {
            cursor.close();
        }
        cursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                                + " = ? ", params,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        Log.d("count rc", "" + cursor.getCount());
        return cursor;
    }
}
