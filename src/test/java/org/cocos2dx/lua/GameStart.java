package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the game under Robolectric and plays its Lua side from a file of calls, one a
 * line: "method|arg|arg" calls AppActivity's static method of that name; "@stop", "@resume",
 * "@key CODE", "@scroll X Y" and "@wait MILLISECONDS" play the activity's life and the player;
 * "#" starts a comment. The file is read a line at a time as it is played, so a named pipe may
 * serve, into which the player types calls. Left out of the normal test run:
 * mvn test -Dtest=GameStart -Dlua=stubs/example-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameHost host = GameHost.start();
        String file = System.getProperty("lua", "stubs/example-calls.txt");
        BufferedReader calls = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
        for (String line; (line = calls.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ");
            switch (words[0]) {
                case "@stop":
                    host.stop();
                    break;
                case "@resume":
                    host.resume();
                    break;
                case "@key":
                    host.key(Integer.parseInt(words[1]));
                    break;
                case "@scroll":
                    host.scroll(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    break;
                case "@wait":
                    Thread.sleep(Long.parseLong(words[1]));
                    host.idle();
                    break;
                default:
                    call(line.split("\\|", -1));
                    host.idle();
            }
        }
        calls.close();
        host.destroy();
    }

    private static void call(String[] call) throws Exception {
        for (Method method : AppActivity.class.getMethods()) {
            if (method.getName().equals(call[0]) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == call.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], call[i + 1]);
                }
                try {
                    Object result = method.invoke(null, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("< " + result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("< throws " + e.getCause());
                }
                return;
            }
        }
        System.out.println("< no static method " + call[0] + " with " + (call.length - 1) + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }
}
