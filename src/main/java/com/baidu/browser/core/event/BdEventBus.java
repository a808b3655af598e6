/*
 * Routes event objects to subscriber methods found by reflection. register scans an object for
 * public one-argument onEvent methods and files each under its parameter class in a shared map of
 * copy-on-write lists, and unregister removes them again. send calls the matching methods at once
 * on the caller's thread. post hands a copy of each subscription, carrying the event, to a
 * main-thread or background poster. Matching uses the event's exact runtime class, so a subscriber
 * to a supertype does not receive subclass events.
 */
package com.baidu.browser.core.event;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.browser.core.BdApplicationWrapper;
import com.baidu.browser.core.util.BdLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线类，负责事件的分发；
 *
 */
public class BdEventBus {

    /** debug use **/
    public static final String LOG_TAG = BdEventBus.class.getSimpleName();

    private Context mContext;
    /** 事件主线程处理器 **/
    private BdEventMainThreadPoster mMainthreadPoster;
    /** 事件后台线程处理器 **/
    private BdEventBackgroundPoster mBackgroundPoster;
    /** 事件订阅者集合 **/
    private Map<Class<?>, CopyOnWriteArrayList<BdSubscription>> mSubscribers;;

    public static final int THREAD_MAIN = 1;
    public static final int THREAD_BACKGROUND = 2;

    /**
     * These are the JVM access-flag bits for synthetic and bridge methods; together with static
     * they mark onEvent methods that findSubscription skips.
     */
    private final static int SYNTHETIC = 0x00001000;
    private final static int BRIDGE = 0x00000040;
    private final static int MODIFIERS_IGNORE = Modifier.STATIC
        | SYNTHETIC | BRIDGE;
    private final static String EVENT_METHOD_NAME = "onEvent";

    /** BdEventBus instance **/
    private static volatile BdEventBus sInstance;

    /**
     * 获取单例对象
     *
     * @return
     */
    public static synchronized BdEventBus getsInstance() {
        if (null == sInstance) {
            synchronized (BdEventBus.class) {
                if (null == sInstance) {
                    sInstance = new BdEventBus();
                }
            }
        }
        return sInstance;
    }

    private BdEventBus() {
        mContext = BdApplicationWrapper.getInstance();

        init();
    }

    /**
     * The background poster is started here, once, so it is already running before the first post
     * can queue work on it.
     */
    private void init() {
        mSubscribers = new ConcurrentHashMap<Class<?>, CopyOnWriteArrayList<BdSubscription>>();

        mBackgroundPoster = new BdEventBackgroundPoster(LOG_TAG);
        mBackgroundPoster.start();

        mMainthreadPoster = new BdEventMainThreadPoster();
    }

    /**
     * 注册订阅者
     *
     * @param subscriber
     */
    public synchronized void register(Object subscriber) {
        // An event class with no entry yet gets a fresh list; a subscription its list already
        // contains, by BdSubscription equality, is only logged and not added again.
        List<BdSubscription> subscribeList = findSubscription(subscriber);
        for (BdSubscription subscription : subscribeList) {
            if (mSubscribers.containsKey(subscription.mEventClass)) {
                if (!mSubscribers.get(subscription.mEventClass).contains(subscription)) {
                    List<BdSubscription> current = mSubscribers.get(subscription.mEventClass);
                    current.add(subscription);
                } else {
                    BdLog.d(LOG_TAG, "this class had been registered!");
                }
            } else {
                CopyOnWriteArrayList<BdSubscription> list = new CopyOnWriteArrayList<BdSubscription>();

                list.add(subscription);

                mSubscribers.put(subscription.mEventClass, list);
            }
        }
    }

    /**
     * 注销订阅者
     *
     * @param subscriber
     */
    public synchronized void unregister(Object subscriber) {
        // Subscriptions are rebuilt by the same reflection scan and removed by equality; the
        // event-class keys and their possibly empty lists stay in the map.
        List<BdSubscription> subscribeList = findSubscription(subscriber);
        for (BdSubscription subscription : subscribeList) {
            if (mSubscribers.containsKey(subscription.mEventClass)) {
                List<BdSubscription> subscriberList = mSubscribers.get(subscription.mEventClass);
                subscriberList.remove(subscription);
            }
        }
    }

