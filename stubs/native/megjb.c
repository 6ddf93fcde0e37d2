/*
 * Stand-in for China Mobile game billing's native library libmegjb.so. The Java side only loads
 * it; it exports nothing.
 */
int megjb_stand_in;
