/*
 * Immutable two-value holder that compares, hashes and prints by both values. component1 and
 * component2 return the same fields as the getters, so the pair can be destructured.
 */
package kotlin.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A,B>  implements Serializable {

    private final  A  first;
    private final   B  second  ;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final  A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return  this.first;
    }
    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }  else {
            if (object instanceof Pair<?, ?>) {

                Pair pairObject = (Pair)object;
                // Both parts must match, with null equal only to null, so Pair(1, null) equals
                // Pair(1, null) but not Pair(1, 2).
                if( !Intrinsics.areEqual(this.first, pairObject.first) ) {
                    return  false;
                }
                if( !Intrinsics.areEqual(this.second, pairObject.second) ) {
                    return  false;
                } else
                    return  true;
            } else
                return false;
        }
    }

   @Override
   public int hashCode() {
        A p1 = this.first;
        int result = 0;
        int code = p1 != null ? p1.hashCode() : 0;
        Object p2 = this.second;
        if(p2 != null) {
            result = p2.hashCode();
        }
        // A null part counts as 0, so Pair(1, 2) hashes to 31 * 1 + 2 = 33 and Pair(null, null) to
        // 0.
        return code * 31 +  result;
   }

    @Override
    public String toString() {
        // Builds text like "(1, null)", printing null parts as the word null.
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(')');
        return sb.toString();
    }
}
