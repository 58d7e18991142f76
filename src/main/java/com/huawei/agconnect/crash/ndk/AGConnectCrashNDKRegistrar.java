/*
 * Sets up native crash capture when the service framework initializes it, and contributes no
 * services of its own. It loads the native_crash library and looks up the app's native library
 * directory. It then hands the crash, log and metadata file paths from AGConnectNativeCrash, plus
 * the device ABI, to the native registration call.
 */
package com.huawei.agconnect.crash.ndk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;
import com.huawei.agconnect.crash.internal.AGConnectNativeCrash;

import java.util.ArrayList;
import java.util.List;

public class AGConnectCrashNDKRegistrar implements ServiceRegistrar {
   private static final String TAG = AGConnectCrashNDKRegistrar.class.getSimpleName();

   public List<Service> getServices(Context context) {
      return new ArrayList<>();
   }

   public void initialize(Context context) {
      Logger.i(TAG, "initialize");

      try {
         System.loadLibrary("native_crash");
      } catch (Throwable e) {
         Logger.e(TAG, "loadLibrary error");
         // Returning here keeps nativeCrashRegister from being called when the library failed to
         // load, because the native method has no implementation until then.
         return;
      }

      String filePath = null;
      PackageManager manager = context.getPackageManager();
      try {
         filePath = manager.getApplicationInfo(context.getPackageName(), 0).nativeLibraryDir;
      } catch (PackageManager.NameNotFoundException e) {
         // On lookup failure the directory stays null and registration still proceeds with a null
         // nativeLibraryDir.
         Logger.e(TAG, "getApplicationInfo error");
      }

      AGConnectNativeCrash ndkCrash = new AGConnectNativeCrash(context);
      this.nativeCrashRegister(ndkCrash.getFilePath(context), Build.CPU_ABI, filePath, ndkCrash.getLogFilePath(context), ndkCrash.getMetadataFilePath(context));
   }

   /**
    * Its implementation comes from the native_crash library, so it can only be called after
    * loadLibrary has succeeded.
    */
   public native int nativeCrashRegister(String crashFilePath, String cpuAbi, String nativeLibraryDir, String logFilePath, String metadataFilePath);
}
