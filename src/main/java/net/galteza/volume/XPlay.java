/*
 * Loads two sound files into memory and plays byte arrays through the Java Sound API. setVolumes
 * must run first, because it builds the shared audio format and fills both buffers that the
 * getters hand to callers for play.
 */
package net.galteza.volume;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class XPlay extends AudioVals
{
	private byte[] gunbytes = null;
	private byte[] errorbytes = null;
	private final int ZERO 	= 0;
	private final int lenx 	= 1024;
	
	private AudioFormat format 	= null;


	public final void setVolumes()
	{
		try
		{
			setAudioFormat();
			setGunBytes(new File("xdata/gun.au"));
			setErrorBytes(new File("xdata/error.au"));
		}
		catch(Exception e)
		{
			// A failure in any step clears both buffers, so callers see null for each.
			gunbytes 	= null;
			errorbytes 	= null;
		}
	}
	
	public final void play(byte[] bytes)
	{
		try
		{
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

			SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(format);
			
			line.start();
			
			line.write(bytes, ZERO, bytes.length);
			
			
			// drain blocks until every written byte has played, so play returns only after the
			// sound ends.
			line.drain();
			line.stop();
			line.flush();
			line.close();
		}
		catch(Exception e)
		{
			// Failures, including a null array, are printed and swallowed, not rethrown.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * @return the gunbytes
	 */
	public byte[] getGunBytes()
	{
		return gunbytes;
	}

	/**
	 * @return the errorbytes
	 */
	public byte[] getErrorBytes()
	{
		return errorbytes;
	}
	
	private final void setAudioFormat()
	{		
			// Sets 8000 Hz, 8-bit, mono, unsigned, big-endian; play opens each line with this
			// format.
			format = new AudioFormat(8000.0F, 8, 1, false, true);
	}
	
	private final void setGunBytes(File file) throws Exception
	{
		gunbytes = new byte[(int) file.length()];
		
		int cnt = -1;
		InputStream in = new FileInputStream(file);
		
		int read;
		while((read = in.read()) != -1)
		{
			// cnt starts at -1, so the pre-increment writes the first byte at index 0.
			gunbytes[++cnt] = (byte) read;
		}
		
		in.close();
	}
	
	
	private final void setErrorBytes(File file) throws Exception
	{
		errorbytes = new byte[(int) file.length()];
		
		int cnt = -1;
		InputStream in = new FileInputStream(file);
		
		int read;
		while((read = in.read()) != -1)
		{
			errorbytes[++cnt] = (byte) read;
		}
		
		in.close();
	}
	
}
