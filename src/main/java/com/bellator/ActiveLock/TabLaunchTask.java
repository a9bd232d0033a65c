package com.bellator.ActiveLock;

/**
 * Posted by scheduleLaunch so that source.launch runs on the shared handler's thread.
 */
class TabLaunchTask implements Runnable {

    final ObservedCursor owner;

    TabLaunchTask(ObservedCursor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.source.launch();
    }
}
