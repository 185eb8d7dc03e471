package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared by the stand-ins in stubs/: each call that reaches one is printed as one line,
 * "[name] method args", and kept, so a run shows it and a test can look for it.
 */
public class StandIn {
    public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public static void call(String name, String method, Object... args) {
        StringBuilder builder = new StringBuilder("[").append(name).append("] ").append(method);
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        print(builder.toString());
    }

    public static void print(String line) {
        lines.add(line);
        System.out.println(line);
    }
}
