/*
 * Recolours each pixel on the GPU with one fragment shader, paired with GPUImage's pass-through
 * vertex shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 1977: a faded, brightened look with a pink-red cast.
 */
public class IF1977Filter extends GPUImageFilter {
    /**
     * Each channel is scaled to 85% and offset, then red gains 8%; mid-grey 0.5 becomes red 0.621,
     * green 0.485, blue 0.505, and alpha passes through.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 rgb = color.rgb * 0.85 + vec3(0.15, 0.06, 0.08);\n" +
            "    rgb.r = rgb.r * 1.08;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IF1977Filter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
