/*
 * Copies an input stream or file into a temporary file and serves it through a read-only
 * RandomAccessFile, so several stream objects can read byte ranges of that one copy. A root stream
 * owns the file and a reference count. Streams made by newStream keep a parent link and forward
 * getFile, addRef, Release and closeAll up to the root. Each stream keeps its own start, end and
 * nativePosition as absolute file offsets. Every read seeks to nativePosition first, because
 * sibling streams move the shared file pointer. The BufferedInputStream superclass gets a null
 * stream, and the overridden reads never touch its buffer.
 */
package ixvevik.server.support;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.mail.internet.SharedInputStream;

public class SharedFileInputStream extends BufferedInputStream implements SharedInputStream
{
	private volatile long start=0;
	private volatile long end=0;
	private volatile long nativePosition=0;
	private volatile RandomAccessFile origFile=null;

	private volatile SharedFileInputStream parent=null;

	private SharedFileInputStream getParent(){return parent;}
	private volatile int refCount=0;

	private volatile boolean isTemp=false;
	private volatile String tempFileName;

	private int getRefCount(){return refCount;} 
	/**
	 * Returns the count as it was before decrementing, so Release closes the file when that value
	 * was 1 or less.
	 */
	private int decRef()
	{
		return refCount--;
	}
	private int incRef()
	{
		return refCount++;
	}

	/**
	 * Counts references only at the root; a child's addRef climbs the parent chain, so all streams
	 * on one file share one count.
	 */
	private void addRef()
	{
		if(getParent()==null)
		{
			incRef();
		}else{
			getParent().addRef();
		}

	}

	private RandomAccessFile getFile()
	{
		if(getParent()==null)
		{
			return origFile;
		}else{
			return getParent().getFile();
		}
	}

	/**
	 * Only the root's count decides. When a release takes it from 1 to 0, the file is closed and
	 * the temporary copy is deleted, or marked for deletion at exit if delete fails. Close and
	 * delete errors are swallowed.
	 */
	public void Release()
	{
		if(getParent()==null)
		{
			if(decRef()<=1)
			{
				try
				{
					try
					{
						origFile.close();
					}catch(Exception E){}
					if(isTemp)
					{
						if (!(new File(tempFileName)).delete())
						{
							(new File(tempFileName)).deleteOnExit();
						}
					}
				}catch(Exception E){}
			}
		}else{
			getParent().Release();
		}
	}

	protected void finalize() 
	{
		if(getParent()==null)
		{
			try
			{
				origFile.close();
			}catch(Exception E){}
			if(isTemp)
			{
				if (!(new File(tempFileName)).delete())
				{
					(new File(tempFileName)).deleteOnExit();
				}
			}
		}
	}

	private void setParent(SharedFileInputStream parent)
	{
		this.parent = parent;
	}

	/**
	 * start and end are absolute file offsets, and an end of -1 takes the whole file length, read
	 * through the parent. The parent must be set first because getFileLength reaches the file
	 * through it. Exceptions are swallowed, leaving the stream only partly set.
	 */
	public SharedFileInputStream(SharedFileInputStream parent, long start, long end)
	{
		super(null);
		try
		{
			setParent(parent);
			this.start=start;
			if(end==-1)
			{
				this.end=getFileLength();
			}else{
				this.end=end;
			}
			this.nativePosition=start;
			addRef();
		}catch(Exception E){}
	}

	public SharedFileInputStream(File file) throws IOException
	{
		super(null);
		Debugger.trace("File Name:"+file.getAbsolutePath());
		Init(new FileInputStream(file));
	}

	public SharedFileInputStream(InputStream in) throws IOException
	{
		super(null);
		Init(in);
	}

	/**
	 * Copies all of in into a new temporary file through a 65535-byte buffer and closes in in
	 * every case. It then opens the copy read-only with start 0 and end at the copy's length. The
	 * reference is counted before copying, so a new root starts with a count of 1.
	 */
	public void Init(InputStream in) throws IOException
	{
		File fl = File.createTempFile("ISS",".tmp",null);
		addRef();
		Debugger.trace("Using Temporary Storage: "+fl.getAbsolutePath());
		try
		{
			FileOutputStream uos = new FileOutputStream(fl);
			BufferedOutputStream os = new BufferedOutputStream(uos);
			try
			{
				byte[] buffer=new byte[0xffff];
				int read=0;
				while((read=in.read(buffer))!=-1)
					os.write(buffer,0,read);
			}finally{
				os.close();
			}
			isTemp = true;
			tempFileName = fl.getAbsolutePath();
			origFile = new RandomAccessFile (fl, "r");
			this.end=origFile.length();
		}finally{
			in.close();
		}
	}

