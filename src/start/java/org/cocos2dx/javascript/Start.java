/*
 * main runs Session through JUnit so that Robolectric's runner can build the Android environment.
 * Session creates AppActivity and grants any permissions it asks for, then finishes the launch and
 * reads commands. A command line is either "wait <seconds>" or the name of a public static method
 * on AppActivity or MyApplication, followed by its arguments. After every command, the main looper
 * is drained and each activity the app asked to start is printed as a SCREEN> line. The process
 * exits with 0 only if the whole session ran without an uncaught exception.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

// The start: Android (Robolectric) launches the app, then this plays the game script's part,
// calling the static js methods named on standard input, one a line, and printing what they answer.
public class Start {
    /**
     * On failure each trace goes to standard error, so standard output keeps only logs, answers
     * and screens.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * Shadow of the launched app's Application; printScreens takes the intents of started
         * activities from it, so it is set before anything can print.
         */
        private ShadowApplication app;

        @Test
        public void run() throws Exception {
            // Sends the app's android.util.Log output to standard output, interleaved with the
            // answers.
            ShadowLog.stream = System.out;
            // Only create runs here, so a permission request made while creating can be answered
            // before start and resume.
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
            AppActivity activity = controller.get();
            app = shadowOf(activity.getApplication());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                app.grantPermissions(request.requestedPermissions);
                // The zero-filled array reads as every permission granted, since
                // PackageManager.PERMISSION_GRANTED is 0.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            controller.start().postCreate(null).resume().visible();
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 2 keeps the rest of the line whole for arguments; a blank line
                // yields [""] and is skipped.
                String[] words = line.trim().split("\\s+", 2);
                if (words[0].isEmpty()) {
                    continue;
                }
                String rest = words.length > 1 ? words[1] : "";
                if (words[0].equals("wait")) {
                    // Time passes in 100 ms steps, both really (for app threads such as timers)
                    // and on the main looper's clock. For example, "wait 0.25" gives 250, 150 and
                    // 50, which is three steps or 300 ms. A seconds value that is not a number
                    // throws here, outside the try, which ends the session as a failure.
                    for (long ms = (long) (Double.parseDouble(rest) * 1000); ms > 0; ms -= 100) {
                        Thread.sleep(100);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        printScreens();
                    }
                    continue;
                }
                try {
                    Method method = find(words[0]);
                    // A null target works because find returns only static methods.
                    Object answer = method.invoke(null, arguments(method, rest));
                    if (method.getReturnType() != void.class) {
                        System.out.println("=> " + answer);
                    }
                } catch (Exception e) {
                    // The session goes on after a failed command. invoke wraps an exception thrown
                    // inside the method, so getCause prints the method's own exception. Lookup and
                    // argument errors carry no cause and print as they are.
                    System.out.println("!! " + line + ": " + (e.getCause() != null ? e.getCause() : e));
                }
                settle();
            }
        }

        private void settle() {
            shadowOf(Looper.getMainLooper()).idle();
            printScreens();
        }

        private void printScreens() {
            // getNextStartedActivity removes each intent it returns, so each started screen is
            // printed once.
            for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
                System.out.println("SCREEN> " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            }
        }

        private static Method find(String name) throws NoSuchMethodException {
            // AppActivity is searched first, so a name static in both classes resolves there.
            // Among overloads, the first one getMethods yields wins, and that order is not fixed.
            for (Class<?> type : new Class<?>[] {AppActivity.class, MyApplication.class}) {
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                        return method;
                    }
                }
            }
            throw new NoSuchMethodException(name);
        }

        // One parameter takes the whole rest of the line (JSON may hold spaces); several take a word each.
        private static Object[] arguments(Method method, String rest) {
            Class<?>[] types = method.getParameterTypes();
            // With two parameters, "2 5" gives ["2","5"], and the limit leaves any extra words in
            // the last one. Too few words raise ArrayIndexOutOfBoundsException, which run reports
            // as a failed line.
            String[] words = types.length == 1 ? new String[] {rest} : rest.split("\\s+", types.length);
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i];
                // Only int, long and boolean are converted, and any other type receives the text
                // as a String. parseBoolean yields false for anything but "true" in any letter
                // case.
                values[i] = types[i] == int.class ? Integer.parseInt(word)
                        : types[i] == long.class ? Long.parseLong(word)
                        : types[i] == boolean.class ? Boolean.parseBoolean(word)
                        : word;
            }
            return values;
        }
    }
}
