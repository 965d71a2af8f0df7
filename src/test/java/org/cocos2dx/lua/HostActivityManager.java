package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's ActivityManager has no process memory: this host part reports the JVM's used heap
 * as each process's Dalvik PSS and private dirty memory, and its free heap as shared dirty memory.
 * Set in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
            infos[i].dalvikPrivateDirty = infos[i].dalvikPss;
            infos[i].dalvikSharedDirty = (int) (runtime.freeMemory() / 1024);
        }
        return infos;
    }
}
