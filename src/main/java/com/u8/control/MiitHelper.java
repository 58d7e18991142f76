/*
 * Fetches the device's advertising identifier through the MdidSdkHelper library and passes one
 * identifier string to the callback given at construction. getDeviceIds starts the library with
 * this object as its listener, and the library reports back through OnSupport, which picks the
 * OAID, then the VAID, then the AAID, and forwards it. The identifier reaches the caller only
 * through the callback, never as a return value.
 */
package com.u8.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 处理oaid，并将oaid结果返回给调用者。
 */
public class MiitHelper implements IIdentifierListener{
    private MiitHelper.AppIdsUpdater _listener;
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }

    public MiitHelper(MiitHelper.AppIdsUpdater callback)
    {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeCost = System.currentTimeMillis();

        // The code returned by InitSdk is only logged and is not passed back to the caller.
        int errCode = CallFromReflect(cxt);

        timeCost = System.currentTimeMillis() - timeCost;
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        //此方法内部可获取oaid等

        if (idSupplier == null) {
            // Without a supplier no callback is made, so the caller keeps whatever identifier it
            // already had.
            return;
        }

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();

        // 优先oaid，其次vaid，最后aaid
        String ret = oaid;
        // For example, an empty OAID and a VAID of "v1" give "v1"; if all three are empty, the
        // AAID is passed on as it is, even when empty.
        if (TextUtils.isEmpty(ret)) {
            ret = vaid;
            if (TextUtils.isEmpty(ret)) {
                ret = aaid;
            }
        }

        if (_listener != null) {
            _listener.OnIdsAvalid(ret);
        }
    }

    private int CallFromReflect(Context cxt)
    {
        int errCode = -1;

        errCode = MdidSdkHelper.InitSdk(cxt, true, this);

        return errCode;
    }

    private int DirectCall(Context cxt)
    {
        return 0;
    }
}
