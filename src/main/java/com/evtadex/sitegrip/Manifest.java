package com.evtadex.sitegrip;

/**
 * Wrapper class for the constants that are used in the application manifest.
 */
public final class Manifest {
	
	/*
	 * Permissions
	 */
	public static final class permission {
		/**
		 * Full permission name kept as a string constant so code can refer to it without repeating
		 * the literal.
		 */
		public static final String C2D_MESSAGE = "com.evtadex.saveanypic.permission.C2D_MESSAGE";
	}
}
