/*
 * Starts activities the way the system would from an Intent: start() resolves the component's
 * class by name and builds it through Robolectric, so each screen is reached by the intent the one
 * before it fired, beginning with the package manager's launcher intent. login() runs splash,
 * advances the main looper past its delay and starts the intent splash fired, saving a screenshot
 * at each screen. One test fills every login field and follows the class intent into the class
 * screen; the other leaves fields empty and expects only a toast.
 */
package com.tencent.tcic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICClassFragment;
import com.tencent.tcic.pages.TCICClassActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.tencent.tcic.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would: the manifest's launcher, then the app's own navigation through
 * splash and login to the class screen, saving a PNG of each screen under target/screens/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Unchecked because Class.forName returns Class<?>; the intent must name an Activity subclass
     * or the build fails.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible, so save() has a
        // laid-out view to draw.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Math.max with 1 keeps createBitmap from throwing on a view whose width or height is
        // still 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run; mkdirs is a no-op when it exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity login() throws Exception {
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(splash, "1-splash");
        // 1500 ms of looper time passes the splash's delayed start; the assert shows splash
        // finished itself after firing the next intent.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Activity login = start(shadowOf(splash).getNextStartedActivity());
        save(login, "2-login");
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void launcherGoesThroughSplashAndLoginToTheClassScreen() throws Exception {
        // Granted up front so the class activity loads its fragment in onCreate instead of asking
        // for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        Activity login = login();
        type(login, R.id.et_school_id, "3");
        type(login, R.id.et_class_id, "1001");
        type(login, R.id.et_user_id, "student");
        type(login, R.id.et_token, "tok");
        login.findViewById(R.id.btn_join).performClick();

        // The config travels as a Parcelable extra; the assertions show the typed text is parsed
        // into a long class id and an int school id.
        Intent classIntent = shadowOf(login).getNextStartedActivity();
        TCICClassConfig config = classIntent.getParcelableExtra("tcic_init_config");
        assertEquals(1001L, config.getClassId());
        assertEquals(3, config.getSchoolId());
        assertEquals("student", config.getUserId());
        assertEquals("tok", config.getToken());

        TCICClassActivity classActivity = (TCICClassActivity) start(classIntent);
        // Idling lets the fragment transaction commit before findFragmentById.
        ShadowLooper.idleMainLooper();
        assertTrue(classActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TCICClassFragment);
        assertNotNull(classActivity.findViewById(R.id.tcic_classroom_container));
        save(classActivity, "3-class");
    }

    @Test
    public void loginWithAnEmptyFieldStartsNothing() throws Exception {
        // School id and token stay empty.
        Activity login = login();
        type(login, R.id.et_class_id, "1001");
        type(login, R.id.et_user_id, "student");
        login.findViewById(R.id.btn_join).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.login_fields_empty), ShadowToast.getTextOfLatestToast());
    }
}
