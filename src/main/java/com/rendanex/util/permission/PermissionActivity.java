/*
 * Runs the permission request flow for the permission array, critical flag, deny message and
 * rationale passed in its launch intent. Each pass sorts the permissions not yet granted into ask,
 * deny and forbid lists. It then asks the system, shows a rationale dialog, or points to the app
 * settings screen. Both return paths regroup and end in showResult, which toasts and finishes or,
 * for critical requests, offers an exit dialog that loops back to another attempt. A permission is
 * remembered as forbidden in private shared preferences once a denial leaves the system unwilling
 * to show a rationale.
 */
package com.rendanex.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限验证交互
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "PermissionActivity";
    /**
     * Request codes that let the two callbacks recognise their own results: RC_PERMISSION for the
     * system prompt, RC_SETTINGS for the return from the app settings screen.
     */
    public static final int RC_PERMISSION = 10101;
    public static final int RC_SETTINGS = 10102;

    /**
     * Intent extra keys written by PermissionUtil.request and read back in onCreate.
     */
    public static final String KEY_CRITICAL = "critical";
    public static final String KEY_DENY_DESC = "denydesc";
    public static final String KEY_RATIONALE = "rationale";
    public static final String KEY_PERMISSIONS = "permissions";
    /**
     * Name of the private preferences file holding one boolean per permission string, set to true
     * once that permission is treated as forbidden.
     */
    private static final String SP_PERMISSION = "hrg_sp_permission";

    /**
     * grouping rebuilds all three lists from scratch, so each pass works on the grant state read
     * at that moment.
     */
    private List<String> mAskList;        // 申请的权限列表
    private List<String> mDenyList;       // 已经拒绝列表
    private List<String> mForbidList;     // 已经禁止列表

    /**
     * When true, a remaining denied or forbidden permission ends in the exit dialog instead of a
     * toast.
     */
    private boolean mCritical;
    private String mDenyDesc;
    private String mRationale;
    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCritical = getIntent().getBooleanExtra(KEY_CRITICAL, false);
        mDenyDesc = getIntent().getStringExtra(KEY_DENY_DESC);
        mRationale = getIntent().getStringExtra(KEY_RATIONALE);
        mPermissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);

        // Without a permission array the lists stay null, so the screen closes before grouping or
        // any dialog.
        if (mPermissions == null) {
            Log.e(TAG, "Request permissions failed, no permission need to be request.");
            finish();
        } else {
            grouping();
            request();
        }
    }

    /**
     * 权限分组
     */
    private void grouping() {
        mAskList = new ArrayList<>();
        mDenyList = new ArrayList<>();
        mForbidList = new ArrayList<>();
        // Granted permissions go into no list. shouldShowRequestPermissionRationale is true only
        // after an ordinary denial and false both for a permission never asked and for one blocked
        // with don't ask again, so the stored flag separates those two. Example: CAMERA denied
        // once goes to mDenyList, CAMERA with a stored flag to mForbidList, a fresh CAMERA to
        // mAskList.
        for (String permission : mPermissions) {
            if (!PermissionUtil.isGranted(this, permission)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    mDenyList.add(permission);
                } else if (isForbidden(permission)) {
                    mForbidList.add(permission);
                } else {
                    mAskList.add(permission);
                }
            }
        }
    }

    /**
     * 判断权限是否已经被禁止
     *
     * @param permission 权限码
     */
    public boolean isForbidden(String permission) {
        // A missing key reads as false, so a permission with no stored entry counts as not
        // forbidden.
        SharedPreferences sp = getSharedPreferences(SP_PERMISSION, Context.MODE_PRIVATE);
        return sp.getBoolean(permission, false);
    }

    /**
     * 设置权限为禁止状态
     *
     * @param permission 权限码
     */
    public void setForbidden(String permission) {
        SharedPreferences sp = getSharedPreferences(SP_PERMISSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(permission, true);
        // commit stores the flag before returning; nothing in this class sets it back to false, so
        // the permission stays in the forbid list on later passes until it is granted.
        editor.commit();
    }

    /**
     * 请求权限
     */
    private void request() {
        // The branches are exclusive. Ask takes priority over deny, and the settings dialog for
        // the forbidden permissions is reached only when both lists are empty. When every
        // permission is already granted, the screen just finishes.
        if (mAskList.size() > 0) {
            requestPermissions();
        }

        if (mAskList.size() == 0 && mDenyList.size() > 0) {
            showRationaleDialog(mDenyList.toArray(new String[mDenyList.size()]));
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() > 0) {
            showSettingDialog(mForbidList.toArray(new String[mForbidList.size()]));
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() == 0) {
            finish();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Asks for the whole array from the intent, not only mAskList; the answer arrives in
        // onRequestPermissionsResult under RC_PERMISSION.
        ActivityCompat.requestPermissions(this, mPermissions, RC_PERMISSION);
    }

    // Rationale提示框
    private void showRationaleDialog(final String[] permissions) {
        // The resource string takes the rationale and the group labels joined with 、; for CAMERA
        // and READ_CONTACTS the second argument is the camera label then the contacts label.
        String msg = String.format(getString(R.string.hrg_permission_rationale),
                mRationale, TextUtils.join("、", PermissionUtil.toText(this, permissions)));
        // Not cancelable, so the dialog ends only through a button: OK asks the system again,
        // cancel goes to showResult with the lists as they stand.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions();
                    }
                })
                .setNegativeButton(R.string.hrg_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showResult();
                    }
                });
        dialog.show();
    }

    // 前往设置提示框
    private void showSettingDialog(final String[] permissions) {
        String msg = String.format(getString(R.string.hrg_permission_setting),
                mRationale, TextUtils.join("、", PermissionUtil.toText(this, permissions)));
        // OK leaves for the app details settings screen and control comes back through
        // onActivityResult; cancel reports the current result.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openSetting();
                    }
                })
                .setNegativeButton(R.string.hrg_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showResult();
                    }
                });
        dialog.show();
    }

    // 应用关闭提示框，拒绝或者禁止状态都会导致该提示，拒绝则返回申请流程，禁止则打开设置
    private void showExitDialog(final int flag) {
        // Flag 0 reopens the settings dialog for the forbidden permissions, any other value the
        // rationale dialog for the denied ones, so a critical request keeps cycling until granted
        // or exited.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.hrg_permission_critical)
                .setPositiveButton(R.string.hrg_permission_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (flag == 0) {
                            showSettingDialog(mForbidList.toArray(new String[mForbidList.size()]));
                        } else {
                            showRationaleDialog(mDenyList.toArray(new String[mDenyList.size()]));
                        }
                    }
                })
                .setNegativeButton(R.string.hrg_permission_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        // Kills the whole app process after finishing, so a critical refusal ends
                        // the app rather than only this screen.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        dialog.show();
    }

    // 提示结果
    private void showResult() {
        // Denied permissions are checked first. If critical, the exit dialog replaces finishing
        // and the method returns; otherwise the deny message shows and the checks below still run.
        // Example: non-critical, mDenyList [CAMERA], mForbidList [] shows mDenyDesc, then
        // finishes.
        if (mDenyList.size() > 0) {
            if (mCritical) {
                showExitDialog(1);
                return;
            } else {
                Toast.makeText(this, mDenyDesc, Toast.LENGTH_SHORT).show();
            }
        }

        if (mAskList.size() == 0 && mDenyList.size() == 0 && mForbidList.size() == 0) {
            Toast.makeText(this, R.string.hrg_permission_tip_grant, Toast.LENGTH_SHORT).show();
        }

        if (mDenyList.size() == 0 && mForbidList.size() > 0) {
            if (mCritical) {
                showExitDialog(0);
                return;
            } else {
                Toast.makeText(this, R.string.hrg_permission_tip_forbid, Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }

    // 打开设置
    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, RC_SETTINGS);
    }

    // 获取权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A permission that came back denied while the system no longer offers a rationale is
        // stored as forbidden, so the grouping below moves it into mForbidList.
        if (requestCode == RC_PERMISSION && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    setForbidden(permissions[i]);
                }
            }
            grouping();
            showResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Settings may have changed grants, so the lists are rebuilt before reporting; the null
        // check skips this when onCreate finished early without permissions.
        if (requestCode == RC_SETTINGS && mPermissions != null) {
            grouping();
            showResult();
        }
    }
}
