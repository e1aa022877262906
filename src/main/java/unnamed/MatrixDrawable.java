/*
 * Base for drawing with a matrix: IDENTITY is one shared matrix, each instance gets its own
 * matrix, and subclasses provide drawWithMatrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixDrawable {
    public static final Matrix IDENTITY = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void drawWithMatrix(Matrix matrix, MatrixTransform matrixTransform, int alpha, Canvas canvas);
}