    private List<BdSubscription> findSubscription(Object subscribler) {
        List<BdSubscription> subscriptions = new ArrayList<BdSubscription>();

        Class<?> subscriberClazz = subscribler.getClass();
        if (null != subscriberClazz) {
            // 遍历订阅者的所有定义的方法
            Method[] methods = subscriberClazz.getDeclaredMethods();
            for(Method method:methods){
                String methodName = method.getName();
                if(!TextUtils.isEmpty(methodName) && methodName.equals(EVENT_METHOD_NAME)){
                    int modifiers = method.getModifiers();
                    if((modifiers & Modifier.PUBLIC) != 0 && (modifiers & MODIFIERS_IGNORE) == 0){
                        Class<?>[] params = method.getParameterTypes();
                        // Only exactly one parameter qualifies, and its type becomes the event
                        // class the subscription is keyed by; for example onEvent(BdThemeEvent e)
                        // is filed under BdThemeEvent.
                        if(params != null && params.length == 1){
                            BdSubscription subscription = new BdSubscription(subscribler, method, params[0]);
                            subscriptions.add(subscription);
                        }
                    }
                }
            }
        }

        return subscriptions;
    }

    /**
     * 分发事件，异步线程调用
     *
     * @param event
     */
    public void post(Object event, int threadInClude) {
        Class<?> eventClass = event.getClass();
        if (mSubscribers.containsKey(eventClass)) {
            CopyOnWriteArrayList<BdSubscription> subscriberList = mSubscribers.get(eventClass);
            if (null != subscriberList) {
                for (BdSubscription subscription : subscriberList) {
                    // Each queued delivery gets its own clone carrying this event, so the
                    // registered subscription is not altered while messages wait on a poster.
                    BdSubscription temp = subscription.clone();
                    temp.mEvent = event;

                    postEvent(temp, threadInClude);
                }
            }
        } else {
            BdLog.d(LOG_TAG, "no subscriber registered for " + event.getClass().getSimpleName());
        }
    }

    /**
     * 分发事件，主线程调用
     *
     * @param event
     */
    public void send(Object event) {
        Class<?> eventClass = event.getClass();
        if (mSubscribers.containsKey(eventClass)) {
            CopyOnWriteArrayList<BdSubscription> subscriberList = mSubscribers.get(eventClass);
            if (null != subscriberList) {
                // Delivery is synchronous: the event is stored on the registered subscription and
                // invoked before moving on to the next subscriber.
                for (BdSubscription subscription : subscriberList) {
                    subscription.mEvent = event;
                    subscription.invoke();
                }
            }
        } else {
            BdLog.d(LOG_TAG, "no subscriber registered for " + event.getClass().getSimpleName());
        }
    }

    /** 异步事件分发 **/
    private void postEvent(BdSubscription subscription, int threadInclude) {
        // THREAD_BACKGROUND is queued to the background poster; every other value to the main-thread poster.
        switch (threadInclude) {
        case THREAD_MAIN:
            mMainthreadPoster.postMessage(subscription);
            break;
        case THREAD_BACKGROUND:
            mBackgroundPoster.postMessage(subscription);
            break;
        default:
            mMainthreadPoster.postMessage(subscription);
            break;
        }
    }

    /**
     * 检查未注销的订阅者，并打印出，以接近regist函数的调用
     */
    public void checkWhenDestroy() {
        // Lists that unregister has emptied remain in the map but log nothing; each subscription
        // still present is logged at error level by its subscriber name.
        if (!mSubscribers.isEmpty()) {
            for (CopyOnWriteArrayList<BdSubscription> subscribers : mSubscribers.values()) {
                for (BdSubscription subscription : subscribers) {
                    BdLog.e(LOG_TAG, subscription.getSubscriberName());
                }
            }
        }

    }

}
