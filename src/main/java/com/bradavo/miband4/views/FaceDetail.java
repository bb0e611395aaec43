package com.bradavo.miband4.views;

import android.content.Intent;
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

import l.e.b.b.a.l_2;
import l.e.b.b.f.a.dn2;
import l.e.b.b.f.a.gn2;
import l.e.b.b.f.a.i5;
import l.e.b.b.f.a.jl2;
import l.e.b.b.f.a.kk2;
import l.e.b.b.f.a.qa;
import l.e.b.b.f.a.qk2;
import l.e.b.b.f.a.rj2;
import l.e.b.b.f.a.vk2;
import l.e.b.b.f.a.zj2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pl.droidsonroids.gif.GifImageView;

import zlc.season.rxdownload4.RxDownload;

/**
 * Detail screen for one watch face. Everything it shows comes from the launching intent's extras.
 * From here the face can be downloaded, marked as favourite or reported, and its author searched.
 */
public final class FaceDetail extends AppCompatActivity {
    public String title;
    public String objectId;
    /**
     * These start as empty strings, unlike title and objectId, which stay null until onCreate
     * reads the extras.
     */
    public String imageUrl = "";
    public String binUrl = "";
    public SkinManager viewModel;
    public String author;
    public l.e.b.b.a.u.l_2 adLoader;
    public l_2 adMobInterstitial;
    /**
     * Created on first use by findCachedView.
     */
    public HashMap<Integer, View> viewCache;
    public final PreferenceHelper prefs = new PreferenceHelper();
    /**
     * Tied to the view model's loading flag, not to the ads preference. adMobInterstitial is only
     * assigned when ads are not removed, so the null check below is what makes this do nothing for
     * users without ads.
     */
    public final Observer<Boolean> adsRemovedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean loading) {
            // once the download is over, show the interstitial if it has loaded
            if (!loading) {
                l_2 interstitial = FaceDetail.this.adMobInterstitial;
                // The interstitial is shown only if it reports ready. If it has not finished
                // loading when the flag drops, nothing is shown until the flag drops again.
                if (interstitial != null && interstitial.a()) {
                    l_2 loadedInterstitial = FaceDetail.this.adMobInterstitial;
                    if (loadedInterstitial == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adMobInterstitial");
                        throw null;
                    }
                    loadedInterstitial.e();
                }
            }
        }
    };

    /**
     * Dispatches taps by view id. Ids not listed here fall through and do nothing.
     */
    public final void onClick(final View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            case R.id.face_detail_download: {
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
                Objects.requireNonNull(viewModel);
                Intrinsics.checkNotNullParameter(binUrl, "binUrl");
                Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
                Intrinsics.checkNotNullParameter(this, "context");
                Intrinsics.checkNotNullParameter(title, "title");
                // Raised before the dialog and the download start. The observer above only acts on
                // false, so the interstitial waits until this flag is cleared again.
                viewModel.saveResult.setValue(Boolean.TRUE);
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.downloading_dialog, null);
                final View progress = dialogView.findViewById(R.id.progress);
                Intrinsics.checkNotNullExpressionValue(progress, "view.findViewById(R.id.progress)");
                // Kept on the view model together with the dialog below, so the handlers created
                // further down, which receive the view model, can reach them.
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
                // The download is observed on the main thread, so its callbacks run where views
                // may be touched.
                final Flowable<DownloadProgress> download = RxDownload.download(binUrl).observeOn(AndroidSchedulers.mainThread());
                Intrinsics.checkNotNullExpressionValue(download, "binUrl.download()\n      \u2026dSchedulers.mainThread())");
                final SkinProgressHandler progressHandler = new SkinProgressHandler(viewModel);
                final SkinInstallTask installTask = new SkinInstallTask(viewModel, binUrl, title, this, imageUrl);
                // The subscription is stored on the view model, which outlives this click handler.
                viewModel.binDispose = SubscribersKt.subscribeBy(download, new SkinErrorHandler(viewModel, this), installTask, progressHandler);
                final SkinManager viewModel1 = this.viewModel;
                if (viewModel1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                final String objectId = this.objectId;
                if (objectId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("objectId");
                    throw null;
                }
                Objects.requireNonNull(viewModel1);
                Intrinsics.checkNotNullParameter(objectId, "objectId");
                // counts the download on the server
                new ParseQuery<>("watchFaces").getInBackground(objectId, DownloadCountCallback.INSTANCE);
                break;
            }
            case R.id.face_detail_favourite: {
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
                // This is a toggle. An existing favourite is removed and the empty heart shown;
                // otherwise the title is appended and the filled heart shown. In both branches the
                // icon changes before the list is saved.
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
                    Objects.requireNonNull(viewModel3);
                    Intrinsics.checkNotNullParameter(title2, "title");
                    Intrinsics.checkNotNullParameter(this, "context");
                    final ArrayList<String> favList = viewModel3.prefsHelper.getStringList("favList", this);
                    // Removes every copy of the title, not just the first, so a title that ended
                    // up in the list twice is still fully cleared. Example: [A, B, A] becomes [B].
                    while (true) {
                        final int indexOf = favList.indexOf(title2);
                        if (indexOf == -1) {
                            break;
                        }
                        favList.remove(indexOf);
                    }
                    viewModel3.prefsHelper.putStringList("favList", favList, this);
                    return;
                }
                ((ImageView)this.findCachedView(R.id.face_detail_favourite)).setImageResource(R.drawable.heart_filled);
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
                Objects.requireNonNull(viewModel4);
                Intrinsics.checkNotNullParameter(title3, "title");
                Intrinsics.checkNotNullParameter(this, "context");
                final ArrayList<String> favList = viewModel4.prefsHelper.getStringList("favList", this);
                // No duplicate check here, because this branch is only reached when isFavourite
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
                Objects.requireNonNull(viewModel5);
                Intrinsics.checkNotNullParameter(this, "context");
                this.startActivity(new Intent("android.intent.action.VIEW",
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
                Objects.requireNonNull(viewModel6);
                Intrinsics.checkNotNullParameter(title4, "title");
                Intrinsics.checkNotNullParameter(this, "context");
                // This object is not saved here. It is handed to the callback together with the
                // results of a query on the same title and app name.
                final ParseObject report = new ParseObject("reportItem");
                report.put("title", title4);
                report.put("appName", "Mi Band 4");
                // Starting count on the object passed to the callback.
                report.put("reportsCount", 1);
                final ParseQuery<ParseObject> query = new ParseQuery<>("reportItem");
                query.whereEqualTo("title", title4);
                query.whereEqualTo("appName", "Mi Band 4");
                query.findInBackground(new ReportCountCallback(this, report));
                return;
            }
            case R.id.face_detail_author: {
                final Intent intent = new Intent(this, SearchList.class);
                final String author = this.author;
                if (author == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("author");
                    throw null;
                }
                // SearchList receives the author's name as its query text.
                intent.putExtra("query", author);
                this.startActivity(intent);
                return;
            }
            case R.id.face_detail_back:
                this.onBackPressed();
                return;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_face_detail);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Taken from the provider bound to this activity, so the SkinManager and the download
        // state stored on it are kept across a configuration change.
        final ViewModel model = new ViewModelProvider(this).get(SkinManager.class);
        Intrinsics.checkNotNullExpressionValue((Object)model, "ViewModelProvider(this).\u2026ailViewModel::class.java)");
        this.viewModel = (SkinManager)model;
        // Registered with this activity as owner before any extras are read. The observer only
        // reads adMobInterstitial, which is still null at this point.
        this.viewModel.saveResult.observe(this, this.adsRemovedObserver);
        final Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue((Object)intent, "intent");
        // title, objectId, image and url are kept in fields because the click handlers read the
        // fields, not the intent.
        final String stringExtra = intent.getStringExtra("title");
        Intrinsics.checkNotNull((Object)stringExtra);
        this.title = stringExtra;
        final String stringExtra2 = intent.getStringExtra("objectId");
        Intrinsics.checkNotNull((Object)stringExtra2);
        this.objectId = stringExtra2;
        final String stringExtra3 = intent.getStringExtra("image");
        Intrinsics.checkNotNull((Object)stringExtra3);
        this.imageUrl = stringExtra3;
        final String stringExtra4 = intent.getStringExtra("url");
        Intrinsics.checkNotNull((Object)stringExtra4);
        this.binUrl = stringExtra4;
        final SkinManager viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final GifImageView imageView = (GifImageView)this.findCachedView(R.id.face_detail_image);
        Intrinsics.checkNotNullExpressionValue((Object)imageView, "face_detail_image");
        // The image extra is read a second time for the preview. It is the same value already
        // stored in imageUrl.
        final String stringExtra5 = intent.getStringExtra("image");
        Intrinsics.checkNotNull((Object)stringExtra5);
        Intrinsics.checkNotNullExpressionValue((Object)stringExtra5, "intent.getStringExtra(\"image\")!!");
        Intrinsics.checkNotNullParameter((Object)imageView, "imageView");
        Intrinsics.checkNotNullParameter((Object)stringExtra5, "uri");
        Intrinsics.checkNotNullParameter((Object)this, "context");
        final RequestBuilder<File> request = Glide.with(this).asFile().load(stringExtra5);
        final GifLoadTarget target = new GifLoadTarget(viewModel, this, imageView);
        Objects.requireNonNull(request);
        request.into(target);
        final TextView textView = (TextView)this.findCachedView(R.id.face_detail_language);
        Intrinsics.checkNotNullExpressionValue((Object)textView, "face_detail_language");
        final SkinManager viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String stringExtra6 = intent.getStringExtra("language");
        Intrinsics.checkNotNull((Object)stringExtra6);
        Intrinsics.checkNotNullExpressionValue((Object)stringExtra6, "intent.getStringExtra(\"language\")!!");
        textView.setText((CharSequence)viewModel2.localizeLanguage(stringExtra6, this));
        final TextView textView2 = (TextView)this.findCachedView(R.id.face_detail_timeformat);
        Intrinsics.checkNotNullExpressionValue((Object)textView2, "face_detail_timeformat");
        // timeformat is shown as received, while language and type go through viewModel.localizeLanguage.
        textView2.setText((CharSequence)intent.getStringExtra("timeformat"));
        final TextView textView3 = (TextView)this.findCachedView(R.id.face_detail_type);
        Intrinsics.checkNotNullExpressionValue((Object)textView3, "face_detail_type");
        final SkinManager viewModel3 = this.viewModel;
        if (viewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String stringExtra7 = intent.getStringExtra("type");
        Intrinsics.checkNotNull((Object)stringExtra7);
        Intrinsics.checkNotNullExpressionValue((Object)stringExtra7, "intent.getStringExtra(\"type\")!!");
        textView3.setText((CharSequence)viewModel3.localizeLanguage(stringExtra7, this));
        final MaterialButton materialButton = (MaterialButton)this.findCachedView(R.id.face_detail_author);
        Intrinsics.checkNotNullExpressionValue((Object)materialButton, "face_detail_author");
        materialButton.setText((CharSequence)intent.getStringExtra("author"));
        // Kept in a field for the author button's click handler. The button text above is set from
        // the same extra.
        final String stringExtra8 = intent.getStringExtra("author");
        Intrinsics.checkNotNull((Object)stringExtra8);
        this.author = stringExtra8;
        final String stringExtra9 = intent.getStringExtra("specification");
        List<String> specifications;
        // A missing specification extra leaves every feature view as the layout defines it.
        if (stringExtra9 != null) {
            final String[] delimiters = { "," };
            specifications = StringsKt.split(stringExtra9, delimiters, false, 0);
        }
        else {
            specifications = null;
        }
        // only the fields this face supports are made visible
        if (specifications != null) {
            for (final String feature : specifications) {
                // A String switch compares with equals, so each entry must match a label exactly,
                // including case, as the split returns it. Unknown entries are skipped silently. 0
                // is View.VISIBLE, and nothing in this loop hides a view.
                switch (feature) {
                    case "Weather": {
                        final TextView textView4 = (TextView)this.findCachedView(R.id.weather);
                        Intrinsics.checkNotNullExpressionValue((Object)textView4, "weather");
                        textView4.setVisibility(0);
                        continue;
                    }
                    case "Date": {
                        final TextView textView5 = (TextView)this.findCachedView(R.id.date);
                        Intrinsics.checkNotNullExpressionValue((Object)textView5, "date");
                        textView5.setVisibility(0);
                        continue;
                    }
                    case "Day": {
                        final TextView textView6 = (TextView)this.findCachedView(R.id.day);
                        Intrinsics.checkNotNullExpressionValue((Object)textView6, "day");
                        textView6.setVisibility(0);
                        continue;
                    }
                    case "Time": {
                        final TextView textView7 = (TextView)this.findCachedView(R.id.time);
                        Intrinsics.checkNotNullExpressionValue((Object)textView7, "time");
                        textView7.setVisibility(0);
                        continue;
                    }
                    case "PAI": {
                        final TextView textView8 = (TextView)this.findCachedView(R.id.pai);
                        Intrinsics.checkNotNullExpressionValue((Object)textView8, "pai");
                        textView8.setVisibility(0);
                        continue;
                    }
                    case "Steps": {
                        final TextView textView9 = (TextView)this.findCachedView(R.id.steps);
                        Intrinsics.checkNotNullExpressionValue((Object)textView9, "steps");
                        textView9.setVisibility(0);
                        continue;
                    }
                    case "Calorie": {
                        final TextView textView10 = (TextView)this.findCachedView(R.id.calories);
                        Intrinsics.checkNotNullExpressionValue((Object)textView10, "calories");
                        textView10.setVisibility(0);
                        continue;
                    }
                    case "Distance": {
                        final TextView textView11 = (TextView)this.findCachedView(R.id.distance);
                        Intrinsics.checkNotNullExpressionValue((Object)textView11, "distance");
                        textView11.setVisibility(0);
                        continue;
                    }
                    case "Battery": {
                        final TextView textView12 = (TextView)this.findCachedView(R.id.battery);
                        Intrinsics.checkNotNullExpressionValue((Object)textView12, "battery");
                        textView12.setVisibility(0);
                        continue;
                    }
                    case "Alarm": {
                        final TextView textView13 = (TextView)this.findCachedView(R.id.alarm);
                        Intrinsics.checkNotNullExpressionValue((Object)textView13, "alarm");
                        textView13.setVisibility(0);
                        continue;
                    }
                    case "Pulse": {
                        final TextView textView14 = (TextView)this.findCachedView(R.id.pulse);
                        Intrinsics.checkNotNullExpressionValue((Object)textView14, "pulse");
                        textView14.setVisibility(0);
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
        // Only the filled state is set here; a face that is not a favourite keeps the drawable
        // from the layout.
        if (viewModel4.isFavorite(title, this)) {
            ((ImageView)this.findCachedView(R.id.face_detail_favourite)).setImageResource(R.drawable.heart_filled);
        }
        // Any stored value other than 1 loads the native ad and the interstitial. Exactly 1 hides
        // the ad container instead and leaves adMobInterstitial null, which adsRemovedObserver
        // relies on.
        if (this.prefs.getInt("adsRemoved", this) != 1) {
            final List testDevices = ListUtils.listOf("YOUR_TEST_DEVICE_ID");
            final ArrayList testDeviceIds = new ArrayList<>();
            testDeviceIds.clear();
            testDeviceIds.addAll(testDevices);
            l.a.a.b.k(new l.e.b.b.a.p_2(-1, -1, null, testDeviceIds, null));
            l.e.b.b.c.k_2.o(this, "context cannot be null");
            final kk2 clientFactory = vk2.j.b;
            final qa adapterCreator = new qa();
            Objects.requireNonNull(clientFactory);
            final jl2 adLoaderBuilder = (jl2) new qk2(clientFactory, this, "YOUR_NATIVE_AD_UNIT_ID", adapterCreator).b(this, false);
            final FaceDetailAdListener faceDetailAdListener = new FaceDetailAdListener(this);
            try {
                adLoaderBuilder.R5(new i5(faceDetailAdListener));
            }
            catch (RemoteException ex) {
                l.e.b.b.c.k_2.i2("Failed to add google native ad listener", ex);
            }
            final NativeAdEventListener adEventListener = new NativeAdEventListener();
            try {
                adLoaderBuilder.j5(new rj2(adEventListener));
            }
            catch (RemoteException ex2) {
                l.e.b.b.c.k_2.i2("Failed to set AdListener.", ex2);
            }
            l.e.b.b.a.d nativeAdLoader;
            try {
                nativeAdLoader = new l.e.b.b.a.d(this, adLoaderBuilder.c6());
            }
            catch (RemoteException ex3) {
                l.e.b.b.c.k_2.e2("Failed to build AdLoader.", ex3);
                nativeAdLoader = null;
            }
            final gn2 requestBuilder = new gn2();
            requestBuilder.d.add("YOUR_TEST_DEVICE_ID_2");
            final dn2 adRequest = new dn2(requestBuilder);
            if (nativeAdLoader != null) {
                try {
                    nativeAdLoader.b.P5(zj2.a(nativeAdLoader.a, adRequest));
                }
                catch (RemoteException ex4) {
                    l.e.b.b.c.k_2.e2("Failed to load ad.", ex4);
                }
            }
            final List testDevices2 = ListUtils.listOf("YOUR_TEST_DEVICE_ID");
            final ArrayList testDeviceIds2 = new ArrayList<>();
            testDeviceIds2.clear();
            testDeviceIds2.addAll(testDevices2);
            l.a.a.b.k(new l.e.b.b.a.p_2(-1, -1, null, testDeviceIds2, null));
            (this.adMobInterstitial = new l_2(this)).c("YOUR_INTERSTITIAL_AD_UNIT_ID");
            final l_2 adMobInterstitial = this.adMobInterstitial;
            if (adMobInterstitial == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adMobInterstitial");
                throw null;
            }
            final l.e.b.b.a.e.a interstitialRequestBuilder = new l.e.b.b.a.e.a();
            adMobInterstitial.b(new l.e.b.b.a.e(interstitialRequestBuilder));
        }
        else {
            final RelativeLayout relativeLayout = (RelativeLayout)this.findCachedView(R.id.ad_layout_face);
            Intrinsics.checkNotNullExpressionValue((Object)relativeLayout, "ad_layout_face");
            // 8 is View.GONE, so the ad container also takes no space.
            relativeLayout.setVisibility(8);
        }
        // Runtime permission requests exist only from API 23. Older releases grant the permission
        // at install time, so nothing is asked there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                // Request code 1 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
            }
            else {
                System.out.println((Object)"permission is already granted");
            }
        }
        // Three hint bubbles, each with its own showOnce key. They are shown in sequence over the
        // download button, the favourite icon and the help icon, in that order.
        final ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(this);
        final String string = this.getString(R.string.installshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)string, "getString(R.string.installshowcase)");
        showcaseBuilder.title(string);
        showcaseBuilder.arrowPosition(ArrowPosition.BOTTOM);
        showcaseBuilder.backgroundColorResourceId(R.color.lightdark);
        showcaseBuilder.textColor(-1);
        showcaseBuilder.showOnce("BUBBLE_INSTALL");
        showcaseBuilder.titleTextSize(15);
        final FloatingActionButton floatingActionButton = (FloatingActionButton)this.findCachedView(R.id.face_detail_download);
        Intrinsics.checkNotNullExpressionValue((Object)floatingActionButton, "face_detail_download");
        showcaseBuilder.targetView(floatingActionButton);
        final ShowcaseBuilder showcaseBuilder2 = new ShowcaseBuilder(this);
        final String string2 = this.getString(R.string.favshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)string2, "getString(R.string.favshowcase)");
        showcaseBuilder2.title(string2);
        showcaseBuilder2.arrowPosition(ArrowPosition.BOTTOM);
        showcaseBuilder2.backgroundColorResourceId(R.color.lightdark);
        showcaseBuilder2.textColor(-1);
        showcaseBuilder2.showOnce("BUBBLE_FAV");
        showcaseBuilder2.titleTextSize(15);
        final ImageView imageView2 = (ImageView)this.findCachedView(R.id.face_detail_favourite);
        Intrinsics.checkNotNullExpressionValue((Object)imageView2, "face_detail_favourite");
        showcaseBuilder2.targetView(imageView2);
        final ShowcaseBuilder showcaseBuilder3 = new ShowcaseBuilder(this);
        final String string3 = this.getString(R.string.helpshowcase);
        Intrinsics.checkNotNullExpressionValue((Object)string3, "getString(R.string.helpshowcase)");
        showcaseBuilder3.title(string3);
        showcaseBuilder3.arrowPosition(ArrowPosition.BOTTOM);
        showcaseBuilder3.backgroundColorResourceId(R.color.lightdark);
        showcaseBuilder3.textColor(-1);
        showcaseBuilder3.showOnce("BUBBLE_HELP");
        showcaseBuilder3.titleTextSize(15);
        final ImageView imageView3 = (ImageView)this.findCachedView(R.id.face_detail_help);
        Intrinsics.checkNotNullExpressionValue((Object)imageView3, "face_detail_help");
        showcaseBuilder3.targetView(imageView3);
        final ShowcaseSequence showcaseSequence = new ShowcaseSequence();
        showcaseSequence.addShowCase(showcaseBuilder);
        showcaseSequence.addShowCase(showcaseBuilder2);
        showcaseSequence.addShowCase(showcaseBuilder3);
        showcaseSequence.show(0);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter((Object)permissions, "permissions");
        Intrinsics.checkNotNullParameter((Object)grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. Only the first result is checked because only one
        // permission is requested. grantResults is empty when the request is interrupted, which
        // counts as a denial here. A denial closes the screen, so the detail page never stays open
        // after storage write access was refused.
        if (requestCode == 1) {
            if (grantResults.length != 0 && grantResults[0] == 0) {
                System.out.println((Object)"permission granted");
            }
            else {
                System.out.println((Object)"permission not granted");
                this.finish();
            }
        }
    }

    // looks each view id up only once and keeps the result
    public View findCachedView(final int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A failed lookup is stored as null and still reads back as null, so an id missing from
        // the layout is searched again on every call. Entries are never cleared, so a view
        // replaced after its first lookup would still be returned from the cache.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
