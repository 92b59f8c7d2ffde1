/*
 * A concurrent linked list without locks in which add pushes at the head and each node's next
 * reference carries a mark bit. Removal takes two steps: marking the node's own next reference
 * deletes it logically, then a compare-and-set on the link pointing at it cuts it out. find, the
 * iterator and hasNext also cut out any marked node they pass, so unlinking finishes even when the
 * remover's own step fails. Null elements are rejected, and index-based, bulk and array operations
 * throw UnsupportedOperationException.
 */
package com.nordelor.clean.function.memoryclean.memory.manager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicMarkableReference;

public class LockFreeList<E> implements List<E> {
    protected AtomicMarkableReference<Node<E>> head =
            new AtomicMarkableReference<Node<E>>(null, false);

    /**
     * A set mark on next means this node is deleted, not its successor.
     */
    protected static class Node<E>  {
        E value;
        AtomicMarkableReference<Node<E>> next;

        public Node(E value, AtomicMarkableReference<Node<E>> next) {
            this.value = value;
            this.next = next;
        }
    }

    /**
     * Result of find: predRef is the link that points at curr, and succ is what curr pointed to
     * when it was read.
     */
    protected static class Window<E> {
        boolean found = false;
        AtomicMarkableReference<Node<E>> predRef = null;
        Node<E> curr = null;
        Node<E> succ = null;

        public Window() { }

        /* 物理删除 */
        public void unlink() {
            // Fails quietly if predRef changed or is marked; a later traversal removes the node
            // instead.
            predRef.compareAndSet(curr, succ, false, false);
        }

        /* 逻辑删除 */
        public boolean markDeleted() {
            // Succeeds only if curr is still unmarked and still points at succ, so exactly one
            // remover can claim a node.
            return curr.next.compareAndSet(succ, succ, false, true);
        }
    }

    @Override
    public boolean add(E e) {
        if (e == null) { throw new NullPointerException(); }
        Node<E> node =
                new Node<E>(e,
                        new AtomicMarkableReference<Node<E>>(null, false));
        // Retries until no other add or unlink changed the head between reading it and swapping
        // it, so the newest element is always first: adding A then B iterates as B, A.
        while (true) {
            Node<E> headNode = head.getReference();
            node.next.set(headNode, false);
            if (head.compareAndSet(headNode, node, false, false)) {
                return true;
            }
        }
    }

    @Override
    public void clear() {
        // Drops every node at once; iterators already started keep walking the old chain.
        head.set(null, false);
    }

    public boolean contains(Object o) {
        if (o == null) { throw new NullPointerException(); }

        /* 用自定义数据结构来保存指针 */
        Window<E> window = new Window<E>();
        return find(o, this.head, window).found;
    }

    /**
     * Walks from start, unlinking marked nodes on the way, and restarts from the head whenever an
     * unlink CAS loses a race. Returns the first unmarked node equal to value, or found=false with
     * curr null.
     */
    private Window<E> find(Object value,
                            AtomicMarkableReference<Node<E>> start, Window<E> window) {
        Node<E> curr = null;
        Node<E> succ = null;
        AtomicMarkableReference<Node<E>> predRef = null;
        retry: while (true) {
            predRef = start;
            curr = predRef.getReference();
            while (curr != null) {
                AtomicMarkableReference<Node<E>> currNext = curr.next;
                succ = currNext.getReference();
                Object currValue = curr.value;
                // A marked node is cut out from predRef; if that CAS loses, the walk restarts from
                // start because predRef may itself now be stale. After a successful cut predRef
                // stays put, since it now points at succ.
                if (currNext.isMarked()) {
                    if (!predRef.compareAndSet(curr, succ, false, false)) {
                        continue retry;
                    }
                } else {
                    // Matching tries identity first, then the stored element's equals.
                    if (currValue == value || currValue.equals(value)) {
                        window.found = true;
                        window.predRef = predRef;
                        window.curr = curr;
                        window.succ = succ;
                        return window;
                    }
                    // Advances predRef to this node's link, so a later cut acts on the right
                    // predecessor.
                    predRef = currNext;
                }
                curr = succ;
            }
            window.predRef = predRef;
            window.curr = curr;
            window.succ = succ;
            window.found = false;
            return window;
        }
    }

    @Override
    public boolean isEmpty() {
        // A head node that is marked but not yet cut out still makes this return false.
        return head.getReference() == null;
    }

    @Override
    public boolean remove(Object o) {
        if (o == null) { throw new NullPointerException(); }
        return removeNode(o, head);
    }

    private boolean removeNode(Object value,
                               AtomicMarkableReference<Node<E>> h) {
        Window<E> window = new Window<E>();
        // Marks the first unmarked match from the head, which is the most recently added
        // duplicate. If marking fails, another thread changed that node, so find runs again; after
        // marking, one unlink attempt is made and true is returned even if that attempt loses.
        while (true) {
            find(value, h, window);
            if (window.found) {
                if (window.markDeleted()) {
                    window.unlink();
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public Iterator<E> iterator() {
        return new LockFreeIterator();
    }

    private class LockFreeIterator implements Iterator<E> {
        /**
         * prevRef tracks the link pointing at current so marked nodes can be cut out while
         * iterating.
         */
        AtomicMarkableReference<Node<E>> prevRef = head;
        Node<E> current = head.getReference();
        Node<E> nextNode = null;

        public LockFreeIterator() {

        }

        /**
         * Returns current's value and moves on; if current is marked and has a successor, its
         * value is dropped, the node cut out and the loop repeats on the successor. A marked tail
         * is still returned, but hasNext skips such nodes first.
         */
        private E nextElement() {
            if (current != null) {
                while (true) {
                    E ret = current.value;
                    nextNode = current.next.getReference();
                    if (nextNode == null) {
                        current = null;
                        return ret;
                    } else if (!current.next.isMarked()) {
                        prevRef = current.next;
                        current = nextNode;
                        return ret;
                    } /* 当前结点已被删除，需要物理删除 */
                    else {
                        prevRef.compareAndSet(current, nextNode, false, false);
                        current = nextNode;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean hasNext() {
            // Skips nodes already marked, so a deleted tail is not reported as a next element.
            while (current != null && current.next.isMarked()) {
                Node<E> succ = current.next.getReference();
                prevRef.compareAndSet(current, succ, false, false);
                current = succ;
            }
            return current != null;
        }

        @Override
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            E value = nextElement();
            if (value == null) {
                throw new NoSuchElementException();
            }
            return value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public int size() {
        int count = 0;
        // Walks the whole list through the iterator, so the count takes linear time and, under
        // concurrent changes, reflects one pass rather than a single moment.
        for (Iterator<E> iter = iterator(); iter.hasNext(); count++) {
            iter.next();
        }
        return count;
    }

    @Override
    public void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int lastIndexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<E> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

}
