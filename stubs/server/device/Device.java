// Device stand-in: the start. Runs the backend stand-in and the app under Robolectric, then hands over to the console.
package device;

import backend.MallServer;

import com.obvira.http.MyHttpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

/**
 * main() starts the backend stand-in on 127.0.0.1 and runs this class with JUnit: the Robolectric
 * runner creates the app's own MyApplication (with MyHttpClient.baseUrl already pointing at the
 * stand-in), then run() launches the LAUNCHER activity and reads console commands until quit.
 */
@RunWith(Device.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {
    static String baseUrl;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        MallServer server = MallServer.start(0);
        baseUrl = server.baseUrl();
        System.out.println("[device] backend stand-in at " + baseUrl + ", starting the app...");
        int status = 0;
        for (Failure f : new JUnitCore().run(Device.class).getFailures()) {
            System.out.println(f.getTrace());
            status = 1;
        }
        server.stop();
        System.exit(status);
    }

    /** Robolectric's runner, with the base URL set in the sandbox before the application is created. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            sandbox.bootstrappedClass(MyHttpClient.class).getField("baseUrl").set(null, baseUrl);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void run() throws Exception {
        new Console().run();
    }
}
