package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class A2Test {
    final a_2.c_2<Integer> k1 = new a_2.c_2<>("k");
    final a_2.c_2<Integer> k2 = new a_2.c_2<>("k");

    @Test
    public void emptyInstanceAndBuildersOnItOrAnother() {
        assertTrue(a_2.a.b.isEmpty());
        a_2 base = a_2.a().b(k1, 1).b(k2, 2).a();
        assertEquals("keys of the same name stay apart", 2, base.b.size());
        a_2 built = base.b().b(k1, 5).a();
        assertEquals(5, built.b.get(k1));
        assertEquals(2, built.b.get(k2));
        assertEquals(1, base.b.get(k1));
    }

    @Test
    public void buildingWithoutSetsReturnsTheBaseAndLaterSetsLeaveBuiltInstances() {
        a_2 base = a_2.a().b(k1, 1).a();
        assertSame(base, base.b().a());
        a_2.b_2 builder = base.b().b(k2, 2);
        a_2 first = builder.a();
        builder.b(k2, 3);
        assertEquals(2, first.b.get(k2));
        assertEquals(3, builder.a().b.get(k2));
    }

    @Test
    public void equalsAndHashCodeIgnoreOrder() {
        a_2 one = a_2.a().b(k1, 1).b(k2, 2).a();
        a_2 two = a_2.a().b(k2, 2).b(k1, 1).a();
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        assertNotEquals(one, a_2.a().b(k1, 1).b(k2, 3).a());
        assertNotEquals(one, a_2.a().b(k1, 1).a());
    }
}
