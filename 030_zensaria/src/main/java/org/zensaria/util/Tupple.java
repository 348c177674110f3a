package org.zensaria.util;

import java.io.Serializable;

/**
 * A pair of values.
 */
public class Tupple<A, B> implements Serializable {

    private static final long serialVersionUID = 1L;

    private A valueA;
    private B valueB;

    public Tupple(A valueA, B valueB) {
        this.valueA = valueA;
        this.valueB = valueB;
    }

    public A getValueA() {
        return valueA;
    }

    public B getValueB() {
        return valueB;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(valueA, valueB);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Tupple)) {
            return false;
        }
        Tupple<?, ?> other = (Tupple<?, ?>) obj;
        return java.util.Objects.equals(valueA, other.valueA) && java.util.Objects.equals(valueB, other.valueB);
    }

    @Override
    public String toString() {
        return "(" + valueA + ", " + valueB + ")";
    }
}
