/*
 * Plays one clip at a time out of a fixed set of slots, each holding clip bytes, a MIME type, a
 * loop count and a priority. setClip fills a slot, queuePlay only records which slot should play
 * next by priority, and run, the Runnable entry point, does the Player work: stop the current
 * clip, rewind or create a Player, set loop count and volume, then start. One Player is kept, tied
 * to loadedSlot, and is closed when that slot is released or a different slot is run. Once
 * shutdown sets stopped, loading and queueing are refused from then on.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements AudioSource, Runnable
{
	private Bytes canvas;
	private int slotCount;
	private volatile boolean stopped;
	private int pendingSlot;
	private int playingSlot;
	private byte[][] clipData;
	private int[] loopCounts;
	private int[] priorities;
	private String[] mimeTypes;
	private int volume = 100;
	private Player player;
	private int loadedSlot;

	public synchronized void shutdown()
	{
		if (!this.stopped)
		{
			this.stopped = true;
			releaseSlot(-1);
		}
	}

	public boolean isReady()
	{
		// The canvas is polled before its audioEnabled flag is read.
		this.canvas.poll(false);

		if (this.stopped)
		{
			return false;
		}
		if (!this.canvas.audioEnabled)
		{
			return false;
		}
		return true;
	}


	String mimeTypeOf(byte kind)
	{
		// Any flag other than 1, 2, 3, 8 or 10 is treated as MIDI.
		return kind == 1 ? "audio/x-wav" : kind == 2 ? "audio/mpeg" : kind == 3 ? "audio/amr" : kind == 8 ? "audio/x-tone-seq" : kind == 10 ? "application/x-smaf" : "audio/midi";
	}
	


	private static Player createPlayer(byte[] data, String type) throws IOException, MediaException
	{
		return Manager.createPlayer(new ByteArrayInputStream(data), type);
	}

	public synchronized void run()
	{
		if (!isReady())
		{
			return;
		}
		// Read once so the rest of the call works on one slot even if queuePlay, which is not
		// synchronized, changes pendingSlot meanwhile.
		int id = this.pendingSlot;
		if (id < 0)
		{
			return;
		}
		if (this.playingSlot >= 0)
		{
				stopPlayback(0);
		}
		// A Player built for another slot is closed; one built for this slot is kept and rewound
		// below instead of reloaded.
		if (this.loadedSlot != id && this.player != null)
		{
			this.player.close();
			this.player = null;
			this.loadedSlot = -1;
		}
		// Cleared before loading, so a creation failure at the return below drops the request
		// rather than retrying it on the next run.
		this.pendingSlot = -1;
		if ((this.player != null) && (this.player.getState() != Player.CLOSED))
		{
			try
			{
				this.player.setMediaTime(0L);
			}
			catch (Throwable ignored)
			{
			}
		}
		else
		{
			try
			{
				this.player = createPlayer(this.clipData[id], this.mimeTypes[id]);
				this.loadedSlot = id;
			}
			catch (Throwable rx)
			{
				return;
			}
		}
		try
		{
			this.player.setLoopCount(this.loopCounts[id]);
		}
		catch (Throwable ignored)
		{
		}
		try
		{
			this.player.realize();
		}
		catch (Throwable ignored)
		{
		}
		int state = this.player.getState();
		// Volume is set only once realize has moved the Player past UNREALIZED, and only if it
		// offers a VolumeControl.
		if ((state != Player.CLOSED) && (state != Player.UNREALIZED))
		{
			VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
			if (volumeControl != null)
			{
				volumeControl.setLevel(this.volume);
			}
		}
		try
		{
			this.player.start();
			this.playingSlot = id;
		}
		catch (Throwable ignored)
		{
		}
	}

	public synchronized void setClip(int slot, int resource, int loopCount, int priority)
	{
		if (this.stopped)
		{
			return;
		}
		// Replacing a filled slot first releases it, which closes a Player built from the old
		// bytes.
		if (hasClip(slot))
		{
			releaseSlot(slot);
		}
		byte[] data = ResourceLoader.loadBytes(resource);
		byte kind = ResourceLoader.getFlag(resource);
		this.mimeTypes[slot] = mimeTypeOf(kind);
		this.clipData[slot] = data;
		this.loopCounts[slot] = loopCount;
		this.priorities[slot] = priority;
	}

	public synchronized void releaseSlot(int slot)
	{
		if (slot == -1)
		{
			for (int i = 0; i < this.slotCount; i++)
			{
				releaseSlot(i);
			}
			return;
		}
		// The shared Player is stopped and closed only when this slot is the one playing, waiting
		// or loaded; other slots just lose their bytes.
		if ((this.playingSlot == slot) || (this.pendingSlot == slot) || (this.loadedSlot == slot))
		{
			stopPlayback(0);
			if (this.player != null)
			{
				this.player.close();
				this.player = null;
				this.loadedSlot = -1;
			}
		}
		this.clipData[slot] = null;
	}

	public void queuePlay(int _unused, int slot)
	{
		if ((isReady()) && (hasClip(slot)))
		{
			// A new request needs at least the priority of the one already waiting and, while a
			// clip is started, at least that of the playing one. Example: slot 2 waits with
			// priority 5, a slot with priority 4 fails 5 <= 4 and is ignored, while priority 5 or
			// more replaces it.
			if ((this.pendingSlot < 0) || (this.priorities[this.pendingSlot] <= this.priorities[slot]))
			{
				Player activePlayer = this.player;
				if ((this.playingSlot < 0) || (activePlayer == null) || (activePlayer.getState() != Player.STARTED) || (this.priorities[slot] >= this.priorities[this.playingSlot]))
				{
					this.pendingSlot = slot;
				}
			}
		}
	}

	public synchronized void stopPlayback(int _unused)
	{
		if (this.playingSlot >= 0)
		{
			try
			{
				if (this.player.getState() == Player.STARTED)
				{
					this.player.stop();
				}
			}
			catch (Throwable tx)
			{
			}
		}
		// Both markers are cleared even when stop throws; the Player stays open so run can rewind
		// it.
		this.pendingSlot = -1;
		this.playingSlot = -1;
	}

	public boolean hasClip(int slot)
	{
		if (this.clipData[slot] != null)
		{
			return true;
		}
		return false;
	}

	public SoundPlayer(Bytes canvas, int slotCount)
	{
		this.canvas = canvas;
		this.pendingSlot = -1;
		this.playingSlot = -1;
		this.slotCount = slotCount;
		this.clipData = new byte[slotCount][];
		this.mimeTypes = new String[slotCount];
		this.loopCounts = new int[slotCount];
		this.priorities = new int[slotCount];
		this.loadedSlot = -1;
		// Registers itself on the canvas when constructed.
		canvas.soundPlayer = this;
	}
}
