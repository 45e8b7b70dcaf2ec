package ir.eldetro.interfaces;

import java.util.Map;

/**
 * Callback receiving a method name, message and string key-value data.
 */
public interface IResponse {

    void netResult (String method, String message, Map<String, String> datas);
}
