/*
 * Routes messages keyed by an int what to callbacks registered for that key. register stores a
 * Subscription per what and callback, rejecting duplicates. dispatch looks up the subscriptions
 * for what. It calls sticky ones at once on the caller's thread. For each non-sticky one it queues
 * a copy carrying the arguments and wakes a background thread, which delivers queued copies in
 * FIFO order. The single instance comes from getInstance, and constructing it starts that thread.
 */
package e.j.b.m.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.lib.thread.pool.executor.TaskExecutors;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public class MessageDispatcher {
    /**
     * Set only by getInstance, on first use.
     */
    public static MessageDispatcher instance;
    /**
     * Takes one item at a time from the head and calls the listener outside the queue lock, so a
     * listener may dispatch again without blocking the queue. An exception thrown by a listener
     * is printed and the thread goes on with the next item.
     */
    public final Thread distributeThread = new Thread("DistributeThread") {
        @Override
        public void run() {
            TaskExecutors.onThreadStart();
            try {
                while (true) {
                    if (!MessageDispatcher.getQueue(MessageDispatcher.this).isEmpty()) {
                        Subscription first;
                        // The queue's own monitor guards removal, matching the monitor dispatch
                        // holds while adding.
                        synchronized (MessageDispatcher.getQueue(MessageDispatcher.this)) {
                            first = (Subscription) MessageDispatcher.getQueue(MessageDispatcher.this).getFirst();
                            MessageDispatcher.getQueue(MessageDispatcher.this).removeFirst();
                        }
                        try {
                            first.getListener().onMessage(first.getWhat(), first.getArg1(), first.getArg2(), Subscription.getDataOf(first));
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        // Clears the payload from the delivered copy so the copy no longer holds
                        // the data object once delivery is done.
                        Subscription.setDataOf(first, null);
                    } else {
                        synchronized (MessageDispatcher.getQueueLock(MessageDispatcher.this)) {
                            // The emptiness check is repeated under queueLock. dispatch calls
                            // notify while holding this same lock after adding, so a message added
                            // after the first check cannot be missed before wait.
                            if (MessageDispatcher.getQueue(MessageDispatcher.this).isEmpty()) {
                                MessageDispatcher.getQueueLock(MessageDispatcher.this).wait();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Maps each what to its subscriptions in registration order; a list stays in the map even when
     * it becomes empty.
     */
    public final Map<Integer, ArrayList<Subscription>> listeners = new Hashtable();
    public final LinkedList<Subscription> queue = new LinkedList<>();
    /**
     * Used only for wait and notify, separate from the queue's own monitor.
     */
    public final Object queueLock = new Object();

    /**
     * Serves both as the registration record and as the per-message copy that is queued; arg1,
     * arg2 and data are set only on copies.
     */
    public static class Subscription {
        public int arg1 = 0;
        public int arg2 = 0;
        public Object data = null;
        public MessageCallback listener = null;
        public boolean sticky = false;
        public int what = 0;

        public Subscription(int what, MessageCallback messageCallback, boolean sticky) {
            this.what = what;
            this.listener = messageCallback;
            this.sticky = sticky;
        }

        public static Object getDataOf(Subscription subscription) {
            return subscription.getData();
        }

        public static int setArg1(Subscription subscription, int arg1) {
            subscription.arg1 = arg1;
            return arg1;
        }

        public static int setArg2(Subscription subscription, int arg2) {
            subscription.arg2 = arg2;
            return arg2;
        }

        public static void setDataOf(Subscription subscription, Object data) {
            subscription.setData(data);
        }

        public int getArg1() {
            return this.arg1;
        }

        public int getArg2() {
            return this.arg2;
        }

        public final Object getData() {
            return this.data;
        }

        public MessageCallback getListener() {
            return this.listener;
        }

        public int getWhat() {
            return this.what;
        }

        public boolean isSticky() {
            return this.sticky;
        }

        /**
         * Compares the callback by identity and ignores sticky, so the same callback registered
         * for the same what counts as a duplicate whatever its sticky flag.
         */
        public boolean matches(Subscription subscription) {
            return subscription.getWhat() == this.what && subscription.getListener() == this.listener;
        }

        public final void setData(Object data) {
            this.data = data;
        }
    }

    static {
        // Messages posted to this main-looper handler are forwarded with what, arg1, arg2 and obj
        // to the singleton's dispatch.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                MessageDispatcher.dispatchFromHandler(MessageDispatcher.getInstance(), message.what, message.arg1, message.arg2, message.obj);
            }
        };
    }

    public MessageDispatcher() {
        // Priority 3 is below Thread.NORM_PRIORITY (5); the isAlive check under the thread's
        // monitor keeps start from running twice.
        this.distributeThread.setPriority(3);
        synchronized (this.distributeThread) {
            if (!this.distributeThread.isAlive()) {
                this.distributeThread.start();
            }
        }
    }

    public static LinkedList getQueue(MessageDispatcher messageDispatcher) {
        return messageDispatcher.queue;
    }

    public static Object getQueueLock(MessageDispatcher messageDispatcher) {
        return messageDispatcher.queueLock;
    }

    public static void dispatchFromHandler(MessageDispatcher messageDispatcher, int what, int arg1, int arg2, Object data) {
        messageDispatcher.dispatch(what, arg1, arg2, data);
    }

    public static synchronized MessageDispatcher getInstance() {
        synchronized (MessageDispatcher.class) {
            if (instance != null) {
                return instance;
            }
            instance = new MessageDispatcher();
            return instance;
        }
    }

    /**
     * Returns silently when no subscriptions exist for what.
     */
    public final void dispatch(int what, int arg1, int arg2, Object data) {
        if (this.listeners == null) {
            return;
        }
        ArrayList<Subscription> subscriptions = this.listeners.get(Integer.valueOf(what));
        if (subscriptions == null) {
            return;
        }
        int size = subscriptions.size();
        // The matches are copied into a separate list first, so a sticky callback may register or
        // unregister for this what during the loop without disturbing the iteration.
        ArrayList matching = new ArrayList();
        for (int i = 0; i < size; i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.getWhat() == what) {
                matching.add(subscription);
            }
        }
        Iterator it = matching.iterator();
        while (it.hasNext()) {
            Subscription subscription = (Subscription) it.next();
            if (subscription.getWhat() == what) {
                // For example, with what 5 registered sticky for A and non-sticky for B, A runs
                // here immediately and B receives a queued copy later on DistributeThread.
                if (subscription.isSticky()) {
                    // delivered synchronously on the calling thread
                    try {
                        subscription.getListener().onMessage(what, arg1, arg2, data);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                } else {
                    // queued for delivery on the distribute thread
                    Subscription queued = new Subscription(subscription.getWhat(), subscription.getListener(), subscription.isSticky());
                    Subscription.setArg1(queued, arg1);
                    Subscription.setArg2(queued, arg2);
                    Subscription.setDataOf(queued, data);
                    synchronized (this.queue) {
                        this.queue.add(queued);
                    }
                    try {
                        synchronized (this.queueLock) {
                            this.queueLock.notify();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Defaults sticky to true, which means synchronous delivery on the dispatching thread.
     */
    public boolean register(int what, MessageCallback messageCallback) {
        return register(what, messageCallback, true);
    }

    /**
     * Removes at most one entry, the first with the same what and the same callback identity;
     * register keeps a pair from being stored twice.
     */
    public void unregister(int what, MessageCallback messageCallback) {
        ArrayList<Subscription> subscriptions = this.listeners.get(Integer.valueOf(what));
        if (subscriptions != null) {
            for (int i = 0; i < subscriptions.size(); i++) {
                Subscription subscription = subscriptions.get(i);
                if (subscription.getWhat() == what && subscription.getListener() == messageCallback) {
                    subscriptions.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns false and keeps the existing subscription when the pair is already present. For
     * example, register(7, cb, false) followed by register(7, cb, true) returns false the second
     * time, and cb's messages stay queued.
     */
    public boolean register(int what, MessageCallback messageCallback, boolean sticky) {
        boolean alreadyRegistered;
        Subscription subscription = new Subscription(what, messageCallback, sticky);
        ArrayList<Subscription> subscriptions = this.listeners.get(Integer.valueOf(what));
        if (subscriptions != null) {
            int i = 0;
            while (true) {
                if (i >= subscriptions.size()) {
                    alreadyRegistered = false;
                    break;
                } else if (subscription.matches(subscriptions.get(i))) {
                    alreadyRegistered = true;
                    break;
                } else {
                    i++;
                }
            }
            if (alreadyRegistered) {
                return false;
            }
            subscriptions.add(subscription);
        } else {
            ArrayList<Subscription> newSubscriptions = new ArrayList<>();
            newSubscriptions.add(subscription);
            this.listeners.put(Integer.valueOf(what), newSubscriptions);
        }
        return true;
    }
}
