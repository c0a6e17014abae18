/*
 * Checks whether the bytes at the current read position form a FLAC frame header that fits the
 * given stream info. tryParseFrame reads the four fixed header bytes, then the coded frame or
 * sample number, then any extra block size bytes (through decodeBlockSize) and sample rate bytes,
 * and finally the CRC byte. It rejects the frame at the first mismatch. On success frameInfo holds
 * the first sample number and the buffer sits just past the CRC byte; on failure the position
 * stays wherever reading stopped.
 */
package unnamed;

public abstract class FlacFrameHeaders {
    public static boolean tryParseFrame(ParsableByteArray data, FlacStreamInfo info, int firstFrameSampleRateCode, FrameInfo frameInfo) {
        int position = data.position;
        long frameStartBytes = data.readUnsignedInt();
        long syncCode = frameStartBytes >>> 16;
        // The top 16 bits must equal the passed code exactly, and bit 0 of that code then selects
        // variable block size.
        if (syncCode != (long) firstFrameSampleRateCode) {
            return false;
        }
        boolean variableBlockSize = (syncCode & 1L) == 1L;
        // The next three nibbles hold the block size code, the sample rate code and the channel
        // assignment; for example, bytes FF F8 C9 18 give 12, 9 and 1, with bits-per-sample code 4
        // and a clear low bit.
        int blockSizeKey = (int) (frameStartBytes >> 12 & 15L);
        int sampleRateKey = (int) (frameStartBytes >> 8 & 15L);
        int channelEnum = (int) (frameStartBytes >> 4 & 15L);
        // Codes 0 to 7 give the channel count minus one, codes 8 to 10 are only accepted for
        // two-channel streams, and codes 11 to 15 are rejected.
        if (channelEnum <= 7) {
            if (channelEnum != info.channels - 1) {
                return false;
            }
        } else if (channelEnum > 10 || info.channels != 2) {
            return false;
        }

        int bitsPerSampleKey = (int) (frameStartBytes >> 1 & 7L);
        // A bits-per-sample code of 0 defers to the stream info, any other code must equal the
        // stored key, and the lowest header bit must be clear.
        if ((bitsPerSampleKey == 0 || bitsPerSampleKey == info.bitsPerSampleLookupKey) && (frameStartBytes & 1L) != 1L) {
            long sampleNumberOrFrameNumber;
            try {
                // A malformed coded number surfaces as NumberFormatException and just rejects the
                // frame.
                sampleNumberOrFrameNumber = data.readUtf8EncodedLong();
            } catch (NumberFormatException e) {
                return false;
            }

            if (!variableBlockSize) {
                // Fixed-block streams carry a frame number, which is turned into a sample number
                // here: frame 10 with a maximum block of 4096 gives 40960.
                sampleNumberOrFrameNumber *= (long) info.maxBlockSizeSamples;
            }

            if (info.totalSamples != 0L && sampleNumberOrFrameNumber > info.totalSamples) {
                return false;
            } else {
                frameInfo.frameNumber = sampleNumberOrFrameNumber;
                int blockSize = decodeBlockSize(blockSizeKey, data);
                long totalSamples = info.totalSamples;
                // The final block may be shorter than the minimum block size.
                boolean lastBlock = totalSamples == 0L || sampleNumberOrFrameNumber + (long) blockSize >= totalSamples;
                // With totalSamples 10000, a block of 1808 starting at sample 8192 reaches 10000,
                // so it passes even below minBlockSizeSamples; a result of -1 marks a reserved
                // block size code.
                if (blockSize == -1 || !lastBlock && blockSize < info.minBlockSizeSamples || blockSize > info.maxBlockSizeSamples) {
                    return false;
                } else {
                    int sampleRate = info.sampleRate;
                    // Code 0 keeps the stream rate and codes 1 to 11 must equal the stored key.
                    // Code 12 reads kHz from a byte (44 gives 44000), 13 reads Hz from a short, 14
                    // reads tens of Hz (4410 gives 44100), and 15 is rejected.
                    if (sampleRateKey != 0) {
                        if (sampleRateKey <= 11) {
                            if (sampleRateKey != info.sampleRateLookupKey) {
                                return false;
                            }
                        } else if (sampleRateKey == 12) {
                            if (data.readUnsignedByte() * 1000 != sampleRate) {
                                return false;
                            }
                        } else {
                            if (sampleRateKey > 14) {
                                return false;
                            }

                            int sampleRate1 = data.readUnsignedShort();
                            if (sampleRateKey == 14) {
                                sampleRate1 *= 10;
                            }

                            if (sampleRate1 != sampleRate) {
                                return false;
                            }
                        }
                    }

                    // position still points at the header's first byte, so the loop below covers
                    // every byte read so far except this CRC byte.
                    int expectedCrc = data.readUnsignedByte();
                    int end = data.position;
                    byte[] frameData = data.data;
                    int crc = 0;

                    // CRC-8 over the header bytes, excluding the CRC byte itself
                    for (int i = position; i < end - 1; ++i) {
                        crc = FlacCrc.crcTable[crc ^ frameData[i] & 255];
                    }

                    String checksumName = FlacCrc.name;
                    if (expectedCrc != crc) {
                        return false;
                    } else {
                        if (data.bytesLeft() != 0) {
                            // peek leaves the subframe byte unread. Its top bit must be zero; the
                            // 6-bit type passes for 0, 1, 8 to 12 and 32 to 63, while 2 to 7 and
                            // 13 to 31 are logged and rejected.
                            int subframeHeader = data.peekUnsignedByte();
                            if ((subframeHeader & 128) != 0) {
                                return false;
                            }

                            int subframeType = (subframeHeader & 126) >> 1;
                            if (subframeType < 2 || subframeType > 7) {
                                if (subframeType < 13 || subframeType > 31) {
                                    return true;
                                }
                            }

                            StringBuilder stringBuilder = (new StringBuilder(57)).append("Ignoring frame where first subframe has a reserved type: ");
                            stringBuilder.append(subframeType);
                            Logger.d("FlacFrameReader", stringBuilder.toString());
                            return false;
                        } else {
                            // With no bytes left after the header, the subframe check is skipped.
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Maps the 4-bit block size code to a sample count. Codes 6 and 7 read one more byte or short,
     * so this must run at that point in the header. For example, code 3 gives 576 << 1 = 1152,
     * code 12 gives 256 << 4 = 4096, code 6 with byte 255 gives 256, and code 0 gives -1.
     */
    public static int decodeBlockSize(int bits, ParsableByteArray data) {
        switch (bits) {
            case 0:
            default:
                return -1;
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << bits - 2;
            case 6:
                return data.readUnsignedByte() + 1;
            case 7:
                return data.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << bits - 8;
        }
    }
}
