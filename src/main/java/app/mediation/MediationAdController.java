/*
 * Mediates ads across several networks: it builds one adapter per configured network, caches
 * through all of them in rounds, asks the server which cached unit to show and shows it through
 * that network's adapter. A cache call starts a CacheTask on the worker pool. The task asks each
 * adapter to load the unit at the round's index and waits on a latch that the shared adapter
 * listener counts down as units cache or fail. The cached ids go to a select request, whose reply
 * sets selectedNetworks and the loaded state that isReady and show check.
 */
package app.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mediation.adapters.AdColonyAdapter;
import mediation.adapters.AdMobAdapter;
import mediation.adapters.AdapterBase;
import mediation.adapters.AppLovinAdapter;
import mediation.adapters.CaramelAdsAdapter;
import mediation.adapters.CriteoAdapter;
import mediation.adapters.FacebookAdapter;
import mediation.adapters.InMobiAdapter;
import mediation.adapters.InMobiBannerAdapter;
import mediation.adapters.IronSourceAdapter;
import mediation.adapters.MintegralAdapter;
import mediation.adapters.PangleAdapter;
import mediation.adapters.TapjoyAdapter;
import mediation.adapters.UnityAdsAdapter;
import mediation.adapters.VungleAdapter;

import api.ApiCallback;
import api.ApiClient;
import api.ApiSettings;

import com.caramelads.internal.consent.ConsentActivity;
import com.caramelads.model.Empty;

import config.AdLog;
import config.AdNetwork;
import config.AdUnit;
import config.ApiResponse;
import config.ConfigResponse;
import config.NetworkConfig;
import config.SelectedNetworks;

import consent.ConsentStorage;

import logging.Logger;

