/*
 * Keeps a process-wide stack of Activities registered through add, and lets callers finish the
 * newest one, a given one, all of one class, all but one class, or a count from either end, or end
 * the whole process. The single instance is created through a holder class the first time
 * getInstance is called. The stack itself is only created by the first add; getLength handles its
 * absence, but the other methods read it directly, so add should run before them. Finishing
 * through finish(Activity) also removes the entry, which is why the bulk methods iterate over a
 * copy or from the top down.
 */
package com.garrano.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {



    /**
     * 单例模式
     *
     */
    private AppManager() {
    }

    /**
     * The JVM initialises this nested class once, on its first access, so INSTANCE is built lazily
     * without explicit locking.
     */
    private static final class Holder {
        private static final AppManager INSTANCE = new AppManager();
    }


    public static AppManager getInstance() {
        return Holder.INSTANCE;
    }

    private Stack<Activity> mStack;

    /**
     * 添加Activity到堆栈
     */
    public void add(Activity activity) {
        if (mStack == null) {
            mStack = new Stack<>();
        }
        // Appends to the end, so the newest Activity is lastElement; the same Activity added twice
        // is stored twice.
        mStack.add(activity);
    }

    /**
     * 从堆栈中移除某个Activity
     *
     * @param activity
     * @return true：移除成功  false：移除失败
     */
    public boolean remove(Activity activity) {
        if (null == activity) {
            return false;
        }
        if(mStack.contains(activity)) {
            // Stack.remove(Object) drops only the first matching occurrence.
            return mStack.remove(activity);
        }else{
            return false;
        }
    }

    /**
     * 获取最后一个Activity
     */
    public Activity getLast() {
        // lastElement throws NoSuchElementException when the stack is empty.
        return mStack.lastElement();
    }

    /**
     * 获取第一个Activity
     */
    public Activity getFirst() {
        return mStack.firstElement();
    }


    /**
     * 获取堆栈中的Activity数量
     */
    public int getLength() {
        if (null == mStack) {
            return 0;
        }
        return mStack.size();
    }

    /**
     * 获取Activity堆栈
     */
    public Stack<Activity> getStack() {
        // Returns the live stack, so callers' changes alter what this manager tracks.
        return mStack;
    }

    /**
     * 结束最后一个Activity
     */
    public void finish() {
        Activity activity = mStack.lastElement();
        finish(activity);
    }

    /**
     * 结束一个Activity
     *
     * @param activity
     */
    public void finish(Activity activity) {
        if (null != activity) {
            try {
                // The finish request comes before the stack entry is removed; any exception from
                // either step is swallowed.
                activity.finish();
                remove(activity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 结束某一类型的Activity
     *
     * @param activity
     */
    public void finish(Class<?> activity) {
        try {
            // 遍历副本，结束时会从堆栈中移除
            for (Activity adp : new ArrayList<>(mStack)) {
                // The class must match exactly, so subclasses of the given class are left running.
                if (adp.getClass().equals(activity)) {
                    finish(adp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAll() {
        // Calls Activity.finish directly, which does not touch the stack, so indices stay stable;
        // one clear then empties it.
        for (int i = 0; i < mStack.size(); i++) {
            if (null != mStack.get(i)) {
                mStack.get(i).finish();
            }
        }
        mStack.clear();
    }

    /**
     * 结束除某一个类型外其他的Activity
     *
     * @param activity
     */
    public void finishAllKeepClass(Class activity) {
        try {
            // Walks from the top down because finish removes entry i-1, and a forward loop would
            // skip shifted entries; with size 3 it visits indices 2, 1, 0.
            for (int i = mStack.size(); i > 0; i--) {
                Activity adp = mStack.get(i - 1);
                if (!adp.getClass().equals(activity)) {
                    finish(adp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束除最新的nClose个Activity
     *
     * @param nClose
     */
    public void finishKeep(int nClose) {
        try {
            // n is fixed from the starting size; each removal steps i back, so index 0 is taken
            // again while the size exceeds nClose. Size 4, nClose 2: two oldest removed, two
            // newest kept.
            int n = mStack.size() - 1;
            for (int i = 0; i < n; i++) {
                if (mStack.size() > nClose) {
                    Activity activity = mStack.get(i);
                    if (remove(activity)) {
                        i--;
                    }
                    if (activity != null) {
                        finish(activity);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 结束最后的nClose个Activity
     *
     * @param nClose
     */
    public void finishClose(int nClose) {
        try {
            int n = mStack.size() - 1;
            for (int i = n; i >= 0; i--) {
                // Stops once nClose entries from the top are finished; size 5, nClose 2 finishes
                // indices 4 and 3, then returns at 2.
                if (i <= n - nClose) {
                    return;
                }
                if (mStack.get(i) != null) {
                    finish(mStack.get(i));
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 退出应用程序
     *
     * @param context
     */
    public void AppExit(Context context) {
        try {
            // 设置应用在系统中的状态为关闭,不用自行结束所有activity,系统自己会结束
            System.exit(0);
            // 获取当前进程的id，并根据id结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        //任务栈中最顶的activity
        String topActivityName = runningTaskInfo.topActivity.getClassName();
        // Uses contains, so a top class name that merely includes this class's full name also
        // counts as a match.
        return topActivityName.contains(activity.getClass().getName());
    }


}
