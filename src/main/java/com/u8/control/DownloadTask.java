/*
 * Downloads one file over HTTP GET on a background thread into the app's external "download"
 * folder and reports the result to a DownloadListener on the UI thread. doInBackground writes the
 * body into a ".tmp" file, renames it to its final name and stores a Uri for it in fileUri. It
 * returns one of three status codes, which onPostExecute maps to onSuccess, onFailed or
 * onCanceled. Progress percentages go through publishProgress to onProgressUpdate and on to the
 * listener. fileUri is the one piece of state that the worker thread writes before returning and
 * that the UI callbacks read.
 */
package com.u8.control;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Status codes returned by doInBackground and switched on in onPostExecute; only their
     * distinctness matters.
     */
    private static final int TYPE_FAILED = 1000;
    private static final int TYPE_SUCCESS = 3000;
    /**
     * Also returned when the requested file already exists in the folder, in which case no
     * download happens.
     */
    private static final int TYPE_CANCELED = 2000;
    private DownloadListener mDownloadListener;
    private Context mContext =null;
    private Uri fileUri;

    public DownloadTask(Context context,DownloadListener downloadListener){
        this.mDownloadListener = downloadListener;
        this.mContext = context;
    }
    @Override
    protected  void onPreExecute(){

    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream inputStream = null;
        OutputStream out = null;
        HttpURLConnection connection =null;
        int contentLength = 0,progress = 0;

        try {
            // Only params[0] is used, as the URL to fetch.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            // Asking for the identity encoding keeps the body uncompressed, so a Content-Length,
            // when present, counts the bytes read in the loop below.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();

            // Any status other than 200 falls through to TYPE_FAILED.
            if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                String fileName = connection.getURL().getFile();
                // The name is whatever follows the last separator in the URL's file part, query
                // included: "/files/app.apk" gives "app.apk", and "/a/app.apk?v=2" gives
                // "app.apk?v=2".
                fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar)+1);

                String directory =  mContext.getExternalFilesDir("download").getAbsolutePath();
                File dir = new File(directory);
                File[] files = dir.listFiles();
                // An exact name match stops the scan and reports the existing file. Every other
                // file containing ".apk" that is visited before a match is deleted, so a completed
                // download leaves at most one such file behind.
                for (File file :files) {
                    if (fileName.equals(file.getName())) {
                        Log.e("hz", "return fileName:" + fileName);
                        fileUri = file2Uri(file);
                        return TYPE_CANCELED;
                    } else {
                        if (file.getName().contains(".apk")) {
                            Log.e("hz", "contains .apk" + file.getName());
                            file.delete();
                        }
                    }
                }
                // Bytes go to a ".tmp" name, so a partial download never carries the final name
                // that the scan above treats as complete.
                String tempFileName = directory +"/"+fileName+".tmp";
                File temp = new File(tempFileName);
                temp.createNewFile();
                inputStream = connection.getInputStream();
                contentLength = connection.getContentLength();
                out = new FileOutputStream(temp);
                byte b[] = new byte[2048];
                int len;
                long total = 0;
                while((len=inputStream.read(b))!=-1){
                    total += len;
                    // An unknown length (-1) gives no progress to report.
                    if (contentLength > 0) {
                        // Float division avoids integer truncation to 0: 512000 bytes read of
                        // 1024000 gives 0.5 * 100 = 50.
                        progress = (int)((total/(float)contentLength) * 100);
                        publishProgress(progress);
                    }
                    out.write(b,0,len);
                }
                // The Uri is built from the renamed final path, not from the temp file.
                temp.renameTo(new File(directory +"/" + fileName));
                File file = new File(directory +"/" + fileName);
                fileUri = file2Uri(file);
                return TYPE_SUCCESS;
            }

            return TYPE_FAILED;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } catch (IOException e){
            e.printStackTrace();
            return TYPE_FAILED;
        } finally {
            // The finally block runs on every return path, including the early TYPE_CANCELED, and
            // disconnects and closes whichever streams were opened.
            if(connection != null){
                connection.disconnect();
            }
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("hz", "IOException " + e.getMessage());
            }
        }
    }

    @Override
    protected  void onProgressUpdate(Integer... values){
        Log.e("hz", "values[0] " + values[0]);
        // Runs on the UI thread with a percentage from 0 to 100.
        mDownloadListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer status){
        switch (status){
            case TYPE_SUCCESS:
                mDownloadListener.onSuccess(fileUri);
                break;
            case TYPE_FAILED:
                mDownloadListener.onFailed();
                break;
            case TYPE_CANCELED:
                // Carries the Uri of the file that already existed.
                mDownloadListener.onCanceled(fileUri);
                break;
            default:
                break;

        }
    }
    private Uri file2Uri(File file){
        Uri uri = null;
        //适配Android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".provider", file);
            Log.e("hz","provider: "+mContext.getPackageName()+".provider");
        }
        else{
            uri = Uri.fromFile(file);
        }

        return uri;
    }
}
