/*
 * Builds a user-agent string. Entries from the injected set are joined once in the constructor,
 * and each getUserAgent call appends the registrar's current entries after a space.
 */
package com.google.firebase.r;

import com.google.firebase.components.n;
import com.google.firebase.components.u;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i {

    private final String a;

    private final e_2 b;

    d_2(Set<g_2> set, e_2 registrar) {
        this.a = c(set);
        this.b = registrar;
    }

    public static n<i> a() {
        return n.a(i.class).b(u.l(g_2.class)).f(container -> new d_2(container.d(g_2.class), e_2.a())).d();
    }

    /**
     * Each element is written as b()/c(), with a single space only between elements, so two
     * elements give "x/1 y/2".
     */
    private static String c(Set<g_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<g_2> it = set.iterator();
        while (it.hasNext()) {
            g_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + c(this.b.b());
    }
}
