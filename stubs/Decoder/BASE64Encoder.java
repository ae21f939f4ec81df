/*
 * Stand-in for the BASE64Encoder of the "Decoder" base64 jar (no registry serves it): encodes bytes as
 * Base64 text through commons-codec, with the line breaks every 76 characters that the old encoder wrote.
 */
package Decoder;

import org.apache.commons.codec.binary.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.encodeBase64Chunked(data)).trim();
    }
}
