package d.a;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

public final class d0 {

    public static d0 a(Class<?> type, String description) {
        Preconditions.checkNotNull(type, "type");
        String typeName = type.getSimpleName();
        if (typeName.isEmpty()) {
            // Anonymous classes have an empty simple name, so the package prefix is cut from the
            // binary name instead. For example, "p.Foo$1" becomes "Foo$1".
            typeName = type.getName().substring(type.getPackage().getName().length() + 1);
        }
        return d0.b(typeName, description);
    }

    public static d0 b(String typeName, String desc) {
        // Ids come from a counter shared across the process, starting at 1, so each instance gets
        // a distinct id.
        long id = a.incrementAndGet();
        return new d0(typeName, desc, id);
    }

    public static final AtomicLong a = new AtomicLong();

    public final String b;
    public final String c_4;
    public final long d;

    public d0(String typeName, String description, long id) {
        Preconditions.checkNotNull(typeName, "typeName");
        Preconditions.checkArgument(!typeName.isEmpty(), "empty type");
        this.b = typeName;
        this.c_4 = description;
        this.d = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output looks like "Foo<3>", or "Foo<3>: (desc)" when a description is present.
        sb.append(this.b + "<" + this.d + ">");
        if (c_4 != null) {
            sb.append(": (");
            sb.append(this.c_4);
            sb.append(')');
        }
        return sb.toString();
    }
}
