package com.melreza.xmeta.locking;

import java.io.Serializable;

/**
 * The lock on a stored object: the session that holds it, its owner and when it was taken.
 */
public class LockInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String rid_;
	private final String sessionId_;
	private final String owner_;
	private final long timeLocked_;

	public LockInfo(String rid, String sessionId, String owner, long timeLocked)
	{
		this.rid_ = rid;
		this.sessionId_ = sessionId;
		this.owner_ = owner;
		this.timeLocked_ = timeLocked;
	}

	public String getRid()
	{
		return this.rid_;
	}

	public String getSessionId()
	{
		return this.sessionId_;
	}

	public String getOwner()
	{
		return this.owner_;
	}

	public long getTimeLocked()
	{
		return this.timeLocked_;
	}
}
