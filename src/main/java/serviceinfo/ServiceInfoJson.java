/*
 * Holds one shared Gson, obtained through a CachedSupplier, that converts ServiceInfoModel to and
 * from JSON. That Gson registers ListTypeAdapter subclasses for ArrayList of ServerUrlModel and
 * ArrayList of SwitchModel. Those adapters fetch the element adapter back from the same supplier,
 * so list elements get Gson's regular handling for their class. parseServiceInfo turns any failure
 * into null, and both the cache and the request code test for that null.
 */
package serviceinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import json.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.base.function.CachedSupplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceInfoJson {
    public static final CachedSupplier<Gson> GSON_SUPPLIER;

    static {
        GSON_SUPPLIER = Suppliers.b(Suppliers.a(new CachedSupplier<Gson>() {
            @Override
            public Gson get() {
                GsonBuilder builder = new GsonBuilder();
                // Each anonymous adapter only names its element class; the array reading and
                // writing lives in ListTypeAdapter.
                builder.registerTypeAdapter(new TypeToken<ArrayList<ServerUrlModel>>() {
                }.getType(), new ListTypeAdapter<ServerUrlModel>() {
                    @Override
                    public Class<ServerUrlModel> getElementClass() {
                        return ServerUrlModel.class;
                    }
                });
                builder.registerTypeAdapter(new TypeToken<ArrayList<SwitchModel>>() {
                }.getType(), new ListTypeAdapter<SwitchModel>() {
                    @Override
                    public Class<SwitchModel> getElementClass() {
                        return SwitchModel.class;
                    }
                });
                return builder.create();
            }
        }));
    }

    public static CachedSupplier getGsonSupplier() {
        return GSON_SUPPLIER;
    }

    public static String toJson(Object obj) {
        return GSON_SUPPLIER.get().toJson(obj);
    }

    public static ServiceInfoModel parseServiceInfo(String json) {
        // Any exception, including one from malformed JSON, becomes a null return instead of
        // propagating.
        try {
            return GSON_SUPPLIER.get().fromJson(json, ServiceInfoModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a List of T to a JSON array and back, handing each element to Gson's adapter for
     * getElementClass.
     */
    public static abstract class ListTypeAdapter<T> extends TypeAdapter<List<T>> {

        public abstract Class<T> getElementClass();

        public final TypeAdapter<T> getAdapter() {
            // Looked up through the supplier for every element, so elements use the same
            // configured Gson instance as the list.
            return ((Gson) getGsonSupplier().get()).getAdapter(getElementClass());
        }

        @Override
        public void write(JsonWriter jsonWriter, List<T> ts) throws IOException {
            // A null list is written as JSON null rather than as an empty array.
            if (ts == null) {
                jsonWriter.nullValue();
                return;
            }

            jsonWriter.beginArray();
            for (T model : ts) {
                getAdapter().write(jsonWriter, model);
            }
            jsonWriter.endArray();
        }

        @Override
        public List<T> read(JsonReader jsonReader) throws IOException {
            // Always builds an ArrayList. An empty JSON array gives an empty list, and a value
            // that is not an array makes beginArray throw.
            List<T> result = new ArrayList<>();

            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                T value = getAdapter().read(jsonReader);
                result.add(value);
            }
            jsonReader.endArray();

            return result;
        }
    }
}
