/*
 * Holds this package's C2D message permission name as a string constant.
 */
package com.norreto.giant;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.norreto.giant.permission.C2D_MESSAGE";
	}
}
