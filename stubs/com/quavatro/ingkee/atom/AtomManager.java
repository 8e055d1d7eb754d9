// Stand-in for the maker's "atom" SDK: keeps the common request parameters it is given and renders
// them as a map and as the query string HTTP requests carry. Both the readable and the obfuscated
// member names of the SDK are called; the letters are the same members.
package com.quavatro.ingkee.atom;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtomManager {
    public static final AtomManager INSTANCE = new AtomManager();

    public final Map<String, String> params = new LinkedHashMap<>();
    public final AtomModel model = new AtomModel();
    public Context context;

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public static AtomManager p() {
        return INSTANCE;
    }

    public void a(Application application) {
        context = application;
    }

    public Context d() {
        return context;
    }

    public Editor edit() {
        return new Editor();
    }

    public d_2 b() {
        return new d_2();
    }

    public AtomModel getAtomModel() {
        return model;
    }

    public AtomModel c() {
        return model;
    }

    /** Nothing here is read from the device, so there is nothing to read again. */
    public void refresh() {
    }

    public String get(String key) {
        synchronized (params) {
            String v = params.get(key);
            return v != null ? v : "";
        }
    }

    public class AtomModel {
        public String a() { return get("appid"); }
        public String b() { return get("cc"); }
        public String c() { return get("cv"); }
        public String d() { return get("devi"); }
        public String e() { return get("lc"); }
        public String f() { return get("logid"); }
        public String g() { return get("ndid"); }
        public String h() { return get("oaid"); }
        public String i() { return get("smid"); }
        public String j() { return get("source_info"); }
        public String k() { return get("uid"); }

        public Map<String, String> m() {
            return toMap();
        }

        public String n() {
            return getAtomParams();
        }

        public String getDeviceId() {
            return d();
        }

        public Map<String, String> toMap() {
            synchronized (params) {
                return new LinkedHashMap<>(params);
            }
        }

        /** "k=v&k=v", values URL-encoded; empty values are left out. */
        public String getAtomParams() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : toMap().entrySet()) {
                if (e.getValue() == null || e.getValue().isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
            }
            return sb.toString();
        }
    }

    public class Editor {
        public final Map<String, String> changes = new LinkedHashMap<>();

        public Editor put(String key, String value) {
            changes.put(key, value);
            return this;
        }

        public Editor setAccount(String uid, String session) {
            return put("uid", uid).put("sid", session);
        }

        public void commit() {
            synchronized (params) {
                params.putAll(changes);
            }
            changes.clear();
        }
    }

    public class d_2 extends Editor {
        public d_2 a(String cc) { put("cc", cc); return this; }
        public d_2 b(String cpu) { put("cpu", cpu); return this; }
        public d_2 c(String cv) { put("cv", cv); return this; }
        public d_2 d(String devi) { put("devi", devi); return this; }
        public d_2 e(String lc) { put("lc", lc); return this; }
        public d_2 f(String logid) { put("logid", logid); return this; }
        public d_2 g(String ndid) { put("ndid", ndid); return this; }
        public d_2 i(String proto) { put("proto", proto); return this; }
        public d_2 j(String ram) { put("ram", ram); return this; }
        public d_2 l(String sourceInfo) { put("source_info", sourceInfo); return this; }
        public d_2 m(String vv) { put("vv", vv); return this; }

        public d_2 a(String uid, String session) {
            setAccount(uid, session);
            return this;
        }

        public void a() {
            commit();
        }
    }
}
