package mediation.adapters;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import config.AdNetwork;
import config.AdUnit;

/**
 * Base of every network adapter. The network is initialised with its publisherId before each load,
 * so a consent answered since the last round reaches it, and every notify call reports the unit of
 * the latest load to the listener.
 */
public abstract class AdapterBase {

    private final AdNetwork networkConfig;
    private final AdapterListener adapterListener;
    private WeakReference<Activity> activityRef;
    private AdUnit unit;

    public AdapterBase(AdNetwork networkConfig, AdapterListener adapterListener) {
        this.networkConfig = networkConfig;
        this.adapterListener = adapterListener;
    }

    protected abstract void init(String key);

    protected abstract void load(String placement);

    public abstract void show();

    public abstract void clear();

    /**
     * The activity and unit are stored before init() runs, because init() reads the context and
     * every notify call reads the unit. init() runs on every load, so the consent stored at that
     * moment reaches the SDK.
     */
    public void load(WeakReference<Activity> activityRef, AdUnit unit) {
        this.activityRef = activityRef;
        this.unit = unit;
        init(networkConfig.publisherId);
        load(unit.name);
    }

    /**
     * After destroy(), the notify calls report a null unit until the next load() sets one again.
     */
    public void destroy() {
        clear();
        activityRef = null;
        unit = null;
    }

    /**
     * Null before the first load(), after destroy(), or once the activity has been collected.
     * getContext() returns the same value.
     */
    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    protected Context getContext() {
        return getActivity();
    }

    protected void notifyLoaded() {
        adapterListener.onCached(unit);
    }

    protected void notifyFailed(int code) {
        adapterListener.onFailed(unit);
    }

    protected void notifyShown() {
        adapterListener.onOpened(unit, unit.price);
    }

    protected void notifyClosed() {
        adapterListener.onClosed(unit);
    }

    protected void notifyClicked() {
        adapterListener.onClicked(unit);
    }

    public interface AdapterListener {
        void onCached(AdUnit adUnit);

        void onFailed(AdUnit adUnit);

        void onOpened(AdUnit adUnit, String price);

        void onClosed(AdUnit adUnit);

        void onClicked(AdUnit adUnit);
    }
}
