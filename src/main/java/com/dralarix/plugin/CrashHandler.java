/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it gathers
 * the device Build fields, the app's package details and the stack trace with every cause into one
 * JSON object. It hands that object to CrashUploadTask on a new thread and waits on the shared
 * lock until the task signals. It then passes the crash to the previously installed handler and
 * ends the process.
 */
package com.dralarix.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();
    public static CrashHandler instance;
    public Context context;
    /**
     * Holds crash data under Build field names and the keys vN, vC, pN and ex; a later put with
     * the same key overwrites the earlier value.
     */
    public JSONObject crashInfo = new JSONObject();
    public Thread.UncaughtExceptionHandler defaultHandler;
    public final Object lock = new Object();

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        // The earlier default handler is captured before this one replaces it, so crashes still
        // reach it; constructing a second CrashHandler would chain to the first.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void putPackageInfo() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                // Concatenating with an empty string turns the int version code into text, so 42
                // is stored as "42".
                String versionCode = "" + packageInfo.versionCode;
                String packageName = "" + packageInfo.packageName;
                this.crashInfo.put("vN", versionName);
                this.crashInfo.put("vC", versionCode);
                this.crashInfo.put("pN", packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        synchronized (this.lock) {
            // Build's fields are static, so the argument to get is ignored. A field whose value is
            // null throws on toString and is skipped by the catch, as is any other failure.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    this.crashInfo.put(field.getName(), field.get("").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            putPackageInfo();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            // Each nested cause's trace is appended after the top-level one; for A caused by B
            // caused by C, traces for A, B and C are printed in that order.
            Throwable cause = throwable;
            while (true) {
                cause = cause.getCause();
                if (cause == null) {
                    break;
                }
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            String stackTrace = stringWriter.toString();
            try {
                this.crashInfo.put("ex", stackTrace);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the upload task notifies the lock when it is done
            new Thread(new CrashUploadTask(this)).start();
            try {
                synchronized (this.lock) {
                    // wait releases the monitor held by both synchronized blocks, letting the
                    // upload thread synchronize on the lock to notify it; an interruption is
                    // caught and the crash proceeds.
                    this.lock.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The earlier handler runs only after the upload wait, and the process is killed whether
        // or not an earlier handler existed.
        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        if (handler != null) {
            handler.uncaughtException(thread, throwable);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
