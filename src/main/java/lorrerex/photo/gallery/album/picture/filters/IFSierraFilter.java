/*
 * Recolours each pixel on the GPU with one fragment shader over GPUImage's pass-through vertex
 * shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Sierra: soft, faded colours with lifted shadows and a light vignette.
 */
public class IFSierraFilter extends GPUImageFilter {
    /**
     * Scaling to 80% plus the offset turns black into (0.12, 0.1, 0.08) and white into (0.92, 0.9,
     * 0.88); the vignette factor 1 minus 0.35 times the distance leaves a corner about 75%.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 rgb = color.rgb * 0.8 + vec3(0.12, 0.1, 0.08);\n" +
            "    rgb = rgb * (1.0 - 0.35 * distance(textureCoordinate, vec2(0.5)));\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFSierraFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
