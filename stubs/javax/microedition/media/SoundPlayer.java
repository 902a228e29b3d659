/*
 * The player behind the replacement Manager (see there): plays MIDI through a Java Sound sequencer
 * and synthesizer and WAV through a Java Sound clip, and holds its VolumeControl in getControls().
 * On a machine with no sound device start() fails with a MediaException.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class SoundPlayer implements Player, VolumeControl {
    private final byte[] data;
    private final String type;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private int level = 100;
    private boolean muted;
    private Sequence sequence;
    private Sequencer sequencer;
    private Synthesizer synthesizer;
    private Clip clip;

    SoundPlayer(final byte[] data, final String type) {
        this.data = data;
        this.type = type;
    }

    private boolean isMidi() {
        return "audio/midi".equals(this.type);
    }

    public void realize() throws MediaException {
        if (this.state >= REALIZED) {
            return;
        }
        try {
            if (this.isMidi()) {
                this.sequence = MidiSystem.getSequence(new ByteArrayInputStream(this.data));
            } else {
                AudioSystem.getAudioInputStream(new ByteArrayInputStream(this.data)).close();
            }
        } catch (Exception exception) {
            throw new MediaException("cannot read " + this.type + ": " + exception);
        }
        this.state = REALIZED;
    }

    public void prefetch() throws MediaException {
        this.realize();
        if (this.state < PREFETCHED) {
            this.state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        if (this.state == CLOSED) {
            throw new IllegalStateException("closed");
        }
        // On a started or stopped player, this closes and reopens the devices and plays from the
        // beginning. JSR 135 ignores a second start and resumes from where the player was stopped.
        this.prefetch();
        this.release();
        try {
            if (this.isMidi()) {
                this.synthesizer = MidiSystem.getSynthesizer();
                this.synthesizer.open();
                this.sequencer = MidiSystem.getSequencer(false);
                this.sequencer.open();
                this.sequencer.getTransmitter().setReceiver(this.synthesizer.getReceiver());
                this.sequencer.setSequence(this.sequence);
                this.sequencer.setLoopCount(this.loopCount < 0 ? Sequencer.LOOP_CONTINUOUSLY : this.loopCount - 1);
                this.applyLevel();
                this.sequencer.start();
            } else {
                this.clip = AudioSystem.getClip();
                this.clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(this.data)));
                this.applyLevel();
                this.clip.loop(this.loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : this.loopCount - 1);
            }
        } catch (Exception exception) {
            this.release();
            throw new MediaException("no sound device: " + exception);
        }
        this.state = STARTED;
    }

    public void stop() {
        if (this.state == STARTED) {
            this.release();
            this.state = PREFETCHED;
        }
    }

    private void release() {
        if (this.sequencer != null) {
            this.sequencer.close();
            this.sequencer = null;
        }
        if (this.synthesizer != null) {
            this.synthesizer.close();
            this.synthesizer = null;
        }
        if (this.clip != null) {
            this.clip.close();
            this.clip = null;
        }
    }

    /**
     * Leaves a started player PREFETCHED and a prefetched one unchanged, where JSR 135 deallocate
     * returns both to REALIZED.
     */
    public void deallocate() {
        this.stop();
    }

    public void close() {
        this.release();
        this.state = CLOSED;
    }

    /**
     * The position argument is ignored and 0 is returned; media time and duration are always
     * TIME_UNKNOWN here.
     */
    public long setMediaTime(final long now) {
        return 0L;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return this.state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return this.type;
    }

    /**
     * There are no checks for a count of 0 or a started player, both of which JSR 135 refuses.
     */
    public void setLoopCount(final int count) {
        this.loopCount = count;
    }

    /**
     * Listeners are dropped, so no events such as END_OF_MEDIA are ever sent.
     */
    public void addPlayerListener(final PlayerListener listener) {
    }

    public void removePlayerListener(final PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[]{this};
    }

    public Control getControl(final String controlType) {
        return controlType.endsWith("VolumeControl") ? this : null;
    }

    public void setMute(final boolean mute) {
        this.muted = mute;
        this.applyLevel();
    }

    public boolean isMuted() {
        return this.muted;
    }

    public int setLevel(final int newLevel) {
        this.level = Math.max(0, Math.min(100, newLevel));
        this.applyLevel();
        return this.level;
    }

    public int getLevel() {
        return this.level;
    }

    private void applyLevel() {
        final int heard = this.muted ? 0 : this.level;
        if (this.synthesizer != null) {
            final MidiChannel[] channels = this.synthesizer.getChannels();
            for (int i = 0; i < channels.length; ++i) {
                if (channels[i] != null) {
                    channels[i].controlChange(7, heard * 127 / 100);
                }
            }
        }
        if (this.clip != null && this.clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            final FloatControl gain = (FloatControl) this.clip.getControl(FloatControl.Type.MASTER_GAIN);
            final float decibels = heard == 0 ? gain.getMinimum() : (float) (20.0 * Math.log10(heard / 100.0));
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), decibels)));
        }
    }
}
