package org.zensaria.library.local.metadata.extractor.embedded;

import org.zensaria.dlna.H264Profile;

/**
 * Reads profile, level and number of reference frames from the sequence parameter set (SPS) of an
 * H.264 Annex B stream (NAL units separated by 00 00 01 start codes).
 */
public class AVCHeader {

    private static final int NAL_TYPE_SPS = 7;

    private final byte[] stream;
    private H264Profile profile;
    private String level;
    private Integer refFrames;

    // bit reader state over the unescaped SPS payload
    private byte[] rbsp;
    private int bitPosition;

    public AVCHeader(byte[] stream) {
        this.stream = stream;
    }

    /**
     * Parses the first SPS of the stream; throws IllegalArgumentException when there is none.
     */
    public void parse() {
        int start = findSps();
        if (start < 0) {
            throw new IllegalArgumentException("No sequence parameter set found in the H.264 stream");
        }
        rbsp = unescape(start);
        bitPosition = 0;
        int profileIdc = readBits(8);
        int constraints = readBits(8);
        int levelIdc = readBits(8);
        readUE(); // seq_parameter_set_id
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83 || profileIdc == 86
                || profileIdc == 118 || profileIdc == 128) {
            int chromaFormat = readUE();
            if (chromaFormat == 3) {
                readBits(1); // separate_colour_plane_flag
            }
            readUE(); // bit_depth_luma_minus8
            readUE(); // bit_depth_chroma_minus8
            readBits(1); // qpprime_y_zero_transform_bypass_flag
            if (readBits(1) == 1) { // seq_scaling_matrix_present_flag
                for (int i = 0; i < (chromaFormat != 3 ? 8 : 12); i++) {
                    if (readBits(1) == 1) {
                        skipScalingList(i < 6 ? 16 : 64);
                    }
                }
            }
        }
        readUE(); // log2_max_frame_num_minus4
        int pocType = readUE();
        if (pocType == 0) {
            readUE(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (pocType == 1) {
            readBits(1); // delta_pic_order_always_zero_flag
            readSE(); // offset_for_non_ref_pic
            readSE(); // offset_for_top_to_bottom_field
            int cycle = readUE();
            for (int i = 0; i < cycle; i++) {
                readSE();
            }
        }
        refFrames = readUE();

        // constraint_set1_flag marks constrained baseline; level 11 with constraint_set3_flag is 1b
        profile = H264Profile.getByCode(profileIdc, (constraints & 0x40) != 0);
        if (levelIdc == 11 && (constraints & 0x10) != 0 && (profileIdc == 66 || profileIdc == 77 || profileIdc == 88)) {
            level = "1b";
        } else {
            level = levelIdc % 10 == 0 ? String.valueOf(levelIdc / 10) : String.format("%d.%d", levelIdc / 10, levelIdc % 10);
        }
    }

    private int findSps() {
        for (int i = 0; i + 3 < stream.length; i++) {
            if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1 && (stream[i + 3] & 0x1f) == NAL_TYPE_SPS) {
                return i + 4;
            }
        }
        return -1;
    }

    /**
     * Drops the emulation prevention bytes (00 00 03 -> 00 00) up to the next start code.
     */
    private byte[] unescape(int start) {
        byte[] out = new byte[stream.length - start];
        int length = 0;
        int zeros = 0;
        for (int i = start; i < stream.length; i++) {
            int b = stream[i] & 0xff;
            if (zeros >= 2 && b == 1) {
                break;
            }
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            out[length++] = (byte) b;
            zeros = b == 0 ? zeros + 1 : 0;
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    private int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int byteIndex = bitPosition / 8;
            if (byteIndex >= rbsp.length) {
                throw new IllegalArgumentException("Truncated sequence parameter set");
            }
            int bit = (rbsp[byteIndex] >> (7 - bitPosition % 8)) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    private int readUE() {
        int leadingZeros = 0;
        while (readBits(1) == 0) {
            leadingZeros++;
            if (leadingZeros > 31) {
                throw new IllegalArgumentException("Invalid Exp-Golomb code");
            }
        }
        return (1 << leadingZeros) - 1 + readBits(leadingZeros);
    }

    private int readSE() {
        int value = readUE();
        return (value & 1) == 1 ? (value + 1) / 2 : -(value / 2);
    }

    private void skipScalingList(int size) {
        int last = 8;
        int next = 8;
        for (int j = 0; j < size; j++) {
            if (next != 0) {
                next = (last + readSE() + 256) % 256;
            }
            last = next == 0 ? last : next;
        }
    }

    public H264Profile getProfile() {
        return profile;
    }

    public String getLevel() {
        return level;
    }

    public Integer getRefFrames() {
        return refFrames;
    }
}
