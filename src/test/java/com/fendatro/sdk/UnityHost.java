/*
 * Replays a script of game calls against the launched activity and prints a transcript. Each line
 * is split into a name and arguments and matched to a method by reflection. The method is invoked,
 * then the looper is drained and any new Unity messages and started activities are printed. The
 * printed counter carries over between calls, so each Unity message is printed once.
 */
package com.fendatro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches the app from its launch intent, then plays the game's part. Each line of the
 * file that -Dcalls names is one call, as the game's scripts make it through Unity:
 * <pre>
 *   METHOD ARG               that method of the running activity, the rest of the line its one argument
 *   METHOD                   the same, with no argument
 *   METHOD ARG ARG...        a method of the activity with more parameters: the rest split at spaces
 *   CLASS.METHOD ARG ARG...  a static method, its arguments split at spaces
 * </pre>
 * An argument becomes its parameter's type (String, int, long, boolean); the word "context" gives the
 * activity. Blank lines and lines from # on are skipped. After each call the main looper runs, then
 * the return value and every message that reached Unity are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Index of the next Unity message to print. Game.unity() returns every message from the start,
     * so this stops repeats.
     */
    private int printed = 0;

    @Test
    public void play() throws Exception {
        Activity activity = Game.launch();
        System.out.println("launched " + activity.getClass().getName());
        printUnity();
        startStarted();
        // The calls property must name a readable file; without it Paths.get receives null and
        // throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String name = line.split(" ", 2)[0];
            // lastIndexOf splits off only the method name. For example, "com.x.Util.f 1 2" gives
            // class com.x.Util, method f and arguments [1, 2].
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                // The rest of the line stays one argument, so JSON containing spaces survives
                // intact. call splits it only if no one-parameter method exists.
                String[] args = name.equals(line) ? new String[0] : new String[]{line.substring(name.length() + 1)};
                call(activity.getClass(), activity, name, args, activity);
            } else {
                // Runs of spaces count as one separator, and words[0] is the name, so it is
                // dropped.
                String[] words = line.split(" +");
                call(Class.forName(name.substring(0, dot)), null, name.substring(dot + 1),
                        Arrays.copyOfRange(words, 1, words.length), activity);
            }
            // Drains posted work and broadcasts before printing, so the output includes their
            // effects.
            Game.idle();
            printUnity();
            startStarted();
        }
    }

    /** Starts, as Android does, each activity that the app asked for; prints each permission request. */
    private void startStarted() throws Exception {
        Intent intent;
        // Keeps taking queued intents, including those queued by activities just started, until
        // none remain.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                System.out.println("started " + intent.getComponent().getClassName());
                Game.start(intent);
            } else {
                // An intent with no component is treated as a permission request; this extra holds
                // the permissions asked for.
                String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println(asked != null ? "asks for " + Arrays.toString(asked) : "asks Android for " + intent);
            }
            printUnity();
        }
    }

    private void call(Class<?> type, Object target, String name, String[] args, Activity activity) throws Exception {
        Method method = find(type, name, args.length);
        // Fallback for activity methods with several parameters. For example, "setX 1 2" first
        // looks for setX with one parameter, then with two.
        if (method == null && args.length == 1) {
            args = args[0].split(" +");
            method = find(type, name, args.length);
        }
        if (method == null) {
            System.out.println("! no method " + name + " with " + args.length + " argument(s) in " + type.getName());
            return;
        }
        // Arguments are converted by position to the types of whichever method find returned.
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = convert(args[i], types[i], activity);
        }
        // Lets private and protected methods be called.
        method.setAccessible(true);
        try {
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                // A byte array is printed element by element instead of as an object reference.
                System.out.println("= " + (result instanceof byte[] ? Arrays.toString((byte[]) result) : result));
            }
        } catch (InvocationTargetException e) {
            // An exception thrown by the called method is printed and the script goes on. Other
            // reflection errors end the test.
            System.out.println("! " + e.getCause());
        }
    }

    private static Method find(Class<?> type, String name, int count) {
        // Walks up the superclass chain so inherited methods are found. The first match on name
        // and parameter count wins, so overloads with the same count are not told apart.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == count) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Object convert(String arg, Class<?> type, Activity activity) {
        if (type == int.class) {
            // Non-numeric text throws NumberFormatException, which ends the test.
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (arg.equals("context") && type.isInstance(activity)) {
            return activity;
        }
        return arg;
    }

    private void printUnity() {
        List<String> messages = Game.unity();
        for (; printed < messages.size(); printed++) {
            System.out.println("  Unity: " + messages.get(printed));
        }
    }
}
