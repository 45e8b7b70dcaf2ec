/*
 * Runs one RequestPackage through HttpManager.getData off the UI thread, then passes the text to
 * the package's notify callback.
 */
package ir.eldetro.network;

import android.os.AsyncTask;

public class Task extends AsyncTask<RequestPackage,String,String>
{
    private RequestPackage requestPackage;

    @Override
    protected String doInBackground(RequestPackage... requestPackages)
    {
        // Only the first package is used; it is kept so onPostExecute can reach its callback, type
        // and params.
        requestPackage = requestPackages[0];
        return HttpManager.getData(requestPackage);
    }

    @Override
    protected void onPostExecute(String result)
    {
        requestPackage.getNotify().netResult(result,requestPackage.getType(),requestPackage.getParams());
    }
}