import requests.ClickRequest;
import requests.ImpressionRequest;
import requests.SelectRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MediationAdController extends BaseAdController {
    Logger logger = Logger.forClass(getClass());

    /**
     * Replaced by applyConfig; CacheTask reads it at use time for unit lists, the timeout and the
     * retry limit.
     */
    private NetworkConfig config;
    /**
     * Keyed by network id; a round's latch is sized by its count, and show looks up the selected
     * network here.
     */
    private final ConcurrentHashMap<String, AdapterBase> adapters;
    /**
     * The current round; adapter callbacks go to whichever task this holds when they arrive, so a
     * retry's new task receives them.
     */
    private CacheTask cacheTask;
    /**
     * The first id is the one shown; null until a select succeeds, and reset to null when a select
     * fails.
     */
    private SelectedNetworks selectedNetworks;

    private volatile boolean pendingUpdate;

    public MediationAdController(ConfigResponse config) {
        this.config = config.getConfig();
        adapters = new ConcurrentHashMap<>();
        ApiSettings.init(this.config.eventListener, this.config.logLevel == 1);
        buildAdapters(this.config);
    }

    @Override
    public boolean isReady() {
        // The branch chain only logs one reason; the result is computed separately below, true
        // only when state is 3 and the select reply named at least one network.
        if (selectedNetworks == null) {
            logger.log("error = Selected == null");
        } else if (selectedNetworks.networkIds.size() == 0) {
            logger.log("error = Selected networks size is 0");

        } else if (!isLoaded()) {
            logger.log("error = not cached");
        } else {
            logger.log("ad is not loaded");
        }
        return isLoaded() && selectedNetworks != null && selectedNetworks.networkIds.size() > 0;
    }

    @Override
    public void cache(Object context) {
        // State 2 means a round is running, so the call is ignored; state 3 re-announces the
        // loaded ad without caching again. Any other state falls through to start a new round.
        switch (getState()) {
            case 2: {
                logger.log("caching");
                logger.logWithLevel(53, "caching");
                return;
            }
            case 3: {
                executors.getMainExecutor().execute(loadedRunnable());
                logger.log("cached");
                logger.logWithLevel(54, "cached");
                return;
            }
        }
        // Only an Activity starts a round; any other context leaves the state unchanged and only
        // logs it.
        if (context instanceof Activity) {
            setState(2);
            try {
                // Rounds start at unit index 0; the constructor throws when there are no adapters,
                // and that is reported through the failed runnable, which resets the state to 0.
                cacheTask = new CacheTask((Activity) context, 0);
                executors.getWorkerPool().execute(cacheTask);

            } catch (Throwable t) {
                logger.log(t.getMessage());
                executors.getMainExecutor().execute(failedRunnable(t));
            }
        }
        logger.log("Cache, state = " + getState());
    }

    /**
     * Reads the stream in 1024-byte chunks, decoding each chunk on its own with the platform
     * default charset, and returns null if any read throws.
     */
    private static String readStream(InputStream is) {
        byte[] bytes = new byte[1024];
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = new BufferedInputStream(is);
        try {
            for (int got; (got = inputStream.read(bytes)) != -1; ) {
                sb.append(new String(bytes, 0, got));
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

    @Override
    public void show() {
        // Does nothing unless state is 3. The first selected network is shown and state 4 marks
        // the show; an id with no adapter resets the state to 0 so a later cache call can start
        // over.
        if (isLoaded()) {
            String networkId = selectedNetworks.networkIds.get(0);
            if (adapters.containsKey(networkId)) {
                setState(4);
                logger.log("showing");
                logger.logWithLevel(55, "showing");
                adapters.get(networkId).show();
            } else {
                setState(0);
                AdLog.log(2, String.format("Bad %s network id", networkId));
            }
        }
    }

    @Override
    public void checkConsent(final Object context, final boolean isConsentConfirmed, final ConsentListener listener) {
        // Runs only for a Context. The publisher id comes from the last network whose id is "1";
        // it stays "1" when none matches or reading the list throws.
        if (context instanceof Context) {
            final ConsentStorage storage = ConsentStorage.getInstance((Context) context);
            String publisherId;
            try {
                List<AdNetwork> entries = config.networks;
                publisherId = "1";
                for (int i = 0; i < entries.size(); i++) {
                    if ("1".equals(entries.get(i).id)) {
                        publisherId = entries.get(i).publisherId;
                    }
                }
            } catch (Exception ex) {
                publisherId = "1";
            }
            final String finalPublisherId = publisherId;
            executors.getWorkerPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The lookup runs when consent is still 0 or when isConsentConfirmed is false.
                    // Only a stored non-zero status together with isConsentConfirmed skips it.
                    if ((storage.getConsentStatus() == 0) || (!isConsentConfirmed)) {
                        try {
                            // The consent.lookup system property overrides the default lookup
                            // base, and the publisher id is appended to it.
                            URL url = new URL(System.getProperty("consent.lookup", "https://adservice.google.com/getconfig/pubvendors?pubs=") + finalPublisherId);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            int responseCode = urlConnection.getResponseCode();
                            if (responseCode == 200) {
                                String body = readStream(urlConnection.getInputStream());
                                urlConnection.disconnect();
                                // body can be null if reading fails. JSONObject then throws, and the
                                // error is reported through onError.
                                JSONObject object = new JSONObject(body);
                                // A body without the is_request_in_eea_or_unknown key changes
                                // nothing and calls no listener; false stores status 1, true
                                // starts the consent activity.
                                if (object.has("is_request_in_eea_or_unknown")) {
                                    if (!object.getBoolean("is_request_in_eea_or_unknown")) {
                                        storage.setConsentStatus(1);
                                    } else {
                                        Intent intent = new Intent((Context) context, ConsentActivity.class);
                                        // NEW_TASK is needed to start an activity from a Context
                                        // that is not an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ((Context) context).startActivity(intent);
                                        listener.onConsentFormOpened();
                                    }
                                }
                            } else {
                                // A non-200 reply stores status 1, the same as a reply whose flag
                                // is false, and shows no form.
                                urlConnection.disconnect();
                                storage.setConsentStatus(1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Malformed URLs, connection failures and JSON errors all end here,
                            // and the listener is called on the worker thread rather than the main
                            // thread.
                            listener.onError(ex.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void registerListener(AdListener listener) {
        setListener(listener);
        // Re-posts ready, since the event posted while adapters were built may have run before any
        // listener was set.
        if (adapters.size() > 0) {
            executors.getMainExecutor().execute(readyRunnable());
        }
    }

    /**
     * Old adapters are destroyed before new ones are built, and later rounds take their units from
     * the new settings. Any CacheTask that is still running keeps iterating the cleared, shared map.
     */
    @Override
    public void applyConfig(ConfigResponse response) {
        for(AdapterBase adapter : adapters.values()){
            adapter.destroy();
        }
        adapters.clear();
        config = response.getConfig();
        buildAdapters(config);
    }

    /**
     * Shared by every adapter. Cache results go to the current CacheTask, while clicks, opens and
     * closes report to the server and to the ad listener.
     */
    private AdapterBase.AdapterListener adapterListener = new AdapterBase.AdapterListener() {
        @Override
        public void onClicked(AdUnit adUnit) {
            // The unit id must parse as an Integer, or Integer.valueOf throws before the click is
            // sent or the listener is called.
            ApiClient.send(new ClickRequest(Integer.valueOf(adUnit.id))).enqueue(new ApiCallback<Empty>() {
                @Override
                protected void onSuccess(ApiResponse<Empty> response, Response rawResponse) {
                    // the response carries nothing to handle
                }
            });
            executors.getMainExecutor().execute(clickedRunnable());
        }

        @Override
        public synchronized void onCached(AdUnit adUnit) {
            // Synchronized on this listener object, so cache and fail reports from adapters
            // loading on several pool threads reach the task one at a time.
            cacheTask.onUnitCached(adUnit);
        }

        @Override
        public void onClosed(AdUnit adUnit) {
            AdLog.log(1, "ad closed");
            logger.log("close ad");
            executors.getMainExecutor().execute(closedRunnable());
        }

        @Override
        public synchronized void onFailed(AdUnit adUnit) {
            cacheTask.onUnitFailed(adUnit);
        }

        @Override
        public void onOpened(AdUnit adUnit, String price) {
            // Both the unit id and the price string are parsed as Integers, so a decimal price
            // such as "1.5" throws NumberFormatException before the impression is sent.
            ApiClient.send(new ImpressionRequest(Integer.valueOf(adUnit.id), Integer.valueOf(price))).enqueue(new ApiCallback<Empty>() {
                @Override
                protected void onSuccess(ApiResponse<Empty> response, Response rawResponse) {
                    // the response carries nothing to handle
                }
            });
            executors.getMainExecutor().execute(openedRunnable());
            // An update deferred by the select response is delivered once, after the ad opens.
            if (pendingUpdate) {
                pendingUpdate = false;
                executors.getMainExecutor().execute(updatedRunnable());
                logger.log("update after select");
            }
        }
    };


    private void buildAdapters(NetworkConfig config) {
        // Networks with no units are skipped and an unknown type adds no adapter; a repeated
        // network id keeps only the last adapter built for it.
        for (AdNetwork network : config.networks) {
            if (network.units.size() > 0) {
                switch (network.type) {
                    case "mintegral": {
                        adapters.put(network.id, new MintegralAdapter(network, adapterListener));
                        break;
                    }
                    case "ironsource": {
                        adapters.put(network.id, new IronSourceAdapter(network, adapterListener));
                        break;
                    }
                    case "pangle": {
                        adapters.put(network.id, new PangleAdapter(network, adapterListener));
                        break;
                    }
                    case "tapjoy": {
                        adapters.put(network.id, new TapjoyAdapter(network, adapterListener));
                        break;
                    }
                    case "adcolony": {
                        adapters.put(network.id, new AdColonyAdapter(network, adapterListener));
                        break;
                    }
                    case "criteo": {
                        adapters.put(network.id, new CriteoAdapter(network, adapterListener));
                        break;
                    }
                    case "vungle": {
                        adapters.put(network.id, new VungleAdapter(network, adapterListener));
                        break;
                    }
                    case "unityads": {
                        adapters.put(network.id, new UnityAdsAdapter(network, adapterListener));
                        break;
                    }
                    case "inmobi": {
                        adapters.put(network.id, new InMobiAdapter(network, adapterListener));
                        break;
                    }
                    case "caramelads": {
                        adapters.put(network.id, new CaramelAdsAdapter(network, adapterListener));
                        break;
                    }
                    case "facebook": {
                        adapters.put(network.id, new FacebookAdapter(network, adapterListener));
                        break;
                    }
                    case "admob": {
                        adapters.put(network.id, new AdMobAdapter(network, adapterListener));
                        break;
                    }
                    case "applovin": {
                        adapters.put(network.id, new AppLovinAdapter(network, adapterListener));
                        break;
                    }
                    case "inmobibanner":{
                        adapters.put(network.id, new InMobiBannerAdapter(network, adapterListener));
                        break;
                    }
                }
            }
        }
        // Posts ready when at least one adapter exists, otherwise completed.
        executors.getMainExecutor().execute(adapters.size()>0? readyRunnable() : completedRunnable());
    }

    /**
     * One caching round at a fixed unit index across all adapters; a round with no cached unit
     * starts the next index, and a round with cached units sends them to select.
     */
    public class CacheTask implements Runnable {
        /**
         * Sized to the adapter count: each adapter counts down once, either for having no unit
         * this round or through a cached or failed report.
         */
        private CountDownLatch latch;
        private int attempt;
        private ExecutorService pool = Executors.newCachedThreadPool();
        /**
         * Weak, so a round does not hold the Activity; the retry takes the Activity from here, and
         * the adapters receive the reference itself.
         */
        private WeakReference<Activity> activityRef;
        private CopyOnWriteArrayList<Integer> unitIds = new CopyOnWriteArrayList<>();

        private CacheTask(Activity activity, int attempt) throws Throwable {
            this.attempt = attempt;
            activityRef = new WeakReference<>(activity);
            if (adapters == null || adapters.isEmpty()) {
                throw new Throwable("Adapters is null");
            }
            latch = new CountDownLatch(adapters.size());
        }

        /**
         * Returns null when the network has no entries or fewer than attempt + 1 of them; with two
         * entries, attempts 0 and 1 find a unit and attempt 2 does not.
         */
        private synchronized AdUnit findUnit(String networkId) {
            AdUnit networkUnit = null;
            List<AdUnit> entries = config.getEntriesFor(networkId);
            if (entries != null) {
                if (entries.size() > attempt) {
                    networkUnit = entries.get(attempt);
                }
            }
            return networkUnit;
        }

        @Override
        public void run() {
            // Each load is handed to the cached pool so loads run in parallel and this thread goes
            // straight to the wait.
            for (final Map.Entry<String, AdapterBase> entry : adapters.entrySet()) {
                final AdUnit unit = findUnit(entry.getKey());
                if (unit == null) {
                    logger.log(entry.getKey() + " network failed");
                    // A network with no unit this round counts down at once, so the latch can
                    // still reach zero.
                    latch.countDown();
                    continue;
                }
                logger.log(entry.getKey() + " try to cache");
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        entry.getValue().load(activityRef, unit);
                    }
                });
            }
            try {
                // Returns when every adapter has reported or after config.timeout seconds,
                // whichever comes first, and an interrupt is only printed. With three adapters
                // where one has no unit, one caches and one never reports, the count stops at 1
                // and the round waits the full timeout before selecting with one id.
                latch.await(config.timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            logger.log("select with " + unitIds.size() + " units");
            if (unitIds.isEmpty()) {
                try {
                    // The index is incremented in place before the next task is built. With a
                    // maximum entry count of 2, rounds run at indices 0, 1 and 2, and then the
                    // round fails.
                    if (attempt < config.getMaxEntryCount()) {
                        // The new task replaces cacheTask, so later adapter callbacks count down
                        // its latch instead of this one's; the state stays 2 across the retry.
                        cacheTask = new CacheTask(activityRef.get(), ++attempt);
                        executors.getWorkerPool().execute(cacheTask);
                    } else {
                        AdLog.log(8, "Failed no ads to show");
                        executors.getMainExecutor().execute(failedRunnable(new Throwable("Failed no ads to show")));
                    }
                } catch (Throwable throwable) {
                    logger.log(throwable.getMessage());
                    executors.getMainExecutor().execute(failedRunnable(throwable));
                }
            } else {
                // Sends every cached id in one request; only onSuccess with a non-empty list sets
                // the loaded state.
                ApiClient.send(new SelectRequest(unitIds)).enqueue(new ApiCallback<SelectedNetworks>() {
                    @Override
                    protected void onSuccess(ApiResponse<SelectedNetworks> response, Response rawResponse) {
                        selectedNetworks = response.data;
                        // An empty list fails the round as a failed select does.
                        if (selectedNetworks.networkIds.isEmpty()) {
                            onFailure(null, new Throwable("No network selected"));
                            return;
                        }
                        final String networkId = selectedNetworks.networkIds.get(0);
                        logger.log("select handleSuccess networkId = " + networkId);
                        AdapterBase adapter = null;
                        // An id with no local adapter is still marked loaded; show then resets the
                        // state to 0 for it.
                        if (adapters.containsKey(networkId)) {
                            adapter = adapters.get(networkId);
                            logger.log(adapter.getClass().getSimpleName() + " will be shown");
                        } else {
                            logger.log("select successful, but no network ids");
                        }
                        setState(3);
                        executors.getMainExecutor().execute(loadedRunnable());
                    }

                    @Override
                    public void onUpdateDeferred() {
                        pendingUpdate = true;
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<SelectedNetworks>> call, Throwable t) {
                        selectedNetworks = null;
                        executors.getMainExecutor().execute(failedRunnable(t));
                        logger.log("select failed " + t.getMessage());
                    }

                    @Override
                    public void onUpdate() {
                        executors.getMainExecutor().execute(updatedRunnable());
                    }
                });
            }
        }

        /**
         * Counts down without recording an id, so a round in which every unit fails ends with an
         * empty list and moves on to the retry.
         */
        public synchronized void onUnitFailed(AdUnit adUnit) {
            logger.log(adUnit.name+" unit failed");
            latch.countDown();
            logger.log("latch count " + latch.getCount());
        }

        public synchronized void onUnitCached(AdUnit adUnit) {
            logger.log(adUnit.name + " unit cached");
            // Parsing happens before the count-down, so a non-numeric id throws and leaves this
            // adapter's count to the timeout; a valid id is recorded before run can be released.
            unitIds.add(Integer.valueOf(adUnit.id));
            latch.countDown();
            logger.log("latch count " + latch.getCount());
        }
    }
}
