package com.google.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数组类型
 */
public final class g extends j implements Iterable<j> {
    private final List<j> a = new ArrayList();

    /**
     * A null element is stored as l.INSTANCE, so the list never holds null.
     */
    public void a(j element) {
        if (element == null) {
            element = l.INSTANCE;
        }

        this.a.add(element);
    }

    public Iterator<j> iterator() {
        return this.a.iterator();
    }

    /**
     * Each scalar accessor works only when exactly one element is held and delegates to it; an
     * empty list or more than one element throws IllegalStateException.
     */
    @Override
    public Number a() {
        if (this.a.size() == 1) {
            return this.a.get(0).a();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public String b() {
        if (this.a.size() == 1) {
            return this.a.get(0).b();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public double c() {
        if (this.a.size() == 1) {
            return this.a.get(0).c();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public long d() {
        if (this.a.size() == 1) {
            return this.a.get(0).d();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public int e() {
        if (this.a.size() == 1) {
            return this.a.get(0).e();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public boolean f() {
        if (this.a.size() == 1) {
            return this.a.get(0).f();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Equal when the other g holds equal elements in the same order.
     */
    public boolean equals(Object o) {
        return o == this || o instanceof g && ((g) o).a.equals(this.a);
    }

    public int hashCode() {
        return this.a.hashCode();
    }
}
