/*
 * Fans core download and install events out to a list of listeners, where one slot, the main
 * listener, is swapped by setListener while those added through addListener stay. The
 * copy-on-write list lets events go out without locking; the synchronized setters keep the main
 * slot and the list in step.
 */
package com.tencent.tcic;

import com.tencent.tcic.tbs.listener.TbsInstallListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each core download/install event to every registered listener, in the order they were added.
 */
public class InstallListenerDispatcher implements TbsInstallListener {
    /**
     * Iteration works on a snapshot, so a listener added or removed during an event takes effect
     * from the next event.
     */
    private final CopyOnWriteArrayList<TbsInstallListener> listeners = new CopyOnWriteArrayList<>();
    private TbsInstallListener mainListener;

    /**
     * Replaces the listener given by the previous setListener; added listeners stay.
     */
    public synchronized void setListener(TbsInstallListener listener) {
        if (mainListener != null) {
            listeners.remove(mainListener);
        }
        mainListener = listener;
        // A null listener clears the main slot and adds nothing; a listener already in the list
        // keeps its single entry but now counts as main, so the next setListener removes it.
        addListener(listener);
    }

    public void addListener(TbsInstallListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public synchronized void removeListener(TbsInstallListener listener) {
        listeners.remove(listener);
        if (mainListener == listener) {
            mainListener = null;
        }
    }

    @Override
    public void onProgress(int curProgress, int totalProgress) {
        for (TbsInstallListener listener : listeners) {
            listener.onProgress(curProgress, totalProgress);
        }
    }

    @Override
    public void onDownloadFinish() {
        for (TbsInstallListener listener : listeners) {
            listener.onDownloadFinish();
        }
    }

    @Override
    public void onInstallFinish() {
        for (TbsInstallListener listener : listeners) {
            // Each listener's finish goes through InstallFinishRunnable built with 0, run at once
            // on this thread rather than posted.
            new InstallFinishRunnable(listener, 0).run();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        for (TbsInstallListener listener : listeners) {
            listener.onError(errCode, errMsg);
        }
    }
}
