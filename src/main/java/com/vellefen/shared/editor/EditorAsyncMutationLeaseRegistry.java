/*
 * Tracks asynchronous mutations with counted leases and records, for each channel object, whether
 * its latest mutation is still pending or ended in failure. acquire takes a new shared lease id,
 * raises the active count and stamps the channel's state with that id. Closing or completing the
 * Lease calls release, which lowers the count but changes the channel's flags only if that id is
 * still the channel's latest. Synchronous success or failure marks also take a fresh id, so an
 * older lease that finishes later cannot overwrite them. Channels are weakly keyed and owners
 * weakly held, and the release callback runs after each release, outside the lock.
 */
package com.vellefen.shared.editor;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EditorAsyncMutationLeaseRegistry {
    private final Runnable releaseCallback;
    private int activeLeaseCount = 0;
    private long nextLeaseId = 0L;
    /**
     * Weakly keyed by channel, so an entry can vanish once nothing else references the channel;
     * release then finds null and only adjusts the count.
     */
    private final Map<Object, ChannelState> channelStates = new WeakHashMap<>();

    EditorAsyncMutationLeaseRegistry(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    public synchronized Lease acquire() {
        // A fresh channel object shares state with no other lease; its entry stays reachable only
        // while the Lease holds that object.
        return acquire(new Object());
    }

    public synchronized Lease acquire(Object channel) {
        return acquire(channel, channel);
    }

    /**
     * State is looked up by channel; the owner is only recorded for the owner-scoped queries.
     */
    public Lease acquire(Object owner, Object channel) {
        Lease lease;
        synchronized (this) {
            nextLeaseId += 1L;
            lease = new Lease(this, channel, nextLeaseId);
            ChannelState state = stateFor(owner, channel);
            // Example: leases 3 and 4 on one channel leave latestLeaseId at 4, so when lease 3
            // completes later it only lowers the count and leaves the pending and failed flags
            // alone.
            state.latestLeaseId = nextLeaseId;
            state.latestLeasePending = true;
            activeLeaseCount += 1;
        }
        return lease;
    }

    public synchronized int activeLeaseCount() {
        return this.activeLeaseCount;
    }

    public synchronized boolean hasActiveLeases() {
        return this.activeLeaseCount > 0;
    }

    public boolean hasUnrecoveredFailures() {
        synchronized (this) {
            for (ChannelState state : channelStates.values()) {
                if (state.failed) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Owners are compared by identity, not equals, and null entries are ignored; a state whose
     * owner has been collected never counts.
     */
    public boolean hasUnrecoveredFailuresForOwners(Iterable<?> activeOwners) {
        synchronized (this) {
            Set<Object> owners = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object owner : activeOwners) {
                if (owner != null) {
                    owners.add(owner);
                }
            }
            for (ChannelState state : channelStates.values()) {
                Object owner = state.owner != null ? state.owner.get() : null;
                if (state.failed && owner != null && owners.contains(owner)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Only a channel's latest lease is seen here; older open leases on the same channel are
     * superseded, though activeLeaseCount still includes them.
     */
    public boolean hasActiveLeasesForOwners(Iterable<?> activeOwners) {
        synchronized (this) {
            Set<Object> owners = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object owner : activeOwners) {
                if (owner != null) {
                    owners.add(owner);
                }
            }
            for (ChannelState state : channelStates.values()) {
                Object owner = state.owner != null ? state.owner.get() : null;
                if (state.latestLeasePending && owner != null && owners.contains(owner)) {
                    return true;
                }
            }
            return false;
        }
    }

    public synchronized void markSynchronousSuccess(Object channel) {
        markSynchronousSuccess(channel, channel);
    }

    /**
     * Takes a new id without touching activeLeaseCount, so any lease still open on this channel
     * becomes stale and its later completion will not change the flags.
     */
    public synchronized void markSynchronousSuccess(Object owner, Object channel) {
        ChannelState state = stateFor(owner, channel);
        nextLeaseId += 1L;
        state.latestLeaseId = nextLeaseId;
        state.latestLeasePending = false;
        // Success clears any earlier failure recorded on the channel.
        state.failed = false;
    }

    public synchronized void markSynchronousFailure(Object channel) {
        markSynchronousFailure(channel, channel);
    }

    public synchronized void markSynchronousFailure(Object owner, Object channel) {
        ChannelState state = stateFor(owner, channel);
        nextLeaseId += 1L;
        state.latestLeaseId = nextLeaseId;
        state.latestLeasePending = false;
        state.failed = true;
    }

    private ChannelState stateFor(Object owner, Object channel) {
        ChannelState state = channelStates.get(channel);
        if (state == null) {
            state = new ChannelState();
            channelStates.put(channel, state);
        }
        // Overwritten on every call, so the most recent caller for a channel decides which owner
        // it belongs to.
        state.owner = new WeakReference<>(owner);
        return state;
    }

    private void release(Object channel, long leaseId, Outcome outcome) {
        synchronized (this) {
            if (activeLeaseCount <= 0) {
                throw new IllegalStateException("Async mutation lease count underflow");
            }
            activeLeaseCount -= 1;

            ChannelState state = channelStates.get(channel);
            if (state != null && state.latestLeaseId == leaseId) {
                state.latestLeasePending = false;
                // CANCELLED clears pending but keeps whatever failed value the channel already
                // had.
                if (outcome == Outcome.FAILED) {
                    state.failed = true;
                } else if (outcome == Outcome.SUCCEEDED) {
                    state.failed = false;
                }
            }
        }
        // Runs outside the synchronized block, so other threads are not held on this registry
        // while it executes; it runs on every release, whether or not the channel state changed.
        releaseCallback.run();
    }

    private enum Outcome {
        CANCELLED,
        SUCCEEDED,
        FAILED
    }

    /**
     * Handle for one acquisition, usable in try-with-resources, where close reports cancellation
     * unless a complete method ran first.
     */
    public static final class Lease implements AutoCloseable {
        private final EditorAsyncMutationLeaseRegistry registry;
        private final Object channel;
        private final long leaseId;
        private final AtomicBoolean closed = new AtomicBoolean(false);

        private Lease(EditorAsyncMutationLeaseRegistry registry, Object channel, long leaseId) {
            this.registry = registry;
            this.channel = channel;
            this.leaseId = leaseId;
        }

        @Override
        public void close() {
            complete(Outcome.CANCELLED);
        }

        public void completeSuccessfully() {
            complete(Outcome.SUCCEEDED);
        }

        public void completeWithFailure() {
            complete(Outcome.FAILED);
        }

        private void complete(Outcome outcome) {
            // compareAndSet lets only the first of close, completeSuccessfully or
            // completeWithFailure reach release, even across threads; later calls do nothing, so
            // each lease lowers the count once.
            if (closed.compareAndSet(false, true)) {
                registry.release(channel, leaseId, outcome);
            }
        }

        public boolean isClosed() {
            return closed.get();
        }
    }

    /**
     * Mutable per-channel record, read and written only while holding the registry's lock.
     */
    private static final class ChannelState {
        long latestLeaseId;
        boolean latestLeasePending;
        boolean failed;
        WeakReference<Object> owner;
    }
}
