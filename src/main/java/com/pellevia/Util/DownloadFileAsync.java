/*
 * Downloads one file from a URL into Maroc/ on external storage, unzips it into Maroc/CoranImgs/
 * and posts a notification. getInstance hands out a single shared task and points the static
 * context and listener at the latest calling activity. That activity must implement
 * OnProgressChangedListener, or the cast throws ClassCastException. Percent strings go from
 * doInBackground through publishProgress to onProgressUpdate and the listener, which receives 101
 * after the unzip. The "downloading" preference flag is set true at the start and false at the end
 * or on failure, while "coran_downloaded" becomes true only after the unzip and notification.
 */
package com.pellevia.Util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.pellevia.Activities.TabMain;
import com.pellevia.UIUtils.listeners.OnProgressChangedListener;
import com.calrira.Masjidy.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsync  extends AsyncTask<String, String, String> {

    /**
     * Reset to null on the UI thread after a failed download. The next getInstance then builds a
     * fresh task, since an AsyncTask can be executed only once.
     */
    private static DownloadFileAsync instance = null;
    private static OnProgressChangedListener onProgressChangedListener;
    /**
     * Static, so it holds whichever activity last called getInstance; every toast, preference
     * write and notification uses it.
     */
    private static Activity context;
    private int progress;
    /**
     * Last path segment of the URL, kept so onPostExecute can locate the downloaded zip.
     */
    String fileName ;

    protected DownloadFileAsync(Activity currentContext )
    {
        context = currentContext;
        this.progress = 0;
        onProgressChangedListener = (OnProgressChangedListener) context;
    }

    /**
     * Synchronized so concurrent callers share one instance. Even an existing instance is
     * re-pointed to the new activity as its context and listener.
     */
    synchronized public static DownloadFileAsync getInstance(Activity currentContext )
    {
        if(instance == null){
            context = currentContext;
            instance= new DownloadFileAsync(context);
        }

        context = currentContext;
        onProgressChangedListener = (OnProgressChangedListener) context;
        return instance;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... aurl) {
        InputStream input = null;
        OutputStream output = null;
        try {

            // Toasts must be shown from the UI thread, so this background method posts the toast
            // through runOnUiThread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,context.getString(R.string.download_in_progress),Toast.LENGTH_LONG).show();
                }
            });

            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("downloading", true).apply();
            URL url = new URL(aurl[0]);
            // Everything after the last slash becomes the file name, so a URL ending in /imgs.zip
            // gives imgs.zip; any query string stays in the name.
            fileName = url.toString().substring(url.toString().lastIndexOf('/') + 1, url.toString().length());

            URLConnection conexion = url.openConnection();
            conexion.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conexion.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            // download the file
            input = new BufferedInputStream(url.openStream());

            // Creates the folder and any missing parents. The mkdirs result is not checked, so a
            // failure surfaces when the output stream opens and is handled by the catch block.
            File f = new File(Environment.getExternalStorageDirectory()+"/Maroc/");
            if(!f.isDirectory()){
                f.mkdirs();
            }

            // Any existing file with the same name is overwritten.
            output = new FileOutputStream(Environment.getExternalStorageDirectory()+"/Maroc/"+fileName);

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            // The percentage is total*100/length in long arithmetic; for example, 512000 of
            // 2048000 bytes gives 25. When the server reports no length (-1), no progress is
            // published.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress, when the length is known....
                if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));
                output.write(data, 0, count);
            }

            output.flush();

            output.close();
            input.close();

            // a non-null result marks a completed download
            return fileName;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception closing) {
                closing.printStackTrace();
            }

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("downloading", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("coran_downloaded", false).apply();
                    Toast.makeText(context, context.getString(R.string.download_interupted),Toast.LENGTH_SHORT).show();
                    instance = null;
                }
            });

        }

        return null;

    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Log.d("DOWNLOAD ASYNC", "Progress: " + progress[0]);
        // Runs on the UI thread; it parses the published string back to an int and forwards it to
        // the listener.
        this.progress = Integer.valueOf(progress[0]);
        onProgressChangedListener.getProgress(getProgress());
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means doInBackground failed and has already reset the flags and the
        // instance.
        if (result == null) {
            return;
        }
        // Unzipping runs in a second AsyncTask to keep it off the UI thread; its onPostExecute
        // then posts the notification and sets the flags.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                String zipFile = Environment.getExternalStorageDirectory()+"/Maroc/"+fileName;
                String unzipLocation = Environment.getExternalStorageDirectory()+"/Maroc/CoranImgs/";
                Decompress d = new Decompress(zipFile, unzipLocation);
                d.unzip();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.icon)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                .setContentTitle(context.getString(R.string.coran_downloaded_title))
                                .setContentText(context.getString(R.string.coran_downloaded_text));

                // Creates an explicit intent for an Activity in your app
                try{
                // Tapping the notification opens TabMain.
                Intent resultIntent = new Intent(context, TabMain.class);


                // The stack builder object will contain an artificial back stack for the
                // started Activity.
                // This ensures that navigating backward from the Activity leads out of
                // your app to the Home screen.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 1551 identifies the notification, e.g. to cancel it later with
                // NotificationManager.cancel().
                mNotificationManager.notify(1551, mBuilder.build());

                // These flags are set only if the notification code above did not throw.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("coran_downloaded", true).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("downloading", false).apply();

            }

                catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    // 101, one more than any percentage, tells the listener the unzip has
                    // finished. It is sent even when the notification step failed.
                    onProgressChangedListener.getProgress(101);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }.execute();

    }

    public int getProgress() {
        return progress;
    }
}
