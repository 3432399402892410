package unnamed;

/** The sound player as GameEngine uses it. */
public interface AudioSource {
    /**
     * queuePlay and releaseSlot take the same slot numbers as this.
     */
    void setClip(int slot, int resource, int loopCount, int priority);

    void releaseSlot(int slot);

    void queuePlay(int unused, int slot);

    void stopPlayback(int unused);

    void shutdown();
}
