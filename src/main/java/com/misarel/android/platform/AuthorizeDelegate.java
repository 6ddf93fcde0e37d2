package com.misarel.android.platform;

/**
 * A sign-in channel that AuthorizeType creates by reflection.
 */
public interface AuthorizeDelegate {
}
