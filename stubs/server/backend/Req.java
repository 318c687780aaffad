// Stand-in back end (see Server): one request's fields.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON body of one request and the device that sent it.
 */
public class Req {

    public final JsonObject body;
    /** The body text exactly as signed. */
    public final String raw;
    public final String device;

    Req(JsonObject body, String raw, String device) {
        this.body = body;
        this.raw = raw;
        this.device = device;
    }

    /** The field as text, or null when absent. */
    public String str(String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a whole number, 0 when absent. */
    public int num(String key) {
        String s = str(key);
        return s == null ? 0 : (int) Double.parseDouble(s);
    }

    /** The field as a number, 0 when absent. */
    public double dbl(String key) {
        String s = str(key);
        return s == null ? 0 : Double.parseDouble(s);
    }

    /** A JSON array of texts, empty when absent. */
    public List<String> list(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                out.add(item.getAsString());
            }
        }
        return out;
    }
}
