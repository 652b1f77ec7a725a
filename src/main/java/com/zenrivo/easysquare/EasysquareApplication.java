/*
 * Application singleton that sets up process-wide services in onCreate and exposes shared objects
 * through static getters. onCreate stores the instance and creates a cookie jar backed by
 * SharedPreferences. It plants a Timber tree that sends error logs carrying a throwable to App
 * Center Analytics, and starts ThreeTen, App Center, Realm and WorkManager. getSerializer builds
 * one Simple XML Persister, with a custom strategy and transformers for several enums and
 * Expression. getResourceCache builds a disk and memory cache on top of that serializer. These
 * getters rely on onCreate having run, since getResourceCache reaches the context through
 * getInstance().
 */
package com.zenrivo.easysquare;

import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.zenrivo.easysquare.cache.CacheDirectoryUtil;
import com.zenrivo.easysquare.cache.ResourceCache;
import com.zenrivo.easysquare.data.actions.Action;
import com.zenrivo.easysquare.data.actions.SummaryActionType;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.editsession.Expression;
import com.zenrivo.easysquare.util.FileUtils;
import com.zenrivo.easysquare.util.simplexml.ExpressionTransformer;
import com.zenrivo.easysquare.util.simplexml.UpperCaseTransformer;
import com.zenrivo.easysquare.util.simplexml.XMLStrategy;
import com.zenrivo.easysquare.util.simplexml.XMLVisitor;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;

import timber.log.Timber;

public class EasysquareApplication extends MultiDexApplication {
    private static ResourceCache resourceCache;
    private static PersistentCookieJar cookieJar;
    private static Persister persister;
    private boolean isTablet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the initialisation below and the static getters can reach
        // the context.
        instance = this;
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));
        // CrashReportingTree is the only tree planted here, so Timber calls go only to it.
        Timber.plant(new CrashReportingTree());
        AndroidThreeTen.init(this);
        // App Center has to be started before the tree's Analytics.trackEvent calls can report
        // anything; the key comes from BuildConfig.
        AppCenter.start(this, BuildConfig.appcenterKey, Analytics.class, Crashes.class);
        // The inverse of the portrait_only resource, so a device that is forced to portrait counts
        // as not a tablet.
        isTablet = !getResources().getBoolean(R.bool.portrait_only);
        
        Realm.init(this);
        // WorkManager, as androidx.startup starts it: on a device the manifest's InitializationProvider
        // has already done so and this returns at once; a host that starts no providers starts it here.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
    }

    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(final int priority, final String tag, final String message, final Throwable throwable) {
            // Only ERROR priority with a throwable is tracked. throwable.getMessage() can be null,
            // so the "exception" entry may hold null, while "exception_full" always has
            // toString().
            if (priority == Log.ERROR && throwable != null) {
                Map<String, String> data = new HashMap<>();
                data.put("exception", throwable.getMessage());
                data.put("message", message);
                data.put("exception_full", throwable.toString());
                Analytics.trackEvent("catched Exception", data);
            }
        }
    }

    public boolean isTablet() {
        return this.isTablet;
    }

    private class TimberDebugTree extends Timber.DebugTree {
        @SuppressWarnings("AccessStaticViaInstance")
        @Override
        protected String createStackElementTag(StackTraceElement element) {
            return String.format(Locale.getDefault(), "[TIMBER] %s.%s() [#%d]", super.createStackElementTag(element), element.getMethodName(), element.getLineNumber());
        }
    }

    private static EasysquareApplication instance;

    public static EasysquareApplication getInstance() {
        return instance;
    }

    public static PersistentCookieJar getCookieJar() {
        return cookieJar;
    }

    public static Serializer getSerializer() {
        // Built on first call and reused for every later serialize and deserialize.
        if (EasysquareApplication.persister == null) {
            XMLVisitor visitor = new XMLVisitor();

            XMLStrategy strategy = new XMLStrategy(visitor);

            // This prolog string is written at the head of serialized documents.
            Format f = new Format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            RegistryMatcher rm = new RegistryMatcher();

            // Each enum type gets its own UpperCaseTransformer bound to that class.
            // RegistryMatcher chooses the transformer by the value's type when reading and
            // writing.
            rm.bind(Action.ActionStyleType.class, new UpperCaseTransformer(Action.ActionStyleType.class));


            rm.bind(SummaryActionType.SummaryActionConfigurationOption.class, new UpperCaseTransformer(SummaryActionType.SummaryActionConfigurationOption.class));
            rm.bind(FormElement.Visibility.class, new UpperCaseTransformer(FormElement.Visibility.class));
            rm.bind(NumberField.RoundingMode.class, new UpperCaseTransformer(NumberField.RoundingMode.class));
            rm.bind(NoteField.NoteStyle.class, new UpperCaseTransformer(NoteField.NoteStyle.class));
            // Expression values are converted by ExpressionTransformer rather than mapped as
            // elements.
            rm.bind(Expression.class, new ExpressionTransformer());
            persister = new Persister(strategy, rm, f);
        }

        return persister;
    }

    /**
     * Lazily creates the shared resource cache.
     *
     * @return the resourceCache
     */

    public static ResourceCache getResourceCache() {
        if (resourceCache == null) {
            // delete the old disk cache and use a new directory instead
            FileUtils.deleteRecursive(CacheDirectoryUtil.getDiskCacheDir(EasysquareApplication.getInstance(), "EasySquareDiskCache"));
            File diskCacheDir = CacheDirectoryUtil.getDiskCacheDir(EasysquareApplication.getInstance(), "EasySquareDiskCache2");

            // A quarter-eighth of the heap limit: maxMemory 268435456 bytes gives an in-memory
            // budget of 33554432 bytes.
            int inMemoryCacheLimit = (int) Runtime.getRuntime().maxMemory() / 8;

            // The disk limit is 100*1024*1024 = 104857600 bytes, and the cache uses the shared
            // serializer above.
            resourceCache = new ResourceCache(diskCacheDir.getAbsolutePath(), 100 * 1024 * 1024, inMemoryCacheLimit, getSerializer(), 50);
        }
        return resourceCache;
    }
}
