/*
 * Sends one HTTP request described by a RequestPackage and returns the response body as text, or
 * an error message as text when something fails.
 */
package ir.eldetro.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager
{
    public static String getData(RequestPackage requestPackage)
    {
        BufferedReader reader = null;
        String uri = requestPackage.getUri();
        // GET puts the encoded params in the query string; POST writes them as the body below, and
        // any other method sends none.
        if (requestPackage.getMethod().equals("GET"))
        {
            uri += "?" + requestPackage.getEncodedParams();
        }

        try
        {
            URL url = new URL(uri);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(requestPackage.getMethod());


            if (requestPackage.getMethod().equals("POST"))
            {
                con.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(requestPackage.getEncodedParams());
                wr.flush();


            }

            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = "";

            while ((line = reader.readLine()) != null)
            {
                // Each line gets a newline appended, so a non-empty result always ends with one.
                sb.append(line + "\n");
            }

            return sb.toString();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures are not thrown to the caller; the exception message plus a suffix comes
            // back where a body would.
            return e.getMessage() + "***1";
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A return inside finally replaces whatever try or catch returned, so a failed
                    // close yields this text instead.
                    return e.getMessage() + "***2";
                }
            }
        }
    }
}
