/*
 * A JSON array element that keeps an ordered list of JsonElement values and supports append,
 * iteration, deep copy and value equality. Each scalar getter works only on an array of exactly
 * one element and asks that element for the value; any other size, including empty, throws
 * IllegalStateException.
 */
package com.google.a;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数组类型
 */
public final class g extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> elements = new ArrayList();

    /**
     * A null element is stored as JsonNull.INSTANCE, so the list never holds null.
     */
    public void add(JsonElement element) {
        if (element == null) {
            element = JsonNull.INSTANCE;
        }

        this.elements.add(element);
    }

    /**
     * Returns the backing list's iterator, so removing through it changes this array directly.
     */
    public Iterator<JsonElement> iterator() {
        return this.elements.iterator();
    }

    /**
     * A new array holding a deep copy of each element.
     */
    @Override
    public g deepCopy() {
        g result = new g();
        for (JsonElement element : this.elements) {
            result.add(element.deepCopy());
        }
        return result;
    }

    @Override
    public Number getAsNumber() {
        // For example [5] gives 5 while [] and [1,2] throw; a single non-numeric element may still
        // throw from its own getter.
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsNumber();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public String getAsString() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsString();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public double getAsDouble() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsDouble();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public long getAsLong() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsLong();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public int getAsInt() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsInt();
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public boolean getAsBoolean() {
        if (this.elements.size() == 1) {
            return this.elements.get(0).getAsBoolean();
        } else {
            throw new IllegalStateException();
        }
    }

    public boolean equals(Object o) {
        // Equal only to another instance of this type whose list matches in order, element by
        // element; hashCode uses the same list, so equal arrays hash alike.
        return o == this || o instanceof g && ((g) o).elements.equals(this.elements);
    }

    public int hashCode() {
        return this.elements.hashCode();
    }
}
