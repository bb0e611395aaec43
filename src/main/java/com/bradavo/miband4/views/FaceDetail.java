/*
 * Shows the detail screen for one watch face and lets the user download it, mark it as a
 * favourite, report it, open the author's other faces or watch a help video. onCreate reads the
 * face's data from the launching Intent, fills the views, and sets up ads, the storage permission
 * request and a one-time tour of the main buttons. onClick runs each button's action. SkinManager,
 * the ViewModel, holds the download state that the handlers here and the interstitial observer
 * share. Downloads go through RxDownload, and counts and reports go to Parse in the background.
 */
package com.bradavo.miband4.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.bradavo.miband4.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.dialogsheet.DialogSheet;
import app.firmware.ListUtils;
import app.progress.DownloadProgress;
import app.showcase.ShowcaseBuilder;
import app.showcase.ShowcaseSequence;
import app.showcase.bubble.ArrowPosition;
import app.sync.DownloadCountCallback;
import app.sync.GifLoadTarget;
import app.sync.ReportCountCallback;
import app.sync.SkinErrorHandler;
import app.sync.SkinInstallTask;
import app.sync.SkinManager;
import app.sync.SkinProgressHandler;
import app.ui.FaceDetailAdListener;
import app.ui.NativeAdEventListener;
import app.util.PreferenceHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.rxkotlin.SubscribersKt;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.AdClientFactory;
import com.google.android.gms.internal.ads.AdListenerWrapper;
import com.google.android.gms.internal.ads.AdLoaderBuilderDelegate;
import com.google.android.gms.internal.ads.AdLoaderBuilderTask;
import com.google.android.gms.internal.ads.AdRequestParcel;
import com.google.android.gms.internal.ads.AdapterCreator;
import com.google.android.gms.internal.ads.AdsClient;
import com.google.android.gms.internal.ads.AdsUtil;
import com.google.android.gms.internal.ads.NativeAdListenerWrapper;
import com.google.android.gms.internal.ads.NativeAdRequest;
import com.google.android.gms.internal.ads.NativeAdRequestBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pl.droidsonroids.gif.GifImageView;

import zlc.season.rxdownload4.RxDownload;

/**
 * Activity for a single face; all views are reached through findCachedView, and every action
 * depends on the fields that onCreate fills from the Intent.
 */
