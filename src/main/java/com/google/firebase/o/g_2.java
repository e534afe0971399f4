/*
 * Records dated entries per user agent in a storage object and exports them as a compact string.
 * Recording (h, via i, started by k) and exporting (e, started by a) run on a one-thread
 * background executor. Both take the instance lock, as does b, so storage is never read and
 * changed at the same time. a and k finish at once without touching storage when c.f.i.j.a rejects
 * the context, and k also does when the h_2 set is empty.
 */
package com.google.firebase.o;

import android.content.Context;
import android.util.Base64OutputStream;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.n;
import com.google.firebase.components.u;
import com.google.firebase.p.b_2;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class g_2 implements j, k {

    private static final ThreadFactory a_4 = runnable -> new Thread(runnable, "heartbeat-information-executor");

    private final b_2<l> b;

    private final Set<h_2> e;

    private final Executor f;

    private final b_2<com.google.firebase.r.i> d;

    private final Context c_4;

    private g_2(final Context context, final String key, Set<h_2> set, b_2<com.google.firebase.r.i> userAgentProvider) {
        // Core size 0, max 1 and an unbounded queue mean tasks run one at a time in submission
        // order, and the single thread exits after 30 idle seconds.
        this(() -> new l(context, key), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), a_4), userAgentProvider, context);
    }

    g_2(b_2<l> heartBeatStorage, Set<h_2> set, Executor executor, b_2<com.google.firebase.r.i> userAgentProvider, Context context) {
        this.b = heartBeatStorage;
        this.e = set;
        this.f = executor;
        this.d = userAgentProvider;
        this.c_4 = context;
    }

    public static n<g_2> c() {
        // Registers one instance under g_2, j and k; the factory passes the context, l() of the
        // registered com.google.firebase.h_2 as the key, every h_2 instance, and the user-agent
        // provider.
        return n.b(g_2.class, j.class, k.class).b(u.j(Context.class)).b(u.j(com.google.firebase.h_2.class)).b(u.l(h_2.class)).b(u.k(com.google.firebase.r.i.class))
                .f(container -> new g_2(container.a(Context.class), container.a(com.google.firebase.h_2.class).l(), container.d(h_2.class),
                        container.b(com.google.firebase.r.i.class))).d();
    }

    // Serializes the stored heart beats as gzipped, base64-encoded JSON.
    private String e() throws Exception {
        // Shares the lock with h and the synchronized b, so no entry is added while this read and
        // the following b() call run.
        synchronized (this) {
            l storage = this.b.get();
            List<m> entries = storage.c();
            storage.b();
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < entries.size(); i++) {
                m entry = entries.get(i);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("agent", entry.c());
                jSONObject.put("dates", new JSONArray(entry.b()));
                jSONArray.put(jSONObject);
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("heartbeats", jSONArray);
            jSONObject2.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
            try {
                // Gzip wraps base64, so the JSON bytes are compressed first and the compressed
                // bytes are then encoded into the buffer.
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream);
                try {
                    gZIPOutputStream.write(jSONObject2.toString().getBytes("UTF-8"));
                } catch (Throwable writeError) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable suppressed) {
                        writeError.addSuppressed(suppressed);
                    }
                    throw writeError;
                }
                // Closing gzip first writes its trailer into the base64 stream, and closing base64
                // afterwards flushes its last characters; only then is the buffer complete for
                // toString.
                gZIPOutputStream.close();
            } catch (Throwable streamError) {
                try {
                    base64OutputStream.close();
                } catch (Throwable suppressed) {
                    streamError.addSuppressed(suppressed);
                }
                throw streamError;
            }
            base64OutputStream.close();
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private Void h() throws Exception {
        synchronized (this) {
            this.b.get().k(System.currentTimeMillis(), this.d.get().getUserAgent());
            return null;
        }
    }

    @Override
    public Task<String> a() {
        if (!c.f.i.j.a(this.c_4)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.f, () -> e());
    }

    @Override
    public synchronized k.a b(String tag) {
        // tag is not used; the answer depends only on storage.i at the current time, and g() runs
        // before GLOBAL is returned, all under the method's lock.
        long now = System.currentTimeMillis();
        l storage = this.b.get();
        if (!storage.i(now)) {
            return k.a.NONE;
        }
        storage.g();
        return k.a.GLOBAL;
    }

    public Void i() {
        try {
            // h declares Exception; rethrow$ passes any failure on unchanged without a checked
            // declaration, so the executor task fails with the original exception.
            h();
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Task<Void> k() {
        // An empty h_2 set records nothing and returns an already finished task holding null.
        if (this.e.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!c.f.i.j.a(this.c_4)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(this.f, () -> i());
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
