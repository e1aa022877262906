/*
 * Record descriptor and index-based accessor for OnMessageEvent, with string properties title (0),
 * url (1) and data (2). The static block builds DEFINITION from a class annotation, a Field
 * annotation on each property and the converters. getProperty and setProperty map each index to
 * the matching field, so the indexes must follow the descriptor's order.
 */
package unnamed;

import expo.modules.kotlin.records.Field;
import expo.modules.webview.OnMessageEvent;

public final class OnMessageEventDefinition implements RecordAccessor {
    /**
     * Built once, when the class is initialized. This accessor instance is passed to each property
     * descriptor.
     */
    public static final RecordDescriptor DEFINITION;

    static {
        OnMessageEventDefinition accessor = new OnMessageEventDefinition();
        PropertyDescriptor[] properties = new PropertyDescriptor[3];
        AnnotationInfo[] classAnnotations = new AnnotationInfo[1];
        Class<RecordMarker> markerClass = RecordMarker.class;
        EmptyArguments noArguments = EmptyArguments.INSTANCE;
        classAnnotations[0] = new AnnotationInfo(markerClass, noArguments);
        AnnotationInfo[] titleAnnotations = {new AnnotationInfo(Field.class, noArguments)};
        PropertyType stringType = PropertyTypes.STRING;
        MemberVisibility visibility = MemberVisibility.PUBLIC;
        // The fifth argument is the index that getProperty and setProperty use for this property.
        properties[0] = new PropertyDescriptor("title", visibility, titleAnnotations, stringType, 0, accessor);
        AnnotationInfo[] urlAnnotations = {new AnnotationInfo(Field.class, noArguments)};
        properties[1] = new PropertyDescriptor("url", visibility, urlAnnotations, stringType, 1, accessor);
        AnnotationInfo[] dataAnnotations = {new AnnotationInfo(Field.class, noArguments)};
        properties[2] = new PropertyDescriptor("data", visibility, dataAnnotations, stringType, 2, accessor);
        // Seven converters are created, all constructed with the same argument 10.
        ConverterLambda[] converters = {new ConverterLambda(10), new ConverterLambda(10), new ConverterLambda(10), new ConverterLambda(10), new ConverterLambda(10), new ConverterLambda(10), new ConverterLambda(10)};
        DEFINITION = new RecordDescriptor(OnMessageEvent.class, classAnnotations, properties, converters);
    }

    @Override
    public final Object getProperty(int i, Object event) {
        // Index 0 reads title, 1 reads url and 2 reads data.
        if (i == 0) {
            event.getClass();
            return ((OnMessageEvent) event).getTitle();
        }
        if (i != 1) {
            if (i == 2) {
                event.getClass();
                return ((OnMessageEvent) event).getData();
            }
            // Any other index is reported as invalid; null is returned if that call comes back.
            Failures.invalidIndex(String.valueOf(i));
            return null;
        }
        event.getClass();
        return ((OnMessageEvent) event).getUrl();
    }

    @Override
    public final void setProperty(Object event, int i, Object obj) {
        if (i == 0) {
            OnMessageEvent onMessageEvent = (OnMessageEvent) event;
            // The value must be non-null, and it is cast to String before it is stored.
            obj.getClass();
            onMessageEvent.title = (String) obj;
            return;
        }
        if (i != 1) {
            if (i == 2) {
                OnMessageEvent onMessageEvent2 = (OnMessageEvent) event;
                obj.getClass();
                onMessageEvent2.data = (String) obj;
                return;
            }
            // An unknown index is reported the same way, and nothing is written.
            Failures.invalidIndex(String.valueOf(i));
            return;
        }
        OnMessageEvent onMessageEvent3 = (OnMessageEvent) event;
        obj.getClass();
        onMessageEvent3.url = (String) obj;
    }

}
