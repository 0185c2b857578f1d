/*
 * Holds typed key-value attributes and derives new sets through Builder. newBuilder or toBuilder
 * seeds a builder with a base, set collects entries in an identity map, and build lays the base
 * entries underneath them. Equality and hashing look only at the entries, so two separately built
 * instances with the same keys and equal values compare equal and hash alike.
 */
package d.a;

import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Wraps a map from keys to values. A copy with added entries is made through Builder rather than
 * by changing this map.
 */
public final class Attributes {

  /**
   * A built instance holds the builder's IdentityHashMap, while EMPTY holds an empty map.
   */
  public final Map<Key<?>, Object> data;

  /**
   * Builder maps match these keys by identity, so two keys with the same name are still different
   * keys.
   */
  public static final class Key<T> {
    public final String name;
    public Key(String name) {
      this.name = name;
    }
    @Override public String toString() {
      return name;
    }
  }

  public static final class Builder {
    /** Entries set on this builder; the base entries are merged in when building. */
    public Map<Key<?>, Object> newData;
    /**
     * Each build that had entries set replaces this, so later set and build calls layer on the
     * last result.
     */
    public Attributes base;

    public Builder(Attributes base) {
      this.base = base;
    }

    public <T> Builder set(Key<T> key, T value) {
      if (newData == null) {
        // Sized for one entry and grown as needed. Setting the same key twice keeps the last
        // value.
        newData = new IdentityHashMap<>(1);
      }
      newData.put(key, value);
      return this;
    }

    /**
     * Builder entries win over base entries. For example, base {k1=1, k2=2} with k1 set to 5 gives
     * {k1=5, k2=2}. If nothing was set, the base instance is returned.
     */
    public Attributes build() {
      if (newData != null) {
        // Only base keys that were not set are copied in, which is what lets set() override them.
        for (Map.Entry<Key<?>, Object> entry : base.data.entrySet()) {
          if (!newData.containsKey(entry.getKey())) {
            newData.put(entry.getKey(), entry.getValue());
          }
        }
        base = new Attributes(newData);
        // Cleared so that a later set() call starts a new map instead of changing the map now held
        // by the built instance.
        newData = null;
      }
      return base;
    }
  }

  /**
   * The shared base of newBuilder. Building from it with nothing set returns this same instance.
   */
  public static final Attributes EMPTY = new Attributes(Collections.<Key<?>, Object>emptyMap());

  public Attributes(Map<Key<?>, Object> values) {
    this.data = values;
  }

  public static Builder newBuilder() {
    return new Builder(EMPTY);
  }

  public Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match. Since the class is final, this behaves like an instanceof test apart from
    // null.
    if (o == null || Attributes.class != o.getClass()) {
      return false;
    }

    Attributes that = (Attributes) o;
    // Equal sizes, with every key here present there, means both maps have the same key set.
    if (this.data.size() != that.data.size()) {
      return false;
    }
    for (Map.Entry<Key<?>, Object> entry : this.data.entrySet()) {
      if (!that.data.containsKey(entry.getKey())) {
        return false;
      }
      // Objects.equal treats two null values as equal.
      if (!Objects.equal(entry.getValue(), that.data.get(entry.getKey()))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    int sum = 0;
    // Each term is 31 * (31 + key hash) + value hash, and a null value counts as 0. For example, a
    // key hash of 2 and a value hash of 5 give 961 + 62 + 5 = 1028.
    for (Map.Entry<Key<?>, Object> entry : data.entrySet()) {
      // Summing ignores iteration order, so maps that are equal produce the same hash.
      sum += Arrays.hashCode(new Object[] {entry.getKey(), entry.getValue()});
    }
    return sum;
  }

  @Override
  public String toString() {
    return data.toString();
  }
}
