/*
 * Stand-in: the SDK's model artifact, one part of a model deployed to the model registry: its
 * nsUri and name, its type (an ecore, a physical mapping, a script that creates or drops the
 * tables, or any other), the database a script is for, and its text.
 */
package com.ibm.xmeta.sdk.common;

import java.io.Serializable;

public class ModelArtifact implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String ECORE = "ecore";
	public static final String PHYSICAL_MAPPING = "physicalMapping";
	public static final String CREATE_TABLES = "createTables";
	public static final String DROP_TABLES = "dropTables";

	private final String nsUri_;
	private final String name_;
	private final String type_;
	private final DatabaseType databaseType_;
	private final String content_;

	public ModelArtifact(String nsUri, String name, String type, DatabaseType databaseType, String content)
	{
		this.nsUri_ = nsUri;
		this.name_ = name;
		this.type_ = type;
		this.databaseType_ = databaseType;
		this.content_ = content;
	}

	public String getNsUri()
	{
		return this.nsUri_;
	}

	public String getName()
	{
		return this.name_;
	}

	public String getType()
	{
		return this.type_;
	}

	public DatabaseType getDatabaseType()
	{
		return this.databaseType_;
	}

	public String getContent()
	{
		return this.content_;
	}
}
