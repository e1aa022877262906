/*
 * Supplies a default or freshly built value chosen by the index given at construction, so one
 * class can serve as many separate lazy value factories. invoke switches on that index. Cases 0 to
 * 4 and the default branch report a composition local that was never provided and then throw. Some
 * cases build a new object on each call: random UUIDs, a dispatcher, a started handler thread, an
 * HTTP client, a pool, a compiled pattern. The rest return fixed constants. Nothing is cached
 * here, so every call to a building case creates a new instance.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.facebook.imageutils.BitmapUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;

public final class ValueSupplier implements Thunk {
    /**
     * Selects which branch of invoke runs and is fixed for the object's lifetime; any value
     * outside 0 to 27, negatives included, falls to the default branch.
     */
    public final int index;

    public ValueSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                AndroidCompositionLocals_androidKt.a("LocalConfiguration");
                // The throw only runs if the reporting call above returns, so this branch never
                // yields a value.
                throw null;
            case 1:
                AndroidCompositionLocals_androidKt.a("LocalContext");
                throw null;
            case 2:
                AndroidCompositionLocals_androidKt.a("LocalImageVectorCache");
                throw null;
            case 3:
                AndroidCompositionLocals_androidKt.a("LocalResourceIdCache");
                throw null;
            case 4:
                AndroidCompositionLocals_androidKt.a("LocalView");
                throw null;
            case 5:
                return UUID.randomUUID();
            case 6:
                // Reading the static field makes sure its holder class is initialized before the
                // constant is returned, even though the local itself is not used.
                ProvidedLocal testTagLocal = TestTagLocals.local;
                return "DEFAULT_TEST_TAG";
            case 7:
                ProvidedLocal testTagLocal2 = TestTagLocals.local;
                return Boolean.FALSE;
            case 8:
                return UUID.randomUUID();
            case 9:
                Object companion = UiDispatcher.companion;
                Choreographer instance;
                // A Choreographer belongs to a looper thread, so off the main thread the instance
                // is fetched by blocking until a lambda run on the main dispatcher returns it.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    instance = Choreographer.getInstance();
                } else {
                    DefaultDispatcher defaultDispatcher = DispatcherHolder.defaultDispatcher;
                    instance = (Choreographer) CoroutineHelpers.runBlocking(MainDispatcherHolder.mainDispatcher, new MainThreadLambda(2, null, 0));
                }
                // The handler is bound to the main looper, so the dispatcher targets the main
                // thread whichever thread called invoke.
                UiDispatcher dispatcher = new UiDispatcher(instance, HandlerFactory.createAsync(Looper.getMainLooper()));
                // Returns the dispatcher combined through plus with its own frame clock.
                return dispatcher.plus(dispatcher.frameClock);
            case 10:
                return Unit.INSTANCE;
            case 11:
                return Unit.INSTANCE;
            case 12:
                return Unit.INSTANCE;
            case 13:
                HandlerThread handlerThread = new HandlerThread("FrescoAnimationWorker");
                // The thread must be started first; getLooper waits until the started thread has
                // prepared its looper.
                handlerThread.start();
                return new Handler(handlerThread.getLooper());
            case 14:
                HttpClientBuilder builder = HttpClients.newBuilder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // The connect timeout is 15 seconds; the read timeout of 30 seconds is validated
                // by checkDuration and then stored straight into the builder field.
                builder.connectTimeout(15L, timeUnit);
                builder.readTimeout = DurationChecks.checkDuration(30L, timeUnit);
                return new HttpClient(builder);
            case 15:
                float floatValue = FloatDefaults.value;
                return 1.0F;
            case 16:
                // The packed ARGB int is converted to a color and wrapped.
                return new ColorValue(ColorConversions.fromArgb(1308617531));
            case 17:
                return UUID.randomUUID();
            case 18:
                ProvidedLocal optionalLocal = OptionalLocals.local;
                return null;
            case 19:
                ProvidedLocal optionalLocal2 = OptionalLocals.local;
                return Boolean.TRUE;
            case 20:
                StaticLocal scopeLocal = ScopeLocals.local;
                return null;
            case 21:
                LocalKey localKey = KeyedLocals.key;
                return null;
            case 22:
                BitmapUtil bitmapUtil = BitmapUtil.INSTANCE;
                return new BoundedPool(12);
            case 23:
                // Matches a single hyphen, slash or space; the pattern is compiled again on every
                // call.
                return Pattern.compile("[-/ ]");
            case 24:
                StaticLocal enabledLocal = EnabledLocals.local;
                return Boolean.TRUE;
            case 25:
                return new IndexedDefault(2);
            case 26:
                StaticLocal contentLocal = ContentLocals.local;
                return null;
            case 27:
                StaticLocal windowLocal = WindowLocals.local;
                return null;
            default:
                // Any index not matched above reports the missing window-info local and then
                // throws.
                WindowLocals.noLocalProvidedFor("LocalWindowInfo");
                throw null;
        }
    }
}
