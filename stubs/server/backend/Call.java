// Stand-in for the app's backend: one request to the stand-in, with its parameters and the signed-in user.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A request: the query and form parameters (decoded), the JSON body if there is one, and the user
 * of the access token. Parameter getters read the query, then the form, then the JSON body.
 */
final class Call {

    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    final JsonObject body;
    final Store store;
    JsonObject user;
    /** The access token the request came with. */
    String token;
    /** A success text other than the data's "ok" one. */
    String msg;
    /** Fields of the answer beside code, msg and data (e.g. LoginResultBean's is_destroy_account). */
    final JsonObject extra = new JsonObject();

    Call(String method, String path, Map<String, String> query, Map<String, String> form, JsonObject body, Store store) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
        this.body = body;
        this.store = store;
    }

    /** The parameter, or null when it was not sent. */
    String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (body != null && body.has(name) && !body.get(name).isJsonNull()) {
            JsonElement e = body.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    boolean has(String name) {
        String v = param(name);
        return v != null && !v.isEmpty();
    }

    /** The parameter; a missing one is the "bad_request" error. */
    String need(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            throw store.error("bad_request");
        }
        return v;
    }

    int intParam(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw store.error("bad_request");
        }
    }

    long longParam(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw store.error("bad_request");
        }
    }

    String uid() {
        return Store.str(user, "id");
    }
}
