package com.bellator.ActiveLock;

/**
 * Posted by scheduleRefresh so that source.launch runs on the shared handler's thread.
 */
class RefreshTask2 implements Runnable {

    final ObservedCursor owner;

    RefreshTask2(ObservedCursor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.source.launch();
    }
}
