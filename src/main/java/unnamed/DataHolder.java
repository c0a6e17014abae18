package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.ContentInfo;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.attrs.DateeApiClient;

import datee.mobi.LoginScreen;
import datee.mobi.MessagingInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DataHolder implements TimedPayloadConsumer, StateListener, DismissListener, UpdateListener, MenuPresenterCallback, CompleterResolver, RefreshListener, InstanceProvider, MenuModeCallback, MenuItemSelectedListener, RemoteOperation, ContentBuilder, SdkCoreInitListener, LoaderFactory {
    public static DataHolder instance = null;
    public final int kind;
    public Object target;

    public DataHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    public DataHolder(HostScope scope, HostModel model) {
        this.kind = 29;
        this.target = model;
    }

    public DataHolder(int kind, Object value) {
        this.kind = kind;
        this.target = value;
    }

    public DataHolder(Context context) {
        this.kind = 0;
        SignInStorage storage = SignInStorage.getInstance(context);
        this.target = storage;
        storage.initialize();
        String accountKey = storage.read("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountKey)) {
            String options = storage.read(SignInStorage.buildKey("googleSignInOptions", accountKey));
            if (options != null) {
                try {
                    GoogleSignInOptions.w(options);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public static RecentEntry recordEntryIfNew(String key, String group, String nick) {
        String metaName = key.replace("\n", "##");
        RecentEntry record = new RecentEntry();
        long time = System.currentTimeMillis() / 1000;
        String nickPart = QueryBuilder.concat("", group, nick);
        if ("".equals(group)) {
            nickPart = QueryBuilder.concat("ubiquitous", nick);
        }
        HashMap<String, ArrayList<RecentEntry>> map = DateeUtils.photoCacheMap;
        int countBefore = map.containsKey(metaName) ? map.get(metaName).size() : 0;
        long now60 = time - 60;
        for (int i = countBefore - 1; i >= 0; i--) {
            if (DateeUtils.photoCacheMap.get(metaName).get(i).timestamp < now60) {
                DateeUtils.photoCacheMap.get(metaName).remove(i);
            }
        }
        HashMap<String, ArrayList<RecentEntry>> map2 = DateeUtils.photoCacheMap;
        int countAfter = map2.containsKey(metaName) ? map2.get(metaName).size() : 0;
        boolean exists = false;
        for (int i2 = 0; i2 < countAfter && !exists; i2++) {
            if (DateeUtils.photoCacheMap.get(metaName).get(i2).label.equals(nickPart)) {
                exists = true;
            }
        }
        if (!exists) {
            record.label = nickPart;
            record.timestamp = time;
            HashMap<String, ArrayList<RecentEntry>> map3 = DateeUtils.photoCacheMap;
            if (!map3.containsKey(metaName)) {
                map3.put(metaName, new ArrayList<>());
            }
            map3.get(metaName).add(record);
            return record;
        }
        return null;
    }

    public static synchronized DataHolder getInstance(Context context) {
        DataHolder holder;
        synchronized (DataHolder.class) {
            Context applicationContext = context.getApplicationContext();
            DataHolder existing = instance;
            if (existing == null) {
                existing = new DataHolder(applicationContext);
                instance = existing;
            }
            holder = existing;
        }
        return holder;
    }

    @Override
    public void consume(long timeUs, PayloadBuffer buffer) {
        CaptionDecoder.consume(timeUs, buffer, (SampleOutput[]) ((CaptionReader) this.target).outputs);
    }

    @Override
    public void onRefresh() {
        MessagingInterface messagingInterface = (MessagingInterface) this.target;
        String currentUserId = MessagingInterface.currentUserId;
        messagingInterface.refreshView();
    }

    @Override
    public void accept(Object client, Object completion) {
        try {
            ClientBase base = (ServiceClient) client;
            CompletionSource source = (CompletionSource) completion;
            ProxyBase proxy = (ServiceProxy) base.getService();
            RequestParcel request = (RequestParcel) this.target;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            int marker = ParcelHelper.marker;
            if (request == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
            }
            try {
                // one-way transaction, no reply parcel
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            source.setResult(null);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public LoaderSource create(LoaderRequest request) {
        return new PooledLoader((BoundedPool) this.target);
    }

    @Override
    public void onInitFailed(Throwable th) {
        SdkServices.instance.crashReporter.reportException("SignalGeneratorImpl.initializeWebViewForSignalCollection", th);
        SignalGenerator generator = (SignalGenerator) this.target;
        Pair[] pairs = {new Pair<>("sgf_reason", th.getMessage()), new Pair<>("se", "query_g"),
                new Pair<>("ad_format", "BANNER"), new Pair<>("rtype", Integer.toString(6)), new Pair<>("scar", "true"),
                new Pair<>("sgi_rn", Integer.toString(generator.initAttempts.get()))};
        EventReporter.report(generator.eventSink, "sgf", pairs);
        int level = SdkLog.level;
        SdkLog.logError("Failed to initialize webview for loading SDKCore. ", th);
        Flag enabledFlag = Flags.signalGenEnabled;
        FlagRegistry registry = FlagRegistry.instance;
        if (((Boolean) registry.store.get(enabledFlag)).booleanValue() && !generator.initialized.get() && generator.initAttempts.getAndIncrement() < ((Integer) registry.store.get(Flags.signalGenMaxRetries)).intValue()) {
            generator.retryInitialization();
        }
    }

    @Override
    public void onInitialized(Object obj) {
        CoreWebView webView = (CoreWebView) obj;
        int level = SdkLog.level;
        SdkLog.logDebug("Initialized webview successfully for SDKCore.");
        Flag enabledFlag = Flags.signalGenEnabled;
        if ((Boolean) FlagRegistry.instance.store.get(enabledFlag)) {
            Pair[] pairs = new Pair[5];
            SignalGenerator generator = (SignalGenerator) this.target;
            pairs[0] = new Pair<>("se", "query_g");
            pairs[1] = new Pair<>("ad_format", "BANNER");
            pairs[2] = new Pair<>("rtype", Integer.toString(6));
            pairs[3] = new Pair<>("scar", "true");
            pairs[4] = new Pair<>("sgi_rn", Integer.toString(generator.initAttempts.get()));
            EventReporter.report(generator.eventSink, "sgs", pairs);
            generator.initialized.set(true);
        }
    }

    public DataHolder(ClipData clipData, int source) {
        this.kind = 6;
        this.target = ContentInfoHelper.newBuilder(clipData, source);
    }

    @Override
    public Object attachCompleter(Completer completer) {
        FutureChain chain = (FutureChain) this.target;
        StateChecks.check("The result can only set once!", chain.completer == null);
        chain.completer = completer;
        return "FutureChain[" + chain + "]";
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 10:
                Context context = (Context) ((ContextProvider) this.target).get();
                String packageName = context.getPackageName();
                if (packageName != null) {
                    return packageName;
                }
                ProvidesChecks.reportNull("Cannot return null from a non-@Nullable @Provides method");
                return null;
            default:
                Component component = (Component) ((ComponentProvider) this.target).get();
                return new ComponentHolder(component);
        }
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(new MessagingScrollListener(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void onDismissed(int i) {}

    @Override
    public boolean onMenuItemSelected(MenuData menu, MenuItem item) {
        MenuItemSelectedListener listener = ((ActionMenuView) this.target).K0;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((DataHolder) listener).target;
            Iterator<MenuProviderEntry> it = ((CopyOnWriteArrayList<MenuProviderEntry>) toolbar.R0.Z).iterator();
            while (it.hasNext()) {
                if (it.next().provider.onItemSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStateChanged(int i) {}

    @Override
    public void onUpdate(int i, float f) {}

    public String requestMessages(long since, String action, String params, String extra) {
        String encodedParams;
        String decoded = "";
        try {
            byte[] encrypted = app.datee.core.DateeUtils.rc4Crypt(params.getBytes("UTF-8"), DateeApiClient.encryptionKey);
            // hex-encode the encrypted parameters
            char[] digits = Hex.digits;
            int length = encrypted.length;
            char[] hexChars = new char[length << 1];
            int pos = 0;
            for (int k = 0; k < length; k++) {
                int next = pos + 1;
                byte b = encrypted[k];
                hexChars[pos] = digits[(b & 0xf0) >>> 4];
                pos += 2;
                hexChars[next] = digits[b & 0xf];
            }
            encodedParams = new String(hexChars);
        } catch (Exception ignored) {
            encodedParams = "";
        }
        String url = QueryBuilder.concat("https://app.example/svc::", action);
        if ("save_gallery_photo".equals(action)) {
            url = "https://" + DateeUtils.getImageServer() + "/d/up_gal.php";
        }
        HashMap formFields = new HashMap();
        Matcher matcher = Pattern.compile("(get_profile_photo|get_dm_stats|get_message_image|fetch_fans_full|get_photo_likes|get_profile_info|fetch_likes_info|check_new_messages|delete_account|active_dating_check|inactivate_dating|activate_dating|fetch_others|fetch_likes|fetch_last_contacts|fetch_gallery_info|fetch_photo_feed|add_gallery_like|delete_gallery_photo|fetch_top_today|nearby_matches|read_messages|fetch_postings|full_userinfo|listing_record|read_notification_settings|read_latest_messages)").matcher(action);
        boolean isQueryAction = matcher.find();
        String method = "GET";
        if (isQueryAction) {
            url = QueryBuilder.concat(url, "?p=", encodedParams);
        } else {
            formFields.put("p", encodedParams);
            method = "POST";
        }
        if ("get_profile_photo".equals(action) || "get_message_image".equals(action)) {
            StringBuilder imageUrl = new StringBuilder();
            imageUrl.append(url);
            imageUrl.append(url.contains("?") ? "&j=1" : "?j=1");
            url = imageUrl.toString();
            if ("get_profile_photo".equals(action)) {
                String buildImageUrl = app.datee.core.DateeUtils.buildImageUrl(params);
                if (!"".equals(buildImageUrl)) {
                    url = buildImageUrl;
                }
            }
        }
        if (since > 0) {
            try {
                Locale locale = Locale.US;
                new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", locale).format(new Date(since));
            } catch (Exception ignored) {
            }
        }
        String imagePath = "";
        if (extra != null && extra.startsWith("imagePath=")) {
            StringBuilder uploadUrl = new StringBuilder();
            uploadUrl.append(url);
            uploadUrl.append(url.contains("?") ? "&j=1" : "?j=1");
            String flaggedUrl = uploadUrl.toString();
            imagePath = extra.replace("imagePath=", "");
            url = flaggedUrl;
        }
        String sendHttpRequest = DateeUtils.sendHttpRequest(method, url, formFields, (File) this.target, imagePath);
        if (!"get_profile_photo".equals(action) && !"get_message_image".equals(action)) {
            boolean failed = true;
            if (!sendHttpRequest.contains("error")) {
                Matcher responseMatcher = Pattern.compile("(?i)^([^:]+?)::([0-9a-fA-F]+)").matcher(sendHttpRequest);
                if (responseMatcher.find()) {
                    String group = responseMatcher.group(1);
                    String hexBody = responseMatcher.group(2);
                    if (group != null && hexBody != null && group.length() > 0 && hexBody.length() > 0) {
                        byte[] bodyBytes = new byte[0];
                        if (hexBody.length() % 2 == 0) {
                            try {
                                bodyBytes = Hex.decode(hexBody.toCharArray());
                            } catch (Exception ignored) {
                            }
                        }
                        if (bodyBytes.length > 0) {
                            byte[] plainBytes = app.datee.core.DateeUtils.rc4Crypt(bodyBytes, DateeApiClient.encryptionKey);
                            try {
                                decoded = new String(plainBytes, "UTF-8");
                            } catch (Exception ignored) {
                            }
                            if (decoded.length() > 0) {
                                StringBuilder builder = QueryBuilder.builder(group);
                                int screenWidth = DateeUtils.screenWidth;
                                sendHttpRequest = BuilderUtils.append(builder, "--#!#--", decoded);
                                failed = false;
                            }
                        }
                    }
                }
                if (failed) {
                    StringBuilder builder = QueryBuilder.builder(action);
                    int screenWidth = DateeUtils.screenWidth;
                    sendHttpRequest = builder.append("--#!#--error").toString();
                }
            }
        } else {
            String[] parts = params.split("request_params=");
            StringBuilder result = new StringBuilder();
            result.append(action);
            result.append("--#!#--");
            result.append(sendHttpRequest);
            if (parts.length == 2) {
                result.append(":-:");
                result.append(parts[1].replace("\n", ":-:"));
            } else {
                result.append(decoded);
            }
            sendHttpRequest = result.toString().replaceAll("-:!:-", "=");
        }
        return sendHttpRequest;
    }

    public DataHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.target = StateSnapshot.empty();
                return;
            case 6:
            case 7:
            case 10:
            default:
                char[] chars = Alphabets.chars;
                this.target = new ArrayDeque(0);
                return;
            case 8:
                this.target = null;
                return;
            case 9:
                this.target = new ConcurrentHashMap(16);
                return;
            case 12:
                this.target = new BoundedPool(15);
                return;
        }
    }

    @Override
    public void setMenuCallback(MenuData menu) {
        MessagingScrollListener messagingScrollListener = ((ActionMenuView) this.target).F0;
        if (messagingScrollListener != null) {
            messagingScrollListener.setMenuCallback(menu);
        }
    }

    @Override
    public void setUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.target, uri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "ResolvedFeatureGroup(features=" + (LinkedHashSet) this.target + ")";
            default:
                return super.toString();
        }
    }

    public long getOutputMinFrameDuration(int format, Size size) {
        StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) this.target;
        if (streamConfigurationMap != null) {
            return streamConfigurationMap.getOutputMinFrameDuration(format, size);
        }
        return 0;
    }

    public Integer[] getOutputFormats() {
        int[] formats;
        try {
            StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) this.target;
            if (streamConfigurationMap != null) {
                formats = streamConfigurationMap.getOutputFormats();
            } else {
                formats = null;
            }
        } catch (IllegalArgumentException e) {
            CameraLog.warn("StreamConfigurationMapCompatBaseImpl", "Failed to get output formats from StreamConfigurationMap", e);
            formats = null;
        } catch (NullPointerException e) {
            CameraLog.warn("StreamConfigurationMapCompatBaseImpl", "Failed to get output formats from StreamConfigurationMap", e);
            formats = null;
        }
        if (formats != null) {
            Integer[] boxed = new Integer[formats.length];
            for (int i = 0; i < formats.length; i++) {
                boxed[i] = Integer.valueOf(formats[i]);
            }
            return boxed;
        }
        return null;
    }

    public Size[] getOutputSizes(int format) {
        StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) this.target;
        if (streamConfigurationMap != null) {
            return streamConfigurationMap.getOutputSizes(format);
        }
        return null;
    }

    public synchronized void recycle(PooledEntry entry) {
        entry.payload = null;
        entry.callback = null;
        ((ArrayDeque) this.target).offer(entry);
    }

    public void setProducts(ArrayList products) {
        if (!products.isEmpty()) {
            HashSet productTypes = new HashSet();
            int size = products.size();
            for (int i = 0; i < size; i++) {
                ProductParams productParams = (ProductParams) products.get(i);
                if (!"play_pass_subs".equals(productParams.productType)) {
                    productTypes.add(productParams.productType);
                }
            }
            if (productTypes.size() <= 1) {
                this.target = FrozenList.copyOf(products);
                return;
            }
            Errors.raise("All products should be of the same product type.");
            return;
        }
        Errors.raise("Product list cannot be empty.");
    }

    @Override
    public StateSnapshot getState() {
        throw null;
    }

    public CredentialProvider findCredentialProvider() {
        try {
            Context context = (LoginScreen) this.target;
            // GET_SERVICES | GET_META_DATA
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 132);
            ArrayList classNames = new ArrayList<>();
            ServiceInfo[] services = packageInfo.services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    BaseBundle metaData = info.metaData;
                    if (metaData != null) {
                        String className = metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY");
                        if (className != null) {
                            classNames.add(className);
                        }
                    }
                }
            }
            List providerNames = ListOps.toList(classNames);
            if (providerNames.isEmpty()) {
                return null;
            }
            CredentialProvider found = null;
            for (String name : (List<String>) providerNames) {
                try {
                    Object created = Class.forName(name).getConstructor(Context.class).newInstance(context);
                    CredentialProvider candidate = (CredentialProvider) created;
                    if (!candidate.isAvailableOnDevice()) {
                        continue;
                    }
                    if (found == null) {
                        found = candidate;
                        continue;
                    }
                    Log.i("CredProviderFactory", "Only one active OEM CredentialProvider allowed");
                } catch (Throwable e) {
                    continue;
                }
                // more than one available provider: none is chosen
                return null;
            }
            return found;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public synchronized void clearAll() {
        SignInStorage storage = (SignInStorage) this.target;
        ReentrantLock lock = storage.lock;
        lock.lock();
        try {
            storage.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
