/*
 * Keeps a two-way mapping between element objects and unique string IDs, and every public method
 * is synchronized on the registry. register keeps a requested ID when it is valid and free, and
 * otherwise asks the generator, falling back to sequential IDs after repeated collisions.
 * replaceWithDeterministicRole instead derives predictable "-role-N" variants of the requested ID.
 * Every ID passes through normalize, so lookups trim their input and reject blank or over-long
 * values.
 */
package com.vellefen.shared.editor.elements;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Assigns runtime IDs to elements. Elements are keyed by object identity, so two equal
 * elements still get separate IDs.
 */
public final class EditorElementIdentityRegistry<T> {
    private static final String FALLBACK_PREFIX = "editor-element-";
    private static final int MAX_ID_LENGTH = 256;
    private static final int MAX_GENERATION_ATTEMPTS = 8;

    /**
     * Injectable through the package-private constructor; the public constructor uses random UUID
     * strings.
     */
    private final Supplier<String> idGenerator;
    /**
     * Both maps are updated together on every put and remove, so each element has exactly one ID
     * and each ID belongs to one element.
     */
    private final IdentityHashMap<T, String> idsByElement = new IdentityHashMap<>();
    private final Map<String, T> elementsById = new HashMap<>();
    /**
     * Grows with each fallback call and is not reset by clear, so fallback prefixes are not
     * reused.
     */
    private long fallbackSequence = 0;

    public EditorElementIdentityRegistry() {
        this(() -> UUID.randomUUID().toString());
    }

    EditorElementIdentityRegistry(Supplier<String> idGenerator) {
        this.idGenerator = Objects.requireNonNull(idGenerator, "idGenerator");
    }

    /**
     * Assigns an instance ID exactly once, preferring a valid request when it is still available.
     * A request already owned by another element is ignored and a new ID is generated instead.
     */
    public synchronized String register(T element, String requestedId) {
        Objects.requireNonNull(element, "element");
        String existing = idsByElement.get(element);
        // An element that is already registered keeps its ID and the requested one is ignored;
        // replace is the way to change it.
        if (existing != null) {
            return existing;
        }

        String id = normalize(requestedId);
        if (id == null || elementsById.containsKey(id)) {
            id = generateUniqueId();
        }
        idsByElement.put(element, id);
        elementsById.put(id, element);
        return id;
    }

    public synchronized String replace(T element, String requestedId) {
        Objects.requireNonNull(element, "element");
        // Unregistering first frees the element's own old ID, so requesting that same ID again
        // gets it back.
        unregister(element);
        return register(element, requestedId);
    }

    /**
     * Re-registers the element under the requested ID, or, if that is taken, under the first
     * free "-role-N" suffixed variant of it.
     */
    public synchronized String replaceWithDeterministicRole(T element, String requestedId) {
        Objects.requireNonNull(element, "element");
        String base = normalize(requestedId);
        if (base == null) {
            return replace(element, requestedId);
        }
        unregister(element);
        // The loop yields size+2 distinct candidates while at most size IDs are taken, so one is
        // free. For example, with "a" and "a-role-1" taken, the result is "a-role-2".
        for (int attempt = 0; attempt <= elementsById.size() + 1; attempt++) {
            String candidate = deterministicRoleCandidate(base, attempt);
            if (!elementsById.containsKey(candidate)) {
                idsByElement.put(element, candidate);
                elementsById.put(candidate, element);
                return candidate;
            }
        }
        throw new IllegalStateException("Unable to allocate a deterministic editor role ID");
    }

    public synchronized void unregister(T element) {
        if (element == null) {
            return;
        }
        String oldId = idsByElement.remove(element);
        if (oldId != null) {
            elementsById.remove(oldId);
        }
    }

    /**
     * The lookup value is normalized too, so " abc " finds "abc".
     */
    public synchronized T find(String value) {
        String id = normalize(value);
        return id == null ? null : elementsById.get(id);
    }

    public synchronized void clear() {
        idsByElement.clear();
        elementsById.clear();
    }

    private String generateUniqueId() {
        for (int attempt = 0; attempt < MAX_GENERATION_ATTEMPTS; attempt++) {
            // A null, blank, oversized or already-taken result counts as one failed attempt out of
            // eight.
            String candidate = normalize(idGenerator.get());
            if (candidate != null && !elementsById.containsKey(candidate)) {
                return candidate;
            }
        }

        // The generator kept colliding; fall back to a sequential ID.
        return generateFallbackId();
    }

    private String generateFallbackId() {
        String prefix = FALLBACK_PREFIX + fallbackSequence++ + "-";
        // The loop tries size+1 suffixes, one more than the number of taken IDs, so one is free.
        for (int suffix = 0; suffix <= elementsById.size(); suffix++) {
            String candidate = prefix + suffix;
            if (!elementsById.containsKey(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("Unable to allocate an editor element ID");
    }

    private static String deterministicRoleCandidate(String base, int attempt) {
        if (attempt == 0) {
            return base;
        }
        String suffix = "-role-" + attempt;
        // Truncates the base so base plus suffix still fits in 256 characters: a 256-character
        // base with "-role-2" keeps its first 249 characters.
        int availableBaseLength = Math.max(0, Math.min(base.length(), MAX_ID_LENGTH - suffix.length()));
        return base.substring(0, availableBaseLength) + suffix;
    }

    /**
     * Trims the value; an empty result, or one longer than 256 characters, yields null.
     */
    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String id = value.trim();
        return !id.isEmpty() && id.length() <= MAX_ID_LENGTH ? id : null;
    }
}
