/*
 * Combines many two-argument callbacks into a single Function2 class, and the kind passed to the
 * constructor picks the branch in invoke. Each public constant is one preset instance. Kinds 0 and
 * 1 look a key up in a ValueTable's overrides or entries, and kind 2 compares two StateValues and
 * always says they differ. Kinds 3 to 12 apply a prop to a DomWebView, and the remaining kinds
 * apply a prop to an ExpoImageViewWrapper, substituting a default for several null values. Setter
 * branches return Unit.INSTANCE.
 */
package unnamed;

import expo.modules.image.ExpoImageViewWrapper;
import expo.modules.image.enums.ContentFit;
import expo.modules.image.enums.Priority;
import expo.modules.image.records.CachePolicy;
import expo.modules.image.records.ContentPosition;
import expo.modules.image.records.DecodeFormat;
import expo.modules.image.records.ImageTransition;
import expo.modules.webview.DomWebView;
import expo.modules.webview.DomWebViewSource;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ViewPropSetters implements Function2 {
    /**
     * Each constant's number must match its case in invoke. A number with no matching case falls
     * into the default placeholders branch instead of failing.
     */
    public static final ViewPropSetters OVERRIDE_LOOKUP = new ViewPropSetters(0);
    public static final ViewPropSetters ENTRY_LOOKUP = new ViewPropSetters(1);
    public static final ViewPropSetters NEVER_EQUAL = new ViewPropSetters(2);
    public static final ViewPropSetters NESTED_SCROLL_ENABLED = new ViewPropSetters(3);
    public static final ViewPropSetters SOURCE = new ViewPropSetters(4);
    public static final ViewPropSetters INJECTED_JS = new ViewPropSetters(5);
    public static final ViewPropSetters INJECTED_JS_BEFORE_CONTENT_LOADED = new ViewPropSetters(6);
    public static final ViewPropSetters INJECTED_JAVASCRIPT_OBJECT = new ViewPropSetters(7);
    public static final ViewPropSetters WEBVIEW_DEBUGGING_ENABLED = new ViewPropSetters(8);
    public static final ViewPropSetters USE_EXPO_MODULES_BRIDGE = new ViewPropSetters(9);
    public static final ViewPropSetters MEDIA_PLAYBACK_REQUIRES_USER_ACTION = new ViewPropSetters(10);
    public static final ViewPropSetters WEBVIEW_FLAG_FIRST = new ViewPropSetters(11);
    public static final ViewPropSetters WEBVIEW_FLAG_SECOND = new ViewPropSetters(12);
    public static final ViewPropSetters ACCESSIBLE = new ViewPropSetters(13);
    public static final ViewPropSetters ACCESSIBILITY_LABEL = new ViewPropSetters(14);
    public static final ViewPropSetters FOCUSABLE = new ViewPropSetters(15);
    public static final ViewPropSetters PRIORITY = new ViewPropSetters(16);
    public static final ViewPropSetters CACHE_POLICY = new ViewPropSetters(17);
    public static final ViewPropSetters RECYCLING_KEY = new ViewPropSetters(18);
    public static final ViewPropSetters ALLOW_DOWNSCALING = new ViewPropSetters(19);
    public static final ViewPropSetters AUTOPLAY = new ViewPropSetters(20);
    public static final ViewPropSetters DECODE_FORMAT = new ViewPropSetters(21);
    public static final ViewPropSetters CONTENT_FIT = new ViewPropSetters(22);
    public static final ViewPropSetters PLACEHOLDER_CONTENT_FIT = new ViewPropSetters(23);
    public static final ViewPropSetters CONTENT_POSITION = new ViewPropSetters(24);
    public static final ViewPropSetters BLUR_RADIUS = new ViewPropSetters(25);
    public static final ViewPropSetters TRANSITION = new ViewPropSetters(26);
    public static final ViewPropSetters TINT_COLOR = new ViewPropSetters(27);
    public static final ViewPropSetters SVG_VARIABLES = new ViewPropSetters(28);
    public static final ViewPropSetters PLACEHOLDERS = new ViewPropSetters(29);
    /**
     * Set once in the constructor, and the only input used to choose the branch in invoke.
     */
    public final int kind;

    public ViewPropSetters(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // The casts in each branch are unchecked, so passing arguments of the wrong type for this
        // kind throws ClassCastException.
        switch (kind) {
            case 0:
                {
                    ValueTable table = (ValueTable) o;
                    ValueKey key = (ValueKey) o1;
                    // The getClass calls act as null checks: a null table or key throws
                    // NullPointerException before any lookup happens.
                    table.getClass();
                    key.getClass();
                    return table.overrides.get(key);
                }
            case 1:
                {
                    ValueTable table = (ValueTable) o;
                    ValueKey key = (ValueKey) o1;
                    table.getClass();
                    key.getClass();
                    return table.entries.get(key);
                }
            case 2:
                {
                    StateValue first = (StateValue) o;
                    StateValue second = (StateValue) o1;
                    // Both arguments are ignored and the result is always false, so two values are
                    // never treated as equal, even when they are the same object.
                    return Boolean.FALSE;
                }
            case 3:
                {
                    DomWebView view = (DomWebView) o;
                    // Unboxing a null Boolean here throws NullPointerException, so the boolean web
                    // view props in kinds 3 and 8 to 12 cannot take null.
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    view.setNestedScrollEnabled(booleanValue);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    DomWebView view = (DomWebView) o;
                    DomWebViewSource source = (DomWebViewSource) o1;
                    view.getClass();
                    source.getClass();
                    view.setSource(source);
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    DomWebView view = (DomWebView) o;
                    String s = (String) o1;
                    view.getClass();
                    // A null script string fails the null check, so clearing an injected script
                    // needs an empty string instead.
                    s.getClass();
                    view.setInjectedJS(s);
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    DomWebView view = (DomWebView) o;
                    String s = (String) o1;
                    view.getClass();
                    s.getClass();
                    view.setInjectedJSBeforeContentLoaded(s);
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    DomWebView view = (DomWebView) o;
                    String s = (String) o1;
                    view.getClass();
                    s.getClass();
                    view.setInjectedJavaScriptObject(s);
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    DomWebView view = (DomWebView) o;
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    view.setWebviewDebuggingEnabled(booleanValue);
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    DomWebView view = (DomWebView) o;
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    view.setUseExpoModulesBridge(booleanValue);
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    DomWebView view = (DomWebView) o;
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    view.setMediaPlaybackRequiresUserAction(booleanValue);
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    DomWebView view = (DomWebView) o;
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    // Kinds 11 and 12 do not set anything directly. They post a
                    // WebViewFlagRunnable with selector 0 or 1 to the web view, so the change is
                    // applied later when the view handles the posted message.
                    view.getWebView().post(new WebViewFlagRunnable(view, booleanValue, 0));
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    DomWebView view = (DomWebView) o;
                    boolean booleanValue = (Boolean) o1;
                    view.getClass();
                    view.getWebView().post(new WebViewFlagRunnable(view, booleanValue, 1));
                    return Unit.INSTANCE;
                }
            case 13:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Boolean b = (Boolean) o1;
                    wrapper.getClass();
                    // Only Boolean.TRUE turns this on, while null and false both give false. Kind
                    // 15 follows the same rule.
                    wrapper.setAccessible$expo_image_release(Intrinsics.areEqual(b, Boolean.TRUE));
                    return Unit.INSTANCE;
                }
            case 14:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    String s = (String) o1;
                    wrapper.getClass();
                    wrapper.setAccessibilityLabel$expo_image_release(s);
                    return Unit.INSTANCE;
                }
            case 15:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Boolean b = (Boolean) o1;
                    wrapper.getClass();
                    wrapper.setFocusableProp$expo_image_release(Intrinsics.areEqual(b, Boolean.TRUE));
                    return Unit.INSTANCE;
                }
            case 16:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Priority priority = (Priority) o1;
                    wrapper.getClass();
                    // A null priority resets to NORMAL rather than keeping the previous value.
                    wrapper.setPriority$expo_image_release(priority == null ? Priority.NORMAL : priority);
                    return Unit.INSTANCE;
                }
            case 17:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    CachePolicy policy = (CachePolicy) o1;
                    wrapper.getClass();
                    // A null policy falls back to DISK.
                    wrapper.setCachePolicy$expo_image_release(policy == null ? CachePolicy.DISK : policy);
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    String s = (String) o1;
                    wrapper.getClass();
                    wrapper.setRecyclingKey(s);
                    return Unit.INSTANCE;
                }
            case 19:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Boolean b = (Boolean) o1;
                    wrapper.getClass();
                    // This is the opposite default from kinds 13 and 15: any value other than
                    // Boolean.FALSE, including null, enables the option. Kind 20 follows the same
                    // rule.
                    wrapper.setAllowDownscaling$expo_image_release(!Intrinsics.areEqual(b, Boolean.FALSE));
                    return Unit.INSTANCE;
                }
            case 20:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Boolean b = (Boolean) o1;
                    wrapper.getClass();
                    wrapper.setAutoplay$expo_image_release(!Intrinsics.areEqual(b, Boolean.FALSE));
                    return Unit.INSTANCE;
                }
            case 21:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    DecodeFormat format = (DecodeFormat) o1;
                    wrapper.getClass();
                    // A null format falls back to ARGB_8888.
                    wrapper.setDecodeFormat$expo_image_release(format == null ? DecodeFormat.ARGB_8888 : format);
                    return Unit.INSTANCE;
                }
            case 22:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    ContentFit fit = (ContentFit) o1;
                    wrapper.getClass();
                    // The main image defaults to Cover when fit is null, but the placeholder in
                    // kind 23 defaults to ScaleDown.
                    wrapper.setContentFit$expo_image_release(fit == null ? ContentFit.Cover : fit);
                    return Unit.INSTANCE;
                }
            case 23:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    ContentFit fit = (ContentFit) o1;
                    wrapper.getClass();
                    wrapper.setPlaceholderContentFit$expo_image_release(fit == null ? ContentFit.ScaleDown : fit);
                    return Unit.INSTANCE;
                }
            case 24:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    ContentPosition position = (ContentPosition) o1;
                    wrapper.getClass();
                    // A null position is replaced with ContentPosition.center.
                    if (position == null) {
                        ContentPosition.Companion.getClass();
                        position = ContentPosition.center;
                    }
                    wrapper.setContentPosition$expo_image_release(position);
                    return Unit.INSTANCE;
                }
            case 25:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Integer integer = (Integer) o1;
                    wrapper.getClass();
                    // A null, zero or negative radius passes null, so -3 and 0 both clear the blur
                    // while 5 is passed on as 5.
                    wrapper.setBlurRadius$expo_image_release(integer == null || integer.intValue() <= 0 ? null : integer);
                    return Unit.INSTANCE;
                }
            case 26:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    ImageTransition transition = (ImageTransition) o1;
                    wrapper.getClass();
                    // Transition, tint color and SVG variables are passed through unchanged,
                    // including null.
                    wrapper.setTransition$expo_image_release(transition);
                    return Unit.INSTANCE;
                }
            case 27:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Integer integer = (Integer) o1;
                    wrapper.getClass();
                    wrapper.setTintColor$expo_image_release(integer);
                    return Unit.INSTANCE;
                }
            case 28:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    Map map = (Map) o1;
                    wrapper.getClass();
                    wrapper.setSvgVariables$expo_image_release(map);
                    return Unit.INSTANCE;
                }
            // Handles kind 29 and any unlisted kind. A null list is replaced with
            // NoItems.INSTANCE, so the wrapper never receives null.
            default:
                {
                    ExpoImageViewWrapper wrapper = (ExpoImageViewWrapper) o;
                    List list = (List) o1;
                    wrapper.getClass();
                    wrapper.setPlaceholders$expo_image_release(list == null ? NoItems.INSTANCE : list);
                    return Unit.INSTANCE;
                }
        }
    }
}
