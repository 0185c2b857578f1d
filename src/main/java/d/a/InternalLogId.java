/*
 * Labels logged objects with a type name, a process-wide sequence number and an optional
 * description. allocate derives the type name from a class when given one, draws the next number
 * from idAlloc and builds the id. toString renders the label for log lines.
 */
package d.a;

import com.google.common.base.Preconditions;

import java.util.concurrent.atomic.AtomicLong;

public final class InternalLogId {

    /**
     * type must not be null. If no other id was allocated before, allocate(Foo.class, null) prints
     * as "Foo<1>".
     */
    public static InternalLogId allocate(Class<?> type, String description) {
        Preconditions.checkNotNull(type, "type");
        String typeName = type.getSimpleName();
        if (typeName.isEmpty()) {
            // Anonymous classes have an empty simple name, so the package prefix is cut from the
            // binary name instead. For example, "p.Foo$1" becomes "Foo$1".
            typeName = type.getName().substring(type.getPackage().getName().length() + 1);
        }
        return InternalLogId.allocate(typeName, description);
    }

    public static InternalLogId allocate(String typeName, String desc) {
        // Ids come from a counter shared across the process, starting at 1, so each instance gets
        // a distinct id.
        long id = idAlloc.incrementAndGet();
        return new InternalLogId(typeName, desc, id);
    }

    /**
     * Shared by every allocate call, and incrementAndGet keeps the ids distinct across threads.
     */
    public static final AtomicLong idAlloc = new AtomicLong();

    public final String typeName;
    public final String description;
    public final long id;

    public InternalLogId(String typeName, String description, long id) {
        Preconditions.checkNotNull(typeName, "typeName");
        // An empty name would render as a bare "<3>", so it is refused.
        Preconditions.checkArgument(!typeName.isEmpty(), "empty type");
        this.typeName = typeName;
        // May be null, and toString then leaves out the ": (...)" part.
        this.description = description;
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output looks like "Foo<3>", or "Foo<3>: (desc)" when a description is present.
        sb.append(this.typeName + "<" + this.id + ">");
        if (description != null) {
            sb.append(": (");
            sb.append(this.description);
            sb.append(')');
        }
        return sb.toString();
    }
}
