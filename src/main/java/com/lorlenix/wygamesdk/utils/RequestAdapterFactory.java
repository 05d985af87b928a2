/*
 * Plugs into Gson as a factory that handles only String, wrapping Gson's next string adapter.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// Request bodies send every string field: a field left unset goes out as "".
public class RequestAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != String.class) {
            // Returning null tells Gson to ask its other factories, so every non-string type keeps
            // its usual adapter.
            return null;
        }
        // The delegate skips this factory; asking gson.getAdapter would hand back this same
        // wrapper and recurse.
        final TypeAdapter<String> strings = gson.getDelegateAdapter(this, TypeToken.get(String.class));
        return (TypeAdapter<R>) new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                strings.write(out, value == null ? "" : value);
            }

            @Override
            public String read(JsonReader in) throws IOException {
                // Nothing is mapped on read: a JSON null still reads as null.
                return strings.read(in);
            }
        };
    }
}
