/*
 * Wraps an ArrayList behind the list's own lock, so each single read or write is atomic across
 * threads. Iteration works on a copy taken under the lock, so a loop is unaffected by concurrent
 * changes, and changes made through the iterator throw because the copy is unmodifiable.
 */
package com.vellefen.shared.editor;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * RandomAccess holds because every indexed call goes straight to the backing ArrayList.
 */
final class EditorElementList<E> extends AbstractList<E> implements RandomAccess {
    /**
     * Touched only inside methods synchronized on this list.
     */
    private final ArrayList<E> elements = new ArrayList<>();

    @Override
    public synchronized E get(int index) {
        // Returns the current element so normal in-place mutations remain visible.
        return elements.get(index);
    }

    @Override
    public synchronized int size() {
        return elements.size();
    }

    @Override
    public synchronized E set(int index, E element) {
        return elements.set(index, element);
    }

    @Override
    public synchronized void add(int index, E element) {
        elements.add(index, element);
    }

    @Override
    public synchronized boolean add(E element) {
        return elements.add(element);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends E> source) {
        return elements.addAll(source);
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends E> source) {
        return elements.addAll(index, source);
    }

    @Override
    public synchronized E remove(int index) {
        return elements.remove(index);
    }

    @Override
    public synchronized boolean remove(Object element) {
        return elements.remove(element);
    }

    @Override
    public synchronized boolean removeAll(Collection<?> source) {
        return elements.removeAll(source);
    }

    @Override
    public synchronized boolean retainAll(Collection<?> source) {
        return elements.retainAll(source);
    }

    @Override
    public synchronized void clear() {
        elements.clear();
    }

    @Override
    public synchronized boolean contains(Object element) {
        return elements.contains(element);
    }

    @Override
    public synchronized int indexOf(Object element) {
        return elements.indexOf(element);
    }

    @Override
    public synchronized int lastIndexOf(Object element) {
        return elements.lastIndexOf(element);
    }

    /** Returns an unmodifiable copy of the current elements. */
    synchronized List<E> snapshot() {
        // The copy is taken under the lock, so it shows one consistent state even while other
        // threads edit the list.
        return Collections.unmodifiableList(new ArrayList<>(elements));
    }

    /** Replaces the whole list under a single lock so readers never see it half-updated. */
    synchronized void replaceContents(Collection<? extends E> replacement) {
        // Clear and add run inside one lock, so no reader sees the list empty between them.
        elements.clear();
        elements.addAll(replacement);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        // Iterates a copy, so changes during the loop neither show up nor throw
        // ConcurrentModificationException.
        return snapshot().iterator();
    }

    @Override
    public synchronized ListIterator<E> listIterator(int index) {
        // Like iterator, this returns a copy whose add, set and remove throw
        // UnsupportedOperationException.
        return snapshot().listIterator(index);
    }
}
