package ir.eldetro.interfaces;

import java.util.Map;

/**
 * Callback receiving a reply body, its request type and the request params.
 */
public interface IResponse {

    void netResult (String result, String type, Map<String, String> params);
}
