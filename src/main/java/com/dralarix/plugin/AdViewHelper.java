package com.dralarix.plugin;

/**
 * Static helpers for ad views, app actions and stored values.
 */
public class AdViewHelper {
    /** AES (CBC, random IV sent first) with a key derived from the key text by SHA-256; Base64 out. */
    public static String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = java.security.MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keyBytes, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
    }

    /** Below 2804 (the line RewardCallbackTask draws) the host listener lacks the newer methods. */
    public static boolean isLegacySdk() {
        return com.dralarix.fusionsdk.FusionAdSDK.getSdkVersion() < 2804;
    }
    /** The host context the rule reports use: taken from the showing activity when the host set none. */
    public static void prepare(android.app.Activity activity) {
        if (com.dralarix.fusionsdk.FusionNative.getContext() == null && activity != null) {
            com.dralarix.fusionsdk.FusionNative.init(activity.getApplicationContext());
        }
    }

    /** Keeps the shown view's parent as the slot's container. */
    public static void bind(android.app.Activity activity, android.view.View view, AdSlotConfig slot) {
        if (slot != null && view != null && view.getParent() instanceof android.view.ViewGroup) {
            slot.bindContainer((android.view.ViewGroup) view.getParent());
        }
    }

    public static void log(String message) {
        android.util.Log.d("AdViewHelper", message);
    }

    /** An app on the device opens this url (deep link, market, tel...). */
    public static boolean canHandleUrl(android.content.Context context, String url) {
        try {
            return new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openUrl(android.content.Context context, String url) {
        try {
            context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    /** A downloaded file (a path, file or content uri) is there to open. */
    public static boolean canOpenUrl(android.content.Context context, String path) {
        if (android.text.TextUtils.isEmpty(path)) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(path);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.File(uri.getPath()).exists();
        }
        try {
            context.getContentResolver().openInputStream(uri).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(android.content.Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean launchApp(android.content.Context context, String packageName) {
        try {
            android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Where an APK download goes: 1 public Downloads, 0 the app's external files, 2 the app's own dir. */
    public static byte getStorageType(android.content.Context context) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return 2;
        }
        if (android.os.Build.VERSION.SDK_INT >= 29 || context.checkCallingOrSelfPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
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
    public static java.util.Properties loadValues(android.content.Context context) {
        java.util.Properties values = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(new java.io.File(context.getFilesDir(), VALUES_FILE))) {
            values.load(in);
        } catch (Exception e) {
        }
        return values;
    }

    public static String readValue(android.content.Context context, String key) {
        return loadValues(context).getProperty(key);
    }

    public static synchronized void writeValue(android.content.Context context, String key, String value) {
        java.util.Properties values = loadValues(context);
        values.setProperty(key, value);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(context.getFilesDir(), VALUES_FILE))) {
            values.store(out, null);
        } catch (Exception e) {
        }
    }

    /** A random id made on first use and kept in the value file. */
    public static String getClientId(android.content.Context context) {
        String id = readValue(context, "client_id");
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            writeValue(context, "client_id", id);
        }
        return id;
    }

    /** The registered cell the phone reports, or null without permission. */
    @SuppressWarnings("MissingPermission")
    public static CellInfo getCellInfo(android.content.Context context) {
        try {
            if (!AdUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                return null;
            }
            for (android.telephony.CellInfo cell : DeviceUtils.telephony(context).getAllCellInfo()) {
                if (!cell.isRegistered()) {
                    continue;
                }
                CellInfo info = new CellInfo();
                if (cell instanceof android.telephony.CellInfoLte) {
                    android.telephony.CellIdentityLte id = ((android.telephony.CellInfoLte) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getTac());
                    info.cellId = String.valueOf(id.getCi());
                    info.signalStrength = ((android.telephony.CellInfoLte) cell).getCellSignalStrength().getDbm();
                    info.type = 4;
                } else if (cell instanceof android.telephony.CellInfoWcdma) {
                    android.telephony.CellIdentityWcdma id = ((android.telephony.CellInfoWcdma) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getLac());
                    info.cellId = String.valueOf(id.getCid());
                    info.signalStrength = ((android.telephony.CellInfoWcdma) cell).getCellSignalStrength().getDbm();
                    info.type = 3;
                } else if (cell instanceof android.telephony.CellInfoGsm) {
                    android.telephony.CellIdentityGsm id = ((android.telephony.CellInfoGsm) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getLac());
                    info.cellId = String.valueOf(id.getCid());
                    info.signalStrength = ((android.telephony.CellInfoGsm) cell).getCellSignalStrength().getDbm();
                    info.type = 1;
                } else if (cell instanceof android.telephony.CellInfoCdma) {
                    android.telephony.CellIdentityCdma id = ((android.telephony.CellInfoCdma) cell).getCellIdentity();
                    info.areaCode = String.valueOf(id.getNetworkId());
                    info.cellId = String.valueOf(id.getBasestationId());
                    info.signalStrength = ((android.telephony.CellInfoCdma) cell).getCellSignalStrength().getDbm();
                    info.type = 2;
                }
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
