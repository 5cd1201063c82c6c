// The host: it stands in for the device that runs the app. It starts the server stand-in, launches the activity the
// manifest names for MAIN/LAUNCHER under Robolectric, keeps the activity stack as Android would (started activities,
// finish, results, singleTask/singleTop), lets the main looper and the app clock run, and prints the screen the app
// shows. Then it reads the user's actions from standard input, one a line, and prints the screen after each.
// Run it with `bash tools/start.sh` (README, "Start").
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String HELP = "actions: tap <text or id> [#n] | type <id> <text> | back | allow | deny"
            + " | wait <seconds> | launch | page <method> <args...> | pull <id> | scroll <id> | link <url>"
            + " | download <url> | choose | pick <path> | release <versionCode> <versionName> | withdraw <yuan> [bank]";

    /** One activity on the stack, with the activity that started it (which gets its result). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final Intent intent;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Activity starter, Intent intent) {
            this.controller = controller;
            this.starter = starter;
            this.intent = intent;
        }
    }

    /** The runtime permissions of Android 9 (the app's target), by name. */
    private static final List<String> RUNTIME = Arrays.asList(("READ_CALENDAR WRITE_CALENDAR CAMERA READ_CONTACTS"
            + " WRITE_CONTACTS GET_ACCOUNTS ACCESS_FINE_LOCATION ACCESS_COARSE_LOCATION RECORD_AUDIO READ_PHONE_STATE"
            + " READ_PHONE_NUMBERS CALL_PHONE READ_CALL_LOG WRITE_CALL_LOG ADD_VOICEMAIL USE_SIP BODY_SENSORS SEND_SMS"
            + " RECEIVE_SMS READ_SMS RECEIVE_WAP_PUSH RECEIVE_MMS READ_EXTERNAL_STORAGE WRITE_EXTERNAL_STORAGE").split(" "));

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final List<Entry> stack = new ArrayList<>();
    private final Set<PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private StandInServer server;
    private int toasts;
    private int logged;
    private final Map<String, Long> files = new HashMap<>();
    private Intent picking;          // the picker the app started for a result, until "pick" answers it
    private Activity pickingFor;
    private final Map<WebView, String> pages = new IdentityHashMap<>(); // the URL each web view last finished loading

    /** Runs the session through Robolectric's runner, without JUnit's text output. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Frames run only as the clock moves, so endless view animations do not hold the looper.
        ShadowChoreographer.setPaused(true);
        server = StandInServer.start();
        server.seed();
        app = RuntimeEnvironment.getApplication();
        // The device: an IMEI in SIM slot 0 (the default slot), runtime permissions granted only when allowed, an address book.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("867530900000001");
        shadowOf(telephony).setImei(0, "867530900000001");
        installPermissions(app);
        installContacts();
        try {
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    out.println("> " + line.trim());
                    act(line.trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private void act(String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        try {
            switch (w[0]) {
                case "tap": tap(arg); break;
                case "type": type(arg); break;
                case "back": back(); break;
                case "allow": case "deny": answer(w[0].equals("allow")); break;
                case "page": page(arg); break;
                case "pull": case "scroll": touch(w[0], arg); break;
                case "link": case "download": case "choose": web(w[0], arg); break;
                case "pick": pick(arg); break;
                case "release": release(arg); break;
                case "withdraw": withdraw(arg); break;
                case "launch": launch(); return;
                case "wait": run((long) (Double.parseDouble(arg) * 1000)); print(); return;
                default: out.println(HELP); return;
            }
        } catch (NumberFormatException e) {
            out.println(HELP);
            return;
        } catch (RuntimeException | InvocationTargetException | IllegalAccessException e) {
            out.println("(the app failed: " + (e.getCause() != null ? e.getCause() : e) + ")");
            e.printStackTrace();
        }
        run(1000);
        print();
    }

    // The activity stack

    /** Starts the launcher activity again in this process (what the last run left open is closed first). */
    private void launch() {
        while (!stack.isEmpty()) {
            remove(stack.get(stack.size() - 1));
        }
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), null);
        run(5000);
        print();
    }

    private void start(Intent intent, Activity starter) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the platform's permission prompt: printed with the screen, answered by allow / deny
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            out.println("(opens outside the app: " + intent + ")");
            if (starter != null && isPicker(intent)) {
                picking = intent;
                pickingFor = starter;
            }
            return;
        }
        ActivityInfo ai = info.activityInfo;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().getClass().getName().equals(ai.name)) {
                boolean top = i == stack.size() - 1;
                if (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                        || (top && ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                    while (stack.size() > i + 1) {
                        remove(stack.get(stack.size() - 1));
                    }
                    e.controller.newIntent(intent);
                    return;
                }
                break;
            }
        }
        Entry top = top();
        if (top != null && top.resumed) {
            top.controller.pause().stop();
            top.resumed = false;
        }
        Intent explicit = new Intent(intent).setComponent(new ComponentName(ai.packageName, ai.name));
        try {
            Class<? extends Activity> cls = Class.forName(ai.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, explicit).setup();
            show(controller.get());
            stack.add(new Entry(controller, starter, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The window manager shows an activity's window: Robolectric leaves it "app invisible", so its views never learn
     * that their window is visible (a ViewFlipper never flips) and it is never redrawn.
     */
    public static void show(Activity a) {
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
    }

    private void remove(Entry e) {
        stack.remove(e);
        if (e.resumed) {
            e.controller.pause().stop();
        }
        e.controller.destroy();
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts what the app asked to start, closes what finished (its result goes to its starter), resumes the top. */
    private boolean drive() {
        boolean changed = false;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            Entry top = top();
            start(next, top != null ? top.controller.get() : null);
        }
        for (Entry e : new ArrayList<>(stack)) {
            Activity a = e.controller.get();
            if (a.isFinishing()) {
                remove(e);
                changed = true;
                if (e.starter != null && !e.starter.isDestroyed()) {
                    try {
                        shadowOf(e.starter).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (NullPointerException notForResult) {
                        // it was started without asking for a result
                    }
                }
            }
        }
        Entry top = top();
        if (top != null && !top.resumed) {
            top.controller.restart().resume();
            top.resumed = true;
            changed = true;
        }
        return changed;
    }

    // The clock

    /** Runs the main looper (and the stack) until nothing is due and no request is in flight. */
    private void settle() {
        for (int quiet = 0, n = 0; quiet < 3 && n < 1000; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = drive() || OkGo.getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep(15);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the app clock run on by the given time, settling and drawing frames as it goes. It keeps pace with the
     * wall clock, which the app also reads (System.currentTimeMillis: tap debounce, double back to exit).
     */
    private void run(long millis) {
        long start = System.nanoTime();
        settle();
        for (long t = 100; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            for (View root : roots()) {
                frame(root);
                loading(root);
            }
            long ahead = t - (System.nanoTime() - start) / 1000000;
            if (ahead > 0) {
                sleep(ahead);
            }
        }
        // A device draws the frame that a change asks for within 16 ms, so no screen is seen with its layout pending
        // (a list whose adapter came in the last settle would show no rows yet).
        for (int n = 0; n < 10 && roots().stream().anyMatch(View::isLayoutRequested); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            settle();
        }
    }

    /**
     * Runs the view animations (Animation) and scrolls (computeScroll: a ViewPager turning its page) of the shown views
     * to the current time, as a drawn frame does: Robolectric draws no frames, so without this a view animation never
     * ends (nor calls its listener's onAnimationEnd).
     */
    public static void frame(View root) {
        for (View v : visible(root)) {
            if (v.getAnimation() != null) {
                v.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            }
            v.computeScroll();
        }
    }

    /** The visible views of a window, in drawing order. */
    private static List<View> visible(View v) {
        List<View> views = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            views.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.addAll(visible(((ViewGroup) v).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * The visible views of a window that the screen shows: not one that a parent cuts off whole, nor one that an opaque
     * view drawn after it covers whole. A view outside a scroll view covers what it shows (below the fold too) only
     * where it covers the scroll view.
     */
    private static List<View> shown(View root) {
        List<View> views = visible(root), shown = new ArrayList<>();
        Map<View, Rect> places = new IdentityHashMap<>();
        for (View v : views) {
            places.put(v, place(v, root));
        }
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i), scroll = v;
            while (scroll != null && !(scroll instanceof ScrollView)) {
                scroll = scroll.getParent() instanceof View ? (View) scroll.getParent() : null;
            }
            boolean covered = places.get(v) == null || scroll != null && places.get(scroll) == null;
            for (int j = i + 1; j < views.size() && !covered; j++) {
                View o = views.get(j);
                Rect under = places.get(scroll != null && !within(o, scroll) ? scroll : v);
                covered = o.isOpaque() && !within(o, v) && places.get(o) != null && places.get(o).contains(under);
            }
            if (!covered) {
                shown.add(v);
            }
        }
        return shown;
    }

    private static boolean within(View v, View group) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view's place on the whole page, as the print shows it: where its parents up to its scroll view cut it, but
     * not at the window's edge (the print shows all that a scroll view holds, and what lies below the fold); null where
     * a parent cuts it off whole. A view that lies inside its parents stays, whatever its size (an empty web view too).
     */
    private static Rect place(View v, View root) {
        Rect r = bounds(v);
        for (ViewParent p = v.getParent(); p instanceof ViewGroup && !(p instanceof ScrollView); p = p.getParent()) {
            ViewGroup g = (ViewGroup) p;
            if (g.getClipChildren()) {
                Rect cut = bounds(g);
                cut.set(cut.left <= 0 ? Integer.MIN_VALUE : cut.left, cut.top <= 0 ? Integer.MIN_VALUE : cut.top,
                        cut.right >= root.getWidth() ? Integer.MAX_VALUE : cut.right,
                        cut.bottom >= root.getHeight() ? Integer.MAX_VALUE : cut.bottom);
                if (!cut.contains(r) && !r.intersect(cut)) {
                    return null;
                }
            }
        }
        return r;
    }

    /** The view's rect in its window, wherever it lies. */
    private static Rect bounds(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }

    private static View clickable(View v) {
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    // The screen

    private void print() {
        Entry top = top();
        if (top == null) {
            out.println("(the app is closed; \"launch\" starts it again)");
            return;
        }
        Activity a = top.controller.get();
        out.println("== " + a.getClass().getSimpleName() + " ==");
        List<Dialog> dialogs = dialogs(a);
        for (Dialog d : dialogs) {
            out.println("-- dialog " + d.getClass().getSimpleName() + " --");
            dump(d.getWindow().getDecorView());
        }
        if (!dialogs.isEmpty()) {
            out.println("-- under the dialog --");
        }
        dump(a.getWindow().getDecorView());
        if (ShadowToast.shownToastCount() > toasts) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        List<String> log = server.log();
        for (String line : log.subList(logged, log.size())) {
            if (line.startsWith("sms ")) { // an SMS from the server reaches the device
                String[] sms = line.split(" ");
                out.println("sms " + sms[1] + ": " + sms[2]);
            }
        }
        logged = log.size();
        saved();
        WebView w = web();
        if (w != null && shadowOf(w).getLastEvaluatedJavascript() != null) {
            out.println("(the page runs " + shadowOf(w).getLastEvaluatedJavascript() + ")");
            ReflectionHelpers.setField(shadowOf(w), "lastEvaluatedJavascript", null); // printed once
        }
        PermissionsRequest request = pending(a);
        if (request != null) {
            out.println("permission prompt: " + String.join(", ", request.requestedPermissions) + "  (allow / deny)");
        }
    }

    /** Prints the visible views that show a text, a web page or a tappable id; "*" marks what a tap reaches. */
    private void dump(View root) {
        boolean top = root == roots().get(0) && !prompted(); // the windows under a dialog or the prompt get no touch
        for (View v : shown(root)) {
            String id = idName(v);
            String label = null;
            if (v instanceof WebView) {
                label = "(web page " + ((WebView) v).getUrl() + ")";
            } else if (v instanceof EditText) {
                label = "(field) " + (((EditText) v).length() > 0 ? text(v) : "hint: " + ((EditText) v).getHint());
            } else if (v instanceof TextView && !text(v).isEmpty()) {
                label = text(v);
            } else if (v.isClickable() && id != null) {
                label = "(button)";
            }
            if (label == null && !(v instanceof ViewGroup) && v.getClass().getName().startsWith(app.getPackageName())) {
                String drawn = drawn(v); // a widget of the app that draws its text
                label = drawn.isEmpty() ? null : "(drawn) " + drawn;
            }
            if (label != null) {
                View target = clickable(v);
                out.println("  " + (id != null ? "[" + id + "] " : "") + label
                        + (top && target != null && target.isEnabled() ? " *" : ""));
            }
        }
    }

    private static String text(View v) {
        CharSequence t = ((TextView) v).getText();
        return t == null ? "" : t.toString().replaceAll("\\s*\n\\s*", " ").trim();
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The windows of the top activity: its showing dialogs (the top one first), then the activity's own. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            Activity a = top().controller.get();
            for (Dialog d : dialogs(a)) {
                roots.add(d.getWindow().getDecorView());
            }
            roots.add(a.getWindow().getDecorView());
        }
        return roots;
    }

    /** The showing dialogs of this activity, the top one first. */
    private static List<Dialog> dialogs(Activity a) {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = activityOf(d.getContext());
            if (d.isShowing() && (owner == null || owner == a) && !list.contains(d)) {
                list.add(0, d);
            }
        }
        return list;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Whether the platform's permission prompt is on top of the app. */
    private boolean prompted() {
        return top() != null && pending(top().controller.get()) != null;
    }

    /**
     * Whether a finger reaches the view: it is in the top window, with no permission prompt over the app, and enabled
     * (or within an enabled clickable parent). Otherwise the output says why not.
     */
    private boolean touchable(View v, String key) {
        View target = clickable(v);
        if (prompted()) {
            out.println("(the permission prompt is on top: allow / deny)");
        } else if (v.getRootView() != roots().get(0)) {
            out.println("(\"" + key + "\" is under the dialog and does not respond)");
        } else if (!v.isEnabled() || target != null && !target.isEnabled()) {
            out.println("(\"" + key + "\" is disabled and does not respond)");
        } else {
            return true;
        }
        return false;
    }

    private PermissionsRequest pending(Activity a) {
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        return request == null || answered.contains(request) ? null : request;
    }

    // The user's actions

    /** The visible view with this text or id name (dialogs first); else one whose text contains it. */
    private View find(String key) {
        return find(key, 1);
    }

    /** The n-th of the visible views with this text or id name (dialogs first), then of those whose text contains it. */
    private View find(String key, int n) {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            views.addAll(shown(root));
        }
        for (boolean exact : new boolean[]{true, false}) {
            for (View v : views) {
                String text = v instanceof TextView ? text(v) : "";
                boolean same = key.equals(text) || key.equals(idName(v));
                if ((exact ? same : !same && !text.isEmpty() && text.contains(key)) && --n == 0) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view ("key #n": the n-th match); a disabled view, or one under a shown dialog, does not respond. */
    private void tap(String arg) {
        Matcher nth = Pattern.compile("(.+?)\\s+#([1-9]\\d*)").matcher(arg);
        boolean numbered = nth.matches();
        View found = numbered ? find(nth.group(1), Integer.parseInt(nth.group(2))) : find(arg);
        View v = clickable(found);
        if (found == null || v == null && found.isEnabled()) {
            out.println("(nothing to tap: \"" + arg + "\")");
        } else if (touchable(found, arg)) {
            v.performClick();
        }
    }

    private void type(String arg) {
        String[] p = arg.split("\\s+", 2);
        View v = find(p[0]);
        if (!(v instanceof EditText)) {
            out.println("(no field \"" + p[0] + "\")");
        } else if (touchable(v, p[0])) {
            ((EditText) v).setText(p.length > 1 ? p[1] : "");
        }
    }

    private void back() {
        if (top() == null) {
            return;
        }
        Activity a = top().controller.get();
        List<Dialog> dialogs = dialogs(a);
        if (prompted()) {
            answer(false); // the back key on the platform's prompt refuses
        } else if (dialogs.isEmpty()) {
            a.onBackPressed();
        } else {
            dialogs.get(0).onBackPressed();
        }
    }

    /** Answers the pending permission prompt; the requester (the activity or its fragment) gets the result. */
    private void answer(boolean allow) {
        Activity a = top() == null ? null : top().controller.get();
        PermissionsRequest request = a == null ? null : pending(a);
        if (request == null) {
            out.println("(no permission prompt)");
            return;
        }
        answered.add(request);
        answerPermissions(a, request, allow);
    }

    /**
     * Robolectric's package manager reports every permission the manifest requests as granted, whatever was allowed;
     * a device grants the runtime (dangerous) ones only when the user allows them. This makes the package manager
     * answer as a device does after install: the others granted, the runtime ones not yet.
     */
    public static void installPermissions(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> granted = new ArrayList<>();
        for (String p : info.requestedPermissions) {
            if (!RUNTIME.contains(p.substring(p.lastIndexOf('.') + 1))) {
                granted.add(p);
            }
        }
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        showGranted(info, granted);
    }

    /** The device's address book (AddressBook) answers as the contacts provider. */
    public static void installContacts() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** Answers the activity's permission request as the user does on the platform's prompt; the requester gets the result. */
    public static void answerPermissions(Activity a, PermissionsRequest request, boolean allow) {
        String[] permissions = request.requestedPermissions;
        PackageInfo info = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        granted.removeAll(Arrays.asList(permissions));
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(permissions);
            granted.addAll(Arrays.asList(permissions));
        } else {
            shadowOf(a.getApplication()).denyPermissions(permissions);
        }
        showGranted(info, granted);
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // As the platform delivers it: the activity's request ends, then the requester (activity or fragment) gets it.
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, answer), ClassParameter.from(String.class, "permissions answered"));
    }

    /** The package manager counts a permission of the app's own package as granted when it is in this list. */
    private static void showGranted(PackageInfo info, List<String> granted) {
        info.requestedPermissions = granted.toArray(new String[0]);
        info.requestedPermissionsFlags = new int[granted.size()];
        Arrays.fill(info.requestedPermissionsFlags,
                PackageInfo.REQUESTED_PERMISSION_REQUIRED | PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    /** Calls the "android" JavaScript interface of the shown web page, as the page's script would. */
    private void page(String arg) throws InvocationTargetException, IllegalAccessException {
        WebView web = web();
        Object js = web == null ? null : shadowOf(web).getJavascriptInterface("android");
        if (js == null) {
            out.println("(no web page with the \"android\" interface is shown)");
            return;
        }
        String[] p = arg.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(p, 1, p.length);
        Method method = null;
        for (Method m : js.getClass().getMethods()) {
            int n = m.getParameterCount();
            if (m.getName().equals(p[0]) && (n == args.length || (n > 0 && n <= args.length + 1
                    && m.getParameterTypes()[n - 1] == String.class)) && (method == null || n == args.length)) {
                method = m;
            }
        }
        if (method == null) {
            out.println("(the page interface has no " + p[0] + " for " + args.length + " arguments)");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // The last string parameter takes the rest of the line (empty when the line ends before it).
            String s = i == types.length - 1 ? String.join(" ", Arrays.copyOfRange(args, i, args.length)) : args[i];
            values[i] = types[i] == int.class ? Integer.valueOf(s) : types[i] == long.class ? Long.valueOf(s)
                    : types[i] == double.class ? Double.valueOf(s) : types[i] == boolean.class ? Boolean.valueOf(s) : s;
        }
        method.setAccessible(true);
        Object result = method.invoke(js, values);
        if (result != null) {
            out.println("(the page got " + result + ")");
        }
    }

    // Gestures: a finger's events go to the root view of the view's window, as the screen delivers them

    private void touch(String action, String key) {
        View v = find(key);
        if (v == null) {
            out.println("(no view \"" + key + "\")");
        } else if (!touchable(v, key)) {
            return;
        } else if (action.equals("pull")) {
            pull(v);
        } else {
            scroll(v);
        }
    }

    /**
     * Pulls the view down with a finger from near its top: first back to the top of what it shows, then as far as a
     * pull to refresh (SmartRefreshLayout) needs.
     */
    public static void pull(View v) {
        for (int n = 0; n < 50 && scrolled(v); n++) {
            drag(v, 0.1f, 0.8f * v.getHeight());
        }
        drag(v, 0.1f, 100 * v.getResources().getDisplayMetrics().density);
    }

    /** Whether the view, or a view in it, shows its content scrolled down from the top. */
    private static boolean scrolled(View v) {
        boolean scrolled = v.canScrollVertically(-1);
        for (int i = 0; !scrolled && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scrolled = scrolled(((ViewGroup) v).getChildAt(i));
        }
        return scrolled;
    }

    /** Scrolls the list to its end with upward drags, then drags once more at the end, where a list loads more. */
    public static void scroll(View list) {
        for (int n = 0; n < 50 && list.canScrollVertically(1); n++) {
            drag(list, 0.8f, -0.6f * list.getHeight());
        }
        drag(list, 0.8f, -0.6f * list.getHeight());
    }

    /** A finger put on the view at this share of its height, moved by dy pixels in steps, and lifted at rest (no fling). */
    private static void drag(View v, float at, float dy) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() * at;
        long down = SystemClock.uptimeMillis();
        touch(v, down, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, down, down + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        touch(v, down, down + 500, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(v, down, down + 500, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static void touch(View v, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    // The shown web page's elements: links, downloads and the file input

    /** A shown web view's page that the engine has not yet reported finished finishes loading. */
    private void loading(View root) {
        for (View v : visible(root)) {
            if (v instanceof WebView && ((WebView) v).getUrl() != null && !((WebView) v).getUrl().equals(pages.get(v))) {
                pages.put((WebView) v, ((WebView) v).getUrl());
                loaded((WebView) v);
            }
        }
    }

    /**
     * What the engine reports when a page has loaded: started, progress 100, finished. A new page counts in the web
     * view's history (goBack returns to the page before it, which then loads again).
     */
    public static void loaded(WebView w) {
        WebHistoryItem shown = w.copyBackForwardList().getCurrentItem();
        if (shown == null || !w.getUrl().equals(shown.getUrl())) {
            shadowOf(w).pushEntryToHistory(w.getUrl());
        }
        WebViewClient client = shadowOf(w).getWebViewClient();
        if (client != null) {
            client.onPageStarted(w, w.getUrl(), null);
        }
        if (shadowOf(w).getWebChromeClient() != null) {
            shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        }
        if (client != null) {
            client.onPageFinished(w, w.getUrl());
        }
    }

    private WebView web() {
        for (View root : roots()) {
            for (View v : visible(root)) {
                if (v instanceof WebView) {
                    return (WebView) v;
                }
            }
        }
        return null;
    }

    private void web(String action, String url) {
        WebView w = web();
        if (w == null) {
            out.println("(no web page is shown)");
        } else if (action.equals("link")) {
            link(w, url);
        } else if (action.equals("download")) {
            download(w, url);
        } else if (!choose(w, uris -> out.println("(the page's file input got " + Arrays.toString(uris) + ")"))) {
            out.println("(the screen offers no file chooser)");
        }
    }

    /** A link tapped on the page: the screen's WebViewClient may take it; else the page loads it. */
    public static void link(WebView w, String url) {
        WebViewClient client = shadowOf(w).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(w, url)) {
            w.loadUrl(url);
        }
    }

    /**
     * A download link tapped on the page: the page asks for the URL and, as a WebView does with an answer it cannot
     * show, hands the answer's headers to the screen's DownloadListener.
     */
    public static void download(WebView w, String url) {
        String agent = w.getSettings().getUserAgentString();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("User-Agent", agent);
            try {
                shadowOf(w).getDownloadListener().onDownloadStart(url, agent, c.getHeaderField("Content-Disposition"),
                        c.getContentType(), c.getContentLengthLong());
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The page's file input tapped: the screen's WebChromeClient shows its chooser (the app reads no chooser params). */
    public static boolean choose(WebView w, ValueCallback<Uri[]> input) {
        return shadowOf(w).getWebChromeClient().onShowFileChooser(w, input, null);
    }

    private static boolean isPicker(Intent intent) {
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        return inner != null && (Intent.ACTION_PICK.equals(inner.getAction()) || Intent.ACTION_GET_CONTENT.equals(inner.getAction()));
    }

    private void pick(String path) {
        File file = new File(path).getAbsoluteFile();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (picking == null) {
            out.println("(no picker is open)");
        } else if (!file.isFile() || type == null || !type.startsWith("image/")) {
            out.println("(no image file " + file + ")");
        } else {
            pick(pickingFor, picking, file);
            picking = null;
        }
    }

    /** The user picks this file in the picker the activity started for a result: RESULT_OK with the file's Uri. */
    public static void pick(Activity starter, Intent request, File file) {
        shadowOf(starter).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // The server: a new version, and the cash page's form

    private void release(String arg) {
        String[] p = arg.trim().split("\\s+");
        server.release(Integer.parseInt(p[0]), p.length > 1 ? p[1] : p[0]);
        out.println("(the server offers version " + (p.length > 1 ? p[1] : p[0]) + ", code " + p[0] + ")");
    }

    private void withdraw(String arg) {
        String[] p = arg.trim().split("\\s+");
        WebView w = web();
        String answer = w == null ? null : withdraw(w, p[0], p.length > 1 ? p[1] : "微信");
        out.println(answer == null ? "(no page with a form is shown)" : "(the page shows: " + answer + ")");
    }

    /**
     * Submits the shown page's form (the cash page's withdrawal) as the page does: its hidden fields with the amount in
     * yuan and the way to be paid (微信 or 支付宝). Returns the server's answer as text, or null when the page has no form.
     */
    public static String withdraw(WebView w, String yuan, String bank) {
        try {
            String page = fetch(w.getUrl(), null);
            Matcher form = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(page);
            if (!form.find()) {
                return null;
            }
            StringBuilder body = new StringBuilder("amount=" + URLEncoder.encode(yuan, "UTF-8") + "&bank=" + URLEncoder.encode(bank, "UTF-8"));
            Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
            while (hidden.find()) {
                body.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
            }
            String answer = fetch(new URL(new URL(w.getUrl()), form.group(1)).toString(), body.toString());
            return answer.replaceAll("(?s).*<body>|</body>.*", "").replaceAll("<[^>]+>", " ").trim().replaceAll("\\s+", " ");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The body of a GET (or of a form POST, when a body is given) through the JVM's proxy, as the page's engine asks. */
    private static String fetch(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // What the screen shows beyond views

    /** The text a view draws on its canvas (a widget such as the update's progress bar). */
    public static String drawn(View v) {
        StringBuilder text = new StringBuilder();
        v.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }

    /** Prints the files the app wrote to the device's shared storage since the last screen (downloads, saved images). */
    private void saved() {
        // Robolectric keeps the public folders (Download, Pictures) apart from the rest of the storage
        for (File root : new LinkedHashSet<>(Arrays.asList(Environment.getExternalStorageDirectory(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile()))) {
            List<File> dirs = new ArrayList<>(Collections.singletonList(root));
            while (!dirs.isEmpty()) {
                File[] list = dirs.remove(0).listFiles();
                for (File f : list == null ? new File[0] : list) {
                    if (f.isDirectory()) {
                        dirs.add(f);
                    } else if (!Long.valueOf(f.length()).equals(files.put(f.getPath(), f.length()))) {
                        out.println("(file on the device: " + root.toPath().relativize(f.toPath()) + ", " + f.length() + " bytes)");
                    }
                }
            }
        }
    }
}
