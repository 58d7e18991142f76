/*
 * Reads this app's install-attribution record from an app-market content provider and returns its
 * track id column as a string. getTrackId queries with the package name as the only selection
 * argument, reads the first row, and logs the entry, install and download time columns. If the
 * track id parses as JSON, it also logs the channel, callback, task and RTA fields. The cursor is
 * closed in the finally block whatever the query does. No state is kept between calls.
 */
package com.bravitor.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BravitorHmsTrack {
    /**
     * The provider address is parsed into a Uri again on every getTrackId call.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    //第一项数据中enter_ag_time的这一列
    private static final int INDEX_ENTER_AG_TIME = 1;
    //第一项数据中安装完成时间的这一列
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    //第一项数据中开始下载时间的这一列
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    //第一项数据中track_id的这一列
    private static final int INDEX_TRACKID = 4;

    /**
     * Returns null if the query throws, returns no cursor or yields too few columns. On an empty
     * cursor, moveToFirst fails and the following getString throws; the catch absorbs that, so
     * trackId stays null.
     */
    private String getTrackId(Context context) {
        String packageName = context.getPackageName();
        //应用市场内容提供者的uri
        Uri uri = Uri.parse(PROVIDER_URI);
        String trackId=null;
        ContentResolver resolver = context.getContentResolver();
        //第一个参数：projection：选择列—>null返回所有列、
        //第二个参数selection：选择行/从哪些列过滤—>null返回所有行
        //第三个参数selectionArgs:过滤条件:相当于：where package_name=?
        //第四个参数sortOrder：通过哪一列进行排序—>null返回无序结果
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Log.e("hz","packageName= " + packageName);
                // At least five columns are needed so that INDEX_TRACKID (4) exists. A provider
                // returning fewer columns is logged as not supported and leaves trackId null.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    // 进入AG时间
                    Log.e("hz","enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    // 安装完成时间
                    Log.e("hz","installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    // 开始下载时间
                    Log.e("hz","download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    // track id
                    Log.e("hz","track id = " + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                }else {
                    Log.e("hz","AppGallery not support");
                }
            }

        }catch (Exception e){

        }finally {
            // The close runs whether the query succeeded, threw or returned nothing, so the cursor
            // never outlives this call.
            if (cursor != null){
                cursor.close();
            }
        }
        // The JSON is parsed only for logging; the raw string is returned either way. get and
        // getString throw on a missing key, so a body without "taskid" logs channel and callback
        // and then only the stack trace.
        if(!TextUtils.isEmpty(trackId))
        {
            try {
                JSONObject jo = new JSONObject(trackId);

                Log.e("hz","json channel id = " + jo.getString("channel"));
                Log.e("hz","json callback = " + jo.get("callback"));
                Log.e("hz","json taskid = " + jo.get("taskid"));
                Log.e("hz","json subTaskId = " + jo.get("subTaskId"));
                Log.e("hz","json RTAID = " + jo.get("RTAID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("hz","track id is: " + trackId);
        return trackId;
    }
}
