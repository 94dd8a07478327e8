/*
 * Stand-in: the SDK's archive of a model: its nsUri and its artifacts.
 */
package com.ibm.xmeta.sdk.common;

import java.util.Collection;

public interface IModelArchive
{
	String getNsUri();

	Collection getArtifacts();
}
