/*
 * Stand-in for the RxBus event-bus library: register(obj) instantiates the committed
 * <class>_RxBusProxy of obj (same package, found by name) and lets it subscribe; unRegister(obj)
 * disposes those subscriptions; post(event) reaches every registered receiver of the event's type.
 */
package com.eggsy.rxbus;

import com.eggsy.rxbus.internal.RxBusProxy;

import java.util.IdentityHashMap;
import java.util.Map;

public class RxBus {
    private static final String SUFFIX = "_RxBusProxy";
    /** One proxy per registered object; registering it again keeps the first. */
    private static final Map<Object, RxBusProxy<Object>> PROXIES = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized void register(Object subscriber) {
        if (PROXIES.containsKey(subscriber)) {
            return;
        }
        Class<?> type = subscriber.getClass();
        RxBusProxy<Object> proxy;
        try {
            proxy = (RxBusProxy<Object>) Class.forName(type.getName() + SUFFIX, true, type.getClassLoader())
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no " + type.getName() + SUFFIX, e);
        }
        proxy.register(subscriber);
        PROXIES.put(subscriber, proxy);
    }

    public static synchronized void unRegister(Object subscriber) {
        RxBusProxy<Object> proxy = PROXIES.remove(subscriber);
        if (proxy != null) {
            proxy.unRegister();
        }
    }

    public static void post(Object event) {
        RxBusHelper.getDefault().post(event);
    }
}
