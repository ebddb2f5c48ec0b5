/*
 * Converts between byte arrays and Base64 text in the standard alphabet with '=' padding. A static
 * block builds a 128-entry decode table, where invalid characters hold -1, and a 64-entry encode
 * table once. encode walks the input three bytes at a time and pads the tail. decode first
 * compacts whitespace out of its char array, then decodes every full group, and handles padding
 * only in the last four-character group. Null input gives null from both methods, and decode
 * returns null on malformed input rather than throwing.
 */
package com.jalvanex.lapin.helper;

/**
 * Base64 encoder and decoder using the standard alphabet.
 */
public final class Base64Codec {

	private static final int BITS_PER_BLOCK = 24;
	private static final int BITS_PER_BYTE = 8;
	private static final int BITS_PER_NIBBLE_SHIFT = 16;
	/**
	 * Detects a byte whose top bit is set: such a byte widens to an int with all upper 25 bits
	 * set, so the AND is non-zero exactly for unsigned values 0x80 to 0xFF.
	 */
	private static final int HIGH_BIT_MASK = 0xFFFFFF80;
	private static final int CHARS_PER_GROUP = 4;
	private static final int ALPHABET_SIZE = 64;
	private static final int ASCII_TABLE_SIZE = 128;

    private static char PAD_CHAR = '=';
    /**
     * Indexed directly by character code, so only chars below 128 may be looked up; isBase64Char
     * checks that bound first.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_TABLE_SIZE];
    private static char[] ENCODE_TABLE = new char[64];

    static {
        // Init all to -1 (which would be invalid)
        for (int i = 0; i < ASCII_TABLE_SIZE; i++) {
            DECODE_TABLE[i] = -1;
        }
        // Fills 'A'-'Z' as 0-25, 'a'-'z' as 26-51 and '0'-'9' as 52-61; for example 'c' maps to
        // 'c' - 'a' + 26 = 28.
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        // Builds the inverse mapping, so ENCODE_TABLE[28] is 'a' + 2 = 'c', matching the decode
        // entry above.
        int k;
        for (k = 0; k <= 25; k++) {
            ENCODE_TABLE[k] = (char) ('A' + k);
        }
        int i = 0;
        for (k = 26; k <= 51; k++, i++) {
            ENCODE_TABLE[k] = (char) ('a' + i);
        }
        int l = 0;
        for (k = 52; k <= 61; k++, l++) {
            ENCODE_TABLE[k] = (char) ('0' + l);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	private static boolean isPadChar(char c) {
		return c == PAD_CHAR;
	}

	/**
	 * Returns whether or not the character is in the base 64 alphabet.
	 * 
	 * @param base64Char
	 *            character to check
	 * @return <code>true</code> if the value is defined in the the base 64 alphabet, <code>false</code> otherwise.
	 */
	private static boolean isBase64Char(char base64Char) {
	    // The range test must come first, because a char of 128 or more would index past
	    // DECODE_TABLE.
	    return base64Char < ASCII_TABLE_SIZE && DECODE_TABLE[base64Char] != -1;
	}


    /**
     * Encodes binary data using the base64 algorithm but
     * does not chunk the output.
     * 
     * @param binaryData
    *            binary data to encode
     * @return Base64 characters
     */
	public static String encode(byte[] binaryData) {

		if (binaryData == null) {
			return null;
		}

		int lengthDataBits = binaryData.length * BITS_PER_BYTE;
		if (lengthDataBits == 0) {
			return "";
		}

        // The remainder is 0, 8 or 16 bits; for example 5 bytes are 40 bits, giving one full
        // triplet, a 16-bit tail and two quartets, so 8 output chars.
        int fewerThan24bits = lengthDataBits % BITS_PER_BLOCK;
        int numberTriplets = lengthDataBits / BITS_PER_BLOCK;
        int numberQuartets = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;

        char encodedData[] = new char[numberQuartets * CHARS_PER_GROUP];
        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

        int dataIndex = 0;
        int encodedIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f); // low 4 bits of b2
            k = (byte) (b1 & 0x03); // low 2 bits of b1

