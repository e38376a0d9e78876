package net;

import com.common.pay.NetResultBean;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import pay.net.NetRequestHelper;

/**
 * Posts any request object to the order server as JSON, sealed by the native layer and sent as
 * ENCODE_DATA (nested lists stay intact, unlike NetRequestHelper's form requests).
 */
public class NetRequestSender {
    @SuppressWarnings("unchecked")
    public static <T extends NetResultBean> void sendRequest(Object request, String baseUrl, String action,
                                                             Type type, RequestCallback<T> callback) {
        // The JSON round trip turns the object into a map of its serialized fields; Gson reads
        // numbers back as Double, so an int 5 becomes 5.0 in the map.
        Map<String, Object> params = new Gson().fromJson(new Gson().toJson(request), HashMap.class);
        NetRequestHelper.postEncrypted(params, baseUrl, action, type, callback);
    }
}
