/*
 * Stand-in for the RxBus event-bus library: marks a subscriber method; the committed
 * *_RxBusProxy classes do the subscribing.
 */
package com.eggsy.rxbus.annotation;

import com.eggsy.rxbus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface EventSubscribe {
    ThreadMode tmode();
}
