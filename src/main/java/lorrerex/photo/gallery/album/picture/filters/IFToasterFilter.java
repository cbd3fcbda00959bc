/*
 * Recolours each pixel on the GPU with one fragment shader over GPUImage's pass-through vertex
 * shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Toaster: a warm orange glow in the middle that burns darker at the edges.
 */
public class IFToasterFilter extends GPUImageFilter {
    /**
     * White becomes red 1.23, green 0.98, blue 0.75 before the vignette; clamp runs last, so the
     * centre clips red to 1, while a corner's factor of about 0.43 brings that red to 0.53.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 rgb = color.rgb * vec3(1.15, 0.95, 0.75) + vec3(0.08, 0.03, 0.0);\n" +
            "    rgb = rgb * (1.0 - 0.8 * distance(textureCoordinate, vec2(0.5)));\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFToasterFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
