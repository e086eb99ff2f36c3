/*
 * Thin wrappers over one shared Jackson ObjectMapper that read JSON objects into maps and write
 * objects as JSON.
 */
package pritania.ccmp.portal.common.utils;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 工具 (Jackson)
 */
public final class JsonUtils {

    /**
     * Shared across all calls; an ObjectMapper is thread-safe once configured, and this one keeps
     * Jackson's defaults.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtils() {
    }

    public static Map<String, Object> json2map(String json) throws IOException {
        return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * Scalar values are read as text, but a nested object as a value makes the read fail.
     */
    public static Map<String, String> json2mapString(String json) throws IOException {
        return MAPPER.readValue(json, new TypeReference<Map<String, String>>() {
        });
    }

    public static String obj2json(Object obj) throws JsonProcessingException {
        return MAPPER.writeValueAsString(obj);
    }
}
