/*
 * Logs the crash under the owner's tag and shows a toast. The thread prepares and runs its own
 * Looper, and Looper.loop blocks, so the thread does not end by itself.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

class CrashExitThread extends Thread {

    final AppCrashHandler owner;
    private final Throwable error;

    CrashExitThread(AppCrashHandler owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        Looper.prepare();
        Log.e(owner.tag, "", error);
        ToastUtil.show(owner.context, "很抱歉,程序出现异常,即将退出");
        Looper.loop();
    }

}
