/*
 * Looks up resource ids by name at runtime with Resources.getIdentifier, searching the calling
 * context's own package, with one static method per resource type. Each method returns the id when
 * it is positive. When a name is missing, getIdentifier gives 0, which is logged and returned
 * unchanged. getResourceString instead returns the string value, or an empty string when the name
 * is missing.
 */
package com.u8.control;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class GetResource {
    public static int getResourceDrawableID(Context context, String resName) {
        Resources res = context.getResources();
        // The lookup is by name and type in context.getPackageName(), so a resource from a library
        // merged into the app is found, while one belonging to another package is not.
        int id = res.getIdentifier(resName, "drawable", context.getPackageName());
        if (id > 0)
            return id;
        else {
            Log.i("GetResource", "getResourceDrawableID id  = " + resName);
            return id;
        }
    }

    public static int getResourceID(Context context, String resName) {
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "id", context.getPackageName());
        if (id > 0)
            return id;
        else {
            Log.i("GetResource", "getResourceID id  = " + resName);
            return id;
        }

    }

    public static int getResourceStringID(Context context, String resName) {
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "string", context.getPackageName());
        if (id > 0)
            return id;
        else {
            Log.i("GetResource", "getResourceStringID id  = " + resName);
            return id;
        }
    }

    public static String getResourceString(Context context, String resName) {
        Resources res = context.getResources();

        // The string is resolved in two steps, id first and then getString. A caller gets "" both
        // for a missing name and for a string that is defined as empty.
        int resID =  res.getIdentifier(resName, "string", context.getPackageName());

        if (resID > 0)
            return res.getString(resID);
        else {
            Log.i("GetResource", "getResourceString id  = " + resName);
            return "";
        }
    }

    public static int getResourceLayoutID(Context context, String resName) {
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "layout", context.getPackageName());
        if (id > 0)
            return id;
        else {
            Log.i("GetResource", "getResourceLayoutID id  = " + resName);
            return id;
        }
    }

    public static int getResourceStyleID(Context context, String resName) {
        Resources res = context.getResources();
        // Same pattern for styles: a zero result means no style of that name exists in the
        // package.
        int id = res.getIdentifier(resName, "style", context.getPackageName());
        if (id > 0)
            return id;
        else {
            Log.i("GetResource", "getResourceStyleID id  = " + resName);
            return id;
        }

    }

}
