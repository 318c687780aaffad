/*
 * Stand-in for the RxBus event-bus library: the thread a subscriber method runs on (the committed
 * proxies observe on the main thread).
 */
package com.eggsy.rxbus;

public enum ThreadMode {
    MainThread
}
