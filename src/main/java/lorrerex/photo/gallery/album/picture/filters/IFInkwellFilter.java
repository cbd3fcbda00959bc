/*
 * Turns each pixel grey on the GPU with one fragment shader over GPUImage's pass-through vertex
 * shader; the Context argument is not used.
 */
package lorrerex.photo.gallery.album.picture.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Inkwell: black and white from the picture's luminance, slightly more contrast.
 */
public class IFInkwellFilter extends GPUImageFilter {
    /**
     * Luminance is stretched by 1.15 around 0.5 and written to all three channels; luminance 0.3
     * becomes 0.27, 0.9 becomes 0.96, and alpha passes through.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    lowp vec3 rgb = vec3((lum - 0.5) * 1.15 + 0.5);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFInkwellFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
