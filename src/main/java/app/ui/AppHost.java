/*
 * Static helpers backed by the shared activity field, which must be set before any method here
 * runs. They cover raw resource lookup, app properties, opening links and exiting.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

// 应用主机基类，提供资源路径解析、退出控制等App框架级通用能力
public abstract class AppHost {
    public static BaseActivity activity;
    public static boolean exited;

    protected AppHost() {
    }

    // 根据原始资源路径获取资源ID，路径会被转换为合法的Android资源标识符
    public static int getRawResourceId(String resourcePath) {
        if (resourcePath.startsWith("/")) {
            resourcePath = resourcePath.substring(1);
        }
        // Lowercases the path and turns every other character into an underscore, so
        // "/Data/Level-1.bin" becomes "data_level_1_bin"; getIdentifier returns 0 when no such raw
        // resource exists.
        String resourceName = resourcePath.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        return activity.getResources().getIdentifier(activity.getPackageName() + ":raw/" + resourceName, null, null);
    }

    // 是否可用：默认否
    public final boolean isAvailable(String featureName) {
        return false;
    }

    // 解析路径：由Activity实现
    public final String getAppProperty(String key) {
        return activity.getAppProperty(key);
    }

    // 打开链接：交给平台的浏览器
    public final void openLink(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // 退出应用
    public final void exitApp() {
        exited = true;
        activity.finish();
    }
}
