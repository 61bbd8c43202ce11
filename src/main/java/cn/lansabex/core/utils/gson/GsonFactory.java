package cn.lansabex.core.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * The one Gson the app parses server data with. The server types numbers loosely, so a number
 * field (int, long, float, double, boxed or not) also accepts a numeric string, and null or ""
 * leaves it at its default (0 for a primitive, null for a boxed one). Text that is not a number
 * still fails with JsonSyntaxException.
 */
public class GsonFactory {

    private static volatile Gson sGson;

    /**
     * cannot be instantiated
     */
    private GsonFactory() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder()
                            .registerTypeAdapter(int.class, INTEGER)
                            .registerTypeAdapter(Integer.class, INTEGER)
                            .registerTypeAdapter(long.class, LONG)
                            .registerTypeAdapter(Long.class, LONG)
                            .registerTypeAdapter(float.class, FLOAT)
                            .registerTypeAdapter(Float.class, FLOAT)
                            .registerTypeAdapter(double.class, DOUBLE)
                            .registerTypeAdapter(Double.class, DOUBLE)
                            .create();
                }
            }
        }
        return sGson;
    }

    /**
     * Reads a number token or numeric string as a BigDecimal; null for JSON null or blank text.
     */
    private static BigDecimal readNumber(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        if (text.trim().length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException("Not a number: \"" + text + "\" at " + in.getPath(), e);
        }
    }

    private static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            BigDecimal number = readNumber(in);
            return number == null ? null : number.intValue();
        }
    };

    private static final TypeAdapter<Number> LONG = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            BigDecimal number = readNumber(in);
            return number == null ? null : number.longValue();
        }
    };

    private static final TypeAdapter<Number> FLOAT = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            BigDecimal number = readNumber(in);
            return number == null ? null : number.floatValue();
        }
    };

    private static final TypeAdapter<Number> DOUBLE = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            BigDecimal number = readNumber(in);
            return number == null ? null : number.doubleValue();
        }
    };
}
