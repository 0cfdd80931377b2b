package net.bravara.android.ralneria.words;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Runs the app on a Robolectric device (the README's start command):
 * mvn -q test -Dtest=AppHost -Dqualifiers=en-rUS -Dsteps="tap:Continue;type:email=a@b.com;wait:3000;back;shot"
 * Steps, separated by ';': tap:ID-or-text, tap:X,Y (pixels of the screenshots), long:ID-or-text, type:ID=text,
 * swipe:left|right|up|down, back, wait:MS, alarms, fire:N, notifications, notification:N, restart, kill (the process
 * ends), shot. With -Dsteps=@FILE it follows FILE: a person appends steps as lines, reads what each did, and ends with
 * a line "quit".
 * After each step it prints the activity in front and the texts on screen, and writes target/screens/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Device device = new Device(System.getProperty("qualifiers", "en-rUS")).launch();
        device.show("start");
        assertNotNull("the launcher opened no screen", device.front());
        for (String step : steps()) {
            step = step.trim();
            if (step.equals("quit")) break;
            if (step.isEmpty()) continue;
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "tap":
                        if (arg.matches("\\d+,\\d+")) device.tapAt(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]));
                        else device.tap(arg);
                        break;
                    case "long": device.longPress(arg); break;
                    case "type": device.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                    case "swipe": device.swipe(arg); break;
                    case "back": device.back(); break;
                    case "wait": device.waitMs(Long.parseLong(arg)); break;
                    case "alarms":
                        List<ShadowAlarmManager.ScheduledAlarm> alarms = device.alarms();
                        for (int i = 0; i < alarms.size(); i++) {
                            Intent intent = shadowOf(alarms.get(i).operation).getSavedIntent();
                            System.out.println("alarm " + i + ": at " + alarms.get(i).getTriggerAtMs() + " " + intent + " " + intent.getExtras());
                        }
                        break;
                    case "fire": device.fireAlarm(Integer.parseInt(arg)); break;
                    case "notifications":
                        List<Notification> posted = device.notifications();
                        for (int i = 0; i < posted.size(); i++) {
                            System.out.println("notification " + i + ": " + posted.get(i).extras.get(Notification.EXTRA_TITLE)
                                    + " - " + posted.get(i).extras.get(Notification.EXTRA_TEXT));
                        }
                        break;
                    case "notification": device.openNotification(Integer.parseInt(arg)); break;
                    case "restart": device.restart(); break;
                    case "kill": device.processEnds(); break;
                    case "shot": break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
            } catch (AssertionError | RuntimeException e) {
                // a person can try another step
                System.out.println("step failed: " + e.getMessage());
            }
            device.show(step);
        }
    }

    /** The steps given, or with -Dsteps=@FILE the lines of FILE as a person adds them, up to a line "quit". */
    private static Iterable<String> steps() throws IOException {
        String steps = System.getProperty("steps", "");
        if (!steps.startsWith("@")) return Arrays.asList(steps.split(";"));
        BufferedReader file = new BufferedReader(new FileReader(steps.substring(1)));
        return () -> new Iterator<String>() {
            private final Deque<String> next = new ArrayDeque<>();

            @Override
            public boolean hasNext() {
                try {
                    while (next.isEmpty()) {
                        String line = file.readLine();
                        if (line == null) Thread.sleep(200);
                        else next.addAll(Arrays.asList(line.split(";")));
                    }
                } catch (IOException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }

            @Override
            public String next() {
                hasNext();
                return next.poll();
            }
        };
    }
}
