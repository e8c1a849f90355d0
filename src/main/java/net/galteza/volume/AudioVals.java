/*
 * Abstract contract: subclasses load sound data, then play raw byte arrays.
 */
package net.galteza.volume;

public abstract class AudioVals
{
	
	protected abstract void setVolumes();
	
	protected abstract void play(byte[] bytes);
	
	public String toString()
	{
		return "Audio Vals";
	}
}
