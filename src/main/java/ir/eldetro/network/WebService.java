/*
 * Starts each request on a new Task and keeps only the latest one, so cancel() can stop only that
 * task while it runs.
 */
package ir.eldetro.network;

import android.os.AsyncTask;

public class WebService
{
    private static Task task;
    public static void send(RequestPackage requestPackage)
    {
        task =null;
        task = new Task();
        task.execute(requestPackage);
    }

    public static void cancel()
    {
        if(task!=null)
        {
            if(task.getStatus() == AsyncTask.Status.RUNNING)
            {
                task.cancel(true);
            }
        }

    }
}
