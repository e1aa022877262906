/*
 * Stand-in for React Native's ReactHost (host code; the real one runs the JavaScript bundle in
 * native code); not the real library. It keeps the app's context and module list, makes the Expo
 * AppContext that serves those modules, and gives an activity a plain root view for a component.
 * No JavaScript renders into it: once the root view is attached, it logs CONTENT_APPEARED, as the
 * real host does when the first render shows.
 */
package com.facebook.react;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.ModulesProvider;

public class ReactHost {
    private final Context context;
    private final ModulesProvider modulesProvider;
    private AppContext appContext;

    public ReactHost(Context context, ModulesProvider modulesProvider) {
        this.context = context;
        this.modulesProvider = modulesProvider;
    }

    /** The Expo modules of the app, created from the module list on first use. */
    public synchronized AppContext getAppContext() {
        if (appContext == null) {
            appContext = new AppContext(modulesProvider, new ReactApplicationContext(context));
        }
        return appContext;
    }

    public View createSurface(Context activity, String componentName) {
        FrameLayout root = new FrameLayout(activity);
        // Runs once the view is attached to its window.
        root.post(() -> ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, componentName, 0));
        return root;
    }
}
