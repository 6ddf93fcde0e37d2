package com.misarel.android.platform;

/**
 * A share channel that ShareType creates by reflection.
 */
public interface ShareDelegate {
}
