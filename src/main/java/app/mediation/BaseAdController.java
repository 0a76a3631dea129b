/*
 * Holds the shared lifecycle state and the listener for ad controllers, and turns each listener
 * event into a Runnable that the subclass posts to an executor. The state is an int: 0 after a
 * failure, 1 after ready, 2 while a round caches (set by the subclass), 3 once loaded, and
 * isLoaded is true only at 3. State changes happen when a runnable runs, not when it is created.
 * Only the loaded, ready and failed runnables change state. The others only forward to the
 * listener when one is set, so an event that runs with no listener is dropped.
 */
package app.mediation;

import android.os.Handler;
import android.os.Message;

import app.ads.AdController;

import logging.Logger;

abstract class BaseAdController implements AdController, Handler.Callback {
    protected ExecutorProvider executors = new ExecutorProvider();

    /**
     * Read when each runnable runs, so a listener set after an event was posted still receives it.
     */
    private AdListener listener;
    private Logger logger = Logger.forClass(getClass());
    /**
     * Written both by posted runnables at run time and by direct setState calls from the subclass.
     */
    private int state = 0;

    int getState() {
        return state;
    }

    /**
     * Sets state 3 when it runs, which is what isLoaded and a later cache call check.
     */
    protected Runnable loadedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                state = 3;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        };
    }

    protected Runnable clickedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        };
    }

    protected Runnable closedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        };
    }

    protected Runnable completedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdCompleted();
                }
            }
        };
    }

    /**
     * Moves the state to 1 before onAdReady, unless a round is caching (2), so that a cache() call
     * from a second onAdReady is ignored. This can overwrite a loaded state of 3 if it runs after
     * loading finishes.
     */
    protected Runnable readyRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (state != 2) {
                    state = 1;
                }
                logger.logWithLevel(52, "ready");
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        };
    }

    protected Runnable openedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        };
    }

    protected Runnable updatedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdUpdated();
                }
            }
        };
    }

    boolean isLoaded() {
        return state == 3;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    void setState(int state) {
        logger.log("setting state " + state);
        this.state = state;
    }

    /**
     * Resets the state to 0 whatever it was, so after a failed round the next cache call can start
     * a new one.
     */
    protected Runnable failedRunnable(final Throwable t) {
        return new Runnable() {
            @Override
            public void run() {
                state = 0;
                logger.log("IDLE");
                logger.logWithLevel(51, "idle");
                if (listener != null) {
                    listener.onAdFailed(t);
                }
            }
        };
    }

    /**
     * Returning false reports every message as unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
