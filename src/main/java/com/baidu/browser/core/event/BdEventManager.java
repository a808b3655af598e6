/*
 * Lets observers register for integer state IDs and delivers each broadcast to them on the main
 * thread. broadcastState may be called from any thread: it only queues a message on a main-looper
 * handler, whose handleMessage passes the ID and optional Bundle to broadcastStateViaHandler. A
 * shared list of nodes, one per ID, holds the observers and is guarded by locking on the list
 * itself.
 */
package com.baidu.browser.core.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件监听管理类，负责事件监听者的注册、分发等
 *
 */
public final class BdEventManager {
    private static final BdEventManager INSTANCE = new BdEventManager();
    private Handler mHandler;
    private List<BdStateNode> mStateList;

    /**
     * 构造函数
     */
    private BdEventManager() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is null for the one-argument broadcastState, so observers then receive a
                // null Bundle.
                broadcastStateViaHandler(msg.what, (Bundle) msg.obj);
            }
        };

        mStateList = new ArrayList<BdStateNode>();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static BdEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册某一状态监听器
     *
     * @param ob
     *            监听器
     * @param eventId
     *            状态id
     */
    public void registerStateObserver(final IEventObserver ob,
                                      final int eventId) {
        synchronized (mStateList) {
            // 试图查找此状态监听列表
            BdStateNode stateNode = null;
            // A linear scan finds the node for this ID. The same observer may be added twice, and
            // is then called twice per broadcast.
            for (BdStateNode node : mStateList) {
                if (node.getStateId() == eventId) {
                    stateNode = node;
                    break;
                }
            }

            // 没有找到, 创建之
            if (stateNode == null) {
                stateNode = new BdStateNode(eventId);
                stateNode.addStateReciever(ob);
                mStateList.add(stateNode);
            } else {
                // 找到, 将监听器加入列表
                stateNode.addStateReciever(ob);
            }
        }
    }

    /**
     * 注销某一状态监听器
     *
     * @param ob
     *            监听器
     * @param eventId
     *            状态id
     */
    public void unregisterStateObserver(final IEventObserver ob,
                                        final int eventId) {
        synchronized (mStateList) {
            // Removes one occurrence of the observer from the matching node; the node stays in the
            // list even when it becomes empty, and an unknown ID is ignored.
            for (BdStateNode node : mStateList) {
                if (node.getStateId() == eventId) {
                    node.removeStateReciever(ob);
                }
            }
        }
    }

    /**
     * 通过handler分发状态
     *
     * @param eventId
     *            状态id
     */
    public void broadcastState(int eventId) {
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = eventId;
        mHandler.sendMessage(msg);
    }

    /**
     * 通过handler分发状态
     *
     * @param eventId
     *            状态id
     * @param info
     *            状态信息
     */
    public void broadcastState(int eventId, Bundle info) {
        Message msg = Message.obtain();
        msg.what = eventId;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    /**
     * 通过handler分发状态
     *
     * @param eventId
     *            状态id
     * @param info
     *            状态信息
     */
    private void broadcastStateViaHandler(final int eventId, Bundle info) {
        // Runs on the main thread; observers are called without the mStateList lock.
        try {
            BdStateNode targetNode = null;
            // 查找此状态监听器列表
            synchronized (mStateList) {
                for (BdStateNode node : mStateList) {
                    if (node.getStateId() == eventId) {
                        targetNode = node;
                        break;
                    }
                }
            }

            List<IEventObserver> needCallList = new ArrayList<IEventObserver>();
            // 找到
            if (targetNode != null) {
                // 取出来
                needCallList.clear();
                // The observers are copied under the lock and called outside it, so a callback may
                // register or unregister observers without altering the list being iterated.
                synchronized (mStateList) {
                    needCallList.addAll(targetNode.getStateRecieverList());
                }
                for (IEventObserver observer : needCallList) {
                    if (observer != null) {
                        // Each observer's exception is caught and printed, so one failing observer
                        // does not stop the rest from being called.
                        try {
                            observer.onEventRecieved(eventId, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Only an ID never registered reaches here; a node emptied by unregister instead
                // gives a silent no-op.
                Log.w("Core", "no one care about this state:" + eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs one state ID with its observer list; the list is read and changed only while the
     * manager holds the mStateList lock.
     */
    private static class BdStateNode {
        private int mStateId;
        private List<IEventObserver> mStateRecieverList;

        public BdStateNode(int id) {
            mStateId = id;
            mStateRecieverList = new ArrayList<IEventObserver>();
        }

        public int getStateId() {
            return mStateId;
        }

        public List<IEventObserver> getStateRecieverList() {
            return mStateRecieverList;
        }

        public void addStateReciever(IEventObserver ob) {
            mStateRecieverList.add(ob);
        }

        public void removeStateReciever(IEventObserver ob) {
            mStateRecieverList.remove(ob);
        }
    }
}
