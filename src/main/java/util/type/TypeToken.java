/*
 * Wraps a java.lang.reflect.Type in Gson's canonical form together with its raw class and a cached
 * hash, so tokens for equal types compare equal and work as map keys. Both get() overloads go
 * through the same constructor, which rejects null. Equality and text form come from Gson's type
 * helpers.
 */
package util.type;

import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken {
    final int hashCode;
    final Class rawType;
    final Type type;

    /**
     * The type is made canonical first, so rawType and the hash come from the canonical form; the
     * hash is computed once here and reused by hashCode().
     */
    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static TypeToken get(Class cls) {
        return new TypeToken(cls);
    }

    public static TypeToken get(Type type) {
        return new TypeToken(type);
    }

    public final Class getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    public final boolean equals(Object obj) {
        // Compares the wrapped types with Gson's type equality, not by reference, and is false for
        // any object that is not a TypeToken.
        return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
    }

    public final int hashCode() {
        return this.hashCode;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
