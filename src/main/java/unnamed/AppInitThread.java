/*
 * Background thread that runs AppPackageUtils.loadInstalledApps with the application's shared
 * context. The public constructor's second argument is ignored and only delegates to the private
 * one.
 */
package unnamed;

import com.jalvaza.weibo.appli.BSApplication;

public class AppInitThread extends Thread {

    final BSApplication app;

    private AppInitThread(BSApplication application) {
        this.app = application;
    }

    public AppInitThread(BSApplication application, AppInitThread unused) {
        this(application);
    }

    @Override
    public void run() {
        AppPackageUtils.loadInstalledApps(BSApplication.appContext);
        super.run();
    }

}
