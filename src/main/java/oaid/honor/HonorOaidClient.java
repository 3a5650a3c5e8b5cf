/*
 * Retrieves the OAID advertising identifier through a specific system package, and returns null
 * whenever the identifier is unavailable or ad tracking is limited. getOaidSync first checks that
 * the package and its service exist. It then reads two Settings.Global keys, and only if they
 * yield nothing does it bind the service and send two binder requests. The callbacks for those
 * requests fill a shared OaidResult and count down a latch of two, which the calling thread waits
 * on for at most two seconds before unbinding. getOaidAsync runs the same synchronous path on a
 * daemon thread and passes the outcome to a listener.
 */
package oaid.honor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 荣耀 OAID 获取客户端（轻量级，无第三方依赖）。
 *
 * <p>双路径获取荣耀设备 OAID：
 * <ol>
 *   <li>路径 1：Settings.Global 静态注入（ContentProvider 直接读取）</li>
 *   <li>路径 2：绑定 {@code com.hihonor.id.HnOaIdService} AIDL 异步获取</li>
 * </ol>
 *
 * <p>异常策略：{@link #getOaidSync()} 内任何异常返回 null；
 * {@link #getOaidAsync(OaidClient.OaidListener)} 内会调用 listener.onOaidUpdate(null, false)。
 */
public class HonorOaidClient {
    /** 构造时仅取 ApplicationContext */
    public final Context context;

    public HonorOaidClient(Context context) {
        // A null context is kept as null so that getOaidSync returns early. Keeping only the
        // application context means the client never holds a shorter-lived context, such as an
        // activity, alive.
        this.context = (context != null) ? context.getApplicationContext() : null;
    }

    /**
     * 异步获取荣耀 OAID。
     *
     * <p>不使用任何线程池/锁，在独立 daemon 线程中执行并回调。
     *
     * @param listener 选填回调
     */
    public void getOaidAsync(final OaidClient.OaidListener listener) {
        // Each call starts a fresh thread, because getOaidSync may block for up to two seconds
        // while waiting on the service.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                try {
                    oaid = getOaidSync();
                } catch (Throwable throwable) {
                    OaidLog.error("OAID_HONOR", "getHonorOaidSync uncaught", throwable);
                } finally {
                    // Because this runs in finally, the listener is called even when getOaidSync
                    // threw, and in that case it receives null and false. Any exception from the
                    // listener is logged rather than rethrown, so the thread ends quietly.
                    try {
                        if (listener != null) {
                            listener.onOaidUpdate(oaid, !TextUtils.isEmpty(oaid));
                        }
                    } catch (Throwable throwable) {
                        OaidLog.error("OAID_HONOR", "listener.onOaidUpdate uncaught", throwable);
                    }
                }
            }
        }, "HonorOaidGetter");
        // As a daemon thread, a pending lookup cannot keep the process from exiting.
        t.setDaemon(true);
        t.start();
    }

    /**
     * 同步获取荣耀 OAID（内部会阻塞线程，等待服务回调最长 2 秒）。
     *
     * @return OAID 字符串；设备不支持、异常、用户开启限制广告追踪时返回 null
     */
    public String getOaidSync() {
        long start = System.currentTimeMillis();
        OaidLog.info("OAID_HONOR", "start getHonorOaidSync");
        // This guard is needed because every helper below dereferences context without checking
        // it.
        if (context == null) {
            OaidLog.warn("OAID_HONOR", "context is null");
            return null;
        }

        try {
            if (!isSupported()) {
                OaidLog.info("OAID_HONOR", "device not supported: com.hihonor.id package or HnOaIdService not found");
                return null;
            }
            OaidLog.info("OAID_HONOR", "device supported (com.hihonor.id installed)");

            // The settings path is tried first because it needs no binding and no waiting. A null
            // result covers both a missing value and a limited one, so in either case the service
            // path still runs.
            String settingsOaid = readSettingsOaid();
            if (settingsOaid != null) {
                OaidLog.info("OAID_HONOR", "path1 Settings.Global hit, oaid=" + settingsOaid
                        + ", cost=" + (System.currentTimeMillis() - start) + "ms");
                return settingsOaid;
            }

            OaidLog.info("OAID_HONOR", "path1 Settings.Global miss, fallback to bindService");
            String serviceOaid = fetchOaidViaService();
            OaidLog.info("OAID_HONOR", "path2 bindService result oaid=" + serviceOaid
                    + ", cost=" + (System.currentTimeMillis() - start) + "ms");
            return serviceOaid;
        } catch (Throwable throwable) {
            OaidLog.error("OAID_HONOR", "getHonorOaidSync unexpected exception", throwable);
            return null;
        }
    }

    public final boolean isSupported() {
        try {
            PackageManager pm = context.getPackageManager();
            // This call throws NameNotFoundException when the package is absent, which the first
            // catch turns into false without logging.
            pm.getPackageInfo("com.hihonor.id", 0);
            Intent intent = new Intent("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");
            // Support also requires at least one service inside that package that resolves for the
            // action.
            return !pm.queryIntentServices(intent, 0).isEmpty();
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        } catch (Exception e) {
            OaidLog.error("OAID_HONOR", "isSupported exception", e);
            return false;
        }
    }

    public final String readSettingsOaid() {
        try {
            String limited = Settings.Global.getString(context.getContentResolver(), "oaid_limit_state");
            String oaid = Settings.Global.getString(context.getContentResolver(), "oaid");
            // A value is returned only when both keys are non-empty. parseBoolean treats only
            // "true", in any case, as limited. For example, limit "false" with oaid "abc" returns
            // "abc", while limit "true" returns null. An empty limit also returns null, even when
            // oaid is present.
            if (!TextUtils.isEmpty(limited) && !TextUtils.isEmpty(oaid)) {
                boolean isLimited = Boolean.parseBoolean(limited);
                OaidLog.info("OAID_HONOR", "Settings.Global read: oaid=" + oaid + ", isLimit=" + isLimited);
                return isLimited ? null : oaid;
            }
            OaidLog.info("OAID_HONOR", "Settings.Global empty: oaid=" + oaid + ", limit=" + limited);
            return null;
        } catch (Exception e) {
            OaidLog.error("OAID_HONOR", "Settings.Global read exception", e);
            return null;
        }
    }

    public final String fetchOaidViaService() {
        final OaidResult result = new OaidResult();
        // 两个回调（OAID 与限制状态）各计数一次
        final CountDownLatch latch = new CountDownLatch(2);
        // The bound flag is declared outside the try so that finally unbinds only after a
        // successful bind.
        boolean bound = false;
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                OaidLog.info("OAID_HONOR", "onServiceConnected " + name);
                try {
                    // 事务码 2 请求 OAID，3 请求限制追踪状态
                    transactOaid(service, 2, new OaidCallback(result, latch, true));
                    transactOaid(service, 3, new OaidCallback(result, latch, false));
                } catch (Throwable throwable) {
                    OaidLog.error("OAID_HONOR", "AIDL request exception", throwable);
                    // Neither callback will arrive after a failed request, so both counts are
                    // released at once and the waiting thread is not held until the timeout.
                    latch.countDown();
                    latch.countDown();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                OaidLog.info("OAID_HONOR", "onServiceDisconnected " + name);
                // A disconnect also releases both counts, so the waiting thread stops at once.
                latch.countDown();
                latch.countDown();
            }
        };

        try {
            Intent intent = new Intent("com.hihonor.id.HnOaIdService");
            intent.setPackage("com.hihonor.id");

            try {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable throwable) {
                OaidLog.error("OAID_HONOR", "bindService throw", throwable);
                return null;
            }
            OaidLog.info("OAID_HONOR", "bindService return=" + bound);
            // When bindService returns false, no connection callback will follow, so the method
            // returns without waiting.
            if (!bound) {
                return null;
            }

            // On a timeout, waitResult is false and the code goes on with whatever fields the
            // callbacks have set by then.
            boolean waitResult = latch.await(2000, TimeUnit.MILLISECONDS);
            OaidLog.info("OAID_HONOR", "latch await finished=" + waitResult
                    + ", oaid=" + result.oaid + ", isLimit=" + result.isLimited);
        } catch (InterruptedException e) {
            // This restores the interrupt flag that await cleared, so callers further up can still
            // see it.
            Thread.currentThread().interrupt();
            OaidLog.error("OAID_HONOR", "latch await interrupted", e);
        } catch (Throwable throwable) {
            OaidLog.error("OAID_HONOR", "bindService/await exception", throwable);
        } finally {
            if (bound) {
                try {
                    // Errors from unbinding are ignored so that they cannot replace the result.
                    context.unbindService(connection);
                } catch (Throwable ignored) {
                }
            }
        }

        // The limit flag takes priority over any OAID received. If the limit callback never
        // arrived, isLimited keeps its default of false.
        if (result.isLimited) {
            OaidLog.info("OAID_HONOR", "user limited ad tracking");
            return null;
        }
        // An empty identifier is reported as null, the same as a missing one.
        return !TextUtils.isEmpty(result.oaid) ? result.oaid : null;
    }

    /**
     * The request carries the interface token followed by the callback binder. Flags 0 make the
     * call synchronous, and readException rethrows any exception the service wrote into the reply.
     * Both parcels are recycled on every path.
     */
    public final void transactOaid(IBinder service, int transactionCode, IBinder callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
            data.writeStrongBinder(callback);
            service.transact(transactionCode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Binder threads write these fields and the waiting thread reads them after the latch
     * releases, so they are declared volatile for visibility.
     */
    public static class OaidResult {
        public volatile String oaid;
        public volatile boolean isLimited;
    }

    /**
     * A separate instance is sent with each request, and isOaidRequest records which field of the
     * shared result it fills.
     */
    public static class OaidCallback extends Binder {
        public final OaidResult result;
        public final CountDownLatch latch;
        public final boolean isOaidRequest;

        public OaidCallback(OaidResult result, CountDownLatch latch, boolean isOaidRequest) {
            this.result = result;
            this.latch = latch;
            this.isOaidRequest = isOaidRequest;
            // Attaching the descriptor lets a local queryLocalInterface call for that descriptor
            // resolve to this binder.
            attachInterface(new IInterface() {
                @Override
                public IBinder asBinder() {
                    return OaidCallback.this;
                }
            }, "com.hihonor.cloudservice.oaid.IOAIDCallBack");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                // The payload is read in AIDL parcelable order: the return code, then a presence
                // int, then the Bundle only when that int is non-zero.
                if (code == 2) {
                    data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                    int retCode = data.readInt();
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    // The reply is written before the result is handled, so the caller's reply is
                    // complete even if handling fails.
                    if (reply != null) reply.writeNoException();
                    onCallbackResult(retCode, bundle);
                    return true;
                } else if (code == 1) {
                    data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                    if (reply != null) reply.writeNoException();
                    return true;
                } else if (code == IBinder.INTERFACE_TRANSACTION) {
                    // IBinder.INTERFACE_TRANSACTION：返回接口描述符
                    if (reply != null) reply.writeString("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                    return true;
                }
                // Every other code is handled by the default Binder behaviour.
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable e) {
                OaidLog.error("OAID_HONOR", "OaidCallback onTransact exception", e);
                // A failure while parsing releases a single count, the one this request would have
                // released, and still reports the transaction as handled.
                latch.countDown();
                return true;
            }
        }

        public final void onCallbackResult(int retCode, Bundle bundle) {
            try {
                // Only a return code of 0 with a Bundle updates the result. Every other outcome
                // leaves the default values in place.
                if (retCode == 0 && bundle != null) {
                    if (isOaidRequest) {
                        result.oaid = bundle.getString("oa_id_flag");
                        OaidLog.info("OAID_HONOR", "callback[OAID] success: " + result.oaid);
                    } else {
                        result.isLimited = bundle.getBoolean("oa_id_limit_state");
                        OaidLog.info("OAID_HONOR", "callback[Limit] success: " + result.isLimited);
                    }
                } else {
                    OaidLog.info("OAID_HONOR", "callback[" + (isOaidRequest ? "OAID" : "Limit") + "] failed retCode=" + retCode);
                }
            } finally {
                // Every callback releases exactly one count, whether it succeeded or failed, which
                // is how the count of two matches the two requests.
                latch.countDown();
            }
        }
    }
}
