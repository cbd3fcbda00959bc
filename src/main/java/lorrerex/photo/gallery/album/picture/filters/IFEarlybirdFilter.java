/*
 * Recolours each pixel on the GPU with one fragment shader over GPUImage's pass-through vertex
 * shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Earlybird: a warm, faded sepia look darkened towards the edges.
 */
public class IFEarlybirdFilter extends GPUImageFilter {
    /**
     * 40% of a warm luminance tone is mixed in, scaled by 0.9 and lifted; then the result is
     * multiplied by 1 minus 0.6 times the distance from the centre, so a corner (distance about
     * 0.707) keeps about 58%.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    lowp vec3 rgb = mix(color.rgb, lum * vec3(1.1, 0.9, 0.7), 0.4) * 0.9 + vec3(0.08, 0.05, 0.02);\n" +
            "    rgb = rgb * (1.0 - 0.6 * distance(textureCoordinate, vec2(0.5)));\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFEarlybirdFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
