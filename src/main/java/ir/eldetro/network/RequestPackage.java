package ir.eldetro.network;

import android.content.Context;

import ir.eldetro.database.PreferencesManager;
import ir.eldetro.interfaces.IResponse;
import ir.eldetro.statics.Tags;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request for WebService: address, method, a routing type that comes back to netResult,
 * form parameters, and the Context that receives the result. That Context must implement IResponse.
 */
public class RequestPackage
{
    private String uri;
    private String method;
    private String type;
    private Map<String, String> params = new HashMap<>();
    private Context notify;

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Map<String, String> getParams()
    {
        return params;
    }

    public void setParam(String key, String value)
    {
        params.put(key, value);
    }

    /**
     * Adds every entry to the parameters already set; it does not replace them.
     */
    public void setParams(Map<String, String> params)
    {
        this.params.putAll(params);
    }

    public void removeParam(String key)
    {
        params.remove(key);
    }

    public void removeParams()
    {
        params.clear();
    }

    public IResponse getNotify()
    {
        return (IResponse) notify;
    }

    public void setNotify(Context notify)
    {
        this.notify = notify;
    }

    /**
     * The parameters as URL-encoded k=v pairs joined by "&", followed by api_token when a sign-in
     * token is stored under Tags.KEY_TOKEN. The token never enters the parameter map.
     */
    public String getEncodedParams()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            append(sb, entry.getKey(), entry.getValue());
        }
        PreferencesManager preferences = PreferencesManager.getInstance(notify.getApplicationContext());
        if (preferences.contains(Tags.KEY_TOKEN))
        {
            append(sb, "api_token", preferences.get(Tags.KEY_TOKEN));
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value)
    {
        if (sb.length() > 0)
        {
            sb.append("&");
        }
        try
        {
            sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }
    }
}
