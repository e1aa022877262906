/*
 * Image filter that blurs its input bitmap with RenderScript's intrinsic blur, using the larger of
 * the two radii, doubled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;

public final class BlurPostProcessor extends ImageFilter {
    public float radiusX;
    public float radiusY;
    public String cacheKey;

    public BlurPostProcessor(ReactContext context) {
        super(context);
    }

    @Override
    public final Bitmap postProcess(HashMap hashMap, Bitmap bitmap) {
        // The input is looked up in the map by cacheKey or taken from the given bitmap.
        Bitmap source = ImageFilter.resolveInput(hashMap, bitmap, this.cacheKey);
        Context context = getContext();
        // For example, radii 4 and 10 give 10, which is doubled to 20; 15 would be doubled to 30
        // and capped at 25.
        float maxRadius = Math.max(this.radiusX, this.radiusY);
        // A zero or negative radius returns the input without blurring.
        if (maxRadius <= 0.0f) {
            return source;
        }
        // RenderScript blur accepts radii up to 25
        float radius = Math.min(maxRadius * 2.0f, 25.0f);
        // A copy of the source serves as the output buffer that the blur writes into.
        Bitmap blurred = Bitmap.createBitmap(source);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation input = Allocation.createFromBitmap(renderScript, source);
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(blurred);
        // The native allocations and context are destroyed after each call.
        input.destroy();
        output.destroy();
        renderScript.destroy();
        // Scales to the source's own dimensions without filtering.
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), false);
    }
}
