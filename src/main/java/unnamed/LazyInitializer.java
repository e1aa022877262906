/*
 * Builds a lazily created value of the app. Kind 14 is the ApkUpdate module's HTTP client. Kind 24
 * is the React host of the application it is bound to, made from its application context and the
 * registry's modules.
 */
package unnamed;

import android.app.Application;

import com.facebook.react.ReactHost;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

public final class LazyInitializer implements Function0<Object> {
    private final int kind;
    private final Object owner;

    public LazyInitializer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 14:
                return new OkHttpClient();
            case 24:
                return new ReactHost(((Application) owner).getApplicationContext(), Registry.INSTANCE);
            default:
                BranchErrors.noMatch();
                return null;
        }
    }
}
