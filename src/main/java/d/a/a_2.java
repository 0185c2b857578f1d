package d.a;

import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Wraps a map from c_2 keys to values. A copy with added entries is made through b_2 rather than
 * by changing this map.
 */
public final class a_2 {

  public final Map<c_2<?>, Object> b;

  /**
   * Builder maps match these keys by identity, so two keys with the same name are still different
   * keys.
   */
  public static final class c_2<T> {
    public final String a;
    public c_2(String name) {
      this.a = name;
    }
    @Override public String toString() {
      return a;
    }
  }

  public static final class b_2 {
    /** Entries set on this builder; the base entries are merged in when building. */
    public Map<c_2<?>, Object> b;
    public a_2 a;

    public b_2(a_2 base) {
      this.a = base;
    }

    public <T> b_2 b(c_2<T> key, T value) {
      if (b == null) {
        b = new IdentityHashMap<>(1);
      }
      b.put(key, value);
      return this;
    }

    /**
     * Builder entries win over base entries. For example, base {k1=1, k2=2} with k1 set to 5 gives
     * {k1=5, k2=2}. If nothing was set, the base instance is returned.
     */
    public a_2 a() {
      if (b != null) {
        for (Map.Entry<c_2<?>, Object> entry : a.b.entrySet()) {
          if (!b.containsKey(entry.getKey())) {
            b.put(entry.getKey(), entry.getValue());
          }
        }
        a = new a_2(b);
        // Cleared so that a later b() call starts a new map instead of changing the map now held
        // by the built instance.
        b = null;
      }
      return a;
    }
  }

  public static final a_2 a = new a_2(Collections.<c_2<?>, Object>emptyMap());

  public a_2(Map<c_2<?>, Object> values) {
    this.b = values;
  }

  public static b_2 a() {
    return new b_2(a);
  }

  public b_2 b() {
    return new b_2(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || a_2.class != o.getClass()) {
      return false;
    }

    a_2 that = (a_2) o;
    if (this.b.size() != that.b.size()) {
      return false;
    }
    for (Map.Entry<c_2<?>, Object> entry : this.b.entrySet()) {
      if (!that.b.containsKey(entry.getKey())) {
        return false;
      }
      if (!Objects.equal(entry.getValue(), that.b.get(entry.getKey()))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    int sum = 0;
    for (Map.Entry<c_2<?>, Object> entry : b.entrySet()) {
      // Summing ignores iteration order, so maps that are equal produce the same hash.
      sum += Arrays.hashCode(new Object[] {entry.getKey(), entry.getValue()});
    }
    return sum;
  }

  @Override
  public String toString() {
    return b.toString();
  }
}