public final class FaceDetail extends AppCompatActivity {
    /**
     * title, objectId, author and the two URLs are copied from Intent extras in onCreate; the
     * click handlers read them back, so onClick can only work after onCreate has run.
     */
    public String title;
    public String objectId;
    public String imageUrl = "";
    public String binUrl = "";
    /**
     * Obtained in onCreate from ViewModelProvider, so it outlives configuration changes; the
     * download branch stores its dialog, progress bar and Disposable on it.
     */
    public SkinManager viewModel;
    public String author;
    public UnifiedNativeAdView adView;
    /**
     * Only assigned when ads are not removed, so it stays null for users with adsRemoved equal to
     * 1.
     */
    public InterstitialAd adMobInterstitial;
    /**
     * Created lazily by findCachedView on its first call.
     */
    public HashMap<Integer, View> viewCache;
    public final PreferenceHelper prefs = new PreferenceHelper();
    /**
     * Registered in onCreate on viewModel.loadingState with this activity as lifecycle owner, so
     * it only receives changes while the activity is active.
     */
    public final Observer<Boolean> interstitialObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean loading) {
            // once the download is over, show the interstitial if it has loaded
            if (!loading) {
                // The null check covers the ads-removed path. If the ad has not finished loading,
                // nothing happens and this code makes no second attempt.
                InterstitialAd interstitial = FaceDetail.this.adMobInterstitial;
                if (interstitial != null && interstitial.isLoaded()) {
                    InterstitialAd loadedInterstitial = FaceDetail.this.adMobInterstitial;
                    if (loadedInterstitial == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adMobInterstitial");
                        throw null;
                    }
                    loadedInterstitial.show();
                }
            }
        }
    };

    /**
     * Dispatches on the clicked view's id; an id not listed below falls through the switch and
     * does nothing.
     */
    public final void onClick(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            case R.id.face_detail_download: {
                // Starts the download of the face's bin file, shows a non-cancelable progress
                // sheet and, separately, asks Parse to count the download.
                final SkinManager viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                final String binUrl = this.binUrl;
                final String imageUrl = this.imageUrl;
                final String title = this.title;
                if (title == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("title");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(binUrl, "binUrl");
                Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
                Intrinsics.checkNotNullParameter(title, "title");
                // Set to true before the download starts; interstitialObserver ignores true and
                // only acts once loadingState later becomes false.
                viewModel.loadingState.setValue(Boolean.TRUE);
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.downloading_dialog, null);
                final View progress = dialogView.findViewById(R.id.progress);
                Intrinsics.checkNotNullExpressionValue(progress, "view.findViewById(R.id.progress)");
                // The bar is kept on viewModel, which the progress handler built below also
                // receives, so progress can reach the dialog after this method returns.
                viewModel.progressBar = (RoundCornerProgressBar) progress;
                final TextView downloadingText = (TextView) dialogView.findViewById(R.id.downloadingText);
                Intrinsics.checkNotNullExpressionValue(downloadingText, "downloadingText");
                downloadingText.setText(getString(R.string.downloading));
                (viewModel.downloadingDialog = new DialogSheet(this, false)).content(dialogView);
                final DialogSheet dialog = viewModel.downloadingDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadingDialog");
                    throw null;
                }
                // Not cancelable, so the sheet cannot be dismissed while the download runs.
                dialog.cancelable(false);
                final DialogSheet dialog2 = viewModel.downloadingDialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadingDialog");
                    throw null;
                }
                dialog2.backgroundColor(R.color.lightdark);
                final DialogSheet dialog3 = viewModel.downloadingDialog;
                if (dialog3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadingDialog");
                    throw null;
                }
                dialog3.f = true;
                dialog3.show();
                // observeOn moves every emission and terminal event onto the main thread, so the
                // handlers may touch views.
                final Flowable<DownloadProgress> download = RxDownload.download(binUrl).observeOn(AndroidSchedulers.mainThread());
                Intrinsics.checkNotNullExpressionValue(download, "binUrl.download()\n      \u2026dSchedulers.mainThread())");
                final SkinProgressHandler progressHandler = new SkinProgressHandler(viewModel);
                final SkinInstallTask installTask = new SkinInstallTask(viewModel, binUrl, title, this, imageUrl);
                // In RxKotlin's subscribeBy the arguments are onError, onComplete and onNext:
                // SkinErrorHandler gets failures, SkinInstallTask runs once the file has fully
                // arrived, and SkinProgressHandler gets each DownloadProgress item. The returned
                // Disposable is kept in binDispose.
                viewModel.binDispose = SubscribersKt.subscribeBy(download, new SkinErrorHandler(viewModel, this), installTask, progressHandler);
                final SkinManager viewModel1 = this.viewModel;
                if (viewModel1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The count request below runs independently of the download, so it is sent even
                // if the download later fails.
                final String objectId = this.objectId;
                if (objectId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("objectId");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(objectId, "objectId");
                // counts the download on the server
                new ParseQuery<>("watchFaces").getInBackground(objectId, DownloadCountCallback.INSTANCE);
                break;
            }
            case R.id.face_detail_favourite: {
                // Toggles the favourite state: the heart icon and the stored "favList" string list
                // are updated together, using the face title as the key.
                final SkinManager viewModel2 = this.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                final String title = this.title;
                if (title == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("title");
                    throw null;
                }
                if (viewModel2.isFavorite(title, this)) {
                    ((ImageView)this.findCachedView(R.id.face_detail_favourite)).setImageResource(R.drawable.heart_empty);
                    final SkinManager viewModel3 = this.viewModel;
                    if (viewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    final String title2 = this.title;
                    if (title2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("title");
                        throw null;
                    }
                    Intrinsics.checkNotNullParameter(title2, "title");
                    // Every occurrence of the title is removed, not just the first. Example: ["A",
                    // "B", "A"] with title "A" gives indexOf 0, leaving ["B", "A"], then indexOf
                    // 1, leaving ["B"], then -1 ends the loop.
                    final ArrayList<String> favList = viewModel3.prefsHelper.getStringList("favList", this);
                    while (true) {
                        final int indexOf = favList.indexOf(title2);
                        if (indexOf == -1) {
                            break;
                        }
                        favList.remove(indexOf);
                    }
                    // The list is written back whole; the change takes effect in storage only
                    // through this call.
                    viewModel3.prefsHelper.putStringList("favList", favList, this);
                    return;
                }
                ((ImageView)this.findCachedView(R.id.face_detail_favourite)).setImageResource(R.drawable.heart_filled);
                // Adding path; the icon is already switched to filled just above, before the list
                // is saved.
                final SkinManager viewModel4 = this.viewModel;
                if (viewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                final String title3 = this.title;
                if (title3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("title");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(title3, "title");
                final ArrayList<String> favList = viewModel4.prefsHelper.getStringList("favList", this);
                // No duplicate check here, because this branch is only reached when isFavorite
                // returned false.
                favList.add(title3);
                viewModel4.prefsHelper.putStringList("favList", favList, this);
                return;
            }
            case R.id.face_detail_help: {
                final SkinManager viewModel5 = this.viewModel;
                if (viewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // An ACTION_VIEW intent for a fixed web address is handled by whichever app the
                // system picks; if no app can handle it, startActivity throws
                // ActivityNotFoundException.
                this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=Z23GeFqa-1E")));
                return;
            }
            case R.id.face_detail_report: {
                final SkinManager viewModel6 = this.viewModel;
                if (viewModel6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                final String title4 = this.title;
                if (title4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("title");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(title4, "title");
                // A new reportItem with reportsCount 1 is prepared, and a query looks for existing
                // items with the same title and app name. Both are handed to ReportCountCallback,
                // which decides what to do with the matches and the prepared object.
                final ParseObject report = new ParseObject("reportItem");
                report.put("title", title4);
                report.put("appName", "Mi Band 4");
                report.put("reportsCount", 1);
                final ParseQuery<ParseObject> query = new ParseQuery<>("reportItem");
                query.whereEqualTo("title", title4);
                query.whereEqualTo("appName", "Mi Band 4");
                query.findInBackground(new ReportCountCallback(this, report));
                return;
            }
            case R.id.face_detail_author: {
                // Opens SearchList with the author's name as its "query" extra, so the search
                // there is run on that author.
                final Intent intent = new Intent(this, SearchList.class);
                final String author = this.author;
                if (author == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("author");
                    throw null;
                }
                intent.putExtra("query", author);
                this.startActivity(intent);
                return;
            }
            // Acts the same as the system back key.
            case R.id.face_detail_back:
                this.onBackPressed();
                return;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The content view must be set before any findCachedView call below, otherwise
        // findViewById would return null.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_face_detail);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The observer is attached right after the ViewModel is obtained, before any click can
        // start a download.
        final ViewModel model = new ViewModelProvider(this).get(SkinManager.class);
        Intrinsics.checkNotNullExpressionValue((Object)model, "ViewModelProvider(this).\u2026ailViewModel::class.java)");
        this.viewModel = (SkinManager)model;
        this.viewModel.loadingState.observe(this, this.interstitialObserver);
        final Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue((Object)intent, "intent");
        // Intrinsics.checkNotNull throws a NullPointerException when the extra is missing, so the
        // "title", "objectId", "image", "url", "language", "type" and "author" extras are all
        // required to open this screen.
        final String titleExtra = intent.getStringExtra("title");
        Intrinsics.checkNotNull((Object)titleExtra);
        this.title = titleExtra;
        final String objectIdExtra = intent.getStringExtra("objectId");
        Intrinsics.checkNotNull((Object)objectIdExtra);
        this.objectId = objectIdExtra;
        final String imageExtra = intent.getStringExtra("image");
        Intrinsics.checkNotNull((Object)imageExtra);
        this.imageUrl = imageExtra;
        final String urlExtra = intent.getStringExtra("url");
        Intrinsics.checkNotNull((Object)urlExtra);
        this.binUrl = urlExtra;
        final SkinManager viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final GifImageView imageView = (GifImageView)this.findCachedView(R.id.face_detail_image);
        Intrinsics.checkNotNullExpressionValue((Object)imageView, "face_detail_image");
        // The "image" extra is read a second time here for the preview; it is the same value
        // already stored in imageUrl.
        final String previewUrl = intent.getStringExtra("image");
        Intrinsics.checkNotNull((Object)previewUrl);
        Intrinsics.checkNotNullExpressionValue((Object)previewUrl, "intent.getStringExtra(\"image\")!!");
        Intrinsics.checkNotNullParameter((Object)imageView, "imageView");
        Intrinsics.checkNotNullParameter((Object)previewUrl, "uri");
        // Glide loads the preview as a File rather than a bitmap, and GifLoadTarget receives it
        // together with viewModel, the activity and the GifImageView that shows it.
        final RequestBuilder<File> request = Glide.with(this).asFile().load(previewUrl);
        final GifLoadTarget target = new GifLoadTarget(viewModel, this, imageView);
        Objects.requireNonNull(request);
        request.into(target);
        final TextView languageView = (TextView)this.findCachedView(R.id.face_detail_language);
        Intrinsics.checkNotNullExpressionValue((Object)languageView, "face_detail_language");
        final SkinManager viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String languageExtra = intent.getStringExtra("language");
        Intrinsics.checkNotNull((Object)languageExtra);
        Intrinsics.checkNotNullExpressionValue((Object)languageExtra, "intent.getStringExtra(\"language\")!!");
        // language and type are shown as the text returned by viewModel.localizeLabel for the raw
        // extra.
        languageView.setText(viewModel2.localizeLabel(languageExtra, this));
        final TextView timeFormatView = (TextView)this.findCachedView(R.id.face_detail_timeformat);
        Intrinsics.checkNotNullExpressionValue((Object)timeFormatView, "face_detail_timeformat");
        // timeformat is shown as received, while language and type go through viewModel.localizeLabel.
        timeFormatView.setText(intent.getStringExtra("timeformat"));
        final TextView typeView = (TextView)this.findCachedView(R.id.face_detail_type);
        Intrinsics.checkNotNullExpressionValue((Object)typeView, "face_detail_type");
        final SkinManager viewModel3 = this.viewModel;
        if (viewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String typeExtra = intent.getStringExtra("type");
        Intrinsics.checkNotNull((Object)typeExtra);
        Intrinsics.checkNotNullExpressionValue((Object)typeExtra, "intent.getStringExtra(\"type\")!!");
        typeView.setText(viewModel3.localizeLabel(typeExtra, this));
        final MaterialButton authorButton = (MaterialButton)this.findCachedView(R.id.face_detail_author);
        Intrinsics.checkNotNullExpressionValue((Object)authorButton, "face_detail_author");
        // The button text is set from the raw extra before the null check below, which then stores
        // the same value in author for the author click.
        authorButton.setText(intent.getStringExtra("author"));
        final String authorExtra = intent.getStringExtra("author");
        Intrinsics.checkNotNull((Object)authorExtra);
        this.author = authorExtra;
        // "specification" is optional: when it is absent, specifications stays null and the loop
        // below is skipped, so every feature label keeps the visibility the layout gives it.
        final String specificationExtra = intent.getStringExtra("specification");
        List<String> specifications;
        if (specificationExtra != null) {
            final String[] delimiters = { "," };
            // The split uses a single comma, is case-sensitive, and has limit 0, which means no
            // limit on the number of parts. Spaces are kept, so "Time,Steps" gives "Time" and
            // "Steps", while "Time, Steps" gives "Time" and " Steps", and the second part matches
            // no case.
            specifications = StringsKt.split(specificationExtra, delimiters, false, 0);
        }
        else {
            specifications = null;
        }
        // only the fields this face supports are made visible
        if (specifications != null) {
            for (final String feature : specifications) {
                // A String switch compares with equals, so each entry must match a label exactly,
                // including case, as the split returns it. Unknown entries are skipped silently, and
                // nothing in this loop hides a view.
                switch (feature) {
                    case "Weather": {
                        final TextView weatherView = (TextView)this.findCachedView(R.id.weather);
                        Intrinsics.checkNotNullExpressionValue((Object)weatherView, "weather");
                        weatherView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Date": {
                        final TextView dateView = (TextView)this.findCachedView(R.id.date);
                        Intrinsics.checkNotNullExpressionValue((Object)dateView, "date");
                        dateView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Day": {
                        final TextView dayView = (TextView)this.findCachedView(R.id.day);
                        Intrinsics.checkNotNullExpressionValue((Object)dayView, "day");
                        dayView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Time": {
                        final TextView timeView = (TextView)this.findCachedView(R.id.time);
                        Intrinsics.checkNotNullExpressionValue((Object)timeView, "time");
                        timeView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "PAI": {
                        final TextView paiView = (TextView)this.findCachedView(R.id.pai);
                        Intrinsics.checkNotNullExpressionValue((Object)paiView, "pai");
                        paiView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Steps": {
                        final TextView stepsView = (TextView)this.findCachedView(R.id.steps);
                        Intrinsics.checkNotNullExpressionValue((Object)stepsView, "steps");
                        stepsView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Calorie": {
                        final TextView caloriesView = (TextView)this.findCachedView(R.id.calories);
                        Intrinsics.checkNotNullExpressionValue((Object)caloriesView, "calories");
                        caloriesView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Distance": {
                        final TextView distanceView = (TextView)this.findCachedView(R.id.distance);
                        Intrinsics.checkNotNullExpressionValue((Object)distanceView, "distance");
                        distanceView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Battery": {
                        final TextView batteryView = (TextView)this.findCachedView(R.id.battery);
                        Intrinsics.checkNotNullExpressionValue((Object)batteryView, "battery");
                        batteryView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Alarm": {
                        final TextView alarmView = (TextView)this.findCachedView(R.id.alarm);
                        Intrinsics.checkNotNullExpressionValue((Object)alarmView, "alarm");
                        alarmView.setVisibility(View.VISIBLE);
                        continue;
                    }
                    case "Pulse": {
                        final TextView pulseView = (TextView)this.findCachedView(R.id.pulse);
                        Intrinsics.checkNotNullExpressionValue((Object)pulseView, "pulse");
                        pulseView.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
            }
        }
        final SkinManager viewModel4 = this.viewModel;
        if (viewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String title = this.title;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
        // Only the filled icon is set here; when the face is not a favourite, the icon stays as
        // the layout defines it.
        if (viewModel4.isFavorite(title, this)) {
            ((ImageView)this.findCachedView(R.id.face_detail_favourite)).setImageResource(R.drawable.heart_filled);
        }
        // Any stored value other than 1 loads the native ad and the interstitial. Exactly 1 hides
        // the ad container instead and leaves adMobInterstitial null, which interstitialObserver
        // relies on.
        if (this.prefs.getInt("adsRemoved", this) != 1) {
            // The test-device id list is copied into a fresh ArrayList before being passed to
            // RequestConfiguration.
            final List testDevices = ListUtils.listOf("YOUR_TEST_DEVICE_ID");
            final ArrayList testDeviceIds = new ArrayList<>();
            testDeviceIds.clear();
            testDeviceIds.addAll(testDevices);
            // The global request configuration is set before the native ad loader is built, so the
            // test-device list applies to its request.
            MobileAds.setRequestConfiguration(new RequestConfiguration(-1, -1, null, testDeviceIds, null));
            AdsUtil.checkNotNull(this, "context cannot be null");
            final AdClientFactory clientFactory = AdsClient.INSTANCE.clientFactory;
            final AdapterCreator adapterCreator = new AdapterCreator();
            Objects.requireNonNull(clientFactory);
            // The native ad loader builder is made through the ads SDK's client factory for this
            // activity and the native ad unit id; FaceDetailAdListener receives the loaded native
            // ad.
            final AdLoaderBuilderDelegate adLoaderBuilder = (AdLoaderBuilderDelegate) new AdLoaderBuilderTask(clientFactory, this, "YOUR_NATIVE_AD_UNIT_ID", adapterCreator).create(this, false);
            final FaceDetailAdListener faceDetailAdListener = new FaceDetailAdListener(this);
            // Each builder step catches its own RemoteException and only logs it, so a failed
            // listener registration does not stop the remaining steps.
            try {
                adLoaderBuilder.addNativeAdListener(new NativeAdListenerWrapper(faceDetailAdListener));
            }
            catch (RemoteException ex) {
                AdsUtil.logWarning("Failed to add google native ad listener", ex);
            }
            final NativeAdEventListener adEventListener = new NativeAdEventListener();
            try {
                adLoaderBuilder.setAdListener(new AdListenerWrapper(adEventListener));
            }
            catch (RemoteException ex) {
                AdsUtil.logWarning("Failed to set AdListener.", ex);
            }
            AdLoader nativeAdLoader;
            try {
                // If build fails, nativeAdLoader is left null and the load below is skipped. The
                // interstitial is still set up after that.
                nativeAdLoader = new AdLoader(this, adLoaderBuilder.build());
            }
            catch (RemoteException ex) {
                AdsUtil.logError("Failed to build AdLoader.", ex);
                nativeAdLoader = null;
            }
            final NativeAdRequestBuilder requestBuilder = new NativeAdRequestBuilder();
            requestBuilder.testDevices.add("YOUR_TEST_DEVICE_ID_2");
            final NativeAdRequest adRequest = new NativeAdRequest(requestBuilder);
            // The native request carries its own test-device entry, added through
            // requestBuilder.testDevices.
            if (nativeAdLoader != null) {
                try {
                    nativeAdLoader.loader.loadAd(AdRequestParcel.from(nativeAdLoader.context, adRequest));
                }
                catch (RemoteException ex) {
                    AdsUtil.logError("Failed to load ad.", ex);
                }
            }
            final List testDevices2 = ListUtils.listOf("YOUR_TEST_DEVICE_ID");
            final ArrayList testDeviceIds2 = new ArrayList<>();
            testDeviceIds2.clear();
            testDeviceIds2.addAll(testDevices2);
            // The request configuration is set again with the same list before the interstitial is
            // created.
            MobileAds.setRequestConfiguration(new RequestConfiguration(-1, -1, null, testDeviceIds2, null));
            (this.adMobInterstitial = new InterstitialAd(this)).setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            final InterstitialAd adMobInterstitial = this.adMobInterstitial;
            if (adMobInterstitial == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adMobInterstitial");
                throw null;
            }
            final AdRequest.Builder interstitialRequestBuilder = new AdRequest.Builder();
            // loadAd is asynchronous; the interstitial is only shown later by
            // interstitialObserver, once a download ends and isLoaded reports true.
            adMobInterstitial.loadAd(new AdRequest(interstitialRequestBuilder));
        }
        else {
            final RelativeLayout adLayout = (RelativeLayout)this.findCachedView(R.id.ad_layout_face);
            Intrinsics.checkNotNullExpressionValue((Object)adLayout, "ad_layout_face");
            // GONE, so the ad container also takes no space.
            adLayout.setVisibility(View.GONE);
        }
        // Runtime permissions exist only from API 23 (M); on older versions the permission is
        // granted at install time, so nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value onRequestPermissionsResult checks; the two must stay
                // equal.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            }
            else {
                System.out.println((Object)"permission is already granted");
            }
        }
        // Three tooltip bubbles point at the download, favourite and help buttons. Each has its
        // own showOnce key ("BUBBLE_INSTALL", "BUBBLE_FAV", "BUBBLE_HELP"), so the three are
        // tracked separately.
        final ShowcaseBuilder installShowcase = new ShowcaseBuilder(this);
        final String installHint = this.getString(R.string.installshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)installHint, "getString(R.string.installshowcase)");
        installShowcase.title(installHint);
        installShowcase.arrowPosition(ArrowPosition.BOTTOM);
        installShowcase.backgroundColorResourceId(R.color.lightdark);
        installShowcase.textColor(Color.WHITE);
        installShowcase.showOnce("BUBBLE_INSTALL");
        installShowcase.titleTextSize(15);
        final FloatingActionButton downloadButton = (FloatingActionButton)this.findCachedView(R.id.face_detail_download);
        Intrinsics.checkNotNullExpressionValue((Object)downloadButton, "face_detail_download");
        installShowcase.targetView(downloadButton);
        final ShowcaseBuilder favouriteShowcase = new ShowcaseBuilder(this);
        final String favouriteHint = this.getString(R.string.favshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)favouriteHint, "getString(R.string.favshowcase)");
        favouriteShowcase.title(favouriteHint);
        favouriteShowcase.arrowPosition(ArrowPosition.BOTTOM);
        favouriteShowcase.backgroundColorResourceId(R.color.lightdark);
        favouriteShowcase.textColor(Color.WHITE);
        favouriteShowcase.showOnce("BUBBLE_FAV");
        favouriteShowcase.titleTextSize(15);
        final ImageView favouriteButton = (ImageView)this.findCachedView(R.id.face_detail_favourite);
        Intrinsics.checkNotNullExpressionValue((Object)favouriteButton, "face_detail_favourite");
        favouriteShowcase.targetView(favouriteButton);
        final ShowcaseBuilder helpShowcase = new ShowcaseBuilder(this);
        final String helpHint = this.getString(R.string.helpshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)helpHint, "getString(R.string.helpshowcase)");
        helpShowcase.title(helpHint);
        helpShowcase.arrowPosition(ArrowPosition.BOTTOM);
        helpShowcase.backgroundColorResourceId(R.color.lightdark);
        helpShowcase.textColor(Color.WHITE);
        helpShowcase.showOnce("BUBBLE_HELP");
        helpShowcase.titleTextSize(15);
        final ImageView helpButton = (ImageView)this.findCachedView(R.id.face_detail_help);
        Intrinsics.checkNotNullExpressionValue((Object)helpButton, "face_detail_help");
        helpShowcase.targetView(helpButton);
        // The bubbles are added in the order install, favourite, help, and that is the order of
        // the tour.
        final ShowcaseSequence showcaseSequence = new ShowcaseSequence();
        showcaseSequence.addShowCase(installShowcase);
        showcaseSequence.addShowCase(favouriteShowcase);
        showcaseSequence.addShowCase(helpShowcase);
        // show(0) starts the sequence at its first entry, the download-button bubble.
        showcaseSequence.show(0);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter((Object)permissions, "permissions");
        Intrinsics.checkNotNullParameter((Object)grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onCreate uses code 1; results for any other code are
        // ignored here.
        if (requestCode == 1) {
            // An empty grantResults array, which the system may deliver when the request is
            // interrupted, is treated the same as a denial.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println((Object)"permission granted");
            }
            else {
                System.out.println((Object)"permission not granted");
                // Finishing the activity means this screen cannot be used without write access to
                // external storage.
                this.finish();
            }
        }
    }

    // looks each view id up only once and keeps the result
    public View findCachedView(final int id) {
        // Created on first use rather than in a constructor, so it is valid from the first call
        // onward.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A null lookup result is stored, but get returns null for it again, so an id that is not
        // found is looked up again on every call.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
