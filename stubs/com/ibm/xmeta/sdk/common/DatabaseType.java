/*
 * Stand-in: the SDK's database types, which the model registry files table scripts under.
 */
package com.ibm.xmeta.sdk.common;

public enum DatabaseType
{
	DB2, ORACLE, SQLSERVER
}
