/*
 * Pairs a subscriber with the handler method it is called through by reflection. A delivery sets
 * mEvent and then calls invoke. Clones copy the event along with the other fields. Equality and
 * hashing go by subscriber identity and method only.
 */
package com.baidu.browser.core.event;

import com.baidu.browser.core.util.BdLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One subscriber's onEvent method for one event class, with the event a delivery carries.
 */
public class BdSubscription implements Cloneable {
    final Object mSubscriber;
    final Method mMethod;
    final Class<?> mEventClass;
    /**
     * The only mutable field; it holds the event of the current delivery.
     */
    Object mEvent;

    BdSubscription(Object subscriber, Method method, Class<?> eventClass) {
        mSubscriber = subscriber;
        mMethod = method;
        mEventClass = eventClass;
    }

    @Override
    public BdSubscription clone() {
        BdSubscription copy = new BdSubscription(mSubscriber, mMethod, mEventClass);
        copy.mEvent = mEvent;
        return copy;
    }

    /** Calls the subscriber's onEvent with the event; an exception it throws comes out unchecked. */
    void invoke() {
        try {
            mMethod.invoke(mSubscriber, mEvent);
        } catch (InvocationTargetException e) {
            // Unwrapping rethrows the handler's own RuntimeException or Error, and a checked
            // exception is wrapped in a new RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            // An inaccessible method is only logged, and this delivery is dropped.
            BdLog.printStackTrace(e);
        }
    }

    String getSubscriberName() {
        return mSubscriber.getClass().getName() + "." + mMethod.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BdSubscription)) {
            return false;
        }
        BdSubscription other = (BdSubscription) o;
        // The event class and the event are ignored, so a clone equals its source.
        return mSubscriber == other.mSubscriber && mMethod.equals(other.mMethod);
    }

    @Override
    public int hashCode() {
        // identityHashCode matches the == test in equals, so a subscriber that overrides hashCode
        // does not change the result.
        return System.identityHashCode(mSubscriber) * 31 + mMethod.hashCode();
    }
}
