/*
 * Static helpers check grant state and turn permission strings into group labels, while a static
 * builder collects one request and hands it to PermissionActivity. init replaces the single static
 * instance, the setters and addPermission fill it in, and request validates it. request then drops
 * permissions already granted and starts PermissionActivity with the rest, the critical flag, deny
 * message and rationale as intent extras. init must come first, since every later call reads or
 * writes the instance it created.
 */
package com.rendanex.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /**
     * Shared by every builder call; each init overwrites it, so only one request can be prepared
     * at a time.
     */
    private static PermissionUtil instance;
    private Context context;
    private List<String> permissions;

    private boolean isCritical;
    private String denyDesc;
    private String rationale;


    /**
     * 判断是否已经获取某项权限
     *
     * @param context 上下文
     * @param permission 权限码
     * @return 是否获取该权限
     */
    public static boolean isGranted(Context context, String permission) {
        // Both checks throw rather than return false, so callers such as grouping in
        // PermissionActivity fail on a null context or an empty permission string.
        if (context == null) {
            throw new RuntimeException("Check permission failed, context is null.");
        }

        if (TextUtils.isEmpty(permission)) {
            throw new RuntimeException("Check permission failed, no permission provided.");
        }

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Checks the app's own package through the package manager, so no Activity is needed.
        int result = packageManager.checkPermission(permission, packageName);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 判断是否已经获取多项权限
     *
     * @param context 上下文
     * @param permissions 权限码，可传多个
     * @return 是否已经授权
     */
    public static boolean areGranted(Context context, String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop never runs and the
        // result is true.
        boolean result = true;
        for (String perm : permissions) {
            if (!isGranted(context, perm)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 权限工具初始化
     *
     * @param context 上下文
     */
    public static PermissionUtil init(Context context) {
        // A new instance is made on every call, discarding permissions collected earlier;
        // isCritical is reset explicitly while denyDesc and rationale start as null.
        instance = new PermissionUtil();
        instance.context = context;
        instance.permissions = new ArrayList<>();
        instance.isCritical = false;
        return instance;
    }

    /**
     * 设置该权限请求是关键的，必须授权的
     */
    public PermissionUtil setCritical() {
        // Setters write to the static instance rather than this, so a builder kept from an earlier
        // init changes whichever instance the latest init created.
        instance.isCritical = true;
        return instance;
    }

    /**
     * 设置拒绝提示
     * 拒绝应用需要的权限会影响功能使用，设置权限拒绝提示，如“没有xxx权限将无法使用xxx功能”
     *
     * @param denyDesc 权限拒绝提示
     */
    public PermissionUtil setDenyDesc(String denyDesc) {
        instance.denyDesc = denyDesc;
        return instance;
    }

    /**
     * 设置权限获取理由
     * 权限分组提示需要，例如：“位置、日历、通讯录权限用于开启xxx功能”
     *
     * @param rationale 权限获取理由
     */
    public PermissionUtil setRationale(String rationale) {
        instance.rationale = rationale;
        return instance;
    }

    /**
     * 添加权限
     *
     * @param permission 待申请权限
     */
    public PermissionUtil addPermission(String permission) {
        // Duplicates are kept; request filters the list only for permissions already granted.
        instance.permissions.add(permission);
        return instance;
    }

    /**
     * 权限申请
     * 只申请未授权的权限，多个权限中若有一项未授权，则申请权限
     * 如果全部已获取授权，则打印错误信息
     */
    public void request() {
        // A null list throws; an empty list or a missing rationale only logs and returns, so no
        // screen opens. The rationale is needed because both dialogs in PermissionActivity format
        // it into their message.
        if (instance.permissions == null) {
            throw new RuntimeException("Request permission failed, context is null.");
        }

        if (instance.permissions == null || instance.permissions.size() == 0) {
            Log.e(TAG, "Request permission failed, no permission need to be request.");
            return;
        }

        if (instance.rationale == null || instance.rationale.length() == 0) {
            Log.e(TAG, "Request permission failed, rationale is null");
            return;
        }

        // Example: CAMERA granted and RECORD_AUDIO not gives an array holding only RECORD_AUDIO;
        // if every permission is granted, nothing is started.
        List<String> ungrantlist = new ArrayList<>();
        for (String permission : instance.permissions) {
            if (!isGranted(instance.context, permission)) {
                ungrantlist.add(permission);
            }
        }

        if (ungrantlist.size() == 0) {
            Log.e(TAG, "Request permission failed, all permissions were granted.");
            return;
        }

        String[] permissionArray = ungrantlist.toArray(new String[ungrantlist.size()]);
        Intent intent = new Intent(instance.context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.KEY_CRITICAL, instance.isCritical);
        intent.putExtra(PermissionActivity.KEY_DENY_DESC, instance.denyDesc);
        intent.putExtra(PermissionActivity.KEY_RATIONALE, instance.rationale);
        intent.putExtra(PermissionActivity.KEY_PERMISSIONS, permissionArray);
        // request returns no outcome; the dialogs, toasts and any exit all happen inside
        // PermissionActivity.
        instance.context.startActivity(intent);
    }

    /**
     * 将权限码转换成文字描述
     *
     * @param context 上下文
     * @param permissions 权限码数组
     * @return 权限描述列表
     */
    public static List<String> toText(Context context, String[] permissions) {
        // Labels come out in order of first appearance with duplicates removed, since permissions
        // of one group share one label. Example: READ_CONTACTS, CAMERA, GET_ACCOUNTS gives the
        // contacts label then the camera label. A permission outside these groups adds nothing, so
        // the list can be shorter than the input or empty.
        List<String> textList = new ArrayList<>();
        for (String p : permissions) {
            String text;
            if (p.equals(Manifest.permission.READ_CALENDAR) || p.equals(Manifest.permission.WRITE_CALENDAR)) {
                // CALENDAR
                text = context.getString(R.string.hrg_permission_group_calendar);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.CAMERA)) {
                // CAMERA
                text = context.getString(R.string.hrg_permission_group_camera);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.READ_CONTACTS) || p.equals(Manifest.permission.WRITE_CONTACTS)
                    || p.equals(Manifest.permission.GET_ACCOUNTS)) {
                // CONTACTS
                text = context.getString(R.string.hrg_permission_group_contacts);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.ACCESS_FINE_LOCATION) || p.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // LOCATION
                text = context.getString(R.string.hrg_permission_group_location);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.RECORD_AUDIO)) {
                // MICROPHONE
                text = context.getString(R.string.hrg_permission_group_microphone);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.READ_PHONE_STATE) || p.equals(Manifest.permission.CALL_PHONE)
                    || p.equals(Manifest.permission.READ_CALL_LOG) || p.equals(Manifest.permission.WRITE_CALL_LOG)
                    || p.equals(Manifest.permission.USE_SIP) || p.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                // PHONE
                text = context.getString(R.string.hrg_permission_group_phone);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.BODY_SENSORS)) {
                // SENSORS
                text = context.getString(R.string.hrg_permission_group_sensors);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.SEND_SMS) || p.equals(Manifest.permission.RECEIVE_SMS)
                    || p.equals(Manifest.permission.READ_SMS) || p.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                    || p.equals(Manifest.permission.RECEIVE_MMS)) {
                // SMS
                text = context.getString(R.string.hrg_permission_group_sms);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            } else if (p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // STORAGE
                text = context.getString(R.string.hrg_permission_group_storage);
                if (!textList.contains(text)) {
                    textList.add(text);
                }
            }
        }
        return textList;
    }
}
