package json.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.HashMap;

public class JsonMapperBuilderTest {
    static class Reply {
        boolean enabled;
        Boolean muted;
        HashMap<String, Object> extra;
    }

    @Test
    public void readsWithTheProjectsAdapters() {
        Gson gson = new JsonMapperBuilder().build();
        Reply reply = gson.fromJson("{\"enabled\":1,\"muted\":\"TRUE\",\"extra\":{\"uid\":42,\"rate\":1.5,\"tags\":[1,2]}}", Reply.class);
        assertTrue(reply.enabled);
        assertTrue(reply.muted);
        // JsonMapAdapter keeps whole numbers as Long (plain Gson would give 42.0)
        assertEquals(42L, reply.extra.get("uid"));
        assertEquals(1.5, reply.extra.get("rate"));

        assertFalse(gson.fromJson("{\"enabled\":0}", Reply.class).enabled);
    }
}
