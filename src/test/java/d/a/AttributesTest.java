/*
 * Tests the Attributes map and its Builder: the shared empty instance, builders started fresh or
 * from an existing instance, instances that stay as built, and equality that depends on contents
 * rather than the order of set calls. Every test uses the two keys declared below.
 */
package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributesTest {
    /**
     * Both keys carry the name "k", yet the tests expect two separate entries, so keys must not be
     * told apart by name alone.
     */
    final Attributes.Key<Integer> k1 = new Attributes.Key<>("k");
    final Attributes.Key<Integer> k2 = new Attributes.Key<>("k");

    @Test
    public void emptyInstanceAndBuildersOnItOrAnother() {
        assertTrue(Attributes.EMPTY.data.isEmpty());
        Attributes base = Attributes.newBuilder().set(k1, 1).set(k2, 2).build();
        assertEquals("keys of the same name stay apart", 2, base.data.size());
        // Overwriting k1 through a builder taken from base must give a new instance; base still
        // holds 1 for k1, as the last assertion checks.
        Attributes built = base.toBuilder().set(k1, 5).build();
        assertEquals(5, built.data.get(k1));
        assertEquals(2, built.data.get(k2));
        assertEquals(1, base.data.get(k1));
    }

    @Test
    public void buildingWithoutSetsReturnsTheBaseAndLaterSetsLeaveBuiltInstances() {
        Attributes base = Attributes.newBuilder().set(k1, 1).build();
        // A builder with no set calls must hand back the very same instance, not an equal copy.
        assertSame(base, base.toBuilder().build());
        Attributes.Builder builder = base.toBuilder().set(k2, 2);
        Attributes first = builder.build();
        // Setting a key after build must not reach the instance already built: first keeps 2,
        // while the next build sees 3.
        builder.set(k2, 3);
        assertEquals(2, first.data.get(k2));
        assertEquals(3, builder.build().data.get(k2));
    }

    @Test
    public void equalsAndHashCodeIgnoreOrder() {
        Attributes one = Attributes.newBuilder().set(k1, 1).set(k2, 2).build();
        Attributes two = Attributes.newBuilder().set(k2, 2).set(k1, 1).build();
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        assertNotEquals(one, Attributes.newBuilder().set(k1, 1).set(k2, 3).build());
        // A subset is not equal either: one has two entries and this has one.
        assertNotEquals(one, Attributes.newBuilder().set(k1, 1).build());
    }
}
