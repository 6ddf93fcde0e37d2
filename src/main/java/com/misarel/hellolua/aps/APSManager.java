package com.misarel.hellolua.aps;

public class APSManager {

	/**
	 * ART reports a VM version of 2.0.0 or later; Dalvik and other VMs report less.
	 */
	public static boolean isArtInUse() {
		String vmVersion = System.getProperty("java.vm.version");
		return vmVersion != null && vmVersion.startsWith("2");
	}
}
