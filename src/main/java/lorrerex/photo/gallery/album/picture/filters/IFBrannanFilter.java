/*
 * Recolours each pixel on the GPU with one fragment shader over GPUImage's pass-through vertex
 * shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Brannan: high contrast with muted colours and a metallic yellow-grey tint.
 */
public class IFBrannanFilter extends GPUImageFilter {
    /**
     * Colour keeps 60% of itself against its luminance, contrast is stretched 1.3 around 0.5, then
     * tinted; grey 0.6 gives 0.63 before the tint, then red 0.662, green 0.643, blue 0.554.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    lowp vec3 rgb = mix(vec3(lum), color.rgb, 0.6);\n" +
            "    rgb = (rgb - 0.5) * 1.3 + 0.5;\n" +
            "    rgb = rgb * vec3(1.05, 1.02, 0.88);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFBrannanFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
