package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.zensaria.dlna.SamplingMode;

/**
 * Reads the chroma subsampling of a JPEG file from its start-of-frame segment.
 */
public class JPEGSamplingTypeReader {

    public static class JpegImageParams {
        private final int width;
        private final int height;
        private final SamplingMode samplingMode;

        public JpegImageParams(int width, int height, SamplingMode samplingMode) {
            this.width = width;
            this.height = height;
            this.samplingMode = samplingMode;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public SamplingMode getSamplingMode() {
            return samplingMode;
        }
    }

    /**
     * Walks the segments up to the first SOF marker (C0-CF except C4, C8, CC). The luma sampling
     * factors against the chroma ones give the mode: 2x2 is 4:2:0, 2x1 4:2:2, 1x1 4:4:4, 4x1 4:1:1.
     */
    public static JpegImageParams getJpegImageData(InputStream is, String fileName) throws IOException {
        DataInputStream in = new DataInputStream(is);
        if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != 0xD8) {
            throw new IOException(String.format("File %s is not a JPEG file", fileName));
        }
        while (true) {
            int marker = in.readUnsignedByte();
            if (marker != 0xFF) {
                throw new IOException(String.format("Invalid JPEG segment in file %s", fileName));
            }
            int type = in.readUnsignedByte();
            while (type == 0xFF) {
                type = in.readUnsignedByte();
            }
            int length = in.readUnsignedShort();
            if (type >= 0xC0 && type <= 0xCF && type != 0xC4 && type != 0xC8 && type != 0xCC) {
                in.readUnsignedByte(); // precision
                int height = in.readUnsignedShort();
                int width = in.readUnsignedShort();
                int components = in.readUnsignedByte();
                int[] h = new int[components];
                int[] v = new int[components];
                for (int i = 0; i < components; i++) {
                    in.readUnsignedByte(); // component id
                    int factors = in.readUnsignedByte();
                    h[i] = factors >> 4;
                    v[i] = factors & 0x0F;
                    in.readUnsignedByte(); // quantization table
                }
                return new JpegImageParams(width, height, samplingMode(components, h, v));
            }
            in.skipBytes(length - 2);
        }
    }

    private static SamplingMode samplingMode(int components, int[] h, int[] v) {
        if (components == 1) {
            return SamplingMode.GRAYSCALE;
        }
        if (components != 3 || h[1] != h[2] || v[1] != v[2] || h[1] == 0 || v[1] == 0) {
            return SamplingMode.UNKNOWN;
        }
        int hRatio = h[0] / h[1];
        int vRatio = v[0] / v[1];
        if (hRatio == 1 && vRatio == 1) {
            return SamplingMode.YUV444;
        } else if (hRatio == 2 && vRatio == 1) {
            return SamplingMode.YUV422;
        } else if (hRatio == 2 && vRatio == 2) {
            return SamplingMode.YUV420;
        } else if (hRatio == 4 && vRatio == 1) {
            return SamplingMode.YUV411;
        }
        return SamplingMode.UNKNOWN;
    }
}
