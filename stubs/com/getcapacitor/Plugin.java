// Stand-in for Capacitor's Plugin.
package com.getcapacitor;

import android.content.Context;
import android.content.pm.PackageManager;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class Plugin {

    protected Bridge bridge;

    // Aliases that the user has answered once; while not granted they are denied, no longer prompt.
    private final Set<String> answered = new HashSet<>();

    public void load() {}

    public Context getContext() {
        return bridge.activity;
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissions(alias)) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return answered.contains(alias) ? PermissionState.DENIED : PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    public void requestPermissionForAlias(String alias, PluginCall call, String callbackName) {
        bridge.requestPermissions(permissions(alias), () -> {
            answered.add(alias);
            bridge.invoke(this, callbackName, PermissionCallback.class, call);
        });
    }

    private String[] permissions(String alias) {
        Permission[] permissions = getClass().getAnnotation(CapacitorPlugin.class).permissions();
        return Stream.of(permissions).filter(permission -> permission.alias().equals(alias)).findFirst().get().strings();
    }
}
