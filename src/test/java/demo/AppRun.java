package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;

/**
 * The start of the program here. Robolectric is the host: this builds MainActivity (create, start,
 * resume), then plays the engine's script side and the host from a file of lines (system property
 * "script"):
 * <ul>
 * <li>{@code {...}}: an H5 message, passed to JSBridge.js2Nactive;</li>
 * <li>{@code hideSplash}, {@code back}, {@code pause}, {@code resume}, {@code stop}, {@code restart},
 * {@code destroy}: the H5 call or the host's lifecycle step of that name; {@code videoEnd}: the shown
 * video ends, as its media player would end it;</li>
 * <li>{@code click TEXT}: clicks the view with that text, id name or link text, top window first;
 * {@code type IDNAME TEXT}: types into the EditText of that id (or inside it); {@code $captcha} in TEXT
 * is the last captcha the stand-in server sent;</li>
 * <li>{@code call pkg.Class.method ARG...}: a static call; ARGs are converted to the parameter types
 * (int, long, boolean, String, String[]/int[] as a,b,c, JSON for other classes); an Activity or
 * Context parameter gets the running activity and an interface a proxy that prints each call, with no
 * ARG of their own; the return value is printed; {@code pkg.Class.get().method} calls the method on
 * what the static get returns;</li>
 * <li>blank lines and # comments are skipped.</li>
 * </ul>
 * After each line it lets the main looper and background work settle, starts the activities asked
 * for, and prints what came back: toasts, dialogs shown with their texts, activities started; the
 * stand-ins, the engine ("H5 &lt;- ...") and the stand-in server print their own lines. An uncaught
 * exception goes to the default handler, as on a device, and ends the run; so does an exit.
 * Run: mvn -q test -Dtest=AppRun -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * Index 0 is always MainActivity, since the finishing sweep in startActivities stops above 0.
     * The last entry is the top activity. "back" goes to the last one; the lifecycle steps and
     * Context parameters get index 0.
     */
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    /**
     * Counts of toasts and dialogs already printed, so that report prints only the ones added
     * since.
     */
    private int mToasts;
    private int mDialogs;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script", "stubs/app-example.txt")),
                StandardCharsets.UTF_8);
        // Kept so that finally can put it back. On Java versions where a security manager may not
        // be set at run time, setSecurityManager throws UnsupportedOperationException.
        SecurityManager before = System.getSecurityManager();
        try {
            System.setSecurityManager(new NoExit());
        } catch (UnsupportedOperationException e) {
            System.out.println("[run] exit can't be caught on this Java: an exit ends the JVM");
        }
        try {
            System.out.println("[run] start demo.MainActivity");
            // visible() attaches the window, which windowViews and isShown need to find the
            // activity's views.
            mActivities.add(Robolectric.buildActivity(MainActivity.class).create().start().resume().visible());
            // Reports what the start itself produced before the first script line runs.
            settle(this);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line);
                    // When step throws ScriptError, this settle is skipped; the next line's settle
                    // picks up what was left.
                    settle(this);
                } catch (ScriptError e) {
                    System.out.println("[run] " + e.getMessage());
                }
                // sExit is set even when app code catches the SecurityException from exit, so the
                // run still stops after this line.
                if (sExit != null) {
                    break;
                }
            }
        } catch (Throwable e) {
            // Exceptions thrown by a method run through call come wrapped by Method.invoke; the
            // handler gets the app's own exception.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            // An exit unwinds as a SecurityException and lands here. It ends the run quietly, and
            // finally still reports and restores.
            if (sExit != null) {
                return;
            }
            System.out.println("[run] uncaught " + cause);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), cause);
            }
        } finally {
            report();
            // Restores only if NoExit is still the one installed.
            if (System.getSecurityManager() instanceof NoExit) {
                System.setSecurityManager(before);
            }
        }
    }

    private void step(String line) throws Exception {
        if (line.startsWith("{")) {
            JSBridge.js2Nactive(line);
            return;
        }
        // The limit of 2 keeps the spaces inside the rest, for example the text of "click" or
        // "type".
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        ActivityController<? extends Activity> main = mActivities.get(0);
        switch (parts[0]) {
            case "hideSplash":
                JSBridge.hideSplash();
                break;
            case "videoEnd":
                videoEnd();
                break;
            case "back":
                mActivities.get(mActivities.size() - 1).get().onBackPressed();
                break;
            case "pause":
                main.pause();
                break;
            case "resume":
                main.resume();
                break;
            case "stop":
                main.stop();
                break;
            case "restart":
                main.restart();
                break;
            case "destroy":
                // Goes through pause and stop first, so the controller follows the lifecycle
                // order. The controller stays at index 0.
                main.pause().stop().destroy();
                break;
            case "click":
                click(rest);
                break;
            case "type":
                // $captcha: the last captcha the stand-in server sent, as a user reads it off the phone
                String[] typed = rest.replace("$captcha", String.valueOf(StandInServer.start().accountApi.lastCaptcha))
                        .split("\\s+", 2);
                type(typed[0], typed.length > 1 ? typed[1] : "");
                break;
            case "call":
                call(rest);
                break;
            default:
                throw new ScriptError("unknown line: " + line);
        }
    }

    /** Runs what the main looper has and waits for background work to post back, until all is quiet. */
    public static void settle() {
        settle(null);
    }

    /** The same; a run also starts the activities asked for and reports as it goes. */
    private static void settle(AppRun run) {
        // The loop ends after 5 quiet rounds in a row (at least 5 × 60 ms), or after 20 s in all
        // even if never quiet.
        int quiet = 0;
        int lines = StandIn.lines.size();
        long end = System.currentTimeMillis() + 20000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            // Checked before idle(), because after idle() the looper is always idle.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (run != null) {
                busy |= run.startActivities();
                // Reports inside the loop, so toasts and dialogs print in order with the activity
                // lines.
                run.report();
            }
            try {
                // Gives background threads time to run and post back to the main looper.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A new StandIn line during the sleep means background work is still going, so the
            // round counts as busy.
            busy |= StandIn.lines.size() != lines;
            lines = StandIn.lines.size();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private boolean startActivities() {
        Application app = RuntimeEnvironment.getApplication();
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Bundle extras = intent.getExtras();
            if (intent.getComponent() == null) {
                // an implicit intent, e.g. the system's permission dialog: nothing here to start. A script
                // answers a permission request through the app's forwarding, so no activity is left
                // waiting for the system's answer (it would turn its next request away at once)
                System.out.println("[run] asked " + intent.getAction());
                for (ActivityController<? extends Activity> controller : mActivities) {
                    ReflectionHelpers.setField(controller.get(), "mHasCurrentPermissionsRequest", false);
                }
                continue;
            }
            System.out.println("[run] activity " + intent.getComponent().getClassName()
                    + (extras == null ? "" : " " + extras));
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // setup() runs create, start, postCreate, resume and visible. The intent is passed
                // so that its extras reach the activity.
                mActivities.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("[run] no activity " + e.getMessage());
            }
            // Counts as busy even when the class is missing, which gives one more round.
            started = true;
        }
        // Walks downward so that a removal doesn't shift entries not yet checked. i > 0 keeps
        // MainActivity.
        for (int i = mActivities.size() - 1; i > 0; i--) {
            if (mActivities.get(i).get().isFinishing()) {
                System.out.println("[run] finished " + mActivities.get(i).get().getClass().getName());
                mActivities.remove(i).pause().stop().destroy();
                started = true;
            }
        }
        return started;
    }

    /** The toasts and dialogs shown since the last report. */
    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            Toast toast = toasts.get(mToasts);
            // Toasts built on a custom view have no text there, so the view's texts are printed
            // instead.
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("[run] toast " + (text != null && !text.isEmpty() ? text : texts(toast.getView())));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; mDialogs < dialogs.size(); mDialogs++) {
            Dialog dialog = dialogs.get(mDialogs);
            System.out.println("[run] dialog " + dialog.getClass().getSimpleName() + ": "
                    + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** The texts of the visible TextViews under a view, " | " between them. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        for (View child : views(view)) {
            // EditText is a TextView too; its input is left out of the shown texts.
            if (child instanceof TextView && !(child instanceof EditText)) {
                CharSequence text = ((TextView) child).getText();
                if (text != null && text.length() > 0) {
                    builder.append(builder.length() == 0 ? "" : " | ").append(text);
                }
            }
        }
        return builder.toString();
    }

    /** The view and the views under it, leaving out what is not visible. */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        // A GONE or INVISIBLE view drops out together with its whole subtree.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return all;
        }
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The views of the shown windows, the top window's first. */
    private static List<View> windowViews() {
        List<View> all = new ArrayList<>();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // The window list is in the order the windows were added, so the last one is on top. Read
        // backwards, a dialog's views come before the activity's.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                all.addAll(views(roots.get(i)));
            }
        }
        return all;
    }

    /** Clicks the view with that text or id name, or the link with that text, in the top window first. */
    public static void click(String text) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 when no id has that name. The id != 0 test then stops matching by
        // id, leaving matching by text.
        int id = context.getResources().getIdentifier(text, "id", context.getPackageName());
        for (View view : windowViews()) {
            if (!view.isShown()) {
                continue;
            }
            boolean named = id != 0 && view.getId() == id;
            // The text must equal the view's trimmed text exactly.
            if (named || view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
                // a label inside a row is clicked through the row that listens
                while (!view.hasOnClickListeners() && !(view instanceof android.widget.Checkable)
                        && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A match that can't be clicked is skipped, and the search goes on to later views.
                if (view.isClickable() && view.isEnabled()) {
                    view.performClick();
                    return;
                }
                continue;
            }
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView) view).getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    // Only a span whose whole text equals TEXT matches.
                    if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                        span.onClick(view);
                        return;
                    }
                }
            }
        }
        throw new ScriptError("nothing to click now: " + text);
    }

    /** Ends the shown video as its media player would: the VideoView's completion listener. */
    public static void videoEnd() {
        for (View view : windowViews()) {
            if (view instanceof VideoView) {
                // The listener receives null as the MediaPlayer.
                shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
                return;
            }
        }
        throw new ScriptError("no video shows now");
    }

    /** Types into the EditText of that id name, or the one inside the view of that id. */
    public static void type(String idName, String text) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        for (View view : windowViews()) {
            // views(view) includes the view itself, so the id may be on the EditText or on a
            // container around it.
            if (id != 0 && view.getId() == id && view.isShown()) {
                for (View child : views(view)) {
                    if (child instanceof EditText) {
                        ((EditText) child).setText(text);
                        return;
                    }
                }
            }
        }
        throw new ScriptError("no field: " + idName);
    }

    /**
     * A static call; "pkg.Class.get().method" calls the no-argument static get first and then the
     * method on what it returns (the SDK's managers are reached that way).
     */
    private void call(String rest) throws Exception {
        List<String> args = tokens(rest);
        // For example, "call a.B.get().pay 5" gives the chain ["a.B.get", "pay"], the class a.B,
        // the first name "get" and the ARGs ["5"].
        String[] chain = args.remove(0).split("\\(\\)\\.");
        int dot = chain[0].lastIndexOf('.');
        Class<?> cls = Class.forName(chain[0].substring(0, dot));
        Object target = null;
        String name = chain[0].substring(dot + 1);
        for (int i = 1; i < chain.length; i++) {
            // Each get takes no arguments: the first is static, and the later ones are called on
            // the object before. getMethod finds public methods only.
            target = (target == null ? cls.getMethod(name) : target.getClass().getMethod(name)).invoke(target);
            // Later lookups use the runtime class of the object returned, not the declared return
            // type.
            cls = target.getClass();
            name = chain[i];
        }
        for (Method method : cls.getMethods()) {
            // With no target only static methods fit; after a chain only instance methods fit.
            if (!method.getName().equals(name) || (target == null) != Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            // getMethods has no set order, so when two overloads both fit, either may run.
            Object[] values = values(method, args);
            if (values != null) {
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("[run] = " + (result instanceof String ? result : JSON.toJSONString(result)));
                }
                return;
            }
        }
        throw new ScriptError("no static " + name + " taking " + args);
    }

    /** The values for the method's parameters from the ARGs, or null when they don't fit. */
    private Object[] values(Method method, List<String> args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // Context and interface parameters take no ARG of their own.
                if (Context.class.isAssignableFrom(type)) {
                    values[i] = mActivities.get(0).get();
                } else if (type.isInterface() && type != CharSequence.class) {
                    values[i] = printingProxy(type);
                } else if (next < args.size()) {
                    values[i] = value(type, args.get(next++));
                } else {
                    return null;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        // Every ARG must be used; leftover ARGs reject the overload.
        return next == args.size() ? values : null;
    }

    private static Object value(Class<?> type, String arg) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class || type == Boolean.class) {
            // Strict, because parseBoolean turns any other text into false.
            if (!arg.equals("true") && !arg.equals("false")) {
                throw new IllegalArgumentException(arg);
            }
            return Boolean.parseBoolean(arg);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(arg);
        } else if (type == String.class) {
            // "\"x y\"" gives x y. Escapes inside are kept as written.
            return arg.startsWith("\"") ? arg.substring(1, arg.length() - 1) : arg;
        } else if (type == String[].class) {
            // "a,b,c" gives {"a","b","c"}. Trailing empty parts drop out, so "a,," gives {"a"}.
            return arg.split(",");
        } else if (type == int[].class) {
            String[] parts = arg.split(",");
            int[] ints = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                ints[i] = Integer.parseInt(parts[i]);
            }
            return ints;
        }
        // Any other class is read as JSON by Gson.
        return new Gson().fromJson(arg, type);
    }

    private static Object printingProxy(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object's methods are answered here and not printed, so the proxy works in maps
                // and string joins. toString gives the interface's simple name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                List<Object> printed = new ArrayList<>();
                // args is null for a method with no parameters.
                for (Object arg : args == null ? new Object[0] : args) {
                    printed.add(arg instanceof String ? arg : JSON.toJSONString(arg));
                }
                StandIn.call("callback", type.getSimpleName() + "." + method.getName(), printed.toArray());
                // null for every call. An interface method with a primitive return type then
                // throws NullPointerException from the proxy.
                return null;
            }
        });
    }

    /** Splits at spaces, keeping a {...} or [...] JSON text and a "..." string whole. */
    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            if (Character.isWhitespace(text.charAt(i))) {
                i++;
                continue;
            }
            int start = i;
            int depth = 0;
            boolean quoted = false;
            for (; i < text.length(); i++) {
                char c = text.charAt(i);
                // A quote preceded by a backslash doesn't toggle. Braces and brackets share one
                // depth count. For example, a.B.f {"k": 1} "x y" 3 gives a.B.f, {"k": 1}, "x y"
                // and 3, with the quotes kept.
                if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) {
                    quoted = !quoted;
                } else if (!quoted && (c == '{' || c == '[')) {
                    depth++;
                } else if (!quoted && (c == '}' || c == ']')) {
                    depth--;
                } else if (!quoted && depth == 0 && Character.isWhitespace(c)) {
                    break;
                }
            }
            // An unclosed bracket or quote makes the rest of the text one token.
            tokens.add(text.substring(start, i));
        }
        return tokens;
    }

    /** A line the run can't carry out; the run goes on with the next one. */
    static class ScriptError extends RuntimeException {
        ScriptError(String message) {
            super(message);
        }
    }

    /** The status of the app's exit, once it exits. */
    private static volatile Integer sExit;

    /** Stops an exit of the app where it is called and ends the run there, after what came before it. */
    private static class NoExit extends SecurityManager {
        /**
         * Allows every other check, so installing NoExit blocks nothing but exit.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The first status is kept; later exits still throw.
            if (sExit == null) {
                sExit = status;
                System.out.println("[run] exit " + status);
            }
            // The throw keeps System.exit from ending the JVM and unwinds from the point where it
            // was called.
            throw new SecurityException("exit " + status);
        }
    }
}