            // Java's >> on a negative byte copies the sign bit in, so the XOR clears those copied
            // bits; for b1 = 0xFF, -1 >> 2 is still -1, and ^ 0xc0 cast to byte gives 0x3F, which
            // is 63, the correct top six bits.
            byte val1 = (b1 & HIGH_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & HIGH_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = (b3 & HIGH_BIT_MASK) == 0 ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The second char joins b1's low 2 bits (k, moved to bits 4-5) with b2's high nibble.
            // The third joins b2's low nibble (l) with b3's top 2 bits. For "Man" (0x4D 0x61 0x6E)
            // this yields 19, 22, 5 and 46, which is "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BITS_PER_BYTE) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & HIGH_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == 16) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = (b1 & HIGH_BIT_MASK) == 0 ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = (b2 & HIGH_BIT_MASK) == 0 ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    /**
     * Decodes Base64 data. Whitespace is ignored.
     * 
     * @param  base64Data 
     *            String containing Base64 data
     * @return Byte array containing decoded data, or null if the data is malformed.
     */
	public static byte[] decode(String base64Data) {

		if (base64Data == null) {
			return null;
		}

        // convert to char array first
        char[] base64Array = base64Data.toCharArray();

        byte decodedData[] = null;
        byte octet1 = 0, octet2 = 0, octet3 = 0, octet4 = 0;
        char c1, c2, c3, c4;
        int i, j;

        // Remove whitespace
        int len = stripWhitespace(base64Array);
        // Counted after whitespace removal; unpadded input such as "TQ" is rejected with null.
        if (len % CHARS_PER_GROUP != 0) {
            return null;// should be divisible by four
        }

        int numberQuadruple = len / CHARS_PER_GROUP;
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized as if the last group had no padding; the padded branches below copy into a shorter
        // array.
        decodedData = new byte[(numberQuadruple) * 3];
        j = 0;
        int dataIndex = 0;

        // Every group except the last must be four alphabet chars; '=' has no table entry, so
        // padding before the final group returns null.
        for (i = 0; i < numberQuadruple - 1; i++) {
            c1 = base64Array[j++];
            c2 = base64Array[j++];
            c3 = base64Array[j++];
            c4 = base64Array[j++];
            if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3) || !isBase64Char(c4)) {
                return null;// Error decoding Base64 String
            }
            octet1 = DECODE_TABLE[c1];
            octet2 = DECODE_TABLE[c2];
            octet3 = DECODE_TABLE[c3];
            octet4 = DECODE_TABLE[c4];
            // Reassembles three bytes from four 6-bit values; with "TWFu", (19 << 2) | (22 >> 4) =
            // 76 | 1 = 77, which is 'M'.
            decodedData[dataIndex++] = (byte) ((octet1 << 2) | (octet2 >> 4));
            decodedData[dataIndex++] = (byte) (((octet2 & 0x0f) << 4) | ((octet3 >> 2) & 0x0f));
            decodedData[dataIndex++] = (byte) ((octet3 << 6) | octet4);

        }

        c1 = base64Array[j++];
        c2 = base64Array[j++];
        if (!isBase64Char(c1) || !isBase64Char(c2)) {
            return null;// Error decoding Base64 String
        }

        octet1 = DECODE_TABLE[c1];
        octet2 = DECODE_TABLE[c2];
        c3 = base64Array[j++];
        c4 = base64Array[j++];

        // Both final chars are data, so the last group yields a full three bytes and the
        // preallocated array is returned as is.
        if (isBase64Char(c3) && isBase64Char(c4)) {
            // Found three of four bytes
            octet3 = DECODE_TABLE[c3];
            octet4 = DECODE_TABLE[c4];

            decodedData[dataIndex] = (byte) ((octet1 << 2) | (octet2 >> 4));
            decodedData[dataIndex + 1] = (byte) (((octet2 & 0x0f) << 4) | ((octet3 >> 2) & 0x0f));
            decodedData[dataIndex + 2] = (byte) ((octet3 << 6) | octet4);
        } else {
            if (isPadChar(c3) && isPadChar(c4)) {
                // With "==" only 8 bits of data remain, so the second char's low nibble must be
                // zero; "TQ==" passes because 'Q' is 16, and it yields (19 << 2) | (16 >> 4) = 77.
                if ((octet2 & 0x0f) != 0) {
                    return null; // Error decoding Base64 String
                }
                // After the loop i is numberQuadruple - 1 and dataIndex is i * 3, so the copy
                // keeps the earlier groups and the tail byte lands right after them.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[dataIndex] = (byte) ((octet1 << 2) | (octet2 >> 4));

                return tmp;
            } else if (!isPadChar(c3) && isPadChar(c4)) {
                octet3 = DECODE_TABLE[c3];
                // With a single '=' 16 data bits remain, so the third char's low 2 bits must be
                // zero.
                if ((octet3 & 3) != 0) {
                    return null; // Error decoding Base64 String
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[dataIndex] = (byte) ((octet1 << 2) | (octet2 >> 4));
                tmp[dataIndex + 1] = (byte) (((octet2 & 0x0f) << 4) | ((octet3 >> 2) & 0x0f));
                return tmp;
            } else {
                return null; // Error decoding Base64 String
            }
        }

        return decodedData;
    }


    /**
     * Remove white space in array, returning the new length
     */
	private static int stripWhitespace(char[] charRay) {
		// Compacts the array in place, so chars beyond the returned length are leftovers that
		// decode must not read. Only space, CR, LF and tab count as whitespace.
		int length = 0;
		if (charRay != null) {
			for (int i = 0; i < charRay.length; i++) {
				if (!isWhitespace(charRay[i])) {
					charRay[length++] = charRay[i];
				}
			}
		}
		return length;
	}

}