	public SharedFileInputStream(String FileName) throws IOException
	{
		super(null);
		Init(new FileInputStream(FileName));
	}

	/**
	 * Offset relative to this stream's start: start 10 and nativePosition 25 give 15.
	 */
	public long getPosition()
	{
		return (nativePosition - start);  
	}

	private long markPosition=0;
	/**
	 * readlimit is ignored, so reset can return to the marked offset after any amount of reading.
	 */
	public void mark(int readlimit)
	{
		markPosition=nativePosition;
	}

	public void reset()
	{
		nativePosition=markPosition;
	}

	public long getFileLength() throws IOException
	{
		return getFile().length();
	}

	/**
	 * Returns the smaller of what is left in the file and what is left before end, cast to int.
	 */
	public int available() throws IOException
	{ 
		long nativeAvailable=getFileLength()-this.nativePosition;
		if(this.end-this.nativePosition<nativeAvailable)
			return (int)(this.end-this.nativePosition);
		return (int)nativeAvailable;
	}

	/**
	 * Clamps the skip so the position never passes end, and returns the distance actually moved.
	 */
	public long skip(long n) throws IOException
	{ 
		if((nativePosition+n)>end)n=end-nativePosition;
		nativePosition+=n;
		return n;
	}

	public int read() throws IOException
	{
		if((nativePosition+1)>end)return -1;
		getFile().seek(this.nativePosition);
		int result=getFile().read();
		nativePosition+=1;
		return result;
	}

	public int read(byte[] b) throws IOException
	{
		if(nativePosition>=end)return -1;
		if((b.length+nativePosition)>end)
		{
			getFile().seek(this.nativePosition);
			int result=getFile().read(b,0,(int)(end-nativePosition));
			nativePosition=end;
			return result;
		}else{
			getFile().seek(this.nativePosition);
			this.nativePosition+=b.length;
			return getFile().read(b);
		}
	}

	public void close()
	{
		Release();
	}

	/**
	 * Closes the shared file and deletes its temporary copy at once, whatever the count, by
	 * forwarding to the root and zeroing its count. The parsers call it from their finally blocks
	 * on a child stream to free the root's copy.
	 */
	public void closeAll()
	{
		try
		{
			if(getParent()==null)
			{
				try
				{
					try
					{
						refCount=0;
						origFile.close();
					}catch(Exception E){Debugger.logError(E);}
					if(isTemp)
					{
						Debugger.trace("Deleting temporary file: "+tempFileName);
						if (!(new File(tempFileName)).delete())
						{
							(new File(tempFileName)).deleteOnExit();
						}
					}
				}catch(Exception E){Debugger.logError(E);}
			}else{
				getParent().closeAll();
			}
		}catch(Exception E){}
	}

	/**
	 * When len would run past end, only the bytes up to end are read and the position is set to
	 * end. Otherwise the position advances by len before the read.
	 */
	public int read(byte[] b,int off,int len) throws IOException
	{
		if(nativePosition>=end)return -1;
		if((len+nativePosition)>end)
		{
			getFile().seek(this.nativePosition);
			int result=getFile().read(b,off,(int)(end-nativePosition));
			nativePosition=end;
			return result;
		}else{
			getFile().seek(this.nativePosition);
			this.nativePosition+=len;
			return getFile().read(b,off,len);
		}
	}

	/**
	 * start and end are relative to this stream's start. For example, this.start 10 and
	 * newStream(5, 20) cover file offsets 15 to 30. An end of -1 means the end of this stream.
	 * Returns null if construction fails.
	 */
	public InputStream newStream(long start, long end) 
	{
		try
		{
			long newEnd=this.end;
			if(end!=-1)
				newEnd=end+this.start;
			SharedFileInputStream result = new SharedFileInputStream(this,this.start+start,newEnd);
			return result; 
		}catch(Exception E){}
		return null;
	}
}
