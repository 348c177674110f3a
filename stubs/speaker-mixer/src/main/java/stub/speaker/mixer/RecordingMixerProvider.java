// Stand-in for an audio output device on a machine without a sound card: a javax.sound.sampled
// mixer provider whose one mixer accepts PCM on a SourceDataLine and records it (see RecordingLine).
package stub.speaker.mixer;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class RecordingMixerProvider extends MixerProvider {

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {RecordingMixer.INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(RecordingMixer.INFO)) {
            return RecordingMixer.INSTANCE;
        }
        throw new IllegalArgumentException("Mixer not supported: " + info);
    }
}
