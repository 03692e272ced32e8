/*
 * Home screen that starts either a camera scan or the plain calculator, and hosts two ads. The
 * camera route runs through request codes: the camera button opens the camera, onActivityResult
 * sends a code-1 result to the cropper and a code-3 result to scanImage, and scanImage runs
 * OCRTask behind a progress dialog. mIOCRTaskListener rewrites the OCR operators into the static
 * str_euation and opens CalculatorActivity, which the calculator button also opens directly. The
 * interstitial is built in onCreate, loaded in onResume, shown after either route opens the
 * calculator and destroyed in onDestroy; the native ad is inflated into its container when it
 * loads.
 */
package com.welralia.cameracalculator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.mikelau.croperino.Croperino;
import com.mikelau.croperino.CroperinoConfig;
import com.mikelau.croperino.CroperinoFileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welralia.cameracalculator.ocrtask.FileSystemInit;
import com.welralia.cameracalculator.ocrtask.IOCRTaskListener;
import com.welralia.cameracalculator.ocrtask.OCRTask;
import com.welralia.cameracalculator.util.MiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends Activity {
    DisplayImageOptions image_loader_options;
    ImageView backBTn, bt_camera, bt_cal;
    private LinearLayout nativeAdContainer;
    Animation push_animation;
    protected ImageLoader image_loader = ImageLoader.getInstance();
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private LinearLayout adView;
    private LinearLayout native_ad_container;
    Typeface font_type;
    RelativeLayout homestatic_footer_layout;
    TextView homestatic_lbl_header, homestatic_lbl_footer;
    /**
     * Set true by the camera button and false by the calculator button before the next screen
     * opens; being static, it keeps the value of the last tap across activity instances.
     */
    public static boolean IsCamera;
    /**
     * OCR text with operators mapped for the calculator, written by the scan callback just before
     * CalculatorActivity starts; the calculator button does not clear it, so it keeps the last
     * scan's text.
     */
    public static String str_euation;

    /**
     * Builds the interstitial from the placement id in string resources, with a listener whose
     * callbacks all do nothing. It does not load the ad; onResume does, so showFBInterstitial has
     * nothing to show until that load finishes.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fbintmain));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
    }

    /**
     * Requests an ad only when none is loaded, so each onResume does not replace an ad still
     * waiting to be shown; before initFBInterstitial has run the field is null and nothing
     * happens.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // photo taken with the camera
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropper reads the photo from the temp file the camera wrote, and its own
                    // result comes back here under code 3.
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), HomeActivity.this, true, 0, 0, 0, 0);
                }
                break;
            // photo cropped
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image is read back from the same temp path as a filesystem path,
                    // because OCRTask opens it as a File and decodes it with BitmapFactory.
                    String imagePath = CroperinoFileUtil.getPath(this.getApplicationContext(), Uri.fromFile(CroperinoFileUtil.getTempFile()));
                    scanImage(imagePath);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Closes the screen outright; the on-screen back button calls this too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_home);
            // Lets the main thread do disk and network work without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Creates the PhotoCalculator storage folders in the background; no listener is
            // passed, so nothing here waits for it to finish.
            new FileSystemInit(null, this).execute();
            // Looked up before showNativeAd because the load callback inflates the ad into this
            // container.
            nativeAdContainer = findViewById(R.id.native_ad_container);
            showNativeAd();
            // Only builds the interstitial; the first load request comes from onResume, which runs
            // after onCreate.
            initFBInterstitial(this);

            push_animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.button_push);

            backBTn = findViewById(R.id.backBTn);
            backBTn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            bt_camera = findViewById(R.id.bt_camera);
            bt_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    IsCamera = true;

                    // Names each capture after the current time in milliseconds, so a new photo
                    // does not reuse the previous file name.
                    CroperinoConfig.sImageName = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    // The camera result comes back to onActivityResult under request code 1.
                    Croperino.prepareCamera(HomeActivity.this);
                }
            });


            image_loader.init(ImageLoaderConfiguration.createDefault(this));

            image_loader_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.exit_sample_loading)
                    .showImageForEmptyUri(R.drawable.exit_sample_loading)
                    .showImageOnFail(R.drawable.exit_sample_loading)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            bt_cal = findViewById(R.id.bt_cal);
            bt_cal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    IsCamera = false;
                    Intent _intent_calculation_screen = new Intent(
                            HomeActivity.this, CalculatorActivity.class);
                    startActivity(_intent_calculation_screen);
                    // Shown right after the calculator starts and only if a load has already
                    // finished; otherwise the tap just opens the calculator.
                    showFBInterstitial();
                }
            });


        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before the activity is torn down; either may be null if onCreate
        // stopped before creating it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a progress dialog, then runs OCR off the main thread; the dialog travels with the
     * listener, which dismisses it when OCRTask delivers its result on the main thread.
     */
    public void scanImage(String filePath) {
        final ProgressDialog progressDialog = MiscUtils.showLoadingIndicator(this, "Scanning image...");
        OCRTask task = new OCRTask(new mIOCRTaskListener(progressDialog), filePath, HomeActivity.this);
        task.execute();
    }

    /**
     * Shows only an ad that has finished loading; otherwise does nothing, and the next onResume
     * requests a new load.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Starts an asynchronous load; the ad view is built only later, in
     * NativeAdCallbacks.onAdLoaded, which reads this field.
     */
    public void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fbnativemain));
        nativeAd.setAdListener(new NativeAdCallbacks());
        nativeAd.loadAd();
    }

    /**
     * Turns a loaded native ad into views inside nativeAdContainer; onError only logs, and the
     * other callbacks do nothing.
     */
    class NativeAdCallbacks implements NativeAdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            /*This method is triggered when the ad is loaded and ready to show*/
            //Defining LayoutInflater
            LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
            //Inflating the View
            adView = (LinearLayout) inflater.inflate(R.layout.welralia_ad_unit, nativeAdContainer, false);
            //Removing all child views from the nativeAdContainer
            if (nativeAdContainer != null) {
                nativeAdContainer.removeAllViews();
            }
            //Adding the inflated ad view to the container
            nativeAdContainer.addView(adView);
