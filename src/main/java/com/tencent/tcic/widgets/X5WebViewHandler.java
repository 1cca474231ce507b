/*
 * Puts itself, as a dynamic proxy, in front of the X5 kernel's static common service, so each call
 * to that service passes through invoke. The constructor finds SmttServiceProxy in the kernel's
 * class loader and uses the first parameter type of setLocalSmttService as the service interface.
 * It then saves the current static field value and writes the proxy in its place. invoke forwards
 * calls to the saved instance. Once registerEmbeddedWidgetHack(true) is set, the embedded-widget
 * cloud switch reads 1 and upLoadToBeacon calls are dropped. The singleton is built from the first
 * WebView passed in.
 */
package com.tencent.tcic.widgets;

import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class X5WebViewHandler implements InvocationHandler {
    private final static String TAG = "X5WebViewHandler";

    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static X5WebViewHandler instance;
    /**
     * Holds the service that was in the static field before the proxy replaced it; it stays null
     * if installation failed.
     */
    private Object smttServiceCommonInstance = null;
    private boolean registerEmbeddedWidgetHackEnabled = false;

    public static X5WebViewHandler getInstance(WebView webView) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads from both constructing it. Later webView arguments are ignored.
        if (instance == null) {
            synchronized (X5WebViewHandler.class) {
                if (instance == null) {
                    instance = new X5WebViewHandler(webView);
                }
            }
        }
        return instance;
    }

    private X5WebViewHandler(WebView webView) {
        try {
            // A null view or a null extension goes to the else branch, and nothing is installed.
            if (webView != null && webView.getX5WebViewExtension() != null) {
                // Kernel classes are resolved through the extension's class loader, since
                // Class.forName below needs that loader to find them.
                ClassLoader x5ClassLoader = webView.getX5WebViewExtension().getClass().getClassLoader();
                Class<?> clazzSmttServiceProxy = Class.forName("com.tencent.smtt.webkit.service.SmttServiceProxy", true, x5ClassLoader);
                Method setLocalSmttService = null;
                Method[] methods = clazzSmttServiceProxy.getMethods();
                // The first public method with this name is used; overloads are not told apart.
                for (Method m : methods) {
                    if (m.getName().equals("setLocalSmttService")) {
                        setLocalSmttService = m;
                        break;
                    }
                }
                if (setLocalSmttService == null) {
                    Logger.e(TAG, "X5WebViewHandler", "method setLocalSmttService not found!");
                    throw new NoSuchMethodException("method setLocalSmttService not found!");
                }

                Class clazzISmttServiceCommon = setLocalSmttService.getParameterTypes()[0];
                Logger.i(TAG, "X5WebViewHandler", "clazzISmttServiceCommon: " + clazzISmttServiceCommon);
                // Replace the static service instance with a proxy routed through this handler
                Object proxy = clazzISmttServiceCommon.cast(Proxy.newProxyInstance(x5ClassLoader, new Class<?>[]{clazzISmttServiceCommon}, this));

                // Only the first static field of exactly the interface type is swapped, and the
                // constructor returns after it. If no field matches, nothing is installed.
                Field[] fields = clazzSmttServiceProxy.getDeclaredFields();
                for (Field f : fields) {
                    if (Modifier.isStatic(f.getModifiers()) &&
                            f.getType() == clazzISmttServiceCommon) {
                        // Access is opened only for the read and the write, then closed again.
                        f.setAccessible(true);
                        this.smttServiceCommonInstance = f.get(null);
                        f.set(null, proxy);
                        f.setAccessible(false);
                        Logger.i(TAG, "X5WebViewHandler", "smttServiceCommonInstance: " + f);
                        return;
                    }
                }
            } else {
                Log.e(TAG, "X5WebViewHack failed because of X5 WebView kernel unavailable!!!");
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "ClassNotFoundException:" + e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "NoSuchMethodException:" + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "IllegalAccessException:" + e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "IllegalArgumentException:" + e);
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "ClassCastException:" + e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (this.registerEmbeddedWidgetHackEnabled) {
            // The switch is answered only for two-argument calls whose first argument is this key;
            // other switches fall through to the real service.
            if (method.getName().equals("getCloudSwitch")
                    && args.length == 2
                    && args[0].equals("MTT_CORE_EMBEDDED_WIDGET_ENABLE"))
            {
                Logger.i(TAG, "getCloudSwitch");
                // The boxed Integer 1 is unboxed if the interface method returns int.
                return 1;
            } else if (method.getName().equals("upLoadToBeacon")) {
                Logger.i(TAG, "upLoadToBeacon");
                // Returning null skips the real upload call entirely.
                return null;
            }
        }

        // Every call not answered above reaches the service saved in the constructor, with its
        // original arguments.
        return method.invoke(this.smttServiceCommonInstance, args);
    }

    public void registerEmbeddedWidgetHack(boolean enable) {
        // The new value takes effect from the next proxied call onward.
        this.registerEmbeddedWidgetHackEnabled = enable;
    }
}
