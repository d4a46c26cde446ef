package com.evdanix.unicallgm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdanix.unicallgm.Login;
import com.evdanix.unicallgm.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start in the host: Robolectric stands in for the Android device. This does the device's part and no
 * more: it starts the backend stand-in on a free port, points unicallgm.server at it, gives the
 * package a signing certificate, launches the launcher activity (Login) on a phone-sized screen,
 * saves the screen to target/screens/login.png and prints the shown activity and its title.
 * It is not a test: JUnit only hosts the Robolectric sandbox. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        System.setProperty("unicallgm.server", backend.url());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The signature is a fixed byte string written straight into the package info, whereas on
        // a device the package manager reports the certificate the APK was signed with.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("30820122300d06092a864886f70d")};

        Activity shown = Robolectric.buildActivity(Login.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/login.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("backend stand-in: " + backend.url());
        System.out.println("shown: " + shown.getClass().getName() + " - " + shown.getTitle());
        System.out.println("screen: " + file.getAbsolutePath());
        backend.stop();
    }
}
