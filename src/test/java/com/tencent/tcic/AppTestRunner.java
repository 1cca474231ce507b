/*
 * Runs every test with content providers installed. The flag is switched on by reflection on the
 * sandbox's test environment just before each test starts.
 */
package com.tencent.tcic;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as Android starts an app: the manifest's content providers (TCICInitProvider among
 * them) are created before Application.onCreate. Robolectric leaves that off by default.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is looked up by name and boolean parameter on the environment's runtime
        // class, so a missing method makes the test fail with NoSuchMethodException.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The flag is set before super.beforeTest, so it is already in place when the test's
        // application is set up there.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
