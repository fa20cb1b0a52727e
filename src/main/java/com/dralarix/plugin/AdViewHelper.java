package com.dralarix.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.FusionNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for ad views, app actions and stored values.
 */
public class AdViewHelper {
    /** AES (CBC, random IV sent first) with a key derived from the key text by SHA-256; Base64 out. */
    public static String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Below 2804 (the line RewardCallbackTask draws) the host listener lacks the newer methods. */
    public static boolean isLegacySdk() {
        return FusionAdSDK.getSdkVersion() < 2804;
    }
    /** The host context the rule reports use: taken from the showing activity when the host set none. */
    public static void prepare(Activity activity) {
        if (FusionNative.getContext() == null && activity != null) {
            FusionNative.init(activity.getApplicationContext());
        }
    }

    /** Keeps the shown view's parent as the slot's container. */
    public static void bind(Activity activity, View view, AdSlotConfig slot) {
        if (slot != null && view != null && view.getParent() instanceof ViewGroup) {
            slot.bindContainer((ViewGroup) view.getParent());
        }
    }

    public static void log(String message) {
        Log.d("AdViewHelper", message);
    }

    /** An app on the device opens this url (deep link, market, tel...). */
    public static boolean canHandleUrl(Context context, String url) {
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    /** A downloaded file (a path, file or content uri) is there to open. */
    public static boolean canOpenUrl(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath()).exists();
        }
        try {
            context.getContentResolver().openInputStream(uri).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Where an APK download goes: 1 public Downloads, 0 the app's external files, 2 the app's own dir. */
    public static byte getStorageType(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }

    /** Host creative type of a platform-tagged SDK pattern (platform << 24 | pattern): 2 video (GDT pattern 2), else 1 image. */
    public static int toCreativeType(int key) {
        return key == 0x2000002 ? 2 : 1;
    }

    public static final String VALUES_FILE = "plugin_values";

    /** Values kept in a file of the app's own, which outlives a reset of its preferences. */
    public static Properties loadValues(Context context) {
        Properties values = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(context.getFilesDir(), VALUES_FILE));
            values.load(in);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return values;
    }

    public static String readValue(Context context, String key) {
        return loadValues(context).getProperty(key);
    }

    public static synchronized void writeValue(Context context, String key, String value) {
        Properties values = loadValues(context);
        values.setProperty(key, value);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), VALUES_FILE));
            values.store(out, null);
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** A random id made on first use and kept in the value file. */
    public static String getClientId(Context context) {
        String id = readValue(context, "client_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            writeValue(context, "client_id", id);
        }
        return id;
    }

    /** The registered cell the phone reports, or null without permission. */
    @SuppressWarnings("MissingPermission")
    public static CellInfo getCellInfo(Context context) {
        try {
            if (!AdUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                return null;
            }
            for (android.telephony.CellInfo cell : DeviceUtils.telephony(context).getAllCellInfo()) {
                if (!cell.isRegistered()) {
                    continue;
                }
                CellInfo info = new CellInfo();
                if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getTac());
                    info.cellId = String.valueOf(id.getCi());
                    info.signalStrength = ((CellInfoLte) cell).getCellSignalStrength().getDbm();
                    info.type = 4;
                } else if (cell instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getLac());
                    info.cellId = String.valueOf(id.getCid());
                    info.signalStrength = ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
                    info.type = 3;
                } else if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getLac());
                    info.cellId = String.valueOf(id.getCid());
                    info.signalStrength = ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
                    info.type = 1;
                } else if (cell instanceof CellInfoCdma) {
                    CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getNetworkId());
                    info.cellId = String.valueOf(id.getBasestationId());
                    info.signalStrength = ((CellInfoCdma) cell).getCellSignalStrength().getDbm();
                    info.type = 2;
                }
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
