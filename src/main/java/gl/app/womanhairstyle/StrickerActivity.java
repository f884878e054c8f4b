package gl.app.womanhairstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;

import gl.app.manhairmustache.R;

import java.io.IOException;

public class StrickerActivity extends android.support.v7.app.AppCompatActivity {
    String[] stickerPaths;
    private DisplayImageOptions displayOptions;
    StickerAdapter stickerAdapter;
    Button backButton;
    RecyclerView recyclerView;
    ImageLoader imageLoader;
    AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    DisplayMetrics metrics;

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.striker_activity);
        // Must run before the adapter is set, because it assigns recyclerView and backButton.
        initViews();
        this.adView = (AdView) findViewById(R.id.ad_view);
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(this.adRequest);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.iid));
        // The listener requests a new interstitial each time one is closed.
        this.interstitialAd.setAdListener(new StickerAdListener(this));
        loadAd();
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.famecr).showImageForEmptyUri(R.drawable.famecr).showImageOnFail(R.drawable.famecr).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
        initImageLoader();
        this.metrics = new DisplayMetrics();
        // StickerAdapter uses these metrics to size its cells, so they must be filled before the
        // adapter is created.
        getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        try {
            // Any failure is swallowed and leaves stickerPaths null, which StickerAdapter turns
            // into an empty grid.
            this.stickerPaths = listStickerPaths();
        } catch (Exception e) {
        }
        this.stickerAdapter = new StickerAdapter(this, this.stickerPaths, this.imageLoader, this.metrics);
        this.recyclerView.setAdapter(this.stickerAdapter);
        this.backButton.setOnClickListener(new BackClickListener(this));
    }

    void showAd() {
        // Shows the interstitial only when it is already loaded; otherwise it starts loading one
        // for next time.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            loadAd();
        }
    }

    protected void loadAd() {
        // Skips the request when one is in flight or already loaded, so calling this repeatedly
        // never stacks requests.
        if (this.interstitialAd.isLoading() || this.interstitialAd.isLoaded()) {
            return;
        }
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(interstitialAdRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
        // On the way out, this shows a loaded interstitial or else starts loading one.
        showAd();
    }

    void tintView(View view) {
        // SRC_ATOP paints the button colour over the background's opaque pixels. The view must
        // have a background drawable.
        view.getBackground().setColorFilter(getResources().getColor(R.color.buttoncolor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sends the chosen path back under key "tt" with result code RESULT_OK. index must be a
     * valid position in stickerPaths.
     */
    public void selectSticker(int index) {
        Bundle returnBundle = new Bundle();
        returnBundle.putString("tt", this.stickerPaths[index]);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(returnBundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    private String[] listStickerPaths() throws IOException {
        String[] paths = getAssets().list("none");
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "assets://none/" + paths[i];
        }
        return paths;
    }

    private void initViews() {
        this.backButton = (Button) findViewById(R.id.rvBack);
        this.recyclerView = (RecyclerView) findViewById(R.id.my_recycler_image);
        // Three columns, matching the width divided by 3 that StickerAdapter uses for each cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(layoutManager);
        tintView(this.backButton);
    }
}
