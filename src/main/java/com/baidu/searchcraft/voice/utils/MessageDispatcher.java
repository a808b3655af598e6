/*
 * Routes android Message objects to every Handler registered for the message's what code, with
 * each registration keyed by a sender object. Registrations live in one process-wide singleton
 * that maps each what code to a map from sender to handler. The handler fan-out happens only on
 * the main thread; from any other thread the call is reposted through the task executor and
 * re-enters dispatchMessage there. unregister removes a sender from every code and then prunes
 * codes left with no handlers, so hasMessageType turns false for them.
 */
package com.baidu.searchcraft.voice.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.searchcraft.library.utils.task.BaseTask;
import com.baidu.searchcraft.library.utils.task.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    /**
     * The outer map is concurrent; each inner map is a plain HashMap holding one Handler per
     * sender, with senders compared by equals/hashCode.
     */
    private final ConcurrentHashMap<Integer, HashMap<Object, Handler>> handlersByType = new ConcurrentHashMap<>();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    private MessageDispatcher() {
    }

    public Boolean hasMessageType(int what) {
        if (this.handlersByType == null) {
            return false;
        }
        return Boolean.valueOf(this.handlersByType.containsKey(Integer.valueOf(what)));
    }

    public void register(Object sender, Handler handler, int what) {
        HashMap<Object, Handler> subMap;
        // A null sender or handler is ignored without any error.
        if (this.handlersByType != null && sender != null && handler != null) {
            if (!this.handlersByType.containsKey(Integer.valueOf(what))) {
                subMap = new HashMap<>();
                this.handlersByType.put(Integer.valueOf(what), subMap);
            } else {
                subMap = this.handlersByType.get(Integer.valueOf(what));
            }
            // A sender that is already registered for this code keeps its first handler, so a
            // second register with another handler does nothing. The same sender may register
            // under many codes.
            if (!subMap.containsKey(sender)) {
                subMap.put(sender, handler);
            }
        }
    }

    public void dispatchMessage(final Message message) {
        // Off the main thread, hand the dispatch over to the task executor.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.getInstance().post(new BaseTask() {
                @Override
                public void doTask() {
                    MessageDispatcher.this.dispatchMessage(message);
                }
            });
        } else if (message != null) {
            // Each handler receives its own copy via Message.obtain(message), because a Message
            // instance can be queued only once; the caller keeps the original.
            Integer what = Integer.valueOf(message.what);
            // A code with no registrations silently drops the message.
            if (this.handlersByType.containsKey(what)) {
                for (Entry<Object, Handler> entity : this.handlersByType.get(what).entrySet()) {
                    Handler handler = entity.getValue();
                    handler.sendMessage(Message.obtain(message));
                }
            }
        }
    }

    /**
     * Iterator.remove lets entries be deleted while the map is being walked.
     */
    private void removeEmptyTypes() {
        Iterator<Entry<Integer, HashMap<Object, Handler>>> iterator = this.handlersByType.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, HashMap<Object, Handler>> entry = iterator.next();
            Integer key = entry.getKey();
            HashMap<Object, Handler> handlers = entry.getValue();
            if (handlers != null && handlers.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Senders are matched by reference (==) here, not by equals.
     */
    public void unregister(Object receiver) {
        if (receiver != null) {
            for (Entry<Integer, HashMap<Object, Handler>> entry : this.handlersByType.entrySet()) {
                Integer type = entry.getKey();
                HashMap<Object, Handler> handlers = entry.getValue();
                if (handlers != null) {
                    for (Entry<Object, Handler> handlerEntry : handlers.entrySet()) {
                        Object key = handlerEntry.getKey();
                        Handler handler = handlerEntry.getValue();
                        if (key == receiver) {
                            // Queued messages with this code on that handler are cancelled, so the
                            // receiver gets nothing more for it after unregistering.
                            handler.removeMessages(type.intValue());
                            handlers.remove(key);
                            // Breaking right after handlers.remove stops the loop before it would
                            // continue over a HashMap that has just been modified; a sender
                            // appears at most once per code.
                            break;
                        }
                    }
                }
            }
            // Codes emptied by this call are dropped so hasMessageType stops reporting them.
            removeEmptyTypes();
        }
    }
}
