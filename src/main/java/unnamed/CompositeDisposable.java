package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableStore {

    /**
     * Volatile so the unlocked fast-path checks see a dispose done on another thread; each one is
     * repeated under the lock.
     */
    public volatile boolean disposed;

    public OpenHashSet<Disposable> resources;

    /**
     * Constructs an empty CompositeDisposable.
     */
    public CompositeDisposable() {
    }

    /**
     * Constructs a CompositeDisposable with the given array of Disposables.
     * @param resources the array of Disposables to start with
     */
    public CompositeDisposable(@Nullable3 Disposable... resources) {
        ObjectHelper.requireNonNull(resources, "resources is null");
        // One spare slot beyond the initial items.
        this.resources = new OpenHashSet<Disposable>(resources.length + 1);
        for (Disposable d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            this.resources.add(d);
        }
    }

    /**
     * Constructs a CompositeDisposable with the given iterable sequence of Disposables.
     * @param resources the iterable sequence of Disposables to start with
     */
    public CompositeDisposable(@Nullable3 Iterable<? extends Disposable> resources) {
        ObjectHelper.requireNonNull(resources, "resources is null");
        this.resources = new OpenHashSet<Disposable>();
        for (Disposable d : resources) {
            ObjectHelper.requireNonNull(d, "Disposable item is null");
            this.resources.add(d);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        // The flag is set and the set detached in one locked step, so a concurrent add either
        // lands before the detach or disposes its own item.
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            resources = null;
        }

        // Disposal runs outside the lock, so callbacks never run while holding this monitor.
        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Returns the number of currently held Disposables.
     * @return the number of currently held Disposables
     */
    public int size() {
        // A disposed container always reports 0.
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }
            OpenHashSet<Disposable> a = resources;

            return a != null ? a.size() : 0;
        }
    }

    /**
     * Adds the given array of Disposables to the container or
     * disposes them all if this container has been disposed.
     * @param ds the array of Disposables to add
     * @return true if successful, false if this container has been disposed
     */
    public boolean addAll(@Nullable3 Disposable... ds) {
        ObjectHelper.requireNonNull(ds, "ds is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> a = resources;
                    // The set is created on first add, and again after clear() has dropped it.
                    if (a == null) {
                        a = new OpenHashSet<Disposable>(ds.length + 1);
                        resources = a;
                    }
                    for (Disposable d : ds) {
                        ObjectHelper.requireNonNull(d, "d is null");
                        a.add(d);
                    }
                    return true;
                }
            }
        }
        // Once disposed, the given items are disposed at once and false is returned.
        for (Disposable d : ds) {
            d.dispose();
        }
        return false;
    }

    @Override
    public boolean add(@Nullable3 Disposable d) {
        ObjectHelper.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        resources = set;
                    }
                    set.add(d);
                    return true;
                }
            }
        }
        // the container is already disposed, so the item is disposed right away
        d.dispose();
        return false;
    }

    @Override
    public boolean delete(@Nullable3 Disposable d) {
        // Only an item that was actually held gets disposed.
        if (remove(d)) {
            d.dispose();
            return true;
        }

        return false;
    }

    @Override
    public boolean remove(@Nullable3 Disposable d) {
        // Removes without disposing; false when the item is absent or the container is disposed.
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> a = resources;
            if (a == null || !a.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disposes and removes all held Disposables while this container
     * stays usable.
     */
    public void clear() {
        // Unlike dispose(), this leaves disposed false, so later adds are still accepted.
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = resources;
            resources = null;
        }

        disposeAll(set);
    }

    public void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every item gets dispose() even if earlier ones throw. A single failure is rethrown by
        // itself, while several are combined into one CompositeException.
        Object[] array = set.keys();
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    Exceptions2.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
