/*
 * Decides whether the app's main OBB expansion file can be opened for reading. It builds the path
 * from the OBB directory, the version code and the package name, then tries to open a reader on
 * that file. A missing file counts as readable, and only an IOException on opening reports false,
 * which callers use to ask for storage permission.
 */
package com.rendanex.channels.gameforce;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CheckObbReadPermission
{
    public static boolean checkObbReadPerMisson(Context context)
    {
        Log.d("HrgSdk", "checkObbReadPerMisson");
        // Path shape is obbDir/main.versionCode.packageName.obb, e.g. version 12 and package
        // com.example.game give obbDir/main.12.com.example.game.obb.
        String obbFile = context.getObbDir() + "/main." + getVersionCode(context) + "." + context.getPackageName() + ".obb";
        Log.d("HrgSdk", "obb file: " + obbFile);
        return checkObbReadPermission(obbFile);
    }

    public static synchronized int getVersionCode(Context context)
    {
        // Stays 0 if the package lookup throws, which yields an OBB name with version 0.
        int versionCode = 0;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static boolean checkObbReadPermission(String obbFile)
    {
        boolean isObbReadAllow = true;
        File f = new File(obbFile);
        // A missing file is treated as allowed, so no permission request follows.
        if (!f.exists()) {
            Log.d("HrgSdk", "obb not exist");
            return isObbReadAllow;
        }
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            reader.close();
            Log.d("HrgSdk", "obb can be read");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Only a failure to open the file reaches here; the reader is closed straight away on
            // success.
            isObbReadAllow = false;
        }
        return isObbReadAllow;
    }
}
