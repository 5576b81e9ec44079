/*
 * Builds a dynamic proxy for a service interface. Each call serialises its single argument with
 * Gson, POSTs it through post to baseUrl plus the method name, and parses the reply into the
 * method's generic return type. On an I/O or runtime error, or a body that parses to null, failure
 * returns a new instance of the return type with code -1, so callers get a response object instead
 * of an exception. The calls block, so they must run off the main thread, as BaseFragment does.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Turns a service interface into calls: each method POSTs its one argument as JSON to
 * baseUrl + method name and parses the answer into the method's return type.
 */
public class HttpUtils {
    /**
     * Read once at class load from a system property, with a local default; it is public and
     * mutable, so it can be changed before calls are made.
     */
    public static String baseUrl = System.getProperty("phonelocation.api", "http://127.0.0.1:8080/");
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(service, args);
            try {
                // With no argument, or a null one, an empty BaseDto is sent, which serialises to
                // {}.
                String body = post(method.getName(), GSON.toJson(args == null || args[0] == null ? new BaseDto() : args[0]));
                // getGenericReturnType keeps the type arguments, so for DataResponse<Boolean> the
                // data field is parsed as a Boolean.
                Object result = GSON.fromJson(body, method.getGenericReturnType());
                // Gson returns null for an empty body, which falls through to failure.
                if (result != null) return result;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            // Also reached after a caught exception. The return type must be ApiResponse or a
            // subclass with a no-argument constructor, or the cast or newInstance throws out of
            // the call.
            return failure(method);
        });
    }

    private static String post(String name, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
        // Ten seconds to connect and thirty to read; a timeout throws an IOException, which the
        // proxy catches.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        LoginVO loginVO = CacheUtils.getLoginData();
        // The token header is sent only when a non-empty token is cached.
        if (loginVO.getToken() != null && !loginVO.getToken().isEmpty()) {
            connection.setRequestProperty("token", loginVO.getToken());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or above makes getInputStream throw, so an error reply is handled like a
        // network failure.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and it blocks rather than returning 0 for a
            // non-empty buffer, so the loop ends only when the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static Object failure(Method method) throws ReflectiveOperationException {
        ApiResponse response = (ApiResponse) method.getReturnType().getDeclaredConstructor().newInstance();
        response.setCode(-1);
        // This text is what callers such as BaseFragment show in their toast.
        response.setMessage("网络连接失败");
        return response;
    }
}