//          Retrieving UI Components
            AdIconView native_ad_icon = adView.findViewById(R.id.native_ad_icon);
            TextView native_ad_title = adView.findViewById(R.id.native_ad_title);
            TextView native_ad_sponsored_label = adView.findViewById(R.id.sponsored_label);
            MediaView native_ad_media = adView.findViewById(R.id.native_ad_media);
            TextView native_ad_social_context = adView.findViewById(R.id.native_ad_social_context);
            TextView native_ad_body = adView.findViewById(R.id.native_ad_body);
            Button native_ad_call_to_action = adView.findViewById(R.id.native_ad_call_to_action);
            // Setting the Text
            native_ad_title.setText(nativeAd.getAdvertiserName());
            native_ad_social_context.setText(nativeAd.getAdSocialContext());
            native_ad_body.setText(nativeAd.getAdBodyText());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            native_ad_call_to_action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            native_ad_call_to_action.setText(nativeAd.getAdCallToAction());
            native_ad_sponsored_label.setText(nativeAd.getSponsoredTranslation());
            // Add adChoices icon
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);


            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button react to taps; the media and icon views
            // are passed to registerViewForInteraction separately.
            clickableViews.add(native_ad_title);
            clickableViews.add(native_ad_call_to_action);
            nativeAd.registerViewForInteraction(adView, native_ad_media, native_ad_icon, clickableViews);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Log.i("jj", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Native ad finished downloading all assets
        }
    }

    /**
     * Keeps the scan's progress dialog so the result callback, which runs on the main thread, can
     * close it.
     */
    class mIOCRTaskListener implements IOCRTaskListener {

        final ProgressDialog progressDialog;

        mIOCRTaskListener(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onResult(String result) {
            System.out.println("show result: " + result);
            try {
                progressDialog.dismiss();

                // Maps OCR multiplication and division signs to calculator operators, e.g.
                // "12x3÷4" becomes "12*3/4".
                str_euation = result.replaceAll("X", "*").replaceAll("x", "*").replaceAll("\u00f7", "/");

                Intent _intent_calculation_screen = new Intent(HomeActivity.this, CalculatorActivity.class);
                startActivity(_intent_calculation_screen);
                showFBInterstitial();
            } catch (Exception e) {
                // Reached when OCR returned null and replaceAll throws. The dialog is already gone
                // and the calculator is not opened, so the user is told.
                Toast.makeText(HomeActivity.this, "Unable to read the image", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
