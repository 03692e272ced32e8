/*
 * Drives HomeActivity from the manifest's launcher intent through its buttons, the ad callbacks
 * and the whole camera, crop and OCR path in Robolectric, ending at the CalculatorActivity it
 * starts. HomeActivity.IsCamera and str_euation are static, so each test sets or reads them
 * itself. Ads and background tasks are fixed in setUp so that each result can be checked right
 * after idling the main looper.
 */
package com.welralia.cameracalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.mikelau.croperino.CroperinoFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // The cast passes a null array rather than an array holding one null, so every native load
        // answers no fill.
        NativeAd.setTestAd((String[]) null);
        InterstitialAd.setTestAdReady(false);
        // Background work then runs on the calling thread, and only the results that are posted
        // back wait for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static HomeActivity launch() throws Exception {
        // The cast holds only while the manifest's launcher activity is HomeActivity.
        return (HomeActivity) AppStart.launch().get();
    }

    @Test
    public void startShowsButtonsAndAdContainer() throws Exception {
        HomeActivity home = launch();
        for (int id : new int[]{R.id.backBTn, R.id.bt_camera, R.id.bt_cal, R.id.native_ad_container}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void backButtonFinishes() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.backBTn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void calculatorButtonOpensCalculatorWithoutCamera() throws Exception {
        HomeActivity.IsCamera = true;
        HomeActivity home = launch();
        home.findViewById(R.id.bt_cal).performClick();
        // The calculator button clears the flag that the camera path set, so CalculatorActivity
        // opens empty.
        assertFalse(HomeActivity.IsCamera);
        assertEquals(CalculatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // No interstitial was loaded, so no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialLoadsOnResumeAndShowsAfterCalculatorOpens() throws Exception {
        ActivityController<? extends Activity> controller = AppStart.launch();
        // An ad is made ready only after launch, so the launch's own load answered no fill; pause
        // and resume must start a new load, and idle delivers it through onAdLoaded.
        InterstitialAd.setTestAdReady(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.bt_cal).performClick();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // The ad's show() puts up a dialog, so a dialog that is showing means the loaded
        // interstitial was shown as the calculator opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks the camera button, lets the camera write photo and the crop keep it, and runs the OCR. */
    private static ShadowActivity photograph(HomeActivity home, byte[] photo) throws Exception {
        home.findViewById(R.id.bt_camera).performClick();
        assertTrue(HomeActivity.IsCamera);
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(Uri.fromFile(CroperinoFileUtil.getTempFile()), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test writes the photo into the temp file itself, where the capture intent asked the
        // camera to put it.
        try (OutputStream out = new FileOutputStream(CroperinoFileUtil.getTempFile())) {
            out.write(photo);
        }
        // A result of OK for request 1 must lead to a crop request 3 on that same file.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(Uri.fromFile(CroperinoFileUtil.getTempFile()), crop.intent.getData());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // This drops the intents started so far, so getNextStartedActivity afterwards reports only
        // what the OCR's result starts.
        shadow.clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        // Idle has delivered the OCR's result, and the latest dialog must be closed by then.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return shadow;
    }

    /** A PNG of the lines drawn one under another. */
    private static byte[] photoOf(String... lines) {
        // Each line gets a 30 px band below a 10 px margin, and its baseline sits at 28 + 30i; six
        // lines make a bitmap 190 px tall.
        Bitmap bitmap = Bitmap.createBitmap(120, 10 + 30 * lines.length, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 20, 28 + 30 * i, paint);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void cameraPathOpensCalculatorWithRecognisedEquation() throws Exception {
        // The six lines come back as one equation with a space before each later number.
        photograph(launch(), photoOf("1", "2", "3", "+4", "5", "-6"));
        assertEquals("1 +2 +3 +4 -5 -6", HomeActivity.str_euation);

        // A single line is kept as it was read, with no space added.
        Intent next = photograph(launch(), photoOf("12+7")).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12+7", HomeActivity.str_euation);
        // The calculator is built from the intent that HomeActivity started, and IsCamera is still
        // set from photograph, so it works out 12+7 = 19 at once.
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, next).setup().get();
        assertEquals("12+7", ((TextView) calculator.findViewById(R.id.et_equation)).getText().toString());
        assertEquals("19", ((TextView) calculator.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void unreadableImageOpensNothing() throws Exception {
        // Bytes that are not an image must start nothing, and photograph has already checked that
        // the dialog closed.
        assertNull(photograph(launch(), "not an image".getBytes()).getNextStartedActivity());
    }

    @Test
    public void nativeAdFillsContainer() throws Exception {
        NativeAd.setTestAd("Title", "Social", "Body", "Install", "Sponsored");
        // The ad is loaded during launch, so each setTestAd must come before a new launch.
        View ad = ((LinearLayout) launch().findViewById(R.id.native_ad_container)).getChildAt(0);
        // The ids line up with the texts in the order that setTestAd takes them.
        int[] ids = {R.id.native_ad_title, R.id.native_ad_social_context, R.id.native_ad_body, R.id.native_ad_call_to_action, R.id.sponsored_label};
        String[] texts = {"Title", "Social", "Body", "Install", "Sponsored"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) ad.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.VISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());
        // The AdChoices view is the one child added to this container.
        assertEquals(1, ((LinearLayout) ad.findViewById(R.id.ad_choices_container)).getChildCount());

        // A null call to action makes hasCallToAction false, and its view becomes INVISIBLE rather
        // than GONE.
        NativeAd.setTestAd("Title", "Social", "Body", null, "Sponsored");
        ad = ((LinearLayout) launch().findViewById(R.id.native_ad_container)).getChildAt(0);
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.native_ad_call_to_action).getVisibility());

        // No fill leaves the container with no ad view at all.
        NativeAd.setTestAd((String[]) null);
        assertEquals(0, ((LinearLayout) launch().findViewById(R.id.native_ad_container)).getChildCount());
    }
}
