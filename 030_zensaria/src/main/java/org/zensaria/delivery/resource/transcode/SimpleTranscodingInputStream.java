package org.zensaria.delivery.resource.transcode;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.zensaria.delivery.Client;

/**
 * A client's stream of a live transcoding, passed through as it is.
 */
public class SimpleTranscodingInputStream extends FilterInputStream implements TranscodeInputStream {

    private final Client client;

    public SimpleTranscodingInputStream(InputStream in, Client client) {
        super(in);
        this.client = client;
    }

    @Override
    public void setTranscodeFinished(boolean transcodeFinished) {
    }

    @Override
    public Client getClient() {
        return client;
    }

    @Override
    public void resetStream() {
    }

    @Override
    public int available() throws IOException {
        try {
            return super.available();
        } catch (IOException e) {
            // a closed pipe has nothing available
            return -1;
        }
    }
}
